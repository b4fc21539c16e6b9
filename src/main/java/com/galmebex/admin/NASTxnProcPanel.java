/*
 * Hosts the transaction-process views as two tabs, configuration and transaction manager, both
 * built for the same admin parent and both reading the node selected in its server tree. refresh
 * updates only the tab that is showing, and only when the selection is a NASProcessNode, which the
 * child panels assume when they cast it.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class NASTxnProcPanel extends JPanel implements MouseListener
{
	KSSvrPane		treePane;
	private NASTabPanel	tabPanel;

	private String			configCard;
	private NASBasePanel	configPanel;
	private String			txnCard;
	private NASBasePanel	txnPanel;


	public NASTxnProcPanel(KSAdminPanel parent)
	{
		treePane = parent.getSvrPane();

		setLayout(new BorderLayout());
	
		tabPanel = new NASTabPanel();
		tabPanel.addMouseListener(this);

		configCard = NASUtil.getString("admin", "tabConfig");
		configPanel = new NASTxnProcConfigPanel(parent);
		tabPanel.addItem(configCard, configPanel);

		txnCard = NASUtil.getString("admin", "tabTransactionMgr"); 
		txnPanel = new NASTxnProcTxnMgrPanel(parent);
		tabPanel.addItem(txnCard, txnPanel);

		add(tabPanel, "Center");

	} //NASTxnProcPanel


	void refresh()
	{
		if (!(treePane.getSelectedNode() instanceof NASProcessNode))
			return;

		// Any tab other than the configuration one is treated as the transaction-manager tab.
		if (tabPanel.getSelectedItem().equals(configCard))
			configPanel.refresh();
		else
			txnPanel.refresh();

	} //refresh


	void reload()
	{
		Object node = treePane.getSelectedNode();
		if (node == null)
			return;

		refresh();

	} //reload


	public void mouseClicked(MouseEvent e)
	{
		Object src = e.getSource();

		// Refreshes only when the event comes from the tab panel and reports a click count of
		// zero.
		if (src instanceof NASTabPanel && e.getClickCount() == 0)
			refresh();

	} //mouseClicked


	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}


} //NASTxnProcPanel 

/* end of NASTxnProcPanel.java */
