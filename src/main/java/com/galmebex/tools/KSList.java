package com.galmebex.tools;

import java.awt.List;

/**
 * A scrolling list of strings (an AWT List).
 */
public class KSList extends List
{
   public KSList()
   {
   }

   public KSList(int rows, boolean multipleMode)
   {
      super(rows, multipleMode);
   }

   /** Removes the first entry equal to item. */
   public void removeItem(String item)
   {
      remove(item);
   }
}
