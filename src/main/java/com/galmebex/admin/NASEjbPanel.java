/*
 * Shows the GUID of the EJB selected in the admin tree and lets the user edit its deployment
 * descriptor in a bean editor. init runs on a selection change: it records the selected node,
 * walks up to its owning server node, and enables the launch button only for EJB nodes. That
 * button rule is what lets the click handler cast the selection to NASEjbNode. The handler fetches
 * the descriptor from the server, shows the editor with the server's group names, and sends both
 * the old and edited descriptors back, reporting a failure in a dialog.
 */
package com.galmebex.admin;

import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.tools.KSButton;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import com.galmebex.tools.beanedit.NASABeanEditor;
import javax.swing.JPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

class NASEjbPanel extends NASBasePanel{


    /**
     * node is the server that init found for the current selection and selNode is the selection
     * itself. doBeanEditorDialog and apply reuse both, so they hold whatever the last successful
     * init set.
     */
    NASLabel ejbGUID;
    KSAdminPanel m_parent;
    NASSvrNode node;
    KSSvrNode selNode;
    KSButton launchButton;

    /**
     * Adds the information box as one full-width row (REMAINDER, horizontal fill, weightx 1) with
     * 6-pixel insets on the left, right and top.
     */
    NASEjbPanel(KSAdminPanel par) {
        super(par);
        GridBagConstraints low = new GridBagConstraints();
        low.anchor = GridBagConstraints.NORTHWEST;

        low.fill = GridBagConstraints.HORIZONTAL;
        low.gridwidth = GridBagConstraints.REMAINDER;
        low.insets.left = 6;
        low.insets.right = 6;

        low.insets.top = 6;
        low.weightx = 1;
        mainPane.add(setupEjb(), low);
        NASUtil.addFiller(mainPane);
    }
    /**
     * Builds a two-column grid: the GUID caption in the first cell, the GUID label filling the
     * rest of the row, and then a row holding the launch button anchored to the top right of its
     * panel.
     */
    private Component setupEjb() {

        Component elem = null;
        NASBoxPanel infoBox = new NASBoxPanel(NASUtil.getString("admin", "labelEJBInformation"));
        GridBagLayout layout = new GridBagLayout();
        infoBox.setLayout(layout);

        GridBagConstraints con = new GridBagConstraints();
        con.anchor = GridBagConstraints.NORTHWEST;
        con.gridwidth = 1;
        con.fill = GridBagConstraints.NONE;
        con.insets.left = 10;
        con.insets.top = 5;
        elem = new NASLabel(NASUtil.getString("admin", "labelGUID"));
        infoBox.add(elem, con);
        con = new GridBagConstraints();
        con.insets.left = 0;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        con.insets.top = 5;
        con.insets.right = 10;
        con.insets.left = 10;
        // Reports a fixed 200 by 15 size as preferred, minimum and maximum, so the row keeps its
        // size whatever GUID text is shown.
        ejbGUID = new NASLabel() {
            public Dimension getPreferredSize()  {
                return(new Dimension(200, 15));
            }
            public Dimension getMinimumSize()  {return(new Dimension(200, 15));}
            public Dimension getMaximumSize()  {return(new Dimension(200, 15));}
        };
        infoBox.add(ejbGUID, con);

        JPanel buttonPanel = new JPanel();
        layout = new GridBagLayout();
        buttonPanel.setLayout(layout);
        con = new GridBagConstraints();
        con.anchor = GridBagConstraints.NORTHEAST;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.NONE;
        con.insets.left = 10;
        con.insets.right = 10;
        con.insets.top = 10;
        con.insets.bottom = 10;
        con.weightx = 1;
        con.weighty = 1;
        launchButton = new KSButton(NASUtil.getString("admin", "btnLaunchBeanEditor"));
        // The panel itself handles the click in actionPerformed.
        launchButton.addActionListener(this);
        buttonPanel.add(launchButton, con);
        con = new GridBagConstraints();
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1;
        con.weighty = 1;
        infoBox.add(buttonPanel, con);
        return(infoBox);
    }
    /**
     * Any selection other than an EJB or EJB_NAME node clears the GUID and disables the button;
     * node then keeps its earlier value.
     */
    public void init() {
        selNode = (KSSvrNode) treePane.getSelectedNode();
        if (selNode == null || (selNode.type != KSSvrNode.EJB &&
                selNode.type != KSSvrNode.EJB_NAME)) {
            ejbGUID.setText("");
            launchButton.setEnabled(false);
            super.reset();
            return;
        }

        // walk up the tree to the owning server node
        KSSvrNode temp = selNode;
        // Expects an ancestor of type NAS above each EJB and EJB_NAME node; the loop stops at the
        // first one found.
        while (temp.type != KSSvrNode.NAS) {
            temp = (KSSvrNode)super.treePane.getParentNode(temp);
        }
        node = (NASSvrNode) temp;
        // Name nodes have no GUID, so only an EJB node gets its GUID shown and the button enabled.
        if (selNode.type == KSSvrNode.EJB_NAME) {
            ejbGUID.setText("");
            launchButton.setEnabled(false);
        }
        else {
            NASEjbNode ejb = (NASEjbNode) selNode;
            ejbGUID.setText(ejb.getGuid().toString());
            launchButton.setEnabled(true);
        }
        super.reset();


    }
    /**
     * Matches the event by comparing its action command with the localized launch-button label,
     * then repaints the frame once the editor work is done.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(NASUtil.getString("admin", "btnLaunchBeanEditor"))) {
            doBeanEditorDialog();
            NASUtil.getFrame().repaint();
        }
    }

    /**
     * Relies on init having set node and a NASEjbNode selection, which holds because the button is
     * enabled only for EJB nodes. The wait cursor covers only the descriptor fetch, and a null
     * result shows a dialog naming the server and host and then stops.
     */
    private void doBeanEditorDialog() {

        NASEjbNode nodeSel = (NASEjbNode) selNode;
        NASUtil.setCursor(Frame.WAIT_CURSOR);
        EBDeploymentDescriptor dd = node.getDeploymentDescriptor(nodeSel.getGuid());
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
        if (dd == null) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), MessageFormat.format(NASUtil.getString("admin", "msgNoDeploymentDD"), new Object[]{node.name, node.host}));
            return;
        }
        String group;
        // Copies the keys of the server's group table into a Vector for the editor's group list.
        Vector allGroups = new Vector();
        for (Enumeration e = node.userAttr.allGroups.keys(); e.hasMoreElements();) {
            group = (String) e.nextElement();
            allGroups.addElement(group);
        }
        NASABeanEditor bedit = new NASABeanEditor(NASUtil.getFrame(), allGroups);
        bedit.setDeploymentDescriptor(dd);

        bedit.pack();
        bedit.setVisible(true);

        // A null result from the editor leaves the server untouched; otherwise the server receives
        // both the original and the edited descriptor.
        EBDeploymentDescriptor newdd = bedit.getDeploymentDescriptor();
        if (newdd != null) {
            if (!node.setDeploymentDescriptor(dd, newdd)) {
                NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"), new Object[]{node.name, node.host}));
            }
        }
    }
    public void apply() {
        NASUtil.setCursor(Frame.WAIT_CURSOR);
        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"), new Object[]{node.name, node.host}));
        super.reset();
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

}
