package com.galmebex.admin;

import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.JList;
import javax.swing.JScrollPane;

import java.awt.GridBagConstraints;
import java.util.Vector;

/**
 * Cluster tab for one server node: the cluster name, the maximum number of hot backups and the
 * members in rank order, as NASSvrNode.getConfigValues loaded them. Nothing sets these values,
 * so the panel is read-only and has no Apply, Undo or Reset buttons.
 */
class NASSvrClusterPanel extends NASBasePanel
{
	NASLabel clusterName, hotBackups;
	JList members;

	NASSvrClusterPanel(KSAdminPanel ap)
	{
		super(ap);
		clusterName = addValueRow("labelClusterName");
		hotBackups = addValueRow("labelMaxHotBackups");

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 10;
		c.insets.top = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelClusterMembers")), c);

		// The list takes all the spare space, so no filler is needed.
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		c.weightx = 1.0;
		c.weighty = 1.0;
		members = new JList();
		mainPane.add(new JScrollPane(members), c);
	}

	/**
	 * Adds a row of a caption from the admin bundle and an empty value label, and returns the
	 * value label.
	 */
	private NASLabel addValueRow(String key)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 10;
		c.insets.top = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", key)), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 10;
		c.insets.top = 10;
		c.weightx = 1.0;
		NASLabel value = new NASLabel();
		mainPane.add(value, c);
		return value;
	}

	/**
	 * Copies the selected node's cluster values into the labels and the list. The hot backup
	 * count is left blank when the server did not answer the cluster query. It does nothing when
	 * no node is selected.
	 */
	public void refresh()
	{
		NASSvrNode s = (NASSvrNode) treePane.getSelectedNode();
		if (s == null) return;
		clusterName.setText(s.clusterName);
		hotBackups.setText(s.clusterSupport ? String.valueOf(s.maxHotBackups) : "");
		// A copy, since getConfigValues empties and refills the node's vector.
		members.setListData(new Vector(s.clusterMembers));
	}
}
