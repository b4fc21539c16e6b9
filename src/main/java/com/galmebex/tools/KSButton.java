package com.galmebex.tools;

import javax.swing.JButton;

/** A push button; its action command is its text, which the panels compare with their resource strings. */
public class KSButton extends JButton {
   public KSButton(String text) {
      super(text);
   }
}
