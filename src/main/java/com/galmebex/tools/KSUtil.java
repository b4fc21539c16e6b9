package com.galmebex.tools;

import com.galmebex.KSIReg;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import javax.swing.SwingUtilities;

/** Shared helpers: the program's settings store and frame cursor. */
public class KSUtil {
   private static KSIReg reg;

   /** Sets the settings store the program uses (ServerAdmin sets a KSReg at start). */
   public static void setKSIReg(KSIReg r) {
      reg = r;
   }

   public static KSIReg getKSIReg() {
      return reg;
   }

   /** The main frame. */
   public static Frame getFrame() {
      return NASUtil.getFrame();
   }

   /** The frame holding c, or the main frame when c is in none. */
   public static Frame getFrame(Component c) {
      Frame f = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, c);
      return f != null ? f : getFrame();
   }

   /** Sets one of the Cursor types (such as Frame.DEFAULT_CURSOR) on frame f. */
   public static void setCursor(Frame f, int type) {
      if (f == NASUtil.getFrame())
         NASUtil.setCursor(type);
      else
         f.setCursor(Cursor.getPredefinedCursor(type));
   }
}
