package com.galmebex.tools;

import javax.swing.JButton;

/**
 * A button showing only an image. The command text is not shown: it is the button's action
 * command and its tool tip.
 */
public class NASIconButton extends JButton {
   /** icon is an image file name as taken by NASUtil.getIcon, e.g. "up.gif". */
   public NASIconButton(String icon, String command) {
      super(NASUtil.getIcon(icon));
      setActionCommand(command);
      setToolTipText(command);
   }
}
