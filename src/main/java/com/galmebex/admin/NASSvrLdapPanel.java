/*
 * Shows and edits the LDAP backend list of the server chosen in the admin tree. refresh clears the
 * table, and listLDAPInstance fills it from node.ldap with one row per backend. In each row,
 * columns 10 and 11 are new/modified flags and column 12 holds the password. Add and Modify open a
 * modal form through addModLDAPServer, which writes only into the table model, and Remove drops a
 * row and sets delLDAPSvrFlag. Nothing reaches the server until Apply: applyChg checks isDirty,
 * rebuilds every row into a NASLdapBackendAttr, saves the whole list and reloads.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSGrid;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASPasswordField;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
  * This is the panel listing the LDAP backends of the server
  * selected in the Admin window tree pane.
  *
  */
class	NASSvrLdapPanel extends NASBasePanel
	implements ListSelectionListener, CellEditorListener
{
	/**
	 * Modify and Remove start disabled and follow the table selection through valueChanged;
	 * nothing here ever disables Add.
	 */
	private JButton	ldapSvrAdd;
	private JButton	ldapSvrMod;
	private JButton	ldapSvrDel;

	private KSGrid				ldapSvrGrid;
	/**
	 * Reused row buffer for listLDAPInstance. DefaultTableModel.addRow copies its elements into a
	 * new row vector, so overwriting the buffer for the next backend leaves earlier rows intact.
	 */
	private Object[]			ldapSvrColData;
	private DefaultTableModel	ldapSvrTableModel;
	/**
	 * Set in delLDAPServer and cleared in refresh. A removed row takes its own flag columns with
	 * it, so this flag is the only way isDirty can see a deletion.
	 */
	private boolean 			delLDAPSvrFlag = false;

	/**
	 * Rebuilt by addModDialog on each Add or Modify; addModFrame wraps addModPanel for the modal
	 * dialog.
	 */
	private JPanel		addModFrame;
	private JPanel		addModPanel;

	/**
	 * The form fields are replaced on each dialog build and read back by addModLDAPServer after
	 * OK.
	 */
	private NASTextField		ldapHost;
	private NASTextField		ldapPort;
	private NASTextField		ldapUser;
	private JTextArea			ldapGroupPath;
	private JTextArea			ldapUserPath;
	private NASTextField		ldapBackend;
	private NASPasswordField	ldapPassword;
	private NASPasswordField	ldapPasswordAgain;

	/**
	 * Form input. Indices 0 to 5 match table columns 0 to 5, index 6 holds the password, and index
	 * 10 holds the mode string "add" or "mod".
	 */
	private Object[] 			dialogData;
	/**
	 * Set by refresh; actionPerformed declares a local of the same name and does not read this
	 * field.
	 */
	private NASSvrNode selNode;

	//
	//	Constructor sets up the panel.
	//
	// *************************************************
	NASSvrLdapPanel(KSAdminPanel p) {
        super(p);

		this.mainPane.setLayout(new BorderLayout());
		this.mainPane.setBorder(new EmptyBorder(10, 10, 10, 10));


		// The model gets 50 columns although only some names are set, and the unset ones are null.
		// Rows are passed as 20-element arrays, and DefaultTableModel pads each row to the column
		// count with null.
		String[] columnNames = new String[50];

		columnNames[0] = NASUtil.getString("admin", "labelLDAPHost");
		columnNames[1] = NASUtil.getString("admin", "labelLDAPPort");
		columnNames[2] = NASUtil.getString("admin", "labelLDAPUser");
		columnNames[3] = NASUtil.getString("admin", "labelLDAPUserPath");
		columnNames[4] = NASUtil.getString("admin", "labelLDAPGroupPath");
		columnNames[5] = NASUtil.getString("admin", "labelLDAPBackend");

		// Bookkeeping columns: 10 marks a row added since the last load, 11 a modified row, and 12
		// the backend password. None of them is passed to addColumn below.
		columnNames[10] = "new";
		columnNames[11] = "mod";
		columnNames[12] = "password";

		ldapSvrTableModel = new DefaultTableModel(columnNames, 0);

		ldapSvrGrid = new KSGrid(ldapSvrTableModel);
		ldapSvrGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ldapSvrGrid.getSelectionModel().addListSelectionListener(this);
		ldapSvrGrid.disableAutoResize();
	
		// addColumn is called only for model columns 0 to 4 (host, port, user, user path, group
		// path). The backend name in column 5 stays in the model for save.
		ldapSvrGrid.addColumn(columnNames[0],150,null);
		ldapSvrGrid.addColumn(columnNames[1],50, null);
		ldapSvrGrid.addColumn(columnNames[2],150,null);
		ldapSvrGrid.addColumn(columnNames[3],150,null);
		ldapSvrGrid.addColumn(columnNames[4],150,null);

		this.mainPane.add("Center", ldapSvrGrid);

		ldapSvrGrid.setPreferredSize(new Dimension(400,200));
		ldapSvrGrid.setMinimumSize(new Dimension(100,100));

	    Container boxPanel = Box.createHorizontalBox();

        boxPanel.add(Box.createHorizontalGlue());
        // actionPerformed dispatches by comparing the action command to these same localized
        // strings. A JButton's action command defaults to its text, so the label keys here and
        // there must stay in step.
        ldapSvrAdd = new NASButton(NASUtil.getString("admin", "btnAdd"));
  		ldapSvrAdd.addActionListener(this);
		boxPanel.add(ldapSvrAdd);

        boxPanel.add(Box.createHorizontalGlue());
  		ldapSvrMod = new NASButton(NASUtil.getString("admin", "btnModify"));
  		ldapSvrMod.addActionListener(this);
		ldapSvrMod.setEnabled(false);
		boxPanel.add(ldapSvrMod);

        boxPanel.add(Box.createHorizontalGlue());
  		ldapSvrDel = new NASButton(NASUtil.getString("admin", "btnRemove"));
  		ldapSvrDel.addActionListener(this);
		ldapSvrDel.setEnabled(false);
		boxPanel.add(ldapSvrDel);

        boxPanel.add(Box.createHorizontalGlue());
		
		this.mainPane.add("South", boxPanel);

		this.addDefaultButtons();
	}

	//
	//	Refresh the panel with the selected node's state
	//	if the node is a server node.
	//------------------------------------------------------
	public void refresh(){
		// Cleared first so a failed cast leaves selNode null. When the selection is not a server
		// node, the method returns before touching the table, so the table keeps whatever rows it
		// showed before.
		selNode = null;
		try {
			selNode = (NASSvrNode) this.treePane.getSelectedNode();
		} catch (ClassCastException e) {
			return;
		}

		if (selNode == null) 
			return;

		// Rows from the previous server are dropped and the deletion flag reset before the reload,
		// so isDirty starts false for the new listing.
		removeAllRows();
		delLDAPSvrFlag = false;
		ldapSvrGrid.clearSelection();

		listLDAPInstance(selNode);

		this.repaint();
	}

	//
	//	delete all rows inserted into JTable
	//--------------------------------------------------------------
	public void removeAllRows(){
		// The count is read once and row 0 is removed that many times. Removing by a rising index
		// would skip rows as the rest shift up.
		int numRows = ldapSvrTableModel.getRowCount();
		for(int i=0; i<numRows; i++){
			ldapSvrTableModel.removeRow(0);
		}
	}

	//
	//	Implementation of the CellEditorListener
	//
	public void editingCanceled(ChangeEvent e) 					{ }
	/**
	 * Marks the selected row as modified (column 10 false, column 11 true), the same flags
	 * addModLDAPServer sets after a modify, so isDirty reports it.
	 */
	public void editingStopped(ChangeEvent e)
	{
		int row = ldapSvrGrid.getSelectedRow();
		ldapSvrTableModel.setValueAt(new Boolean(false),row,10 );
		ldapSvrTableModel.setValueAt(new Boolean(true),row, 11 );
	}

	//
	//	Implementation of the ListSelectionListener
	//
	public void valueChanged(ListSelectionEvent e) {
		// Modify needs only a selection. Remove is turned on only while the table holds at least
		// two rows, which keeps the last backend from being removed through this path.
		int	selRows[] = ldapSvrGrid.getSelectedRows();
		int numRows = ldapSvrTableModel.getRowCount();

		if (selRows.length == 0) {
			ldapSvrMod.setEnabled(false);
			ldapSvrDel.setEnabled(false);
		} else {
			ldapSvrMod.setEnabled(true);
			//	Don't allow the last LDAP server to be deleted.
			if(numRows > 1)	ldapSvrDel.setEnabled(true);
		}
	}

	//
	//	Implementation of ActionListener interface for this panel
	//
	public void actionPerformed(ActionEvent e)
	{
		// The selection may be a process node, in which case its parent server node is used, so
		// the buttons act on the owning server.
		KSSvrNode tSNode = (KSSvrNode)this.treePane.getSelectedNode();
		if (tSNode == null) 
			return;

		NASSvrNode selNode = null;
		if (tSNode.type == KSSvrNode.PROCESS) {	// process node
			selNode = ((NASProcessNode)tSNode).parent;
		} else {
			selNode = (NASSvrNode)tSNode;
		}
		String cmd = e.getActionCommand();	

		if (cmd.equals(NASUtil.getString("admin", "btnAdd"))) { 
 			// The domain suffix is everything after the first dot of the host. For example,
 			// "db1.example.com" gives "example.com" and the default user path
 			// "ou=People,o=example.com". A host with no dot gives an empty suffix, leaving
 			// "ou=People,o=".
 			int domainDelim = selNode.host.indexOf(".");
			String domainSfx = "";
			if(domainDelim < 0)	domainSfx = "";
			else		        domainSfx = selNode.host.substring(domainDelim+1);

		 	// Defaults for a new backend: the server's own host, port 389, the directory manager
		 	// bind name, paths under the domain, and an empty password.
		 	dialogData = new Object[20];
		 	dialogData[0] = selNode.host;
		 	dialogData[1] = "389";
		 	dialogData[2] = "cn=Directory Manager";
		 	dialogData[3] = new StringBuffer("ou=People,o=").append(domainSfx).toString();
		 	dialogData[4] = new StringBuffer("ou=Groups,o=").append(domainSfx).toString();
		 	dialogData[5] = "LdapBackend1";
		 	dialogData[6] = "";

		 	dialogData[10] = "add";

		 	addModLDAPServer(selNode, dialogData);
			return;
		}
		if (cmd.equals(NASUtil.getString("admin", "btnModify"))) {
			// Modify reads the selected row back into dialogData, taking the password from column
			// 12.
			int row = ldapSvrGrid.getSelectedRow();

			dialogData = new Object[20];
			dialogData[0] = (String)ldapSvrTableModel.getValueAt(row, 0);
			dialogData[1] = (String)ldapSvrTableModel.getValueAt(row, 1);
			dialogData[2] = (String)ldapSvrTableModel.getValueAt(row, 2);
			dialogData[3] = (String)ldapSvrTableModel.getValueAt(row, 3);
			dialogData[4] = ldapSvrTableModel.getValueAt(row, 4).toString();
			dialogData[5] = (String)ldapSvrTableModel.getValueAt(row, 5);
			dialogData[6] = (String)ldapSvrTableModel.getValueAt(row, 12);
		
			dialogData[10] = "mod";
			addModLDAPServer(selNode, dialogData);
			return;
		}
		if (cmd.equals(NASUtil.getString("admin", "btnRemove"))) {
			delLDAPServer(selNode);
			return;
		}
		if (cmd.equals(NASUtil.getString("admin", "btnApplyChgs"))) {
			applyChg(selNode);
			return;
		}
		// Undo discards table edits by reloading from the server through refresh.
		if (cmd.equals(NASUtil.getString("admin", "btnUndoChgs"))) {
			refresh();
			return;
		}
		// Reset is accepted but makes no change.
		if (cmd.equals(NASUtil.getString("admin", "btnReset"))) {
			return;
		}
	} // end actionPerformed

	//
	//	Data changed in ldap table
	//---------------------------------------------------------
	private boolean isDirty(){
		int numRows = ldapSvrTableModel.getRowCount();
	
		// Dirty if any row was removed, or if any row has column 10 or 11 set. The Boolean cells
		// are compared through toString, and every row added in this class gets both flags set,
		// from listLDAPInstance or addModLDAPServer.
		if(delLDAPSvrFlag == true)	return true;
		for(int i=0; i<numRows; i++){
			if(ldapSvrTableModel.getValueAt(i, 10).toString().equals("true") ||
					ldapSvrTableModel.getValueAt(i, 11).toString().equals("true")){
			   return true;
			}
		}
		return false;
	}

	//
	//	Save the data of the LDAP table to the server
	//----------------------------------------------------------
	private void applyChg(NASSvrNode node)
	{
		// Nothing is sent when the table is unchanged or when the user does not answer yes (result
		// 1) to the confirmation.
		if ( isDirty() == false) 					return;
		if (NASUtil.dialogYesNo(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgApplyLDAPChanges")) != 1) {
			return;
		}

		// The whole table is saved, not just changed rows, and each row becomes one
		// NASLdapBackendAttr in table order.
		Vector		ldapVector = new Vector();

		int numRows = ldapSvrTableModel.getRowCount();
		for(int i=0; i < numRows; i++){
			NASLdapBackendAttr attr = new NASLdapBackendAttr();
			attr.host = ldapSvrTableModel.getValueAt(i,0).toString();
			// The port cell is parsed with new Integer, which throws NumberFormatException for
			// text that is not a decimal integer; the form rejects only an empty port.
			attr.port =	new Integer(ldapSvrTableModel.getValueAt(i,1).toString());
			attr.user =	ldapSvrTableModel.getValueAt(i,2).toString();
			attr.userPath =	ldapSvrTableModel.getValueAt(i,3).toString();
			attr.groupPath =  ldapSvrTableModel.getValueAt(i,4).toString();
			attr.backend =	ldapSvrTableModel.getValueAt(i,5).toString();
			attr.password	= ldapSvrTableModel.getValueAt(i, 12).toString();
 			// The id is the row's position, so ids are renumbered 0, 1, 2 and so on at every save.
 			// After removing the first of three rows, the remaining two go out as "0" and "1".
 			attr.id = new Integer(i).toString();

			ldapVector.addElement(attr);
		}

		// On failure the table and its flags are kept, so the edits stay pending and Apply can be
		// tried again. On success refresh reloads from the server and clears the flags.
		boolean ans = node.ldap.save(ldapVector);
		if (ans == false) {
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),NASUtil.getString("admin", "msgFailedLDAPChange"));
			return;
		}
		// refresh the admin panel, after successfully changed the LDAP config.
		refresh();
	}

	//
	//	delete an ldap backend
	//--------------------------------------------------------------
	private void delLDAPServer(NASSvrNode node){
		int answer;
		// Only the first selected row is used, and single selection mode makes it the only one.
		// Remove is enabled only with a selection, so selRows is non-empty here.
		int selRows[] = ldapSvrGrid.getSelectedRows();	//Get the selected row.

		//confirm the removal of the ldap backend
		answer = NASUtil.dialogYesNo(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgSelLDAPDelRow"));
		if (answer == 1) {
			delLDAPSvrFlag = true;		//Table dirty flag
			ldapSvrTableModel.removeRow(selRows[0]);
			return;
		}
	}

	//
	//	panel for the add/modify LDAP backend dialog.
	//---------------------------------------------------
	private void addModDialog(Object[] dialogData)
	{
		// Fresh panels and fields are made on each call, so values from an earlier dialog do not
		// carry over, and dialogData seeds every field.
		addModFrame = new JPanel();
		addModPanel = new JPanel(new GridBagLayout());

		// the info area should have:
		//  fields: LDAP host, port, user, password, user path, group path, backend.
		//---------------------------------------------------
		JTextArea	text = null;
		// Each form row pairs a label, constrained with gridwidth 1 and a left inset of 10, with a
		// field. The field's REMAINDER gridwidth ends the row, and its weightx 1.0 takes the spare
		// width.
		GridBagConstraints	gbcn1 = new GridBagConstraints();
        gbcn1.anchor = GridBagConstraints.WEST;
        gbcn1.gridwidth = 1;
		gbcn1.insets.left = 10;

		NASLabel label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPHost"));
		addModPanel.add(label, gbcn1);

		GridBagConstraints	gbcn2 = new GridBagConstraints();
		gbcn2.anchor = GridBagConstraints.WEST;
        gbcn2.gridwidth = GridBagConstraints.REMAINDER;
		gbcn2.weightx = 1.0;
		ldapHost = new NASTextField((String)dialogData[0], 20);
		addModPanel.add(ldapHost, gbcn2);

		GridBagConstraints	gbcn21 = new GridBagConstraints();
        gbcn21.anchor = GridBagConstraints.WEST;
        gbcn21.gridwidth = 1;
		gbcn21.insets.left = 10;

		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPPort"));
		addModPanel.add(label, gbcn21);

		GridBagConstraints	gbcn22 = new GridBagConstraints();
		gbcn22.anchor = GridBagConstraints.WEST;
        gbcn22.gridwidth = GridBagConstraints.REMAINDER;
		gbcn22.weightx = 1.0;
		ldapPort = new NASTextField((String)dialogData[1], 7);
		addModPanel.add(ldapPort, gbcn22);

		GridBagConstraints	gbcn211 = new GridBagConstraints();
        gbcn211.anchor = GridBagConstraints.WEST;
        gbcn211.gridwidth = 1;
		gbcn211.insets.left = 10;

		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPUser"));
		addModPanel.add(label, gbcn211);

		GridBagConstraints	gbcn212 = new GridBagConstraints();
		gbcn212.anchor = GridBagConstraints.WEST;
        gbcn212.gridwidth = GridBagConstraints.REMAINDER;
		gbcn212.weightx = 1.0;
		ldapUser = new NASTextField((String)dialogData[2], 20);
		addModPanel.add(ldapUser, gbcn212);

		GridBagConstraints	gbcn011 = new GridBagConstraints();
        gbcn011.anchor = GridBagConstraints.WEST;
        gbcn011.gridwidth = 1;
		gbcn011.insets.left = 10;

		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPPassword"));
		addModPanel.add(label, gbcn011);

		GridBagConstraints	gbcn012 = new GridBagConstraints();
		gbcn012.anchor = GridBagConstraints.WEST;
        gbcn012.gridwidth = GridBagConstraints.REMAINDER;
		gbcn012.weightx = 1.0;
		// Both password fields are seeded with the same stored value, so a modify that leaves them
		// untouched passes the match check.
		ldapPassword = new NASPasswordField(20);
		ldapPassword.setText((String)dialogData[6]);
		addModPanel.add(ldapPassword, gbcn012);

		GridBagConstraints	gbcn111 = new GridBagConstraints();
        gbcn111.anchor = GridBagConstraints.WEST;
        gbcn111.gridwidth = 1;
		gbcn111.insets.left = 10;

		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPPasswordAgain"));
		addModPanel.add(label, gbcn111);

		GridBagConstraints	gbcn112 = new GridBagConstraints();
		gbcn112.anchor = GridBagConstraints.WEST;
        gbcn112.gridwidth = GridBagConstraints.REMAINDER;
		gbcn112.weightx = 1.0;
		ldapPasswordAgain = new NASPasswordField(20);
		ldapPasswordAgain.setText((String)dialogData[6]);
		addModPanel.add(ldapPasswordAgain, gbcn112);

		GridBagConstraints	gbcn5 = new GridBagConstraints();
        gbcn5.anchor = GridBagConstraints.WEST;
        gbcn5.gridwidth = 1;
		gbcn5.insets.left = 10;
		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPUserPath"));
		addModPanel.add(label, gbcn5);

		// The paths go in one-line text areas inside scroll panes that always show a horizontal
		// bar and never a vertical one, so long names scroll sideways instead of growing the
		// dialog.
		text = new JTextArea((String)dialogData[3], 1, 20);
		ldapUserPath = text;

		GridBagConstraints	gbcn6 = new GridBagConstraints();
        gbcn6.anchor = GridBagConstraints.WEST;
        gbcn6.gridwidth = GridBagConstraints.REMAINDER;
        gbcn6.insets.top = 0;
		gbcn6.insets.bottom = 10;
		gbcn6.weightx = 1.0;

		JScrollPane scroller = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		addModPanel.add(scroller, gbcn6);

		GridBagConstraints	gbcn51 = new GridBagConstraints();
        gbcn51.anchor = GridBagConstraints.WEST;
        gbcn51.gridwidth = 1;
		gbcn51.insets.left = 10;

		label = new NASLabel(NASUtil.getString("admin", "labelDlgLDAPGroupPath"));
		addModPanel.add(label, gbcn51);

		text = new JTextArea((String)dialogData[4], 1, 20);
		ldapGroupPath = text;

		GridBagConstraints	gbcn61 = new GridBagConstraints();
        gbcn61.anchor = GridBagConstraints.WEST;
        gbcn61.gridwidth = GridBagConstraints.REMAINDER;
        gbcn61.insets.top = 0;
		gbcn61.insets.bottom = 10;
		gbcn61.weightx = 1.0;

		scroller = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		addModPanel.add(scroller, gbcn61);

		GridBagConstraints	gbcn7 = new GridBagConstraints();
        gbcn7.anchor = GridBagConstraints.WEST;
        gbcn7.gridwidth = 1;
		gbcn7.insets.left = 10;

		// The backend label reuses the table's column heading key rather than a dialog-specific
		// one.
		label = new NASLabel(NASUtil.getString("admin", "labelLDAPBackend"));
		addModPanel.add(label, gbcn7);

		ldapBackend = new NASTextField((String)dialogData[5], 20);

		GridBagConstraints	gbcn8 = new GridBagConstraints();
        gbcn8.anchor = GridBagConstraints.WEST;
        gbcn8.gridwidth = GridBagConstraints.REMAINDER;
        gbcn8.insets.top = 0;
		gbcn8.insets.bottom = 10;
		gbcn8.weightx = 1.0;
		addModPanel.add(ldapBackend, gbcn8);
	}

	// add or modify an LDAP backend via a dialog
	//--------------------------------------------------
	private void addModLDAPServer(NASSvrNode node, Object[] dialogData)
	{
		int 	dialogStatus;

		addModDialog(dialogData);	// build the dialog panel.
	
		addModFrame.add(addModPanel);
		// The dialog starts with the New title and switches to the Modify title for "mod".
		// setDisposeOnHide(false) keeps it alive after it hides, so a failed check can show the
		// same dialog again with the user's input.
		NASModalDialog dlg = new NASModalDialog(NASUtil.getString("admin", "dlgNewLDAP"), addModFrame, 2);
		dlg.setDisposeOnHide(false);
		if(dialogData[10].equals("mod"))
			dlg.setTitle(NASUtil.getString("admin", "dlgModLDAP"));
		
		dlg.setHelpFromResource("urlAdminNewLdapServer");
		dlg.setSize(350, 300);
	
	again:
		while(true){
			dlg.setVisible(true);
			// Status 0 is cancel and 3 is OK, as in the cases below; any other status closes the
			// dialog without change.
			dialogStatus = dlg.getStatus();
	
			switch (dialogStatus){
			case 0:		// cancel
				// give the focus back to the tree pane.
				this.treePane.requestFocus();
				dlg.dispose();
				this.treePane.repaint();
				return;
			case 3:		// OK
				// The checks run in order: host, port, group path, user path, then password match.
				// The first failure shows a message and loops back to the still-filled dialog.
				// User and backend name may be empty.
				if(ldapHost.getText().length() == 0) {
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedLDAPHost"));
					continue again;
				}
				if(ldapPort.getText().length() == 0) {
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedLDAPPort"));
					continue again;
				}
				if(ldapGroupPath.getText().length() == 0) {
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedLDAPGroupPath"));
					continue again;
				}
				if(ldapUserPath.getText().length() == 0) {
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedLDAPUserPath"));
					continue again;
				}
				if(ldapPassword.getText().equals(ldapPasswordAgain.getText()) == false ){
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgLDAPPasswordDontMatch"));
					continue again;
				}
				// the fields keep their text once the dialog is disposed
				dlg.dispose();

				// Only the table model changes here; the server sees the change on Apply.
				Object[]	rowData = new Object[20];
			
				rowData[0] = ldapHost.getText();
				rowData[1] = ldapPort.getText();
				rowData[2] = ldapUser.getText();
				rowData[3] = ldapUserPath.getText();
				rowData[4] = ldapGroupPath.getText();
				rowData[5] = ldapBackend.getText();			

				// A new row is flagged new (column 10 true, column 11 false), holds its password
				// in column 12, and is appended at the end.
				if(dialogData[10].equals("add")){
					rowData[10] = new Boolean(true);
					rowData[11] = new Boolean(false);
					rowData[12] = ldapPassword.getText();
					ldapSvrTableModel.addRow(rowData);
					return;
				}
				//mod:modify the selected node
				int selRow = ldapSvrGrid.getSelectedRow();
				ldapSvrTableModel.setValueAt(rowData[0], selRow, 0);
				ldapSvrTableModel.setValueAt(rowData[1], selRow, 1);
				ldapSvrTableModel.setValueAt(rowData[2], selRow, 2);
				ldapSvrTableModel.setValueAt(rowData[3], selRow, 3);
				ldapSvrTableModel.setValueAt(rowData[4], selRow, 4);
				ldapSvrTableModel.setValueAt(rowData[5], selRow, 5);

				ldapSvrTableModel.setValueAt(new Boolean(false),
												selRow, 10);
				ldapSvrTableModel.setValueAt(new Boolean(true),
												selRow, 11);
				// The password cell is rewritten only when it differs from the typed one; either
				// way the row already carries the modified flag.
				String pwd = (String)ldapSvrTableModel.getValueAt(selRow,12);
				if (pwd != null && pwd.equals(ldapPassword.getText()))
					return;
				ldapSvrTableModel.setValueAt(ldapPassword.getText(), selRow, 12);
				return;
			default:
				dlg.dispose();
				return;
			}
		}
	}

	//
	//	list all LDAP backends of the server.
	//---------------------------------------------------------
	public void listLDAPInstance(NASSvrNode node)
	{
		// load refreshes node.ldap before its backend vector is read. Each entry becomes one row
		// with both flags false, so a fresh listing is not dirty.
		node.ldap.load();

		Vector ldapVector = node.ldap.backend;
		ldapSvrColData = new Object[20];

		for(int i=0; i < ldapVector.size(); i++){
			NASLdapBackendAttr attr = (NASLdapBackendAttr)ldapVector.elementAt(i);

			ldapSvrColData[0] = attr.host;
			// The port is stored as text, matching what the form writes and what applyChg parses
			// back.
			ldapSvrColData[1] = String.valueOf(attr.port);
			ldapSvrColData[2] = attr.user;
			ldapSvrColData[3] = attr.userPath;
			ldapSvrColData[4] = attr.groupPath;
			ldapSvrColData[5] = attr.backend;

			ldapSvrColData[10] = new Boolean(false);
			ldapSvrColData[11] = new Boolean(false);
			ldapSvrColData[12] = attr.password;

			ldapSvrTableModel.addRow(ldapSvrColData);
		}
	}
}
