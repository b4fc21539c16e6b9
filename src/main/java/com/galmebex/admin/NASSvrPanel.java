/*
 * Holds the per-server settings as four tabs, each a NASBasePanel built from the same admin panel,
 * and shares the admin panel's server tree pane with them. refresh forwards to whichever tab is
 * showing, and only when a server node is selected. reload has the node fetch its configuration,
 * refreshes the visible tab, and then has the node fetch values for each of its process nodes.
 * Clicks on the tab strip trigger that refresh.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class NASSvrPanel extends JPanel implements MouseListener {
    KSSvrPane treePane;
    private String mode;
    private NASTabPanel tabPanel;
    /**
     * The card names hold the localized tab titles used as keys when the panels are added to the
     * tab panel.
     */
    private String svrCard;
    private NASBasePanel svrPanel;
    private String ldapCard;
    private NASBasePanel ldapPanel;
    private String ejbCard;
    private NASBasePanel ejbPanel;
    private String clusterCard;
    private NASBasePanel clusterPanel;

    public NASSvrPanel(KSAdminPanel ap) {
        super();
        treePane = ap.getSvrPane();
        this.setLayout(new BorderLayout());
        tabPanel = new NASTabPanel();
        tabPanel.addMouseListener(this);

        svrCard = NASUtil.getString("admin", "tabServer");
        svrPanel = new NASSvrNASPanel(ap);
        tabPanel.addItem(svrCard, svrPanel);

        ldapCard = NASUtil.getString("admin", "tabLDAP");
        ldapPanel = new NASSvrLdapPanel(ap);
        tabPanel.addItem(ldapCard, ldapPanel);

        ejbCard = NASUtil.getString("admin", "tabEJB");
        ejbPanel = new NASSvrEjbPanel(ap);
        tabPanel.addItem(ejbCard, ejbPanel);

        clusterCard = NASUtil.getString("admin", "tabCluster");
        clusterPanel = new NASSvrClusterPanel(ap);
        tabPanel.addItem(clusterCard, clusterPanel);

        this.add("Center", tabPanel);
    }

    void refresh() {
        NASBasePanel bp;

        Object s = treePane.getSelectedNode();
        // The instanceof test also rejects null, and it keeps the tabs from casting some other
        // kind of tree node to a server node.
        if (!(s instanceof NASSvrNode))
            return;
        // Only the visible tab is refreshed, so the other tabs keep their values until they are
        // shown and refreshed.
        bp = (NASBasePanel) tabPanel.getSelectedCard();
        bp.refresh();
    }

    void reload() {
        NASSvrNode s = (NASSvrNode)treePane.getSelectedNode();
        if (s == null) return;
        // The node's configuration is fetched before refresh, so the fields show the new values;
        // each process is then updated in list order.
        s.getConfigValues();
        refresh();

        for (int i = 0; i  <  s.processList.size(); i++) {
            NASProcessNode p = (NASProcessNode)s.processList.elementAt(i);
            s.getProcessValues(p);
        }
    }

    /**
     * Only events coming from the tab panel are handled; the other mouse callbacks have empty
     * bodies.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof NASTabPanel)
            if (e.getClickCount() == 0) refresh();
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
