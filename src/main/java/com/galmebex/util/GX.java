package com.galmebex.util;

/**
 * Reversible encoding of saved passwords: nativeGXDecrypt2(nativeGXCrypt2(s)) gives s back.
 */
public interface GX {
   /** Encodes text into a string safe to store. */
   String nativeGXCrypt2(String text);

   /** Gives back the text that nativeGXCrypt2 encoded. */
   String nativeGXDecrypt2(String text);
}
