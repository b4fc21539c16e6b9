// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Requests 110 (get config) and 100 (set config) of the stand-in admin server: s param, b scope
 * (30 or 40 server, 60 engine), L server id, s engine id when the scope is 60, then for 100 a
 * length slot (not trusted), and s count, b 0, count x (s prop [, b tag, value]). A value set is
 * kept for that server or engine and read back by 110; values never set come from config.txt.
 * 110 replies s count, then b tag and the value per property (tag 10 S, 20 b, 40 i), except
 * param 161 (EJB defaults: s, i 0, i value) and 42 (b 0, s 1 members or s 4 max hot backups).
 */
public class ConfigHandler implements Handler {
   /** "param server|engine prop" -> Object[] {Byte tag, value}, from config.txt */
   private final Hashtable defaults = new Hashtable();
   /** "param id pid prop" -> Object[] {Byte tag, value}, as set by 100 */
   private final Hashtable values = new Hashtable();
   /** cluster name -> Object[] {Short max hot backups, Vector of String[] {member, rank}} */
   private final Hashtable clusters = new Hashtable();

   /**
    * config.txt lines: "PARAM server|engine PROP s|b|i VALUE" gives a default value, and
    * "cluster NAME MAXHOTBACKUPS MEMBER RANK ..." a cluster's members.
    */
   public ConfigHandler() throws IOException {
      Vector lines = World.read("config.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("cluster")) {
            Vector members = new Vector();
            for (int k = 3; k + 1 < f.length; k += 2) {
               members.addElement(new String[] {f[k], f[k + 1]});
            }
            clusters.put(f[1], new Object[] {Short.valueOf(f[2]), members});
         } else {
            byte tag = (byte)(f[3].equals("s") ? 10 : f[3].equals("b") ? 20 : 40);
            Object value = tag == 10 ? (Object)(f.length > 4 ? f[4] : "") : Integer.valueOf(f[4]);
            defaults.put(f[0] + " " + f[1] + " " + f[2], new Object[] {Byte.valueOf(tag), value});
         }
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      int type = req.getMessageType();
      if (type != 110 && type != 100) {
         return false;
      }
      short param = req.getShort();
      byte scope = req.getByte();
      long id = req.getLong();
      short pid = scope == 60 ? req.getShort() : -1;
      World.Server server = s.world.server(id);
      if (server == null) {
         throw new IllegalArgumentException("no server " + id);
      }
      if (type == 100) {
         req.getShort();
      }
      if (type == 110 && param == 42) {
         req.getByte();
         cluster(server, req.getShort(), reply);
         return true;
      }
      short count = req.getShort();
      req.getByte();
      if (type == 110 && param != 161) {
         reply.appendInputArgument(count);
      }
      for (int i = 0; i < count; i++) {
         short prop = req.getShort();
         String key = param + " " + id + " " + pid + " " + prop;
         if (type == 100) {
            byte tag = req.getByte();
            Object value = tag == 10 ? (Object)req.getString() : tag == 20 ? Integer.valueOf(req.getByte()) : Integer.valueOf(req.getInt());
            values.put(key, new Object[] {Byte.valueOf(tag), value});
            continue;
         }
         Object[] v = (Object[])values.get(key);
         if (v == null) {
            v = (Object[])defaults.get(param + (pid < 0 ? " server " : " engine ") + prop);
         }
         if (v == null) {
            throw new IllegalArgumentException("no config parameter " + param + " property " + prop);
         }
         byte tag = ((Byte)v[0]).byteValue();
         if (param == 161) {
            reply.appendInputArgument((short)1);
            reply.appendInputArgument(0);
         } else {
            reply.appendInputArgument(tag);
         }
         if (tag == 10) {
            reply.appendInputArgument((String)v[1]);
         } else if (tag == 20) {
            reply.appendInputArgument((byte)((Integer)v[1]).intValue());
         } else {
            reply.appendInputArgument(((Integer)v[1]).intValue());
         }
      }
      return true;
   }

   /** what 1: s, s n, S cluster name, n x (S member, s rank); what 4: s, s max hot backups. */
   private void cluster(World.Server server, short what, KSRPCPacket reply) {
      Object[] c = (Object[])clusters.get(server.cluster);
      if (c == null) {
         throw new IllegalArgumentException("server " + server.name + " is in no cluster");
      }
      reply.appendInputArgument((short)1);
      if (what == 4) {
         reply.appendInputArgument(((Short)c[0]).shortValue());
         return;
      }
      Vector members = (Vector)c[1];
      reply.appendInputArgument((short)members.size());
      reply.appendInputArgument(server.cluster);
      for (int i = 0; i < members.size(); i++) {
         String[] m = (String[])members.elementAt(i);
         reply.appendInputArgument(m[0]);
         reply.appendInputArgument(Short.parseShort(m[1]));
      }
   }
}
