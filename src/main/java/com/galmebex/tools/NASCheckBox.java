/*
 * Check box with optional text and initial selection, each constructor passing straight to
 * JCheckBox.
 */
package com.galmebex.tools;

import javax.swing.JCheckBox;

/** A check box with a text. */
public class NASCheckBox extends JCheckBox {
   public NASCheckBox() {
      super();
   }

   public NASCheckBox(String text) {
      super(text);
   }

   public NASCheckBox(String text, boolean selected) {
      super(text, selected);
   }
}
