package com.galmebex;

/**
 * The saved-settings store. Paths are backslash separated, such as
 * "Application Server\\4.0\\NASA\\Login\\host:port".
 */
public interface KSIReg {
   /** The key at path, or null when it was never created (or was deleted). */
   IGDSKey getSubKey(String path);

   /** The key at path, created with any missing parents when absent. */
   IGDSKey createSubKey(String path);

   /** Removes the key at path with all its subkeys and values; nothing happens when absent. */
   void deleteSubKey(String path);
}
