// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Application tool's requests: the application components of each server (151, dlm 2: list
 * 530, get one 510, set 520), the extensions (150, dlm 54, op 510) and the application JAR path
 * (280 get, 290 set), kept in memory as loaded from the data file app.txt, and Install JAR (270).
 * The directory paths are config params 2, 21 and 22, answered by ConfigHandler.
 */
public class AppHandler implements Handler {
   /**
    * One component: its 16 GUID bytes, where it runs (Object[] {String address, Integer port,
    * Integer flags}) and its attributes (Object[] {String key, String or Integer value}).
    */
   static class Component {
      byte[] guid;
      Vector at = new Vector();
      Vector attrs = new Vector();
   }

   /** server name -> Vector of Component */
   private final Hashtable components = new Hashtable();
   /** server name -> Vector of String[] {group, name, code ...} */
   private final Hashtable extensions = new Hashtable();
   private String jar = "";

   /**
    * app.txt lines: "jar PATH"; "component SERVER GUID" (32 hex digits) followed by its "at ADDRESS
    * PORT FLAGS" and "attr KEY s|i VALUE" lines; "extension SERVER GROUP NAME CODE ...".
    */
   public AppHandler() throws IOException {
      Vector lines = World.read("app.txt");
      Component c = null;
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("jar")) {
            jar = f[1];
         } else if (f[0].equals("component")) {
            c = new Component();
            c.guid = new byte[16];
            for (int k = 0; k < 16; k++) {
               c.guid[k] = (byte)Integer.parseInt(f[2].substring(2 * k, 2 * k + 2), 16);
            }
            list(components, f[1]).addElement(c);
         } else if (f[0].equals("at")) {
            c.at.addElement(new Object[] {f[1], Integer.valueOf(f[2]), Integer.valueOf(Long.decode(f[3]).intValue())});
         } else if (f[0].equals("attr")) {
            c.attrs.addElement(new Object[] {f[1], f[2].equals("s") ? (Object)f[3] : Integer.valueOf(f[3])});
         } else if (f[0].equals("extension")) {
            list(extensions, f[1]).addElement(Arrays.copyOfRange(f, 2, f.length));
         } else {
            throw new IOException("app.txt: unknown line " + f[0]);
         }
      }
   }

   private static Vector list(Hashtable t, String server) {
      if (!t.containsKey(server)) {
         t.put(server, new Vector());
      }
      return (Vector)t.get(server);
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket r) {
      switch (req.getMessageType()) {
      case 280:
         r.appendInputArgument(jar);
         return true;
      case 290:
         jar = req.getString();
         return true;
      case 270: // S jar, S "Install" -> the lines of the install log, ended by ""
         r.appendInputArgument("Installed " + req.getString());
         r.appendInputArgument("");
         return true;
      case 150:
         EngineCmd c = EngineCmd.read(req, 54);
         if (c == null) {
            return false;
         }
         if (c.op != 510) {
            throw new IllegalArgumentException("unknown extension operation " + c.op);
         }
         c.header(r);
         extensions(list(extensions, s.world.server(c.id).name), r);
         return true;
      case 151:
         break;
      default:
         return false;
      }
      // s 2, s op, b 30, L id, i len (not trusted), body
      req.getShort();
      short op = req.getShort();
      req.getByte();
      long id = req.getLong();
      Vector list = list(components, s.world.server(id).name);
      req.getInt();
      switch (op) {
      case 530: // b 10 -> s 1, L id, s 0, i 0, i n, n x component
         head(r, id);
         r.appendInputArgument(list.size());
         for (int i = 0; i < list.size(); i++) {
            write((Component)list.elementAt(i), r);
         }
         return true;
      case 510: // G -> s 1, L id, s 0, i 0, the component
         head(r, id);
         write(find(list, req.getBytes(16), false), r);
         return true;
      case 520: { // b 40, G, s n, n x (S address, i port, i flags), s nAttr, attributes (none: kept)
         req.getByte();
         Component comp = find(list, req.getBytes(16), true);
         comp.at.removeAllElements();
         for (int n = req.getShort(); n > 0; n--) {
            comp.at.addElement(new Object[] {req.getString(), Integer.valueOf(req.getInt()), Integer.valueOf(req.getInt())});
         }
         short n = req.getShort();
         if (n > 0) {
            comp.attrs.removeAllElements();
         }
         for (; n > 0; n--) {
            String key = req.getString();
            comp.attrs.addElement(new Object[] {key, req.getByte() == 10 ? (Object)req.getString() : Integer.valueOf(req.getInt())});
         }
         return true;
      }
      }
      throw new IllegalArgumentException("unknown application component operation " + op);
   }

   /** The component with this GUID; a new one (deployed here) when add is set, else refused. */
   private static Component find(Vector list, byte[] guid, boolean add) {
      for (int i = 0; i < list.size(); i++) {
         if (Arrays.equals(((Component)list.elementAt(i)).guid, guid)) {
            return (Component)list.elementAt(i);
         }
      }
      if (!add) {
         throw new IllegalArgumentException("no such application component");
      }
      Component c = new Component();
      c.guid = guid;
      list.addElement(c);
      return c;
   }

   private static void head(KSRPCPacket r, long id) {
      r.appendInputArgument((short)1);
      r.appendInputArgument(id);
      r.appendInputArgument((short)0);
      r.appendInputArgument(0);
   }

   /** G, s n, n x (S address, i port, i flags), s nAttr, nAttr x (S key, b 10 S | b 40 i) */
   private static void write(Component c, KSRPCPacket r) {
      r.appendInputArgument(c.guid);
      r.appendInputArgument((short)c.at.size());
      for (int i = 0; i < c.at.size(); i++) {
         Object[] a = (Object[])c.at.elementAt(i);
         r.appendInputArgument((String)a[0]);
         r.appendInputArgument(((Integer)a[1]).intValue());
         r.appendInputArgument(((Integer)a[2]).intValue());
      }
      r.appendInputArgument((short)c.attrs.size());
      for (int i = 0; i < c.attrs.size(); i++) {
         Object[] a = (Object[])c.attrs.elementAt(i);
         r.appendInputArgument((String)a[0]);
         if (a[1] instanceof String) {
            r.appendInputArgument((byte)10);
            r.appendInputArgument((String)a[1]);
         } else {
            r.appendInputArgument((byte)40);
            r.appendInputArgument(((Integer)a[1]).intValue());
         }
      }
   }

   /** i nGroups, per group S name, i nItems, per item S name, i 0, i 0, i nCodes, codes */
   private static void extensions(Vector list, KSRPCPacket r) {
      Vector groups = new Vector();
      for (int i = 0; i < list.size(); i++) {
         String g = ((String[])list.elementAt(i))[0];
         if (!groups.contains(g)) {
            groups.addElement(g);
         }
      }
      r.appendInputArgument(groups.size());
      for (int i = 0; i < groups.size(); i++) {
         Vector items = new Vector();
         for (int k = 0; k < list.size(); k++) {
            if (((String[])list.elementAt(k))[0].equals(groups.elementAt(i))) {
               items.addElement(list.elementAt(k));
            }
         }
         r.appendInputArgument((String)groups.elementAt(i));
         r.appendInputArgument(items.size());
         for (int k = 0; k < items.size(); k++) {
            String[] e = (String[])items.elementAt(k);
            r.appendInputArgument(e[1]);
            r.appendInputArgument(0);
            r.appendInputArgument(0);
            r.appendInputArgument(e.length - 2);
            for (int j = 2; j < e.length; j++) {
               r.appendInputArgument(Integer.parseInt(e[j]));
            }
         }
      }
   }
}
