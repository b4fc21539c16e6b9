// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;

import java.util.Vector;

/**
 * Login and logout, the server and engine lists, engine and server run commands, adding and
 * removing engines, and the platform: requests 10, 20, 30, 60, 70, 71, 72, 40 and 400.
 */
public class SessionHandler implements Handler {
   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      World w = s.world;
      switch (req.getMessageType()) {
      case 10: // S user, S password -> L ticket
         long ticket = w.login(req.getString(), req.getString());
         if (ticket == 0) {
            throw new IllegalArgumentException("Wrong user name or password");
         }
         reply.appendInputArgument(ticket);
         return true;
      case 20:
         w.tickets.remove(new Long(req.getTicket()));
         return true;
      case 30: // b 20 -> s n, per server L id, s 1, (S name, b 20, S cluster)
         if (w.servers.size() == 0) {
            throw new IllegalArgumentException("No servers registered");
         }
         reply.appendInputArgument((short)w.servers.size());
         for (int i = 0; i < w.servers.size(); i++) {
            World.Server sv = (World.Server)w.servers.elementAt(i);
            reply.appendInputArgument(sv.id);
            reply.appendInputArgument((short)1);
            reply.appendInputArgument(sv.name);
            reply.appendInputArgument((byte)20);
            reply.appendInputArgument(sv.cluster);
         }
         return true;
      case 60: { // L id -> s n, per engine b type, i port, s pid
         Vector engines = w.server(req.getLong()).engines;
         reply.appendInputArgument((short)engines.size());
         for (int i = 0; i < engines.size(); i++) {
            World.Engine e = (World.Engine)engines.elementAt(i);
            reply.appendInputArgument(e.type);
            reply.appendInputArgument(e.port);
            reply.appendInputArgument(e.pid);
         }
         return true;
      }
      case 70: { // b cmd (70 query, 30 start, 60 disable, 10 stop), L id, s n, n x s pid -> s n, n x S status
         String status = runStatus(req.getByte());
         World.Server sv = w.server(req.getLong());
         short n = req.getShort();
         reply.appendInputArgument(n);
         for (int i = 0; i < n; i++) {
            World.Engine e = World.engine(sv, req.getShort());
            if (status != null) {
               e.status = status;
            }
            reply.appendInputArgument(World.statusText(e.status));
         }
         return true;
      }
      case 71: { // L id, s n, n x (i port, b type, b flag, s service) -> s n, n x s new pid
         World.Server sv = w.server(req.getLong());
         short n = req.getShort();
         reply.appendInputArgument(n);
         for (int i = 0; i < n; i++) {
            World.Engine e = new World.Engine();
            e.port = req.getInt();
            e.type = req.getByte();
            req.getByte();
            req.getShort();
            if (e.type != 20 && e.type != 30) {
               throw new IllegalArgumentException("Only kjs and kcs engines can be added");
            }
            for (int j = 0; j < sv.engines.size(); j++) {
               if (((World.Engine)sv.engines.elementAt(j)).port == e.port) {
                  throw new IllegalArgumentException("Port " + e.port + " is in use on " + sv.name);
               }
            }
            e.pid = w.newPid();
            e.status = "running";
            sv.engines.addElement(e);
            reply.appendInputArgument(e.pid);
         }
         return true;
      }
      case 72: { // L id, s n, n x s pid
         World.Server sv = w.server(req.getLong());
         for (short n = req.getShort(); n > 0; n--) {
            World.Engine e = World.engine(sv, req.getShort());
            if (e.type == 10) {
               throw new IllegalArgumentException("The kxs engine cannot be removed");
            }
            sv.engines.removeElement(e);
         }
         return true;
      }
      case 40: { // b cmd (30 start, 60 stop, 10 kill), b 20, s n, n x L id -> s n, n x (L id, S message)
         byte cmd = req.getByte();
         if (cmd != 30 && cmd != 60 && cmd != 10) {
            throw new IllegalArgumentException("Unknown run command " + cmd);
         }
         req.getByte();
         short n = req.getShort();
         reply.appendInputArgument(n);
         for (int i = 0; i < n; i++) {
            World.Server sv = w.server(req.getLong());
            for (int j = 0; j < sv.engines.size(); j++) {
               ((World.Engine)sv.engines.elementAt(j)).status = cmd == 30 ? "running" : "stopped";
            }
            reply.appendInputArgument(sv.id);
            reply.appendInputArgument("Server " + sv.name + (cmd == 30 ? " started" : cmd == 60 ? " stopped" : " killed"));
         }
         return true;
      }
      case 400:
         reply.appendInputArgument(w.platform);
         return true;
      }
      return false;
   }

   /** The engine status a run command sets; null for the query 70. */
   private static String runStatus(byte cmd) {
      switch (cmd) {
      case 70: return null;
      case 30: return "running";
      case 60: return "disabled";
      case 10: return "stopped";
      }
      throw new IllegalArgumentException("Unknown run command " + cmd);
   }
}
