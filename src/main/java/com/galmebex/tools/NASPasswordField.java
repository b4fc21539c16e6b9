package com.galmebex.tools;

import javax.swing.JPasswordField;

/** A password field (echoes a mask character) that can carry the label naming it. */
public class NASPasswordField extends JPasswordField {
   private NASLabel label;

   public NASPasswordField(int columns) {
      super(columns);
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
