package com.galmebex.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A panel that paints the rows of a KSTree: one row per node, indented by depth, with a +/- mark
 * on expandable nodes, the node image and its text. A click on the mark (or a double-click on the
 * row) expands or collapses the node; a click elsewhere on the row selects it and sends the
 * "select node" command to the action listeners. Up/Down move the selection, Right expands and
 * Left collapses or moves to the parent. Subclasses say how nodes expand and which image they show.
 */
public abstract class KSTreePane extends JPanel implements MouseListener, KeyListener, FocusListener
{
   private static final int INDENT = 16, MARK = 12, MARGIN = 4;

   public KSTree tree;
   /** Lets control-click add nodes to the selection. */
   public boolean selectMultipleQ = false;

   protected Object selectedNode;
   protected Vector selectedNodes = new Vector();
   protected boolean hasFocusQ = false;
   protected int nodeHeight;
   protected int imgWidth = 15, imgHeight = 15;

   private Dimension extent = new Dimension(0, 0);
   private JScrollPane scrollPane;

   public KSTreePane(KSTree tree)
   {
      this.tree = tree;
      setBackground(Color.white);
      setFocusable(true);
      nodeHeight = getFontMetrics(getFont()).getHeight() + 2;
      addMouseListener(this);
      addKeyListener(this);
      addFocusListener(this);
   }

   /** Expands a collapsed node or collapses an expanded one. */
   public abstract void toggleNode(Object node);
   public abstract boolean isExpanded(Object node);
   public abstract boolean isExpandable(Object node);
   protected abstract Image getImageForNode(Object node);

   public void addActionListener(ActionListener l)
   {
      listenerList.add(ActionListener.class, l);
   }

