package com.galmebex.tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One KSRPC message: a message type, the session ticket, a status with its text, and the
 * arguments written raw in order (big-endian; a String as its bytes and one NUL). A request is
 * built with appendInputArgument; a reply is read in order with the getters, which throw
 * ArrayIndexOutOfBoundsException past the end. The ticket stays across resetInputArgs.
 */
public class KSRPCPacket {
   private int messageType;
   private long ticket;
   private int cmdStatus;
   private String statusString = "";
   private byte[] args = new byte[256];
   private int length;
   private int readIndex;

   public void setMessageType(int type) {
      this.messageType = type;
   }

   public int getMessageType() {
      return this.messageType;
   }

   public void setTicket(long ticket) {
      this.ticket = ticket;
   }

   public long getTicket() {
      return this.ticket;
   }

   public void setCmdStatus(int status) {
      this.cmdStatus = status;
   }

   public int getCmdStatus() {
      return this.cmdStatus;
   }

   public void setStatusString(String text) {
      this.statusString = text == null ? "" : text;
   }

   public String getStatusString() {
      return this.statusString;
   }

   /** Drops the arguments and starts reading from the first; type and ticket stay. */
   public void resetInputArgs() {
      this.length = 0;
      this.readIndex = 0;
   }

   /** Byte offset where the next argument is written. */
   public int getCurrentIndex() {
      return this.length;
   }

   private void room(int n) {
      if (this.length + n > this.args.length) {
         byte[] bigger = new byte[Math.max(this.args.length * 2, this.length + n)];
         System.arraycopy(this.args, 0, bigger, 0, this.length);
         this.args = bigger;
      }
   }

   private void put(int at, long value, int size) {
      for (int i = size - 1; i >= 0; i--) {
         this.args[at + i] = (byte)value;
         value >>= 8;
      }
   }

   private void append(long value, int size) {
      this.room(size);
      this.put(this.length, value, size);
      this.length += size;
   }

   public void appendInputArgument(byte value) {
      this.append(value, 1);
   }

   public void appendInputArgument(short value) {
      this.append(value, 2);
   }

   public void appendInputArgument(int value) {
      this.append(value, 4);
   }

   public void appendInputArgument(long value) {
      this.append(value, 8);
   }

   public void appendInputArgument(String value) {
      byte[] bytes = encode(value == null ? "" : value);
      this.appendInputArgument(bytes);
      this.append(0, 1);
   }

   public void appendInputArgument(byte[] value) {
      this.room(value.length);
      System.arraycopy(value, 0, this.args, this.length, value.length);
      this.length += value.length;
   }

   /** Patches a short written earlier at byte offset index. */
   public void appendInputArgument(int index, short value) {
      this.check(index, 2, this.length);
      this.put(index, value, 2);
   }

   /** Patches an int written earlier at byte offset index. */
   public void appendInputArgument(int index, int value) {
      this.check(index, 4, this.length);
      this.put(index, value, 4);
   }

   private void check(int at, int size, int end) {
      if (at < 0 || at + size > end) {
         throw new ArrayIndexOutOfBoundsException(at + size);
      }
   }

   private long take(int size) {
      this.check(this.readIndex, size, this.length);
      long value = 0;
      for (int i = 0; i < size; i++) {
         value = value << 8 | this.args[this.readIndex++] & 0xff;
      }
      return value;
   }

   public byte getByte() {
      return (byte)this.take(1);
   }

   public short getShort() {
      return (short)this.take(2);
   }

   public int getInt() {
      return (int)this.take(4);
   }

   public long getLong() {
      return this.take(8);
   }

   public String getString() {
      int end = this.readIndex;
      while (end < this.length && this.args[end] != 0) {
         end++;
      }
      this.check(end, 1, this.length);
      String value = decode(this.args, this.readIndex, end - this.readIndex);
      this.readIndex = end + 1;
      return value;
   }

   public byte[] getBytes(int count) {
      this.check(this.readIndex, count, this.length);
      byte[] value = new byte[count];
      System.arraycopy(this.args, this.readIndex, value, 0, count);
      this.readIndex += count;
      return value;
   }

   /** Prints the arguments not yet read, for debugging. */
   public void dumpOutput() {
      StringBuffer out = new StringBuffer("KSRPCPacket type " + this.messageType + " status " + this.cmdStatus + ":");
      for (int i = this.readIndex; i < this.length; i++) {
         out.append(' ').append(Integer.toHexString(this.args[i] & 0xff));
      }
      KSDebug.println(out.toString());
   }

   /** Writes the whole message, length first. */
   public void write(DataOutputStream out) throws IOException {
      byte[] text = encode(this.statusString);
      out.writeInt(4 + 8 + 4 + 4 + text.length + this.length);
      out.writeInt(this.messageType);
      out.writeLong(this.ticket);
      out.writeInt(this.cmdStatus);
      out.writeInt(text.length);
      out.write(text);
      out.write(this.args, 0, this.length);
      out.flush();
   }

   /** Reads one message written by write, ready to be read from its first argument. */
   public static KSRPCPacket read(DataInputStream in) throws IOException {
      int size = in.readInt();
      KSRPCPacket packet = new KSRPCPacket();
      packet.messageType = in.readInt();
      packet.ticket = in.readLong();
      packet.cmdStatus = in.readInt();
      byte[] text = new byte[in.readInt()];
      in.readFully(text);
      packet.statusString = decode(text, 0, text.length);
      packet.args = new byte[size - 20 - text.length];
      in.readFully(packet.args);
      packet.length = packet.args.length;
      return packet;
   }

   private static byte[] encode(String value) {
      try {
         return value.getBytes("ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         return value.getBytes();
      }
   }

   private static String decode(byte[] bytes, int offset, int count) {
      try {
         return new String(bytes, offset, count, "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         return new String(bytes, offset, count);
      }
   }
}
