package com.galmebex.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A modeless dialog owned by the main frame. Subclasses fill the content pane and handle their
 * buttons in actionPerformed; the (title, text) form shows a text with a Close button. Hiding the
 * dialog disposes it unless setAutoDispose(false) was called.
 */
public class NASDialog extends JDialog implements ActionListener
{
   private boolean autoDispose = true;
   private boolean placed;

   public NASDialog(String title)
   {
      super(NASUtil.getFrame(), title, false);
   }

   public NASDialog(String title, String text)
   {
      this(title);
      getContentPane().add(textArea(text), BorderLayout.CENTER);
      JPanel buttons = new JPanel();
      buttons.add(NASUtil.getButton("tools", "btnClose", this));
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
   }

   /** A read-only text, wrapped at words when wider than 380 pixels and sized to show all of it. */
   static JTextArea textArea(String text)
   {
      JTextArea a = new JTextArea(text);
      a.setEditable(false);
      a.setFocusable(false);
      a.setOpaque(false);
      a.setFont(NASUtil.getFont());
      a.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      int width = Math.min(a.getPreferredSize().width, 380);
      a.setLineWrap(true);
      a.setWrapStyleWord(true);
      a.setSize(width, Short.MAX_VALUE);
      a.setPreferredSize(new Dimension(width, a.getPreferredSize().height));
      return a;
   }

   /** Whether hiding the dialog also disposes it (the default). */
   public void setAutoDispose(boolean b)
   {
      autoDispose = b;
   }

   /** Grows the dialog to at least width x height; it never shrinks. */
   public void setLargerSize(int width, int height)
   {
      Dimension d = getSize();
      setSize(Math.max(d.width, width), Math.max(d.height, height));
   }

   /** The first showing centres the dialog on its owner. */
   public void setVisible(boolean b)
   {
      if (b && !placed) {
         setLocationRelativeTo(getOwner());
         placed = true;
      }
      super.setVisible(b);
      if (!b && autoDispose)
         dispose();
   }

   /** The Close button hides the dialog. */
   public void actionPerformed(ActionEvent e)
   {
      setVisible(false);
   }
}
