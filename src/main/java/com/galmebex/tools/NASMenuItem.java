package com.galmebex.tools;

import javax.swing.JMenuItem;

/** A menu item; its action command is its text. NASUtil.getMenuItem builds these. */
public class NASMenuItem extends JMenuItem {
   public NASMenuItem(String text) {
      super(text);
   }
}
