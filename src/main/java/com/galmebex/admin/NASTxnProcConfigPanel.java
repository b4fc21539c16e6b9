/*
 * Shows and edits the transaction-log settings of the process node selected in the server tree:
 * the log volume name, directory, free and current size, maximum size, and minimum and maximum
 * worker threads. The constructor lays out caption and value rows on mainPane with GridBagLayout.
 * refresh copies the cached fields of the selected NASProcessNode into the widgets. apply
 * validates the edits and sends each changed value through node.encina, updating the cached field
 * only when that call succeeds. undo reloads everything from the node, while reset only rewrites
 * the two thread fields.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;

import java.awt.GridBagConstraints;
import java.text.MessageFormat;
import java.util.Vector;

class NASTxnProcConfigPanel extends NASBasePanel
{
	private NASLabel		nameLabel;  // process name
	private NASTextField	pathField;
	private NASLabel		freeLabel;  // size of free transaction log space (KBytes)
	private NASIntegerField	sizeField;
	private NASLabel		maxSizeLabel;
	private NASIntegerField	minThreadField;
	private NASIntegerField	maxThreadField;

	/**
	 * Initial text of the read-only labels until refresh fills them from the selected node; it is
	 * also appended to the maximum-size label's text, which refresh replaces whole.
	 */
	private String			fillerHack	= "Empty placeholder."; 
																			   

	NASTxnProcConfigPanel(KSAdminPanel parent)
	{
		super(parent);

		GridBagConstraints c = null;

// title

		JLabel s = NASUtil.getLabel("admin", "titleTxnProcConfig");
		s.setFont(NASUtil.getBoldFont());

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 10;
		c.insets.left = 10;
		c.weightx = 1.0;
		mainPane.add(s, c);

// process name

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 10;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelName"), c); 

		nameLabel = new NASLabel(fillerHack);

		// The value cell uses REMAINDER to close the row after its width-1 caption, and weightx
		// 1.0 gives it the spare width so the pair stays against the left edge.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 10;
		c.insets.left = 6;
		c.weightx = 1.0;
		mainPane.add(nameLabel, c);

// log volume directory

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelLogVolDir"), c);

		pathField = new NASTextField(30);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		// Only the path field fills horizontally and has a right inset, so it stretches with the
		// panel width.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		c.insets.right = 10;
		c.weightx = 1.0;
		mainPane.add(pathField, c);

// free size

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelFree"), c);

		freeLabel = new NASLabel(fillerHack);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 6;
		mainPane.add(freeLabel, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		mainPane.add(NASUtil.getLabel("admin", "labelKBytes"), c);

// log volume size 

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelSize"), c);

		sizeField = new NASIntegerField();
		sizeField.setColumns(6);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 6;
		mainPane.add(sizeField, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 6;
		mainPane.add(NASUtil.getLabel("admin", "labelKBytes"), c);

// max log volume size 

		maxSizeLabel = new NASLabel(NASUtil.getString("admin", "strMaxSize") + fillerHack);

		// The size row holds four cells: the caption, the editable size, the unit, and this
		// maximum-size label, which closes the row.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		c.weightx = 1.0;
		mainPane.add(maxSizeLabel, c);

// minimum number of working threads

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelMinThreads"), c);

		minThreadField = new NASIntegerField();
		minThreadField.setColumns(4);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		c.weightx = 1.0;
		mainPane.add(minThreadField, c); 

// maxiumum number of working threads

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.top = 6;
		c.insets.left = 10;
		mainPane.add(NASUtil.getLabel("admin", "labelMaxThreads"), c);

		maxThreadField = new NASIntegerField();
		maxThreadField.setColumns(4);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 6;
		c.weightx = 1.0;
		mainPane.add(maxThreadField, c);

	// ------- finish up

		addFiller();
		addDefaultButtons();

	} //NASTxnProcConfigPanel

	
	/**
	 * Assumes the selected tree node is a NASProcessNode; NASTxnProcPanel.refresh checks that
	 * before calling, and a null selection leaves the widgets unchanged. The maximum-size text is
	 * the strMaxSize pattern filled by MessageFormat with maxLogVolSize as its first argument.
	 */
	public void refresh()
	{
		NASProcessNode proc = (NASProcessNode)treePane.getSelectedNode();
		if (proc == null)
			return;

		nameLabel.setText(proc.txnLogVolName);
		pathField.setText(proc.txnLogVolDir);
		freeLabel.setText(NASUtil.toString(proc.logVolFreeSize));
		sizeField.setText(proc.logVolSize);
		String txt = MessageFormat.format(NASUtil.getString("admin", "strMaxSize"), new Integer(proc.maxLogVolSize));
		maxSizeLabel.setText(txt);
		minThreadField.setText(proc.txnMinThreads);
		maxThreadField.setText(proc.txnMaxThreads);

	} //refresh


	/**
	 * Checks run in order, and any failure returns before anything is saved: all four editable
	 * fields must be non-empty, the size must not exceed node.maxLogVolSize, the minimum thread
	 * count must not exceed the maximum, and the directory must not be used by another transacting
	 * process under the same parent. The settings are then written one by one. A failed write
	 * shows its error but does not stop the later writes.
	 */
	void apply()
	{
		NASProcessNode node = (NASProcessNode)treePane.getSelectedNode();
		if (node == null)
			return;

		// validate user-entered values

		if (pathField.getText().trim().equals("") || 
				sizeField.getText().trim().equals("") || 
				minThreadField.getText().trim().equals("") ||
				maxThreadField.getText().trim().equals("")) {
			NASUtil.doDialogError("admin", "errEmptyEntry", "XXX");
			return;
		}

		try {
			// On InvalidInputException, apply returns here without showing an error dialog of its
			// own.
			NASUtil.checkMax(sizeField.getInt(), node.maxLogVolSize, NASUtil.getString("admin", "prSize"));
		} catch (InvalidInputException ex) {
			return;
		}

		// Equal values pass: a minimum of 8 with a maximum of 4 is rejected, while 4 and 4 is
		// accepted.
		if (minThreadField.getInt() > maxThreadField.getInt()) {
			NASUtil.doDialogError("admin", "errThreadMaxTooLow", "XXX");
			return;
		}

		// check if log volume direcory already exists

		Vector nodes = node.parent.processList;

		boolean dup = false;
		String txt = pathField.getText().trim();

		// Processes whose canTransact() is false are skipped, and the node itself is excluded
		// through equals, so keeping its current directory is not a duplicate.
		for (int i = 0; i < nodes.size(); i++) {
			NASProcessNode p = (NASProcessNode)nodes.elementAt(i);

			if (!p.canTransact())
				continue;

			if (txt.equals(p.txnLogVolDir) && !p.equals(node)) {
				dup = true;
				break;
			}
		}

		if (dup) {
			NASUtil.doDialogError("admin", "errDupLogVolDir");
			return;
		}

	// ------- seems okay ---------

	// log volume directory

		if (!txt.equals(node.txnLogVolDir)) {
			// A changed directory is saved only when the OK/Cancel dialog returns 3; any other
			// answer keeps the old directory, and the thread and size settings below are still
			// applied.
			int ans = NASUtil.dialogOKCancel(NASUtil.getString("admin", "dlgNasa"), NASUtil.getString("admin", "msgSaveLogDir")); 
			if (ans == 3) {
				if (node.encina.setLogVolPath(txt))
					node.txnLogVolDir = txt;
				else
					NASUtil.doDialogError("admin", "errSaveLogDir", "XXX");
			}
		}

	// mimumum working threads

		if (minThreadField.getInt() != node.txnMinThreads) {
			// Each setting is sent only if it differs from the node's cached value, so an
			// unchanged field makes no remote call.
			if (node.encina.setMinThread(minThreadField.getInt()))
				node.txnMinThreads = minThreadField.getInt();
			else
				NASUtil.doDialogError("admin", "errSaveMinThread", "XXX");
		}

	// maximum working threads

		if (maxThreadField.getInt() != node.txnMaxThreads) {
			if (node.encina.setMaxThread(maxThreadField.getInt()))
				node.txnMaxThreads = maxThreadField.getInt();
			else
				NASUtil.doDialogError("admin", "errSaveMaxThread", "XXX");
		}

	// log volume size

		if (sizeField.getInt() != node.logVolSize) {
			// The size change goes to expandLogicalVol for the volume named txnLogVolName, with
			// the number as entered in the size field.
			if (node.encina.expandLogicalVol(node.txnLogVolName, sizeField.getInt()))
				node.logVolSize = sizeField.getInt();
			else
				NASUtil.doDialogError("admin", "errSaveSize", "XXX");
		}

	} //apply


	/**
	 * Discards edits by reloading every widget from the node's cached values, which apply keeps in
	 * step with successful writes.
	 */
	void undo()
	{
		refresh();
	} //undo


	/**
	 * Only puts the default thread counts 0 and 32 into the fields. Nothing reaches the server
	 * until apply, and the path and size fields keep their current text.
	 */
	void reset()
	{
		final int DEFAULT_MIN_THREADS = 0;
		final int DEFAULT_MAX_THREADS = 32;

		minThreadField.setText(DEFAULT_MIN_THREADS);
		maxThreadField.setText(DEFAULT_MAX_THREADS); 

	} //reset

} //NASTxnProcConfigPanel

/* end of NASTxnProcConfigPanel.java */
