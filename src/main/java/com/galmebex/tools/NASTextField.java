package com.galmebex.tools;

import javax.swing.JTextField;

/** A one-line text field that can carry the label naming it. */
public class NASTextField extends JTextField {
   private NASLabel label;

   public NASTextField() {
      super();
   }

   public NASTextField(int columns) {
      super(columns);
   }

   public NASTextField(String text, int columns) {
      super(text, columns);
   }

   /** Attaches the label naming this field; the label is enabled and disabled with the field. */
   public void setLabel(NASLabel l) {
      label = l;
      l.setLabelFor(this);
      l.setEnabled(isEnabled());
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      if (label != null) {
         label.setEnabled(enabled);
      }
   }
}
