/*
 * Lists the transactions of the selected process in a two-column table of TID and state, and opens
 * a detail dialog for the chosen one. refresh asks proc.encina.listTransactions() for a reply
 * packet and rebuilds the table from it. The Details and Update buttons reach showDetails or
 * refresh through actionPerformed, and a table double-click reaches showDetails through
 * mouseClicked. showDetails refreshes the list again after the dialog call.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASTable;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class NASTxnProcTxnMgrPanel extends NASBasePanel implements MouseListener
{
	private NASTable			txnTable;
	private NASButton			btnDetail;
	private NASButton			btnFilter;

	private NASTxnDetailDialog	detailDialog;

	/**
	 * Read by refresh: when the list is empty, the filter button stays enabled only while this is
	 * true.
	 */
	boolean						isFiltered = false; 


	public NASTxnProcTxnMgrPanel(KSAdminPanel parent)
	{
		super(parent);

		GridBagConstraints c = null;

// label

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 10;
		c.insets.top = 10;
		c.weightx = 1.0;
		mainPane.add(NASUtil.getLabel("admin", "labelTransactions"), c); 

// table
		
		txnTable = new NASTable(0, 2);
		txnTable.addMouseListener(this);

		txnTable.setColumnHeader(0, NASUtil.getString("admin", "titleTid"));
		txnTable.setColumnHeader(1, NASUtil.getString("admin", "titleState"));

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 6;
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		c.weightx = 1.0;
		c.weighty = 1.0;
		mainPane.add(new JScrollPane(txnTable), c);

// buttons

		JPanel tempBtnPane = new JPanel(new GridLayout(1, 2));

		btnDetail = NASUtil.getButton("admin", "btnDetail", this);
		buttonPane.add(btnDetail);

		// the filter button is created but not shown
		btnFilter = NASUtil.getButton("admin", "btnFilter", this);

		NASButton btnUpdate = NASUtil.getButton("admin", "btnUpdate", this);
		btnUpdate.addActionListener(this);
		buttonPane.add(btnUpdate);

	// initialize dialog

		detailDialog = new NASTxnDetailDialog(this);

		btnDetail.setEnabled(true);

	} //NASTxnProcTxnMgrPanel

	
	public void showDetails()
	{
		NASProcessNode proc = (NASProcessNode)treePane.getSelectedNode();
		if (proc == null)
			return;

		// get selected row/column

		int row = txnTable.getSelectedRow();
		// A row index of -1 is treated as no selection and reported to the user.
		if (row == -1) {
			NASUtil.doDialogError("admin", "errSelectTransaction", "XXX");
			return;
		}

		DefaultTableModel model = (DefaultTableModel)txnTable.getModel();

		Integer tid = (Integer)model.getValueAt(row, 0);
		// The dialog is shown only when display returns true for this TID.
		if (detailDialog.display(proc.encina, tid)) {
			detailDialog.setVisible(true);
		}

		refresh();

	} //showDetails


	public void hideDetails()
	{
		detailDialog.setVisible(false);

	} //hideDetails


	public void refresh()
	{
		NASProcessNode proc = (NASProcessNode)treePane.getSelectedNode();
		if (proc == null)
			return;

		// The wait cursor is set back to the default both on the null-reply return and at the
		// normal end.
		NASUtil.setCursor(Cursor.WAIT_CURSOR);
		txnTable.clear();

		KSRPCPacket reply = proc.encina.listTransactions();
		if (reply == null) {
			NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
			return;
		}

		try {
			// The packet holds a count followed by that many pairs read in order, an int TID and
			// then a state string; for example, a count of 2 yields two rows.
			int count = reply.getInt();
			for (int i = 0; i < count; i++)
				txnTable.addRow(new Object[] { new Integer(reply.getInt()), reply.getString() });

			// Details is enabled only when rows exist; when rows exist, filter is always enabled
			// too.
			if (count == 0) {
				btnDetail.setEnabled(false); 
				if (isFiltered)
					btnFilter.setEnabled(true);
				else
					btnFilter.setEnabled(false);
			} else {
				btnDetail.setEnabled(true); 
				btnFilter.setEnabled(true); 
			}

		} catch (ArrayIndexOutOfBoundsException e) { System.out.println("dammit"); }

		txnTable.repaint();

		NASUtil.setCursor(Cursor.DEFAULT_CURSOR);

	} //refresh


	public void filter()
	{
	} //filter


    public void actionPerformed(ActionEvent e)
    {
		String cmd = e.getActionCommand();

		// Commands are matched against the same resource strings used to build the buttons; a
		// command that matches none of them does nothing.
		if (cmd.equals(NASUtil.getString("admin", "btnDetail")))
			showDetails();
		else if (cmd.equals(NASUtil.getString("admin", "btnFilter")))
			filter();
		else if (cmd.equals(NASUtil.getString("admin", "btnUpdate")))
			refresh();

	} // actionPerformed


	public void mouseClicked(MouseEvent e)
	{
		Object src = e.getSource();

		if (src instanceof NASTable && e.getClickCount() == 2)
			showDetails();

	} //mouseClicked


	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}


} //NASTxnProcTxnMgrPanel

/* end of NASTxnProcTxnMgrPanel.java */
