// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Vector;

/**
 * Event notification, requests 92 (read options -> S flags, S addresses, S mail server, S script),
 * 93 (write the same four S) and 90 (poll events: b 40, L server id -> s n, n x (L server id,
 * s engine id, b kind 20 down / 10 restarts exceeded, s year, s month, s day, s hour, s min,
 * s sec, s used, s limit, i restarts, i 0)). The options, one set for the admin server, and the
 * events come from events.txt; 93 replaces the options in memory.
 */
public class EventHandler implements Handler {
   private String[] options;
   /** String[] lines "event SERVERID ENGINEID down|restarts ..." of events.txt */
   private final Vector events = new Vector();

   public EventHandler() throws IOException {
      Vector lines = World.read("events.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("options")) {
            options = new String[] {f[1], f[2], f[3], f[4]};
         } else {
            events.addElement(f);
         }
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      switch (req.getMessageType()) {
      case 92:
         for (int i = 0; i < 4; i++) {
            reply.appendInputArgument(options[i]);
         }
         return true;
      case 93:
         options = new String[] {req.getString(), req.getString(), req.getString(), req.getString()};
         return true;
      case 90:
         req.getByte();
         long id = s.world.server(req.getLong()).id;
         Vector found = new Vector();
         for (int i = 0; i < events.size(); i++) {
            String[] f = (String[])events.elementAt(i);
            if (Long.parseLong(f[1]) == id) {
               found.addElement(f);
            }
         }
         reply.appendInputArgument((short)found.size());
         for (int i = 0; i < found.size(); i++) {
            String[] f = (String[])found.elementAt(i);
            reply.appendInputArgument(id);
            reply.appendInputArgument(Short.parseShort(f[2]));
            reply.appendInputArgument((byte)(f[3].equals("down") ? 20 : 10));
            for (int k = 4; k < 12; k++) {
               reply.appendInputArgument(Short.parseShort(f[k]));
            }
            reply.appendInputArgument(Integer.parseInt(f[12]));
            reply.appendInputArgument(0);
         }
         return true;
      }
      return false;
   }
}
