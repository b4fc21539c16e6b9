package com.galmebex.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog owned by the main frame, showing a component or a message above a set of
 * buttons. Kind 0 has OK, kind 1 Yes / No and kind 2 OK / Cancel. After it closes, getStatus
 * gives 3 for OK, 1 for Yes, 2 for No and 0 for Cancel or a closed window. A Help button is added
 * by setHelpFromResource. Hiding the dialog disposes it unless setDisposeOnHide(false).
 */
public class NASModalDialog extends JDialog implements ActionListener
{
   private static final int CANCEL = 0, YES = 1, NO = 2, OK = 3;

   private int status;
   private boolean disposeOnHide = true;
   private boolean placed;
   private String helpKey;
   private JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 0));
   private NASButton okButton, yesButton, noButton, helpButton;

   public NASModalDialog(String title, Component body, int kind)
   {
      super(NASUtil.getFrame(), title, true);
      NASButton first;
      if (kind == 1) {
         buttons.add(first = yesButton = NASUtil.getButton("tools", "btnYes", this));
         buttons.add(noButton = NASUtil.getButton("tools", "btnNo", this));
      }
      else {
         buttons.add(first = okButton = NASUtil.getButton("tools", "btnOK", this));
         if (kind == 2)
            buttons.add(NASUtil.getButton("tools", "btnCancel", this));
      }
      JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
      south.add(buttons);
      getContentPane().add(body, BorderLayout.CENTER);
      getContentPane().add(south, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(first);
      pack();
   }

   /** A dialog showing the message text. */
   public NASModalDialog(String title, String text, int kind)
   {
      this(title, NASDialog.textArea(text), kind);
   }

   /** How the dialog was last closed (see the class comment). */
   public int getStatus()
   {
      return status;
   }

   /** Whether hiding the dialog also disposes it (the default). */
   public void setDisposeOnHide(boolean b)
   {
      disposeOnHide = b;
   }

   /** Adds a Help button that opens the page named by key in the help resources. */
   public void setHelpFromResource(String key)
   {
      helpKey = key;
      if (helpButton == null) {
         buttons.add(helpButton = NASUtil.getButton("tools", "btnHelp", this));
         Dimension p = getPreferredSize(), s = getSize();
         setSize(Math.max(p.width, s.width), Math.max(p.height, s.height));
      }
   }

   /** Showing blocks until a button (or the window close) hides the dialog again. */
   public void setVisible(boolean b)
   {
      if (b) {
         status = CANCEL;
         if (!placed) {
            setLocationRelativeTo(getOwner());
            placed = true;
         }
      }
      super.setVisible(b);
      if (!b && disposeOnHide)
         dispose();
   }

   public void actionPerformed(ActionEvent e)
   {
      Object src = e.getSource();
      if (src == helpButton) {
         NASUtil.doHelp(NASUtil.getString("help", helpKey));
         return;
      }
      status = src == okButton ? OK : src == yesButton ? YES : src == noButton ? NO : CANCEL;
      setVisible(false);
   }
}
