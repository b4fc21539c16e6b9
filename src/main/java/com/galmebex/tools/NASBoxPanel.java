package com.galmebex.tools;

import java.awt.GridBagLayout;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A group box: a panel inside an etched border with the title in it. Its layout is a GridBagLayout. */
public class NASBoxPanel extends JPanel {
   public NASBoxPanel(String title) {
      super(new GridBagLayout());
      setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
   }
}
