// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;

/**
 * The header of an engine command (request 150): s dlm, s op, b scope, L server id, s engine id
 * (only when scope is 60), s length of the body. The length is not trusted: the body is read by
 * position.
 */
public class EngineCmd {
   public short dlm;
   public short op;
   public byte scope;
   public long id;
   public short pid = -1;

   /** Reads the header, or returns null when req is not a 150 request for dlm. */
   public static EngineCmd read(KSRPCPacket req, int dlm) {
      if (req.getMessageType() != 150 || req.getShort() != dlm) {
         return null;
      }
      EngineCmd c = new EngineCmd();
      c.dlm = (short)dlm;
      c.op = req.getShort();
      c.scope = req.getByte();
      c.id = req.getLong();
      if (c.scope == 60) {
         c.pid = req.getShort();
      }
      req.getShort();
      return c;
   }

   /** Writes the one-result header the clients skip (s count 1, L server id, s 0, s 1 has data). */
   public void header(KSRPCPacket reply) {
      reply.appendInputArgument((short)1);
      reply.appendInputArgument(this.id);
      reply.appendInputArgument((short)0);
      reply.appendInputArgument((short)1);
   }
}
