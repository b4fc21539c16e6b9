/*
 * Holds three tabbed sub-panels for a transaction server (configuration, resource managers and
 * transaction manager), each built from the same admin panel and labelled with resource strings.
 * refresh passes the call to only the sub-panel whose tab label is selected. It does nothing
 * unless the admin tree's selected node is a NASSvrNode. Both reload and mouse clicks on the tab
 * strip lead to refresh.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The Transaction Server panel
 */
public class NASTxnSvrPanel extends JPanel implements MouseListener {

    /**
     * The admin tree whose selected node decides whether refresh does anything at all.
     */
    KSSvrPane treePane;
    private NASTabPanel tabPanel;
    private String configCard;
    private NASBasePanel configPanel;
    private String resMgrCard;
    private NASBasePanel resMgrPanel;
    private String txnCard;
    private NASBasePanel txnPanel;

    /**            
     *  Create a Transaction Server panel     
     * @param ad the Administration panel
     */
    public NASTxnSvrPanel(KSAdminPanel ad) {

        treePane = ad.getSvrPane();
        this.setLayout(new BorderLayout());

        tabPanel = new NASTabPanel();
        tabPanel.addMouseListener(this);
        // Each tab label is kept in a field because refresh finds the selected tab by comparing
        // the tab panel's selected item with these same strings.
        configCard = NASUtil.getString("admin", "tabConfig");
        configPanel = new NASTxnSvrConfigPanel(ad);
        tabPanel.addItem(configCard, configPanel);

        resMgrCard = NASUtil.getString("admin", "tabResourceMgr");
        resMgrPanel = new NASTxnSvrResMgrPanel(ad);
        tabPanel.addItem(resMgrCard, resMgrPanel);

        txnCard = NASUtil.getString("admin", "tabTransactionMgr");
        txnPanel = new NASTxnSvrTxnMgrPanel(ad);
        tabPanel.addItem(txnCard, txnPanel);

        this.add(tabPanel, BorderLayout.CENTER);

    }

    /**                    
     * Refresh contents of panel                   
     */
    void refresh() {

        // A null selection, a process node or any other node type leaves all three sub-panels as
        // they are.
        if (!(treePane.getSelectedNode() instanceof NASSvrNode))
            return;
        if (tabPanel.getSelectedItem().equals(configCard)) {
            configPanel.refresh();
        } else if (tabPanel.getSelectedItem().equals(resMgrCard)) {
            resMgrPanel.refresh();
        } else {
            txnPanel.refresh();
        }
    }

    /**                      
     *  Reload the panel                     
     */
    void reload() {

        // An empty selection leaves the panel as it is. Otherwise refresh checks the node type
        // before reloading.
        Object selNode = treePane.getSelectedNode();
        if (selNode == null)
            return;
        this.refresh();
    }

    /**                      
     *  action called when item clicked                 
     *  @param evt MouseEvent
     */
    public void mouseClicked(MouseEvent evt) {

        if (evt.getSource() instanceof NASTabPanel) {
            // Refresh runs here only for events whose click count is zero; other clicks on the tab
            // strip change nothing in this panel.
            if (evt.getClickCount() == 0)
                refresh();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }

}
