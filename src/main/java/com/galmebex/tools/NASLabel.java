package com.galmebex.tools;

import javax.swing.JLabel;

/** A one-line text label of the admin console. */
public class NASLabel extends JLabel {
   public NASLabel() {
      super();
   }

   public NASLabel(String text) {
      super(text);
   }
}
