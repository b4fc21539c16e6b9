package com.galmebex.tools;

import java.util.Collections;
import java.util.Vector;

/**
 * A list showing a set of strings in alphabetical order.
 */
public class KSSortedList extends KSList
{
   public KSSortedList(int rows, Vector items)
   {
      super(rows, false);
      Vector sorted = new Vector(items);
      Collections.sort(sorted);
      for (int i = 0; i < sorted.size(); i++) addItem((String) sorted.elementAt(i));
   }
}
