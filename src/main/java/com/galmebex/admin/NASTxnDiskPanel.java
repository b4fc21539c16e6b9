/*
 * Shows the name, path and size of the disk node currently selected in the server tree pane. The
 * constructor builds a bold title row and three label/value rows once. refresh reads the selected
 * node and writes its fields into the value labels, and reload just calls refresh.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Panel to display information about a transaction disk.
 */
class NASTxnDiskPanel extends JPanel {
	/**
	 * Taken once from the parent at construction. refresh always reads the selection from this
	 * pane.
	 */
	private KSSvrPane treePane;

	private NASLabel nameLabel;
	private NASLabel pathLabel;
	private NASLabel sizeLabel;

	private String fillerHack = "Empty placeholder.";

	/**
	 * Create an instance of panel.
	 */
	NASTxnDiskPanel(KSAdminPanel parent) {
		super();

		treePane = parent.getSvrPane();
		setLayout(new GridBagLayout());

		JLabel label = null;
		GridBagConstraints gridConstraints;

		label = new NASLabel(NASUtil.getString("admin", "titleDisk"));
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

		// Placeholder text until refresh sets the disk name.
		nameLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.insets.top = 10;
		gridConstraints.weightx = 1.0;
		add(nameLabel, gridConstraints);

		label = new NASLabel(NASUtil.getString("admin", "labelPath"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.left = 10;
		add(label,gridConstraints);

		// path label with a fixed size
		pathLabel = new NASLabel() {
			public Dimension getPreferredSize() {
				return new Dimension(400,20);
			}

			public Dimension getMinimumSize() {
				return new Dimension(400,20);
			}

			public Dimension getMaximumSize() {
				return new Dimension(400,20);
			}
		};

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		add(pathLabel,gridConstraints);

		label = new NASLabel(NASUtil.getString("admin", "labelSize"));
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.left = 10;
		add(label,gridConstraints);

		sizeLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		add(sizeLabel,gridConstraints);

		// Adds a cell at the bottom so the rows above stay at the top of the panel.
		NASUtil.addFiller(this);
	}

	/**
	 * Update panel when disk selected.
	 */
	public void refresh() {
		// The selected node is expected to be a disk node. Any other node type would fail this
		// cast.
		NASDiskNode node = (NASDiskNode)treePane.getSelectedNode();
		// With nothing selected, the labels keep whatever they showed before.
		if (node == null)
			return;

		nameLabel.setText(node.name);
		pathLabel.setText(node.path);

		// The size is NASUtil's string for node.size, then a space, then the localized kilobytes
		// label.
		sizeLabel.setText(NASUtil.toString(node.size) + " " +
				NASUtil.getString("admin", "labelKBytes"));
	}

	public void reload() {
		// Reloading needs no extra work beyond reading the current selection again.
		refresh();
	}
}
