// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * What the stand-in admin server administers: users, servers and their engines, and the session
 * tickets handed out. Loaded from the data file world.txt (see read for where data files come
 * from and their syntax).
 */
public class World {
   /** One application server. */
   public static class Server {
      public long id;
      public String name;
      public String host;
      public String cluster;
      public Vector engines = new Vector();
   }

   /** One engine process: type 10 kxs, 20 kjs, 30 kcs; status "running", "disabled" or "stopped". */
   public static class Engine {
      public byte type;
      public int port;
      public short pid;
      public String status;
   }

   public Vector servers = new Vector();
   /** user name -> password */
   public Hashtable users = new Hashtable();
   /** Long ticket -> user name */
   public Hashtable tickets = new Hashtable();
   public String platform = "UNIX";
   private Random random = new Random();

   /**
    * Lines: "user NAME PASSWORD", "platform UNIX|WIN32", "server ID NAME HOST CLUSTER", and after
    * a server its engines "engine kxs|kjs|kcs PORT PID running|disabled|stopped".
    */
   public static World load() throws IOException {
      World w = new World();
      Server server = null;
      Vector lines = read("world.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("user")) {
            w.users.put(f[1], f[2]);
         } else if (f[0].equals("platform")) {
            w.platform = f[1];
         } else if (f[0].equals("server")) {
            server = new Server();
            server.id = Long.parseLong(f[1]);
            server.name = f[2];
            server.host = f[3];
            server.cluster = f[4];
            w.servers.addElement(server);
         } else if (f[0].equals("engine")) {
            Engine e = new Engine();
            e.type = type(f[1]);
            e.port = Integer.parseInt(f[2]);
            e.pid = Short.parseShort(f[3]);
            e.status = f[4];
            server.engines.addElement(e);
         } else {
            throw new IOException("world.txt: unknown line " + f[0]);
         }
      }
      return w;
   }

   /**
    * Reads a data file as a Vector of String[] lines. It is DIR/name when the system property
    * adminstub.data names a directory DIR, else the classpath resource world/name (stubs/world in
    * the source tree). Words are split at blanks; a word holding blanks is written in double
    * quotes; # starts a comment; blank lines are skipped.
    */
   public static Vector read(String name) throws IOException {
      String dir = System.getProperty("adminstub.data");
      Reader in;
      if (dir != null) {
         in = new FileReader(dir + "/" + name);
      } else {
         InputStream s = World.class.getResourceAsStream("/world/" + name);
         if (s == null) {
            throw new IOException("no data file world/" + name + " on the classpath");
         }
         in = new InputStreamReader(s, "UTF-8");
      }
      try {
         StreamTokenizer t = new StreamTokenizer(in);
         t.resetSyntax();
         t.wordChars(33, 255);
         t.whitespaceChars(0, ' ');
         t.quoteChar('"');
         t.commentChar('#');
         t.eolIsSignificant(true);
         Vector lines = new Vector();
         Vector words = new Vector();
         while (t.nextToken() != StreamTokenizer.TT_EOF || words.size() > 0) {
            if (t.ttype == StreamTokenizer.TT_EOL || t.ttype == StreamTokenizer.TT_EOF) {
               if (words.size() > 0) {
                  String[] f = new String[words.size()];
                  words.copyInto(f);
                  lines.addElement(f);
                  words.removeAllElements();
               }
            } else {
               words.addElement(t.sval);
            }
         }
         return lines;
      } finally {
         in.close();
      }
   }

   public Server server(long id) {
      for (int i = 0; i < this.servers.size(); i++) {
         Server s = (Server)this.servers.elementAt(i);
         if (s.id == id) {
            return s;
         }
      }
      throw new IllegalArgumentException("no server " + id);
   }

   public static Engine engine(Server s, short pid) {
      for (int i = 0; i < s.engines.size(); i++) {
         Engine e = (Engine)s.engines.elementAt(i);
         if (e.pid == pid) {
            return e;
         }
      }
      throw new IllegalArgumentException("no engine " + pid + " on server " + s.name);
   }

   /** One more than the highest engine id in use. */
   public short newPid() {
      short pid = 59;
      for (int i = 0; i < this.servers.size(); i++) {
         Vector engines = ((Server)this.servers.elementAt(i)).engines;
         for (int j = 0; j < engines.size(); j++) {
            pid = (short)Math.max(pid, ((Engine)engines.elementAt(j)).pid);
         }
      }
      return (short)(pid + 1);
   }

   /** A new ticket for the user, or 0 when the name or password is wrong. */
   public long login(String user, String password) {
      if (!password.equals(this.users.get(user))) {
         return 0;
      }
      long ticket;
      do {
         ticket = this.random.nextLong() & Long.MAX_VALUE;
      } while (ticket == 0 || this.tickets.containsKey(new Long(ticket)));
      this.tickets.put(new Long(ticket), user);
      return ticket;
   }

   public static byte type(String name) {
      return (byte)(name.equals("kxs") ? 10 : name.equals("kjs") ? 20 : name.equals("kcs") ? 30 : 0);
   }

   /**
    * The status text the clients compare: the admin resources' txtEngRunning and
    * txtEngRunDisabled (the key itself when the resource is missing), and "Stopped".
    */
   public static String statusText(String status) {
      if (status.equals("stopped")) {
         return "Stopped";
      }
      String key = status.equals("running") ? "txtEngRunning" : "txtEngRunDisabled";
      try {
         return ResourceBundle.getBundle("com.galmebex.resources.admin").getString(key);
      } catch (MissingResourceException e) {
         return key;
      }
   }
}
