package com.galmebex.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A connection to an admin server over TCP. executeRPC sends one request and gives back a new
 * reply packet, or null when no reply came (no server, a broken connection or the time-out).
 */
public class KSRPC {
   private String host;
   private int port;
   private Socket socket;
   private DataInputStream in;
   private DataOutputStream out;

   public KSRPC(String host, int port) {
      this.host = host;
      this.port = port;
   }

   /** timeout is in seconds; 0 waits without limit. */
   public synchronized KSRPCPacket executeRPC(KSRPCPacket request, int timeout) {
      for (int attempt = 0; attempt < 2; attempt++) {
         try {
            if (this.socket == null) {
               this.connect(timeout);
            }
            this.socket.setSoTimeout(timeout * 1000);
            request.write(this.out);
            return KSRPCPacket.read(this.in);
         } catch (java.net.SocketTimeoutException e) {
            KSDebug.println("KSRPC " + this.host + ":" + this.port + ": no reply in " + timeout + " s");
            this.close();
            return null;
         } catch (IOException | IllegalArgumentException e) {
            KSDebug.println("KSRPC " + this.host + ":" + this.port + ": " + e);
            this.close();
         }
      }
      return null;
   }

   private void connect(int timeout) throws IOException {
      Socket s = new Socket();
      s.connect(new InetSocketAddress(this.host, this.port), timeout * 1000);
      this.socket = s;
      this.in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
      this.out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
   }

   public synchronized void close() {
      if (this.socket != null) {
         try {
            this.socket.close();
         } catch (IOException e) {
         }
         this.socket = null;
      }
   }
}