   /** Tells the action listeners that the user selected a node. */
   protected void fireSelection()
   {
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, NASUtil.getCmdString("admin", "cmdSelNode"));
      ActionListener[] l = listenerList.getListeners(ActionListener.class);
      for (int i = 0; i < l.length; i++) l[i].actionPerformed(e);
   }

   /** Wraps the pane in a scroll pane, which follows the size of the tree. */
   public JScrollPane createScrollPane()
   {
      scrollPane = new JScrollPane(this);
      // a layout short of room falls back to minimum sizes: keep the tree readable
      scrollPane.setMinimumSize(new Dimension(200, 100));
      scrollPane.getVerticalScrollBar().setUnitIncrement(nodeHeight);
      checkScrollMaxWidth();
      checkScrollMaxHeight();
      return scrollPane;
   }

   public Dimension getPreferredSize()
   {
      return new Dimension(extent);
   }

   private int rowWidth(int index)
   {
      String text = String.valueOf(tree.getNode(index));
      return MARGIN + tree.getDepth(index) * INDENT + MARK + imgWidth + 4 + getFontMetrics(getFont()).stringWidth(text) + MARGIN;
   }

   private void setExtent(int width, int height)
   {
      if (width == extent.width && height == extent.height) return;
      extent = new Dimension(width, height);
      revalidate();
   }

   /** Sets the scrolled width to the widest row. */
   public void checkScrollMaxWidth()
   {
      if (tree == null) return;		// called through repaint while the panel is being built
      int width = 0;
      for (int i = 0; i < tree.size(); i++) width = Math.max(width, rowWidth(i));
      setExtent(width, extent.height);
   }

   /** Widens the scrolled width to fit one row. */
   public void checkScrollMaxWidth(int index)
   {
      if (index >= 0 && index < tree.size()) setExtent(Math.max(extent.width, rowWidth(index)), extent.height);
   }

   /** Sets the scrolled height to the number of rows. */
   public void checkScrollMaxHeight()
   {
      if (tree == null) return;
      setExtent(extent.width, tree.size() * nodeHeight + MARGIN);
   }

   //
   //  tree access
   //

   public Object getNode(int index) { return tree.getNode(index); }
   public int indexOf(Object node) { return tree.indexOf(node); }
   public Object getParentNode(Object node) { return tree.getParentNode(node); }

   public int addRoot(Object node)
   {
      int index = tree.addRoot(node);
      checkScrollMaxWidth(index);
      return index;
   }

   /** Removes the rows below a node. */
   public void removeChildren(Object node)
   {
      tree.removeChildren(node);
   }

   public void removeSelNodeChildren()
   {
      removeChildren(selectedNode);
   }

   /** Removes the selected node from the tree and from the selection. */
   public void removeSelNode()
   {
      tree.removeNode(selectedNode);
      selectedNodes.removeElement(selectedNode);
      selectedNode = null;
   }

   //
   //  selection
   //

   public Object getSelectedNode() { return selectedNode; }

   /** The selected nodes (several only with selectMultipleQ). */
   public Vector getSelectedNodes() { return (Vector) selectedNodes.clone(); }

   /** Makes a node the only selected node; null clears the selection. No command is sent. */
   public void setSelectedNode(Object node)
   {
      selectedNodes.removeAllElements();
      selectedNode = node;
      if (node != null) selectedNodes.addElement(node);
      super.repaint();
   }

   /** Selects the node at a row (none for -1). */
   public void resetSelectedNode(int index)
   {
      setSelectedNode(tree.getNode(index));
   }

   public void clearSelections()
   {
      setSelectedNode(null);
   }

   //
   //  painting
   //

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      FontMetrics fm = g.getFontMetrics();
      Color selBack = hasFocusQ ? UIManager.getColor("List.selectionBackground") : Color.lightGray;
      Color selFore = hasFocusQ ? UIManager.getColor("List.selectionForeground") : Color.black;
      if (selBack == null) selBack = Color.blue;
      if (selFore == null) selFore = Color.white;
      int first = Math.max(0, g.getClipBounds() == null ? 0 : g.getClipBounds().y / nodeHeight);

      for (int i = first; i < tree.size(); i++)
      {
         int y = i * nodeHeight;
         if (g.getClipBounds() != null && y > g.getClipBounds().y + g.getClipBounds().height) break;
         Object node = tree.getNode(i);
         int x = MARGIN + tree.getDepth(i) * INDENT;
         int mid = y + nodeHeight / 2;

         if (isExpandable(node))
         {
            g.setColor(Color.gray);
            g.drawRect(x, mid - 4, 8, 8);
            g.setColor(Color.black);
            g.drawLine(x + 2, mid, x + 6, mid);
            if (!isExpanded(node)) g.drawLine(x + 4, mid - 2, x + 4, mid + 2);
         }
         x += MARK;
         Image image = getImageForNode(node);
         if (image != null) g.drawImage(image, x, y + (nodeHeight - imgHeight) / 2, imgWidth, imgHeight, this);
         x += imgWidth + 2;

         String text = String.valueOf(node);
         int baseline = y + (nodeHeight + fm.getAscent() - fm.getDescent()) / 2;
         if (selectedNodes.contains(node))
         {
            g.setColor(selBack);
            g.fillRect(x, y + 1, fm.stringWidth(text) + 4, nodeHeight - 2);
            g.setColor(selFore);
         }
         else
            g.setColor(getForeground());
         g.drawString(text, x + 2, baseline);
      }
   }

   //
   //  mouse
   //

   public void mousePressed(MouseEvent e)
   {
      requestFocus();
      int row = e.getY() / nodeHeight;
      Object node = tree.getNode(row);
      if (node == null) return;

      int x = MARGIN + tree.getDepth(row) * INDENT;
      if (isExpandable(node) && e.getX() >= x && e.getX() < x + MARK)
      {
         toggleNode(node);
         return;
      }
      if (e.getClickCount() == 2)
      {
         if (isExpandable(node)) toggleNode(node);
         return;
      }

      if (selectMultipleQ && e.isControlDown())
      {
         if (selectedNodes.contains(node))
         {
            selectedNodes.removeElement(node);
            selectedNode = selectedNodes.isEmpty() ? null : selectedNodes.lastElement();
         }
         else
         {
            selectedNodes.addElement(node);
            selectedNode = node;
         }
         super.repaint();
      }
      else
         setSelectedNode(node);
      fireSelection();
   }

   public void mouseClicked(MouseEvent e) {}
   public void mouseReleased(MouseEvent e) {}
   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e) {}

   //
   //  keys
   //

   public void keyPressed(KeyEvent e)
   {
      int code = e.getKeyCode();
      int index = tree.indexOf(selectedNode);
      if (index == -1 || code < KeyEvent.VK_LEFT || code > KeyEvent.VK_DOWN) return;
      e.consume();		// the arrows move the selection, not the scroll pane
      Object next = null;

      switch (code)
      {
         case KeyEvent.VK_UP:
            next = tree.getNode(index - 1);
            break;
         case KeyEvent.VK_DOWN:
            next = tree.getNode(index + 1);
            break;
         case KeyEvent.VK_RIGHT:
            if (isExpandable(selectedNode) && !isExpanded(selectedNode)) toggleNode(selectedNode);
            return;
         case KeyEvent.VK_LEFT:
            if (isExpandable(selectedNode) && isExpanded(selectedNode))
               toggleNode(selectedNode);
            else
               next = tree.getParentNode(selectedNode);
            break;
      }

      if (next == null) return;
      setSelectedNode(next);
      int row = tree.indexOf(next);
      scrollRectToVisible(new java.awt.Rectangle(0, row * nodeHeight, 1, nodeHeight));
      fireSelection();
   }

   public void keyReleased(KeyEvent e) {}
   public void keyTyped(KeyEvent e) {}

   // focusGained / focusLost are the subclass's: it sets hasFocusQ, which draws the selection
   // brighter while the pane has the focus.
}
