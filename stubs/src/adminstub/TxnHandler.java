// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The engines' transaction manager (request 150, dlm 160): volumes, the log volume, resource
 * managers, transactions, trace and settings, kept in memory as loaded from the data file
 * txn.txt. All engines share this one state; the admin mode and the log volume path are kept per
 * engine id. Sizes are in pages of pagesize KB, but expand lvol gives the new size in KB, the unit
 * the window program shows and sends.
 */
public class TxnHandler implements Handler {
   static class Named {
      String name;
   }

   static class Region {
      String disk;
      int offset;
      int pages;
   }

   static class Pvol extends Named {
      short status;
      short dirty;
      Lvol lvol;
      Vector regions = new Vector();

      int total() {
         int n = 0;
         for (int i = 0; i < this.regions.size(); i++) {
            n += ((Region)this.regions.elementAt(i)).pages;
         }
         return n;
      }
   }

   static class Lvol extends Named {
      int size;
      boolean enabled;
      short mounted;
      Vector pvols = new Vector();
   }

   static class Logvol extends Named {
      String archive;
      int used;
      Vector files = new Vector();
   }

   static class Rm extends Named {
      String open;
      String db;
      String mode;
      short enabled;
   }

   static class Txn {
      int tid;
      String state;
      String global;
      String originator;
      Vector participants = new Vector();
   }

   int pageSize = 4;
   int minThread;
   int maxThread;
   short adminMode;
   String dirRoot = "";
   String mirRoot = "";
   String logPath = "";
   String traceDest = "stdout";
   /** per engine id (Short): admin mode (Short) and log volume path (String) once set */
   Hashtable adminModes = new Hashtable();
   Hashtable logPaths = new Hashtable();
   /** disk name -> Integer size in pages */
   Hashtable disks = new Hashtable();
   Vector pvols = new Vector();
   Vector lvols = new Vector();
   Vector logvols = new Vector();
   Vector rms = new Vector();
   Vector txns = new Vector();
   Vector traces = new Vector();
   /** the trace ring buffer: "component: text" lines, the latest 100 */
   Vector ring = new Vector();

   public TxnHandler() {
      Vector lines;
      try {
         lines = World.read("txn.txt");
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         switch (f[0]) {
         case "pagesize": this.pageSize = Integer.parseInt(f[1]); break;
         case "adminmode": this.adminMode = Short.parseShort(f[1]); break;
         case "directoryroot": this.dirRoot = f[1]; break;
         case "mirrorroot": this.mirRoot = f[1]; break;
         case "logvolpath": this.logPath = f[1]; break;
         case "minthread": this.minThread = Integer.parseInt(f[1]); break;
         case "maxthread": this.maxThread = Integer.parseInt(f[1]); break;
         case "tracedest": this.traceDest = f[1]; break;
         case "trace": this.traces.addElement(f[1]); break;
         case "disk": this.disks.put(f[1], Integer.valueOf(f[2])); break;
         case "pvol": {
            Pvol p = new Pvol();
            p.name = f[1];
            p.status = Short.parseShort(f[2]);
            for (int j = 3; j + 2 < f.length; j += 3) {
               this.region(p, f[j], Integer.parseInt(f[j + 1]), Integer.parseInt(f[j + 2]));
            }
            this.pvols.addElement(p);
            break;
         }
         case "lvol": {
            Lvol l = new Lvol();
            l.name = f[1];
            l.size = Integer.parseInt(f[2]);
            l.enabled = f[3].equals("1");
            l.mounted = Short.parseShort(f[4]);
            for (int j = 5; j + 1 < f.length; j += 2) {
               Pvol p = (Pvol)get(this.pvols, f[j], "physical volume");
               p.lvol = l;
               p.dirty = Short.parseShort(f[j + 1]);
               l.pvols.addElement(p);
            }
            this.lvols.addElement(l);
            break;
         }
         case "logvol": {
            Logvol g = new Logvol();
            g.name = f[1];
            g.archive = f[2];
            g.used = Integer.parseInt(f[3]);
            for (int j = 4; j < f.length; j++) {
               g.files.addElement(f[j]);
            }
            this.logvols.addElement(g);
            break;
         }
         case "rm": {
            Rm m = new Rm();
            m.name = f[1];
            m.open = f[2];
            m.db = f[3];
            m.mode = f[4];
            m.enabled = Short.parseShort(f[5]);
            this.rms.addElement(m);
            break;
         }
         case "txn": {
            Txn t = new Txn();
            t.tid = Integer.parseInt(f[1]);
            t.state = f[2];
            t.global = f[3];
            t.originator = f[4];
            for (int j = 5; j < f.length; j++) {
               t.participants.addElement(f[j]);
            }
            this.txns.addElement(t);
            break;
         }
         default:
            throw new IllegalStateException("txn.txt: unknown line " + f[0]);
         }
      }
   }

