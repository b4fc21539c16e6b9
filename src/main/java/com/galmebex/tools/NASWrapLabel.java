package com.galmebex.tools;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label for longer text: a read-only text area that wraps at word boundaries to the width it is
 * given and looks like a label (label font and colours, no border, no focus).
 */
public class NASWrapLabel extends JTextArea {
   public NASWrapLabel() {
      this("");
   }

   public NASWrapLabel(String text) {
      super(text);
      setEditable(false);
      setFocusable(false);
      setLineWrap(true);
      setWrapStyleWord(true);
      setOpaque(false);
      setBorder(null);
      setFont(UIManager.getFont("Label.font"));
      setForeground(UIManager.getColor("Label.foreground"));
   }
}
