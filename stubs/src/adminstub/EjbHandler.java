// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.tools.KSRPCPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The EJBs of the engines (request 150, dlm 161), loaded from the data file ejb.txt; all engines
 * share them. Op 10 lists a naming context (S path, names joined with \) -> i n, n x (S name,
 * GUID), a subcontext having the all-zero GUID; op 11 (GUID) -> i size, the serialized deployment
 * descriptor; op 12 (i n, descriptor, i n, descriptor) replaces the bean's descriptor equal to
 * the first by the second. Each reply gives i 0 when done; op 11 on a bean with no descriptor and
 * op 12 with a first descriptor no bean has give i 1. A GUID travels as its 16 bytes (i, s, s,
 * 8 b) and is kept as its text {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
 */
public class EjbHandler implements Handler {
   private static final String ZERO = "{00000000-0000-0000-0000-000000000000}";
   /** context path -> Vector of String[] {name, GUID text} */
   private final Hashtable contexts = new Hashtable();
   /** GUID text of each bean -> its EBDeploymentDescriptor, or the bean's name when it has none */
   private final Hashtable beans = new Hashtable();

   /** ejb.txt lines: "bean CONTEXT NAME GUID [CLASS HOME REMOTE TIMEOUT TXATTRIBUTE GROUPS ENV]". */
   public EjbHandler() throws IOException {
      contexts.put("", new Vector());
      Vector lines = World.read("ejb.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         String path = "";
         String[] names = f[1].length() == 0 ? new String[0] : f[1].split("\\\\");
         for (int k = 0; k < names.length; k++) {
            String sub = path.length() == 0 ? names[k] : path + "\\" + names[k];
            if (!contexts.containsKey(sub)) {
               contexts.put(sub, new Vector());
               ((Vector)contexts.get(path)).addElement(new String[] {names[k], ZERO});
            }
            path = sub;
         }
         ((Vector)contexts.get(path)).addElement(new String[] {f[2], f[3]});
         if (f.length < 11) {
            beans.put(f[3], f[2]);
            continue;
         }
         EBDeploymentDescriptor dd = new EBDeploymentDescriptor();
         dd.beanName = f[2];
         dd.beanClassName = f[4];
         dd.homeInterfaceName = f[5];
         dd.remoteInterfaceName = f[6];
         dd.sessionTimeout = Integer.parseInt(f[7]);
         dd.transactionAttribute = f[8];
         for (String g : f[9].split(",")) {
            if (g.length() > 0) {
               dd.allowedGroups.addElement(g);
            }
         }
         for (String e : f[10].split(",")) {
            if (e.length() > 0) {
               dd.environment.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
            }
         }
         beans.put(f[3], dd);
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      EngineCmd c = EngineCmd.read(req, 161);
      if (c == null) {
         return false;
      }
      World.engine(s.world.server(c.id), c.pid);
      if (c.op == 10) {
         String path = req.getString();
         Vector list = (Vector)contexts.get(path);
         if (list == null) {
            throw new IllegalArgumentException("No naming context " + path);
         }
         c.header(reply);
         reply.appendInputArgument(0);
         reply.appendInputArgument(list.size());
         for (int i = 0; i < list.size(); i++) {
            String[] e = (String[])list.elementAt(i);
            reply.appendInputArgument(e[0]);
            reply.appendInputArgument(guidBytes(e[1]));
         }
      } else if (c.op == 11) {
         String guid = guidText(req.getBytes(16));
         Object dd = beans.get(guid);
         if (dd == null) {
            throw new IllegalArgumentException("No EJB " + guid);
         }
         c.header(reply);
         reply.appendInputArgument(dd instanceof String ? 1 : 0);
         if (!(dd instanceof String)) {
            byte[] bytes = write(dd);
            reply.appendInputArgument(bytes.length);
            reply.appendInputArgument(bytes);
         }
      } else if (c.op == 12) {
         String cur = text((EBDeploymentDescriptor)read(req.getBytes(req.getInt())));
         Object dd = read(req.getBytes(req.getInt()));
         int result = 1;
         for (Enumeration e = beans.keys(); e.hasMoreElements() && result != 0;) {
            Object guid = e.nextElement();
            if (beans.get(guid) instanceof EBDeploymentDescriptor && text((EBDeploymentDescriptor)beans.get(guid)).equals(cur)) {
               beans.put(guid, dd);
               result = 0;
            }
         }
         c.header(reply);
         reply.appendInputArgument(result);
      } else {
         throw new IllegalArgumentException("Unknown EJB operation " + c.op);
      }
      return true;
   }

   /** Every field of dd, for telling descriptors apart. */
   private static String text(EBDeploymentDescriptor dd) {
      return dd.beanName + "|" + dd.beanClassName + "|" + dd.homeInterfaceName + "|" + dd.remoteInterfaceName + "|"
            + dd.sessionTimeout + "|" + dd.transactionAttribute + "|" + dd.allowedGroups + "|" + new TreeMap(dd.environment);
   }

   private static byte[] guidBytes(String text) {
      String hex = text.replaceAll("[{}-]", "");
      byte[] b = new byte[16];
      for (int i = 0; i < 16; i++) {
         b[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      return b;
   }

   private static String guidText(byte[] b) {
      StringBuffer t = new StringBuffer("{");
      for (int i = 0; i < 16; i++) {
         t.append(i == 4 || i == 6 || i == 8 || i == 10 ? "-" : "").append(String.format("%02X", b[i]));
      }
      return t.append('}').toString();
   }

   private static byte[] write(Object o) {
      try {
         ByteArrayOutputStream b = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(b);
         out.writeObject(o);
         out.close();
         return b.toByteArray();
      } catch (IOException e) {
         throw new IllegalArgumentException(e.toString());
      }
   }

   private static Object read(byte[] bytes) {
      try {
         return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
      } catch (IOException | ClassNotFoundException e) {
         throw new IllegalArgumentException("Bad deployment descriptor: " + e);
      }
   }
}
