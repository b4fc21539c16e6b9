/*
 * Shows the selected server group's name and offers start, stop and kill buttons for the whole
 * group. The name row goes into mainPane and the buttons into buttonPane, and this panel listens
 * to all three buttons. On a click, actionPerformed checks that the tree selection is a GROUP
 * node. It then sends one run command to each child server in turn and has the tree refresh its
 * process nodes. The wait cursor stays on for the whole run.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class NASGroupPanel extends NASBasePanel {

    NASLabel            nameLabel;

    /**
     * The caption and the name share one GridBag row; REMAINDER on the name ends that row, and
     * addFiller then takes up the rest of mainPane.
     */
    public NASGroupPanel(KSAdminPanel panel) {
        super(panel);

        NASLabel label = new NASLabel(NASUtil.getString("admin", "labelGroup"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = gbc.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        mainPane.add(label, gbc);

        nameLabel = new NASLabel();
        gbc = new GridBagConstraints();
        gbc.anchor = gbc.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.left = 6;
        mainPane.add(nameLabel, gbc);

        NASUtil.addFiller(mainPane);

        // The buttons carry no separate command keys, so actionPerformed tells them apart by
        // comparing the action command with these same localized strings.
        AbstractButton btnStart = new NASButton(NASUtil.getString("admin", "btnStartGroup"));
        btnStart.addActionListener(this);
        buttonPane.add(btnStart);

        AbstractButton btnStop = new NASButton(NASUtil.getString("admin", "btnStopGroup"));
        btnStop.addActionListener(this);
        buttonPane.add(btnStop);

        AbstractButton btnKill = new NASButton(NASUtil.getString("admin", "btnKillGroup"));
        btnKill.addActionListener(this);
        buttonPane.add(btnKill);
    }

    /**
     * Only sets the label text; it does not check that the name matches the node selected in the
     * tree.
     */
    public void display(String name) {
        nameLabel.setText(name);
    }

    public void actionPerformed(ActionEvent e) {
        // A null selection or any node type other than GROUP returns before the cursor changes, so
        // no wait cursor is left behind.
        KSSvrNode node = (KSSvrNode) treePane.getSelectedNode();
        // only act on group nodes
        if (node == null || node.type != KSSvrNode.GROUP) {
            return;
        }
        NASUtil.setCursor(Cursor.WAIT_CURSOR);
        String cmd = e.getActionCommand();
        // The child count is read once, and each child is cast to NASSvrNode, so every child of a
        // group must be a server node.
        int len = treePane.tree.getChildCount(node);
        NASSvrNode child;
        if (cmd.equals(NASUtil.getString("admin", "btnStartGroup"))) {
            for (int i = 0; i < len; i++) {
                child = (NASSvrNode) treePane.tree.getChildNode(node, i);
                // Each button sends its own byte code to every child in order, one blocking call
                // at a time.
                child.doRunCommand((byte) 30);
            }
        } else if (cmd.equals(NASUtil.getString("admin", "btnStopGroup"))) {
            for (int i = 0; i < len; i++) {
                child = (NASSvrNode) treePane.tree.getChildNode(node, i);
                child.doRunCommand((byte) 60);
            }
        } else if (cmd.equals(NASUtil.getString("admin", "btnKillGroup"))) {
            for (int i = 0; i < len; i++) {
                child = (NASSvrNode) treePane.tree.getChildNode(node, i);
                child.doRunCommand((byte) 10);
            }
        }
        // stopped servers lose their process nodes, started ones show their reloaded list
        treePane.showProcessNodes();
        // The cursor is reset only after the process-node refresh, so the wait cursor covers both
        // the commands and the reload.
        NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
    }

}
