package com.galmebex.tools;

import java.awt.Component;
import javax.swing.JTabbedPane;

/**
 * A tabbed panel whose tabs are reached by index: getItem(getSelectedItem()) is the page on show.
 */
public class KSTabPanel extends JTabbedPane
{
   /** Adds a page under a tab title. */
   public void addItem(String title, Component page)
   {
      addTab(title, page);
   }

   public int getItemCount()
   {
      return getTabCount();
   }

   public Component getItem(int index)
   {
      return getComponentAt(index);
   }

   /** Index of the tab on show, -1 when there are none. */
   public int getSelectedItem()
   {
      return getSelectedIndex();
   }

   /** Shows the tab with the given title. */
   public void select(String title)
   {
      int index = indexOfTab(title);
      if (index != -1) setSelectedIndex(index);
   }
}
