package com.galmebex.tools;

import javax.swing.JLabel;

/** A one-line text label. */
public class KSLabel extends JLabel {
   public KSLabel(String text) {
      super(text);
   }
}
