/*
 * Stand-in for the application server's admin server: no part of the product. The real admin
 * server commands other machines and is not rebuilt here; this one keeps a small pretend world
 * in memory (loaded from the data files in stubs/world) and answers the KSRPC requests of the
 * window program ServerAdmin and the console program TxnmgrAdmin from it.
 *
 * Start:   java -cp target/classes:target/test-classes adminstub.AdminServer [port]
 *          (port 10817 by default; it listens on 127.0.0.1 only; log in as admin / admin).
 *          -Dadminstub.data=DIR reads DIR/world.txt and DIR/txn.txt instead of the copies on the
 *          classpath.
 * In tests: AdminServer s = AdminServer.start(0); ... s.getPort() ... s.stop();
 * Extend:  write a Handler (see Handler.java) and add one line to handlers() below.
 */
package adminstub;

import com.galmebex.tools.KSRPCPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Listens on the loopback address, serves each connection on its own thread and answers one
 * request at a time: the handlers are asked in order and the first that takes the request
 * answers. Every request but login (10) needs a ticket handed out by login.
 */
public class AdminServer implements Runnable {
   /** The handlers, one line each, asked in this order. A new instance per server. */
   static Handler[] handlers() throws IOException {
      return new Handler[] {
         new SessionHandler(),
         new TxnHandler(),
         new ConfigHandler(),
         new LdapHandler(),
         new DbHandler(),
         new EventHandler(),
         new MonitorHandler(),
         new SecurityHandler(),
         new AppHandler(),
         new EjbHandler(),
      };
   }

   public final World world;
   private final Handler[] list = handlers();
   private final ServerSocket listener;
   private final Vector connections = new Vector();

   private AdminServer(int port) throws IOException {
      this.world = World.load();
      this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
   }

   public static void main(String[] args) throws IOException {
      AdminServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 10817);
      System.out.println("Admin server stand-in listening on 127.0.0.1:" + s.getPort());
   }

   /** Loads the world and starts listening; port 0 takes any free port. */
   public static AdminServer start(int port) throws IOException {
      AdminServer s = new AdminServer(port);
      new Thread(s, "adminstub " + s.getPort()).start();
      return s;
   }

   public int getPort() {
      return this.listener.getLocalPort();
   }

   /** Stops listening and closes every open connection. */
   public void stop() {
      close(this.listener);
      synchronized (this.connections) {
         for (int i = 0; i < this.connections.size(); i++) {
            close(this.connections.elementAt(i));
         }
      }
   }

   public void run() {
      try {
         while (true) {
            final Socket c = this.listener.accept();
            this.connections.addElement(c);
            Thread t = new Thread() {
               public void run() {
                  serve(c);
               }
            };
            t.setDaemon(true);
            t.start();
         }
      } catch (IOException e) {
         // closed by stop
      }
   }

   private void serve(Socket c) {
      try {
         DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
         DataOutputStream out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
         while (true) {
            KSRPCPacket req = KSRPCPacket.read(in);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            req.write(new DataOutputStream(raw));
            this.answer(raw.toByteArray(), req).write(out);
         }
      } catch (IOException e) {
         // the client went away
      } finally {
         this.connections.removeElement(c);
         close(c);
      }
   }

   /** The reply to one request, raw being the request as written on the wire. */
   synchronized KSRPCPacket answer(byte[] raw, KSRPCPacket req) throws IOException {
      int type = req.getMessageType();
      if (type != 10 && !this.world.tickets.containsKey(new Long(req.getTicket()))) {
         return failure(type, "kas> client not authorized to run admin command");
      }
      for (int i = 0; i < this.list.length; i++) {
         KSRPCPacket reply = new KSRPCPacket();
         reply.setMessageType(type);
         reply.setTicket(req.getTicket());
         try {
            if (this.list[i].handle(this, KSRPCPacket.read(new DataInputStream(new ByteArrayInputStream(raw))), reply)) {
               return reply;
            }
         } catch (IllegalArgumentException e) {
            return failure(type, e.getMessage());
         } catch (ArrayIndexOutOfBoundsException e) {
            return failure(type, "request " + type + " is too short");
         }
      }
      System.err.println("adminstub: unsupported request " + type + describe(req));
      return failure(type, "unsupported request " + type);
   }

   private static KSRPCPacket failure(int type, String text) {
      KSRPCPacket reply = new KSRPCPacket();
      reply.setMessageType(type);
      reply.setCmdStatus(1);
      reply.setStatusString(text);
      return reply;
   }

   /** The dlm and operation of an unsupported 150 / 151 request, the param of a 100 / 110. */
   private static String describe(KSRPCPacket req) {
      int type = req.getMessageType();
      try {
         return type == 150 || type == 151 ? " dlm " + req.getShort() + " op " + req.getShort()
               : type == 100 || type == 110 ? " param " + req.getShort() : "";
      } catch (ArrayIndexOutOfBoundsException e) {
         return "";
      }
   }

   private static void close(Object o) {
      try {
         ((Closeable)o).close();
      } catch (IOException e) {
      }
   }
}
