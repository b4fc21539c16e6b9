/*
 * Lists, in a three-column table, the transactions reported by each transacting process of the
 * server node selected in treePane, and opens a detail dialog for one row. refresh walks that
 * node's process list, calls listTransactions on each process that can transact, reads rows from
 * each returned packet, and then enables or disables the detail and filter buttons from the row
 * total and isFiltered. showDetails, reached from the detail button or a double click on the
 * table, maps the selected row's process name back to its process node and hands that node's
 * encina and the row's id to the shared dialog, then reloads the table.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASTable;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Besides button actions, the panel listens to mouse events on its own table so that a double
 * click opens details.
 */
class NASTxnSvrTxnMgrPanel extends NASBasePanel implements MouseListener
{
    private NASTable txnTable;
    private NASButton btnDetail;
    private NASButton btnFilter;
    private NASTxnDetailDialog detailDialog;

    /**
     * Read only by refresh: when true, the filter button stays enabled even when no rows were
     * listed.
     */
    boolean isFiltered = false;

    public NASTxnSvrTxnMgrPanel(KSAdminPanel mainPanel)
    {    
        super(mainPanel);
        
        // Constraints for the heading label: full row width, left-aligned, with 10-pixel left and
        // top insets.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;  
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.left = 10;  
        c.insets.top = 10;  
        c.weightx = 1;        

        mainPane.add(NASUtil.getLabel("admin", "labelTransactions"), c);

        // create the transaction table
        txnTable = new NASTable(0, 3);
        // Registering the panel here is what lets mouseClicked react to double clicks on rows.
        txnTable.addMouseListener(this);
        // Column order is process name, transaction id, state; refresh writes and showDetails
        // reads by these indexes, so a reorder must change both.
        txnTable.setColumnHeader(0, NASUtil.getString("admin", "titleProcess"));
        txnTable.setColumnHeader(1, NASUtil.getString("admin", "titleTid"));
        txnTable.setColumnHeader(2, NASUtil.getString("admin", "titleState"));
        
        // Fresh constraints for the scroll pane; weighty 1 gives the table the spare vertical
        // space, which the label does not take.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;  
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.top = 6;      
        c.insets.left = 10;  
        c.insets.right = 10;  
        c.insets.bottom = 10;  
        c.weightx = 1;      
        c.weighty = 1;  
        mainPane.add(new JScrollPane(txnTable), c);

        JPanel p = new JPanel(new GridLayout(1,2));
        
        btnDetail = NASUtil.getButton("admin", "btnDetail", this);
        buttonPane.add(btnDetail);
        
        btnFilter = NASUtil.getButton("admin", "btnFilter", this);

        NASButton b = NASUtil.getButton("admin", "btnUpdate", this);
        b.addActionListener(this);
        buttonPane.add(b);
        
        // Built once and reused by every showDetails call; hideDetails only hides it.
        detailDialog = new NASTxnDetailDialog(this);
    
        btnDetail.setEnabled(true);
                
    }
    
    /**
     * The process is matched by its toString text among processes that can transact, and the first
     * match wins, so two processes with the same text both resolve to the first.
     */
    public void showDetails()
    {

        // The cast assumes the selected node is a NASSvrNode; any other node type throws
        // ClassCastException.
        NASSvrNode svrNode = (NASSvrNode) treePane.getSelectedNode();
    
        // make sure we have something selected
        if (svrNode == null)
        {
            return;
        }

		int selectedRow = txnTable.getSelectedRow();

        // A row index of -1 is treated as no selection and reported to the user.
        if (selectedRow == -1)
        {
            NASUtil.doDialogError("admin", "errSelectTransaction", "XXX");
            return;
        }

        DefaultTableModel m = (DefaultTableModel) txnTable.getModel();

        String processName = (String) m.getValueAt(selectedRow, 0);

        NASProcessNode pNode = null;
        
        for (int i = 0; i < svrNode.processList.size(); i++)
        {
            NASProcessNode p = (NASProcessNode) svrNode.processList.elementAt(i);
            
            if (p.canTransact())
            {
                if (p.toString().equals(processName))
                {
                	pNode = p;
					break;
                }
            }
        }

        if (pNode == null)
        {
        	NASUtil.printError("NASTxnSvrMgrPanel.showDetails:  can't find process node.");
            return;
        }

        // Column 1 holds the Integer that refresh stored, so this cast matches the row format.
        Integer tid = (Integer) m.getValueAt(selectedRow, 1);

          // The dialog is shown only when display returns true; either way the table is reloaded
          // afterwards.
          if (detailDialog.display(pNode.encina, tid))
          {
              detailDialog.setVisible(true);
          }

          refresh();
    }

