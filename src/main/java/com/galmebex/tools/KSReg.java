package com.galmebex.tools;

import com.galmebex.IGDSKey;
import com.galmebex.KSIReg;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The saved-settings store kept with java.util.prefs under Preferences.userRoot() (the JVM
 * property java.util.prefs.userRoot picks its folder). A backslash path such as
 * "Application Server\\4.0\\NASA\\Login\\host:port" is the node path with '\\' read as '/'.
 * Keys are got with getSubKey / createSubKey; values are read and written with the static
 * methods, which take a null key as an empty one. Every write is flushed at once, so another
 * process sees it.
 */
public class KSReg implements KSIReg {
   /** A key is one preferences node. */
   private static class Key implements IGDSKey {
      final Preferences node;

      Key(Preferences node) {
         this.node = node;
      }
   }

   private static String nodePath(String path) {
      return path.replace('\\', '/');
   }

   private static void flush(Preferences node) {
      try {
         node.flush();
      } catch (BackingStoreException e) {
         KSDebug.println("KSReg: cannot save " + node.absolutePath() + ": " + e);
      }
   }

   public IGDSKey getSubKey(String path) {
      try {
         Preferences root = Preferences.userRoot();
         return root.nodeExists(nodePath(path)) ? new Key(root.node(nodePath(path))) : null;
      } catch (BackingStoreException e) {
         return null;
      }
   }

   public IGDSKey createSubKey(String path) {
      Key key = new Key(Preferences.userRoot().node(nodePath(path)));
      flush(key.node);
      return key;
   }

   public void deleteSubKey(String path) {
      Key key = (Key)getSubKey(path);
      if (key == null)
         return;
      Preferences parent = key.node.parent();
      try {
         key.node.removeNode();
      } catch (BackingStoreException e) {
         KSDebug.println("KSReg: cannot delete " + path + ": " + e);
      }
      flush(parent);
   }

   /** The name of the index-th subkey of key (names in sorted order), or "" past the last one. */
   public static String getEnumSubKey(IGDSKey key, int index) {
      if (key == null)
         return "";
      try {
         String[] names = ((Key)key).node.childrenNames();
         Arrays.sort(names);
         return index < names.length ? names[index] : "";
      } catch (BackingStoreException e) {
         return "";
      }
   }

   /** The saved text, or "" when none is saved. */
   public static String getValString(IGDSKey key, String name) {
      return key == null ? "" : ((Key)key).node.get(name, "");
   }

   /** The saved number, or 0 when none is saved. */
   public static int getValInt(IGDSKey key, String name) {
      return getValInt(key, name, 0);
   }

   /** The saved number, or def when none (or no number) is saved. */
   public static int getValInt(IGDSKey key, String name, int def) {
      return key == null ? def : ((Key)key).node.getInt(name, def);
   }

   public static void setValString(IGDSKey key, String name, String value) {
      ((Key)key).node.put(name, value);
      flush(((Key)key).node);
   }
}
