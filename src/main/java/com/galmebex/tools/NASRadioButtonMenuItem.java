package com.galmebex.tools;

import javax.swing.JRadioButtonMenuItem;

/** A radio button menu item; its action command is its text. NASUtil.getRadioButtonMenuItem builds these. */
public class NASRadioButtonMenuItem extends JRadioButtonMenuItem {
   public NASRadioButtonMenuItem(String text) {
      super(text);
   }
}
