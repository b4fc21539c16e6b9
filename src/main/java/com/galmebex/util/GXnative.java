package com.galmebex.util;

import java.nio.charset.StandardCharsets;

/**
 * GX in plain Java: the UTF-8 bytes of the text are XORed with a fixed key and written as lower
 * case hex. This only keeps passwords from being stored as readable text; it is no protection.
 */
public class GXnative implements GX {
   private static final byte[] KEY = "GXnative-2".getBytes(StandardCharsets.US_ASCII);

   public String nativeGXCrypt2(String text) {
      byte[] b = text.getBytes(StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder(b.length * 2);
      for (int i = 0; i < b.length; i++)
         sb.append(String.format("%02x", (b[i] ^ KEY[i % KEY.length]) & 0xff));
      return sb.toString();
   }

   public String nativeGXDecrypt2(String text) {
      byte[] b = new byte[text.length() / 2];
      for (int i = 0; i < b.length; i++)
         b[i] = (byte)(Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16) ^ KEY[i % KEY.length]);
      return new String(b, StandardCharsets.UTF_8);
   }
}