   /** Request: s 160, s op, b 60, L id, s pid, s len, body. Reply: s 1, L id, s 0, s 1, payload. */
   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket r) {
      EngineCmd c = EngineCmd.read(req, 160);
      if (c == null) {
         return false;
      }
      c.header(r);
      switch (c.op) {
      case 510: { // abort: i tid
         Txn t = this.txn(req.getInt());
         if (!is(t, "active") && !is(t, "inactive")) {
            throw fail("Transaction " + t.tid + " is " + t.state + " and cannot be aborted");
         }
         t.state = "aborted";
         break;
      }
      case 525: { // add trace: S spec; a spec for the same component replaces it
         String spec = req.getString();
         for (int i = this.traces.size() - 1; i >= 0; i--) {
            if (component(spec).equals(component((String)this.traces.elementAt(i)))) {
               this.traces.removeElementAt(i);
            }
         }
         this.traces.addElement(spec);
         break;
      }
      case 545: { // add mirror: S lvol, S pvol, S disk
         Lvol l = (Lvol)get(this.lvols, req.getString(), "logical volume");
         String name = req.getString();
         String disk = req.getString();
         Pvol p = (Pvol)find(this.pvols, name);
         if (p == null) {
            if (this.free(disk) < l.size) {
               throw fail("Disk " + disk + " has only " + this.free(disk) + " free pages, " + l.size + " are needed");
            }
            p = new Pvol();
            p.name = name;
            this.region(p, disk, -1, l.size);
            this.pvols.addElement(p);
         } else if (p.lvol != null) {
            throw fail("Physical volume " + name + " already belongs to logical volume " + p.lvol.name);
         } else if (p.total() < l.size) {
            throw fail("Physical volume " + name + " holds only " + p.total() + " pages, " + l.size + " are needed");
         }
         p.lvol = l;
         p.dirty = 1;
         l.pvols.addElement(p);
         break;
      }
      case 555: { // create RM: S name, S open, S database type, S thread mode, s enabled
         Rm m = new Rm();
         m.name = req.getString();
         if (m.name.length() == 0 || find(this.rms, m.name) != null) {
            throw fail("Resource manager \"" + m.name + "\" already exists or has no name");
         }
         m.open = req.getString();
         m.db = req.getString();
         m.mode = req.getString();
         m.enabled = req.getShort();
         this.rms.addElement(m);
         break;
      }
      case 585: // delete RM: S name
         this.rms.removeElement(get(this.rms, req.getString(), "resource manager"));
         break;
      case 587: { // remove mirror: S lvol, S pvol
         Lvol l = (Lvol)get(this.lvols, req.getString(), "logical volume");
         Pvol p = (Pvol)get(this.pvols, req.getString(), "physical volume");
         if (p.lvol != l) {
            throw fail("Physical volume " + p.name + " is not a mirror of " + l.name);
         } else if (l.pvols.size() == 1) {
            throw fail("Physical volume " + p.name + " is the last one of " + l.name);
         }
         l.pvols.removeElement(p);
         p.lvol = null;
         p.dirty = 0;
         break;
      }
      case 593: { // dump component: S component, to the trace destination
         String comp = req.getString();
         if (this.traced(comp).size() == 0) {
            throw fail("No trace specification for component " + comp);
         }
         Vector lines = new Vector();
         for (int i = 0; i < this.ring.size(); i++) {
            if (((String)this.ring.elementAt(i)).startsWith(comp + ":")) {
               lines.addElement(this.ring.elementAt(i));
            }
         }
         write(this.traceDest, lines, true);
         break;
      }
      case 597: { // dump ring buffer: S file, s overwrite
         String file = req.getString();
         if (req.getShort() == 0 && new File(file).exists()) {
            throw fail("File " + file + " exists");
         }
         write(file, this.ring, false);
         break;
      }
      case 640: { // expand lvol: S lvol, i new size in KB
         Lvol l = (Lvol)get(this.lvols, req.getString(), "logical volume");
         int pages = (req.getInt() + this.pageSize - 1) / this.pageSize;
         if (pages <= l.size) {
            throw fail("The new size must exceed the current " + l.size * this.pageSize + " KB of " + l.name);
         }
         for (int i = 0; i < l.pvols.size(); i++) {
            Pvol p = (Pvol)l.pvols.elementAt(i);
            if (p.total() < pages) {
               throw fail("Physical volume " + p.name + " holds only " + p.total() * this.pageSize + " KB");
            }
         }
         l.size = pages;
         break;
      }
      case 650: { // expand pvol: S pvol, S disk; takes the disk's free pages
         Pvol p = (Pvol)get(this.pvols, req.getString(), "physical volume");
         String disk = req.getString();
         int free = this.free(disk);
         if (free == 0) {
            throw fail("Disk " + disk + " is full");
         }
         this.region(p, disk, -1, free);
         break;
      }
      case 660: { // force: i tid, s commit, s finish
         Txn t = this.txn(req.getInt());
         short commit = req.getShort();
         if (req.getShort() != 0) {
            if (is(t, "active") || is(t, "inactive")) {
               throw fail("Transaction " + t.tid + " is still " + t.state);
            }
            this.txns.removeElement(t);
         } else if (commit != 0) {
            if (!is(t, "prepared")) {
               throw fail("Transaction " + t.tid + " is " + t.state + ", not prepared");
            }
            t.state = "committed";
         } else {
            if (!is(t, "active") && !is(t, "inactive") && !is(t, "prepared")) {
               throw fail("Transaction " + t.tid + " is " + t.state + " and cannot be aborted");
            }
            t.state = "aborted";
         }
         break;
      }
      case 665: { // admin mode: s pid -> s
         Short mode = (Short)this.adminModes.get(Short.valueOf(req.getShort()));
         r.appendInputArgument(mode == null ? this.adminMode : mode.shortValue());
         break;
      }
      case 666:
         r.appendInputArgument(this.dirRoot);
         break;
      case 667: { // log volume path: s pid -> S
         String path = (String)this.logPaths.get(Short.valueOf(req.getShort()));
         r.appendInputArgument(path == null ? this.logPath : path);
         break;
      }
      case 668:
         r.appendInputArgument(this.maxThread);
         break;
      case 669:
         r.appendInputArgument(this.minThread);
         break;
      case 671:
         r.appendInputArgument(this.mirRoot);
         break;
      case 680: { // list lvols: s 1 = enabled only -> i n, n x S
         boolean enabledOnly = req.getShort() != 0;
         Vector names = new Vector();
         for (int i = 0; i < this.lvols.size(); i++) {
            Lvol l = (Lvol)this.lvols.elementAt(i);
            if (l.enabled || !enabledOnly) {
               names.addElement(l.name);
            }
         }
         strings(r, names);
         break;
      }
      case 690: { // list pvols -> i n, n x S
         Vector names = new Vector();
         for (int i = 0; i < this.pvols.size(); i++) {
            names.addElement(((Pvol)this.pvols.elementAt(i)).name);
         }
         strings(r, names);
         break;
      }
      case 695: // list RMs -> i n, n x (S name, S open, S database type, S thread mode, s enabled)
         r.appendInputArgument(this.rms.size());
         for (int i = 0; i < this.rms.size(); i++) {
            Rm m = (Rm)this.rms.elementAt(i);
            r.appendInputArgument(m.name);
            r.appendInputArgument(m.open);
            r.appendInputArgument(m.db);
            r.appendInputArgument(m.mode);
            r.appendInputArgument(m.enabled);
         }
         break;
      case 697: // list trace: S component ("" all) -> S destination, i n, n x S
         r.appendInputArgument(this.traceDest);
         strings(r, this.traced(req.getString()));
         break;
      case 700: { // list transactions: S originator, S participant, S global id -> i n, n x (i tid, S state)
         String orig = req.getString();
         String part = req.getString();
         String global = req.getString();
         Vector found = new Vector();
         for (int i = 0; i < this.txns.size(); i++) {
            Txn t = (Txn)this.txns.elementAt(i);
            if ((orig.length() == 0 || orig.equals(t.originator)) && (part.length() == 0 || t.participants.contains(part))
                  && (global.length() == 0 || global.equals(t.global))) {
               found.addElement(t);
            }
         }
         r.appendInputArgument(found.size());
         for (int i = 0; i < found.size(); i++) {
            r.appendInputArgument(((Txn)found.elementAt(i)).tid);
            r.appendInputArgument(((Txn)found.elementAt(i)).state);
         }
         break;
      }
      case 715: // the engine's application id, as transactions name it
         r.appendInputArgument("appl" + c.pid);
         break;
      case 720: { // query log volume: S name -> S archive, i free pages, i n, n x S file
         Logvol g = (Logvol)get(this.logvols, req.getString(), "log volume");
         Lvol l = (Lvol)find(this.lvols, g.name);
         r.appendInputArgument(g.archive);
         r.appendInputArgument(Math.max(0, (l == null ? 0 : l.size) - g.used));
         strings(r, g.files);
         break;
      }
      case 730: { // query lvol: S -> i page size, i size, i 0, i n, n x (S pvol, s dirty), s mounted
         Lvol l = (Lvol)get(this.lvols, req.getString(), "logical volume");
         r.appendInputArgument(this.pageSize);
         r.appendInputArgument(l.size);
         r.appendInputArgument(0);
         r.appendInputArgument(l.pvols.size());
         for (int i = 0; i < l.pvols.size(); i++) {
            r.appendInputArgument(((Pvol)l.pvols.elementAt(i)).name);
            r.appendInputArgument(((Pvol)l.pvols.elementAt(i)).dirty);
         }
         r.appendInputArgument(l.mounted);
         break;
      }
      case 750: { // query pvol: S -> i page size, S lvol, i 0, i n, n x (S disk, i offset, i pages), i total, s status
         Pvol p = (Pvol)get(this.pvols, req.getString(), "physical volume");
         r.appendInputArgument(this.pageSize);
         r.appendInputArgument(p.lvol == null ? "Not mapped to a logical volume." : p.lvol.name);
         r.appendInputArgument(0);
         r.appendInputArgument(p.regions.size());
         for (int i = 0; i < p.regions.size(); i++) {
            Region g = (Region)p.regions.elementAt(i);
            r.appendInputArgument(g.disk);
            r.appendInputArgument(g.offset);
            r.appendInputArgument(g.pages);
         }
         r.appendInputArgument(p.total());
         r.appendInputArgument(p.status);
         break;
      }
      case 760: { // query transaction: i tid, s state, s originator, s participants, s global
         Txn t = this.txn(req.getInt());
         boolean state = req.getShort() != 0;
         boolean orig = req.getShort() != 0;
         boolean part = req.getShort() != 0;
         boolean global = req.getShort() != 0;
         boolean all = !state && !orig && !part && !global;
         if (all || global) {
            r.appendInputArgument(t.global);
         }
         if (all || state) {
            r.appendInputArgument(t.state);
         }
         if (all || orig) {
            r.appendInputArgument(t.originator);
         }
         if (all || part) {
            strings(r, t.participants);
         }
         break;
      }
      case 765: // redirect trace: S destination ("stdout" or a file)
         this.traceDest = req.getString();
         break;
      case 782: { // set admin mode: s pid, s 0/1
         Short pid = Short.valueOf(req.getShort());
         this.adminModes.put(pid, Short.valueOf(req.getShort()));
         break;
      }
      case 783:
         this.dirRoot = req.getString();
         break;
      case 784: { // set log volume path: s pid, S
         Short pid = Short.valueOf(req.getShort());
         this.logPaths.put(pid, req.getString());
         break;
      }
      case 785: { // set RM: S name, S open, S thread mode, s enabled; "" and -1 keep
         Rm m = (Rm)get(this.rms, req.getString(), "resource manager");
         String open = req.getString();
         String mode = req.getString();
         short enabled = req.getShort();
         m.open = open.length() == 0 ? m.open : open;
         m.mode = mode.length() == 0 ? m.mode : mode;
         m.enabled = enabled == -1 ? m.enabled : enabled;
         break;
      }
      case 786:
         this.maxThread = req.getInt();
         break;
      case 787:
         this.minThread = req.getInt();
         break;
      case 788:
         this.mirRoot = req.getString();
         break;
      case 800: { // sync mirrors: S lvol
         Lvol l = (Lvol)get(this.lvols, req.getString(), "logical volume");
         for (int i = 0; i < l.pvols.size(); i++) {
            ((Pvol)l.pvols.elementAt(i)).dirty = 0;
         }
         break;
      }
      default:
         return false;
      }
      this.ring.addElement("tm: request " + c.op + " from engine " + c.pid);
      if (this.ring.size() > 100) {
         this.ring.removeElementAt(0);
      }
      return true;
   }

   private static IllegalArgumentException fail(String text) {
      return new IllegalArgumentException(text);
   }

   private static boolean is(Txn t, String state) {
      return t.state.equals(state);
   }

   private Txn txn(int tid) {
      for (int i = 0; i < this.txns.size(); i++) {
         if (((Txn)this.txns.elementAt(i)).tid == tid) {
            return (Txn)this.txns.elementAt(i);
         }
      }
      throw fail("No transaction " + tid);
   }

   private static Named find(Vector v, String name) {
      for (int i = 0; i < v.size(); i++) {
         if (((Named)v.elementAt(i)).name.equals(name)) {
            return (Named)v.elementAt(i);
         }
      }
      return null;
   }

   private static Named get(Vector v, String name, String what) {
      Named n = find(v, name);
      if (n == null) {
         throw fail("No " + what + " " + name);
      }
      return n;
   }

   /** Free pages at the end of a disk. */
   private int free(String disk) {
      Integer size = (Integer)this.disks.get(disk);
      if (size == null) {
         throw fail("No disk " + disk);
      }
      return size.intValue() - this.end(disk);
   }

   private int end(String disk) {
      int end = 0;
      for (int i = 0; i < this.pvols.size(); i++) {
         Vector regions = ((Pvol)this.pvols.elementAt(i)).regions;
         for (int j = 0; j < regions.size(); j++) {
            Region g = (Region)regions.elementAt(j);
            end = g.disk.equals(disk) ? Math.max(end, g.offset + g.pages) : end;
         }
      }
      return end;
   }

   /** Adds a region to p; offset -1 puts it at the end of what the disk has in use. */
   private void region(Pvol p, String disk, int offset, int pages) {
      Region g = new Region();
      g.disk = disk;
      g.offset = offset < 0 ? this.end(disk) : offset;
      g.pages = pages;
      p.regions.addElement(g);
   }

   private static String component(String spec) {
      int eq = spec.indexOf('=');
      return eq < 0 ? spec : spec.substring(0, eq);
   }

   /** The trace specifications of a component, or all of them for "". */
   private Vector traced(String comp) {
      Vector found = new Vector();
      for (int i = 0; i < this.traces.size(); i++) {
         String spec = (String)this.traces.elementAt(i);
         if (comp.length() == 0 || component(spec).equals(comp)) {
            found.addElement(spec);
         }
      }
      return found;
   }

   private static void strings(KSRPCPacket r, Vector v) {
      r.appendInputArgument(v.size());
      for (int i = 0; i < v.size(); i++) {
         r.appendInputArgument((String)v.elementAt(i));
      }
   }

   /** Writes lines to a file, or to standard output for "stdout" or "". */
   private static void write(String dest, Vector lines, boolean append) {
      if (dest.length() == 0 || dest.equals("stdout")) {
         for (int i = 0; i < lines.size(); i++) {
            System.out.println(lines.elementAt(i));
         }
         return;
      }
      try (FileWriter out = new FileWriter(dest, append)) {
         for (int i = 0; i < lines.size(); i++) {
            out.write(lines.elementAt(i) + "\n");
         }
      } catch (IOException e) {
         throw fail("Cannot write " + dest + ": " + e.getMessage());
      }
   }
}
