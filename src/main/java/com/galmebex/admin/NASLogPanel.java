/*
 * Tab container for the server-log and HTTP-log settings panels of the node selected in the server
 * tree. refresh forwards to whichever tab is showing, but only when the selection is a NASSvrNode.
 * reload first checks for a null selection and then calls refresh, and tab clicks can also trigger
 * refresh.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class NASLogPanel extends JPanel implements MouseListener
{
   public NASLogPanel(KSAdminPanel parent)
   {
      treePane = parent.getSvrPane();
      setLayout(new BorderLayout());
      tabPanel = new NASTabPanel();
      tabPanel.addMouseListener(this);
      svrCard = NASUtil.getString("admin","tabLogServer");
      svrPanel = new NASLogSvrPanel(parent);
      tabPanel.addItem(svrCard, svrPanel);
      
      httpCard = NASUtil.getString("admin", "tabLogHttp");
      httpPanel = new NASLogHttpPanel(parent);
      tabPanel.addItem(httpCard, httpPanel);
      
      add(tabPanel, BorderLayout.CENTER);
   }

   /**
    * Tree pane taken from the parent panel, used to find the selected node.
    */
   KSSvrPane treePane;

   void refresh()
   {
      Object n = treePane.getSelectedNode();
      if ( n instanceof NASSvrNode == false )
         return;
         
      // The selected tab is identified by comparing its title with the stored card strings; any
      // tab other than the server one refreshes the HTTP panel.
      if ( tabPanel.getSelectedItem().equals(svrCard) )
         svrPanel.refresh();
      else
         httpPanel.refresh();
   }

   void reload()
   {
      NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
      if ( node == null )
         return;

      refresh();
   }

   private NASTabPanel tabPanel = null;
   private String svrCard = null;
   private String httpCard = null;
   private NASBasePanel svrPanel = null;
   private NASBasePanel httpPanel = null;

   public void mouseClicked(MouseEvent e)
   {
     Object src = e.getSource();
     if ( src instanceof NASTabPanel == false )
       return;
     if ( e.getClickCount() == 0 )
       refresh();
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
   }

   public void mouseReleased(MouseEvent e)
   {
   }
}
