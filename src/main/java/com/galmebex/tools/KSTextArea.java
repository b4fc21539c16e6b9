package com.galmebex.tools;

import java.awt.TextArea;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A multi-line text field with the border of a text field. */
public class KSTextArea extends JTextArea {
   /**
    * scrollbars takes the java.awt.TextArea values (0 both, 1 vertical only, 2 horizontal only,
    * 3 none). There is no scroll pane here: with no horizontal scroll bar (1 or 3) the lines wrap
    * at words, as in java.awt.TextArea.
    */
   public KSTextArea(String text, int rows, int columns, int scrollbars) {
      super(text, rows, columns);
      setLineWrap(scrollbars == TextArea.SCROLLBARS_VERTICAL_ONLY || scrollbars == TextArea.SCROLLBARS_NONE);
      setWrapStyleWord(true);
      setBorder(UIManager.getBorder("TextField.border"));
   }

   /** Loads a value into the area, replacing its text. */
   public void setUndo(String text) {
      setText(text);
   }
}
