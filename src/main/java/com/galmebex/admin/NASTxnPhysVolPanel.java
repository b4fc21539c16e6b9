/*
 * Shows the name, status and total size of the physical volume selected in the server tree pane.
 * The constructor lays out a bold title and three label/value rows. refresh copies the selected
 * node's fields into the value labels, and reload only calls refresh.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Panel to display information about a physical volume.
 */
class NASTxnPhysVolPanel extends JPanel {
	/**
	 * Obtained from the parent once. Each refresh asks it for the current selection.
	 */
	private KSSvrPane treePane;

	private NASLabel nameLabel;
	private NASLabel totalSizeLabel;
	private NASLabel stateLabel;

	private String fillerHack = "Empty placeholder.";

	NASTxnPhysVolPanel(KSAdminPanel parent) {
		super();

		treePane = parent.getSvrPane();
		setLayout(new GridBagLayout());

		JLabel label = null;
		GridBagConstraints gridConstraints;

		label = new NASLabel(NASUtil.getString("admin", "titlePhysVol"));
		label.setFont(NASUtil.getBoldFont());
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 10;
		gridConstraints.insets.right = 10;
		gridConstraints.insets.top = 10;
		gridConstraints.weightx = 1.0;
		add(label, gridConstraints);

		label = new NASLabel(NASUtil.getString("admin", "labelName"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.left = 10;
		gridConstraints.insets.top = 10;
		add(label, gridConstraints);

		// Placeholder text until refresh replaces it.
		nameLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.insets.top = 10;
		gridConstraints.weightx = 1.0;
		add(nameLabel, gridConstraints);

		label = new NASLabel(NASUtil.getString("admin", "labelStatus"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.left = 10;
		add(label,gridConstraints);

		stateLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		// Value cells end their row with REMAINDER and have weightx 1.0, so they take the extra
		// width while the label column stays narrow.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		add(stateLabel,gridConstraints);

		label = new NASLabel(NASUtil.getString("admin", "labelTotalSize"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.left = 10;
		add(label,gridConstraints);

		totalSizeLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		add(totalSizeLabel,gridConstraints);

		// Adds a cell at the bottom so the rows above stay at the top of the panel.
		NASUtil.addFiller(this);
	}

	/**
	 * Update panel when physical volume selected.
	 */
	public void refresh() {
		// Assumes the selection is a physical volume node; another node type would fail this cast.
		NASPhysVolNode node = (NASPhysVolNode)treePane.getSelectedNode();
		// With no selection, the previous values remain on screen.
		if (node == null)
			return;

		nameLabel.setText(node.name);
		stateLabel.setText(node.state);

		// node.totalSize is converted with NASUtil.toString and followed by a space and the
		// localized kilobytes label.
		totalSizeLabel.setText(NASUtil.toString(node.totalSize) + " " +
				NASUtil.getString("admin", "labelKBytes"));
	}

	public void reload() {
		refresh();
	}
}
