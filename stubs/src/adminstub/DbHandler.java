// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Vector;

/**
 * The engines' database drivers (request 150, dlm 22): list (510), load (520), supported drivers
 * (540) and configure (550), kept in memory as loaded from the data file db.txt. All servers share
 * this one list, kept in priority order (1 first). A driver's runtime settings are requests 110 /
 * 100 with its dlm id as the param, answered by ConfigHandler.
 */
public class DbHandler implements Handler {
   static class Driver {
      short id;
      String name;
      short dlm;
      String library;
      short enabled;
   }

   /** the drivers, position + 1 being the priority */
   private final Vector drivers = new Vector();
   private final Vector supported = new Vector();

   /**
    * db.txt lines: "driver ID NAME DLM LIBRARY ENABLED(0/1)" in priority order, and "supported
    * NAME" for each driver type the engines can take.
    */
   public DbHandler() throws IOException {
      Vector lines = World.read("db.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("supported")) {
            supported.addElement(f[1]);
         } else {
            Driver d = new Driver();
            d.id = Short.parseShort(f[1]);
            d.name = f[2];
            d.dlm = Short.parseShort(f[3]);
            d.library = f[4];
            d.enabled = Short.parseShort(f[5]);
            drivers.addElement(d);
         }
      }
   }

   /** Request: s 22, s op, b 60, L id, s pid, s len, body. Reply: s 1, L id, s 0, s 1, payload. */
   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket r) {
      EngineCmd c = EngineCmd.read(req, 22);
      if (c == null) {
         return false;
      }
      World.Engine e = World.engine(s.world.server(c.id), c.pid);
      if (e.type != 20 || !e.status.equals("running")) {
         throw new IllegalArgumentException("engine " + c.pid + " is not a running kjs");
      }
      c.header(r);
      switch (c.op) {
      case 510: // -> i n, n x (s id, S name, s priority, s dlm, S library, s enabled)
         r.appendInputArgument(drivers.size());
         for (int i = 0; i < drivers.size(); i++) {
            Driver d = (Driver)drivers.elementAt(i);
            r.appendInputArgument(d.id);
            r.appendInputArgument(d.name);
            r.appendInputArgument((short)(i + 1));
            r.appendInputArgument(d.dlm);
            r.appendInputArgument(d.library);
            r.appendInputArgument(d.enabled);
         }
         return true;
      case 520: { // i 1, s id: load the driver's library
         req.getInt();
         Driver d = driver(req.getShort());
         if (d.library.equals("")) {
            throw new IllegalArgumentException("Driver " + d.name + " has no library to load");
         }
         return true;
      }
      case 540: // -> i n, n x S name
         r.appendInputArgument(supported.size());
         for (int i = 0; i < supported.size(); i++) {
            r.appendInputArgument((String)supported.elementAt(i));
         }
         return true;
      case 550: { // s id, S library, s enable, s priority: the others move to make room
         Driver d = driver(req.getShort());
         String library = req.getString();
         short enabled = req.getShort();
         short priority = req.getShort();
         if (priority < 1 || priority > drivers.size()) {
            throw new IllegalArgumentException("Priority must be 1 to " + drivers.size());
         }
         d.library = library;
         d.enabled = enabled;
         drivers.removeElement(d);
         drivers.insertElementAt(d, priority - 1);
         return true;
      }
      }
      throw new IllegalArgumentException("unknown database operation " + c.op);
   }

   private Driver driver(short id) {
      for (int i = 0; i < drivers.size(); i++) {
         if (((Driver)drivers.elementAt(i)).id == id) {
            return (Driver)drivers.elementAt(i);
         }
      }
      throw new IllegalArgumentException("no driver " + id);
   }
}
