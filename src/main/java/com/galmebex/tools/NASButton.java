package com.galmebex.tools;

import javax.swing.JButton;

/** A push button; its action command is its text. */
public class NASButton extends JButton {
   public NASButton(String text) {
      super(text);
   }
}
