package com.galmebex.tools;

import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed panel that tells its mouse listeners when the user changes tabs: they get a
 * mouseClicked whose click count is 0, sent once the new tab is on show.
 */
public class NASTabPanel extends JTabbedPane
{
   public NASTabPanel()
   {
      addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e)
         {
            // tabs selected while the panel is built (not yet on screen) are not reported
            if (isShowing())
               processMouseEvent(new MouseEvent(NASTabPanel.this, MouseEvent.MOUSE_CLICKED,
                                                System.currentTimeMillis(), 0, 0, 0, 0, false));
         }
      });
   }

   /** Adds a page under a tab title. */
   public void addItem(String title, Component page)
   {
      addTab(title, page);
   }

   /** Title of the tab on show. */
   public String getSelectedItem()
   {
      int index = getSelectedIndex();
      return index == -1 ? null : getTitleAt(index);
   }

   /** The page on show. */
   public Component getSelectedCard()
   {
      return getSelectedComponent();
   }
}
