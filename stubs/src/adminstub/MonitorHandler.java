// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Request 140 (monitor sample) of the stand-in admin server: s dlm, b 60, L server id, s engine
 * id, s 1, s stat -> s dlm, L timestamp (seconds), s stat, i value. The statistics are listed in
 * monitor.txt. Each engine keeps its own values, which move at every sample: a counter rises by
 * its rate times the time since the last sample, a load takes a random step within its range.
 */
public class MonitorHandler implements Handler {
   /** "dlm stat" -> int[] {1 counter / 0 load, min, max} */
   private final Hashtable stats = new Hashtable();
   /** "id pid dlm stat" -> long[] {value, time of the last sample in ms} */
   private final Hashtable values = new Hashtable();
   private final Random random = new Random();

   public MonitorHandler() throws IOException {
      Vector lines = World.read("monitor.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         stats.put(f[1] + " " + f[2], new int[] {f[3].equals("counter") ? 1 : 0,
               Integer.parseInt(f[4]), Integer.parseInt(f[5])});
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      if (req.getMessageType() != 140) {
         return false;
      }
      short dlm = req.getShort();
      req.getByte();
      long id = req.getLong();
      short pid = req.getShort();
      req.getShort();
      short stat = req.getShort();
      World.engine(s.world.server(id), pid);
      int[] st = (int[])stats.get(dlm + " " + stat);
      if (st == null) {
         throw new IllegalArgumentException("no statistic " + stat + " in dlm " + dlm);
      }
      long now = System.currentTimeMillis();
      String key = id + " " + pid + " " + dlm + " " + stat;
      long[] v = (long[])values.get(key);
      int rate = st[1] + random.nextInt(st[2] - st[1] + 1);
      if (v == null) {
         values.put(key, v = new long[] {st[0] == 1 ? 0 : rate, now});
      } else if (st[0] == 1) {
         v[0] += (now - v[1]) * rate / 1000;
      } else {
         int step = (st[2] - st[1]) / 8 + 1;
         v[0] = Math.max(st[1], Math.min(st[2], v[0] + random.nextInt(2 * step + 1) - step));
      }
      v[1] = now;
      reply.appendInputArgument(dlm);
      reply.appendInputArgument(now / 1000);
      reply.appendInputArgument(stat);
      reply.appendInputArgument((int)v[0]);
      return true;
   }
}
