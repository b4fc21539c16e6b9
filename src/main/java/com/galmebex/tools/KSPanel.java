package com.galmebex.tools;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** A panel with a BorderLayout and, optionally, empty margins round its contents. */
public class KSPanel extends JPanel {
   public KSPanel() {
      super(new BorderLayout());
   }

   /** Margins in pixels, in the order of java.awt.Insets. */
   public KSPanel(int top, int left, int bottom, int right) {
      this();
      setBorder(new EmptyBorder(top, left, bottom, right));
   }
}
