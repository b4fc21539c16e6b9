package com.galmebex.tools;

import java.util.Comparator;
import java.util.Vector;

/**
 * A tree kept as a flat list of rows in display order: each row is a node and its depth, and the
 * descendants of a node are the rows that follow it with a greater depth. Nodes are matched by
 * identity. A KSTreePane draws the rows of its tree one under the other.
 */
public class KSTree {
   /** When set and sortFunc is given, new nodes are inserted among their siblings in sortFunc order. */
   public boolean sortQ;
   public Comparator sortFunc;

   private Vector nodes = new Vector();
   private Vector depths = new Vector();

   public KSTree() {
   }

   public KSTree(boolean sortQ) {
      this.sortQ = sortQ;
   }

   public int size() {
      return nodes.size();
   }

   public void clear() {
      nodes.removeAllElements();
      depths.removeAllElements();
   }

   /** The node at a row, or null when the row is out of range. */
   public Object getNode(int index) {
      return index < 0 || index >= nodes.size() ? null : nodes.elementAt(index);
   }

   public int indexOf(Object node) {
      for (int i = 0; i < nodes.size(); i++)
         if (nodes.elementAt(i) == node) return i;
      return -1;
   }

   /** Depth of a row: 0 for root nodes, -1 for a row out of range. */
   public int getDepth(int index) {
      return index < 0 || index >= depths.size() ? -1 : ((Integer) depths.elementAt(index)).intValue();
   }

   /** Row after the last descendant of a row (the end of the tree for -1). */
   private int endOfSubtree(int index) {
      if (index < 0) return nodes.size();
      int depth = getDepth(index), end = index + 1;
      while (end < nodes.size() && getDepth(end) > depth) end++;
      return end;
   }

   private void insert(int index, Object node, int depth) {
      nodes.insertElementAt(node, index);
      depths.insertElementAt(Integer.valueOf(depth), index);
   }

   /** Adds a node to the root level and returns its row. */
   public int addRoot(Object node) {
      return add(-1, node);
   }

   /** Adds a node as the last (or sorted) child of parent; returns its row, or -1 if parent is not in the tree. */
   public int addNode(Object parent, Object child) {
      int index = indexOf(parent);
      return index == -1 ? -1 : add(index, child);
   }

   private int add(int parentIndex, Object child) {
      int depth = parentIndex == -1 ? 0 : getDepth(parentIndex) + 1;
      int row = parentIndex + 1;
      int end = endOfSubtree(parentIndex);
      if (sortQ && sortFunc != null) {
         // skip the siblings (with their subtrees) that sort before the new node
         while (row < end && sortFunc.compare(nodes.elementAt(row), child) <= 0)
            row = endOfSubtree(row);
      }
      else
         row = end;
      insert(row, child, depth);
      return row;
   }

   /** The parent of a node, or null for a root node or a node not in the tree. */
   public Object getParentNode(Object node) {
      int index = indexOf(node);
      if (index == -1) return null;
      int depth = getDepth(index);
      while (--index >= 0)
         if (getDepth(index) < depth) return nodes.elementAt(index);
      return null;
   }

   /** Rows of the direct children of a row (the root nodes for -1). */
   private Vector childRows(int index) {
      Vector rows = new Vector();
      int depth = index == -1 ? 0 : getDepth(index) + 1;
      for (int i = index + 1, end = endOfSubtree(index); i < end; i++)
         if (getDepth(i) == depth) rows.addElement(Integer.valueOf(i));
      return rows;
   }

   public int getChildCount(Object parent) {
      int index = parent == null ? -1 : indexOf(parent);
      return parent != null && index == -1 ? 0 : childRows(index).size();
   }

   /** The n-th child of parent (of the root level when parent is null), or null. */
   public Object getChildNode(Object parent, int n) {
      int index = parent == null ? -1 : indexOf(parent);
      if (parent != null && index == -1) return null;
      Vector rows = childRows(index);
      return n < 0 || n >= rows.size() ? null : nodes.elementAt(((Integer) rows.elementAt(n)).intValue());
   }

   /** Row of the previous sibling of a row, or -1. */
   public int getPrevSibling(int index) {
      int depth = getDepth(index);
      for (int i = index - 1; i >= 0 && getDepth(i) >= depth; i--)
         if (getDepth(i) == depth) return i;
      return -1;
   }

   /** Row of the next sibling of a row, or -1. */
   public int getNextSibling(int index) {
      int next = endOfSubtree(index);
      return index >= 0 && next < nodes.size() && getDepth(next) == getDepth(index) ? next : -1;
   }

   /** Removes the descendants of a node, keeping the node itself. */
   public void removeChildren(Object node) {
      int index = indexOf(node);
      if (index == -1) return;
      for (int end = endOfSubtree(index); end > index + 1; end--) {
         nodes.removeElementAt(index + 1);
         depths.removeElementAt(index + 1);
      }
   }

   /** Removes a node with its descendants. */
   public void removeNode(Object node) {
      removeChildren(node);
      int index = indexOf(node);
      if (index == -1) return;
      nodes.removeElementAt(index);
      depths.removeElementAt(index);
   }

   /**
    * Copies the descendants of row srcIndex (every row when -1) into dest, below its row
    * destIndex (at its root level when -1), after any children already there. The nodes
    * themselves are shared, not cloned; their depths are shifted to the new place.
    */
   public void copySubtree(int srcIndex, KSTree dest, int destIndex) {
      int from = srcIndex + 1, end = endOfSubtree(srcIndex);
      int shift = (destIndex == -1 ? 0 : dest.getDepth(destIndex) + 1) - (srcIndex == -1 ? 0 : getDepth(srcIndex) + 1);
      int at = dest.endOfSubtree(destIndex);
      for (int i = from; i < end; i++)
         dest.insert(at++, nodes.elementAt(i), getDepth(i) + shift);
   }
}
