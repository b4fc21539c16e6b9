/*
 * Edits the transaction root directory and its mirror for the server node selected in the tree.
 * refresh copies the node's cached txnRootDir and txnMirRootDir into two text fields. apply checks
 * them, asks for confirmation, and sends each changed value through node.getEncinaConn(), storing
 * it on the node only when the call reports success. undo and reset both just reload from the
 * node.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;

import java.awt.GridBagConstraints;

class NASTxnSvrConfigPanel extends NASBasePanel
{
	private NASTextField			rootDirField;
	private NASTextField			mirRootDirField;


	NASTxnSvrConfigPanel(KSAdminPanel parent)
	{
		super(parent);

		GridBagConstraints c = null;

// title

		JLabel s = NASUtil.getLabel("admin", "titleTxnSvrConfig");
		s.setFont(NASUtil.getBoldFont());

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 10;
		c.insets.left = 10;
		c.insets.right = 10;
		c.weightx = 1.0;
		mainPane.add(s, c);

// root directory

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 10;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelRootDir"), c);

		rootDirField = new NASTextField(30);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 10;
		c.insets.left = 6;
		c.insets.right = 10;
		c.weightx = 1.0;
		mainPane.add(rootDirField, c);

// mirror root directory

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelMirrorRootDir"), c);

		mirRootDirField = new NASTextField(30);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		c.insets.right = 10;
		mainPane.add(mirRootDirField, c);

	// ------- finish up

		addFiller();
		addDefaultButtons();

	} //NASTxnSvrConfigPanel

	
	public void refresh()
	{
		// Assumes the selected node is a NASSvrNode; a null selection leaves the fields unchanged.
		NASSvrNode server = (NASSvrNode)treePane.getSelectedNode();
		if (server == null)
			return;

		rootDirField.setText(server.txnRootDir);
		mirRootDirField.setText(server.txnMirRootDir);

	} //refresh


	void apply()
	{
		NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
		if (node == null)
			return;

		String root = rootDirField.getText().trim();
		String mir = mirRootDirField.getText().trim();

		// Both trimmed paths must be non-empty and must differ; identical root and mirror paths
		// are rejected before any dialog appears.
		if (root.equals("") || mir.equals("")) {
			NASUtil.doDialogError("admin", "errEmptyEntry");
			return;
		}

		if (root.equals(mir)) {
			NASUtil.doDialogError("admin", "errDupRootDir");
			return;
		}

		int ans = NASUtil.dialogOKCancel(NASUtil.getString("admin", "dlgNasa"), NASUtil.getString("admin", "msgSaveRootDirs")); 
		// Any answer other than 3 cancels the whole save, unlike the process panel, where only the
		// directory change depends on the dialog.
		if (ans != 3)
			return;

		if (!root.equals(node.txnRootDir)) {
			// Each directory is sent only if it changed; a failed root write shows its error, but
			// the mirror write is still attempted.
			if (node.getEncinaConn().setDirectoryRoot(root))
				node.txnRootDir = root;
			else
				NASUtil.doDialogError("admin", "errSaveRootDir", "XXX");
		}

		if (!mir.equals(node.txnMirRootDir)) {
			if (node.getEncinaConn().setMirDirectoryRoot(mir))
				node.txnMirRootDir = mir;
			else
				NASUtil.doDialogError("admin", "errSaveMirRootDir", "XXX");
		}

	} //apply


	void undo()
	{
		refresh();
	} //undo


	void reset()
	{
		// Same as undo: there is no separate default, so the fields return to the node's cached
		// directories.
		refresh();

	} //reset


} //NASTxnSvrConfigPanel

/* end of NASTxnSvrConfigPanel.java */
