package com.galmebex.tools;

import javax.swing.JSeparator;

/** A horizontal line separating groups of controls; give it a horizontal fill. */
public class KSLine extends JSeparator {
   public KSLine() {
      super(HORIZONTAL);
   }
}