    public void hideDetails()
    {
        detailDialog.setVisible(false);
    }

    /**
     * Rebuilds the whole table for the selected server on each call; nothing is merged with
     * earlier rows.
     */
    public void refresh()
    {
              
        NASSvrNode svrNode = (NASSvrNode) treePane.getSelectedNode();
    
        // make sure we have something selected
        if (svrNode == null)
        {
            return;
        }

        NASUtil.setCursor(Frame.WAIT_CURSOR);
        
        // Clearing first keeps rows from a previous call or another server from remaining.
        txnTable.clear();
        
        int total = 0;
        
        for (int i = 0; i < svrNode.processList.size(); i++)
        {
            NASProcessNode p = (NASProcessNode) svrNode.processList.elementAt(i);

            if (p.canTransact())
            {
                // As read below, the packet holds an int count, then for each transaction an int
                // id and a string state; a null packet adds no rows for that process.
                KSRPCPacket pack = p.encina.listTransactions();
            
                if (pack != null)
                {
	                // If a packet runs short, the exception ends reading for this process only;
	                // rows already added stay, but arraySize is not added to total. Example: count
	                // 3 with data for 2 adds two rows and leaves total unchanged.
	                try
	                {
	                    final int arraySize = pack.getInt();
	
	                    for (int j = 0; j < arraySize; j++)
	                    {
	                        // Each row is tagged with the process's toString, the same text
	                        // showDetails compares to find the process again.
	                        txnTable.addRow(new Object[] {
	                            p.toString(),
	                            new Integer(pack.getInt()),
	                            pack.getString()});
	                    }
	                    
	                    total += arraySize;
	                }
	                catch (ArrayIndexOutOfBoundsException e)
	                {
	                }
	                
	            }
            }

        }

        // With no rows the detail button is disabled and the filter button follows isFiltered; for
        // example total 0 with isFiltered false disables both.
        if (total == 0)
        {
            btnDetail.setEnabled(false);
            
            if (isFiltered)
            {
                btnFilter.setEnabled(true);
            }
            else
            {
                btnFilter.setEnabled(false);
            }

        }
        else
        {
            btnDetail.setEnabled(true);
            btnFilter.setEnabled(true);
        }
        txnTable.repaint();

        NASUtil.setCursor(Frame.DEFAULT_CURSOR);        
    }
    
    public void filter()
    {

    }
    
    /**
     * The action command is compared with the strings looked up under the same keys used to create
     * the buttons, so the keys here and in the constructor must stay alike.
     */
    public void actionPerformed(ActionEvent e)
    {
        String ev = e.getActionCommand();
        
        if (ev.equals(NASUtil.getString("admin", "btnDetail")))
        {
            showDetails();
        }
        else if (ev.equals(NASUtil.getString("admin", "btnFilter")))
        {
            filter();
        }
         else if (ev.equals(NASUtil.getString("admin", "btnUpdate")))
        {
            refresh();
        }
        
    }

    /**
     * Only a double click on the table opens details, using the row the click selected; single
     * clicks just select.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getSource() instanceof NASTable)
        {
            if (e.getClickCount() == 2)
            {
                showDetails();
            }
        }
    }
    
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
