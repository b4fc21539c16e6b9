package com.galmebex.tools;

import javax.swing.JComboBox;

/** A drop-down list of items that can carry the label naming it. */
public class NASChoice extends JComboBox<Object> {
   private NASLabel label;

   public NASChoice() {
      super();
   }

   /** Attaches the label naming this list; the label is enabled and disabled with the list. */
   public void setLabel(NASLabel l) {
      label = l;
      l.setLabelFor(this);
      l.setEnabled(isEnabled());
   }

   /** The label given to setLabel, or null. */
   public NASLabel getLabel() {
      return label;
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      if (label != null) {
         label.setEnabled(enabled);
      }
   }
}
