/*
 * Shows the resource managers of the selected server in a grid and lets the user add, modify,
 * remove or enable them. Changes are kept only locally until an apply. Each table row carries two
 * extra flag columns, new and changed, and removed names wait in a delete list. applyChg then
 * sends deletes, creates and sets through TxnmgrUtil and clears each flag or list entry whose call
 * succeeded. Every server call leaves its reply in the shared outPacket field, and
 * validateOutpacket reads that field. Undo drops the delete list and reloads from the server,
 * discarding unsent edits. The add/modify dialog is rebuilt on each use into fields that are read
 * after it closes.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSGrid;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

/** The Tab panel to display transaction related resources
 *
 */
class NASTxnSvrResMgrPanel extends NASBasePanel implements ListSelectionListener, CellEditorListener {

    private JButton resMgrAdd;
    private JButton resMgrMod;
    private JButton resMgrDel;
    /**
     * Grid over resMgrTableModel; its single selected row is the target of modify, remove and
     * in-place checkbox edits.
     */
    private KSGrid resMgrGrid;
    /**
     * Buffer reused for every row that listResMgr reads from the server reply.
     */
    private Object[] resMgrColData;
    private DefaultTableModel resMgrTableModel;

    /**
     * Rebuilt by addModDialog on every add or modify. The input fields below are read by
     * addModResource after the modal dialog returns.
     */
    private JPanel addModFrame;
    private JPanel addModPanel;
    private NASTextField name;
    private NASLabel lname;
    private JTextArea openString;
    private Choice type;
    private Choice thrMode;
    private JCheckBox enblChkBx;
    /**
     * Six defaults for the dialog: name, open string, type, thread mode, enabled flag, and the
     * mode string "add" or "mod" that both dialog methods branch on.
     */
    private Object[] dialogData;

    /**
     * Names of rows removed from the table that still need a deleteRM. It is emptied by successful
     * deletes in applyChg or by the undo command.
     */
    private Vector delResMgr = new Vector();

    KSRPC rpc;
    /**
     * Reply of the most recent TxnmgrUtil call. validateOutpacket checks this field, so each call
     * must be validated before the next one overwrites it.
     */
    KSRPCPacket outPacket;
    /**
     * Set by refresh. addModDialog reads its platformType to fill the type list, so the dialog
     * reflects the node loaded last, not the node passed to actionPerformed.
     */
    private NASSvrNode selNode;

    /** constructor. Create Resource manager panel
     * @param ad the admin panel
     */
    NASTxnSvrResMgrPanel(KSAdminPanel ad) {

        super(ad);

        mainPane.setLayout(new BorderLayout());
        mainPane.setBorder(new EmptyBorder(10, 10, 10, 10));

        // Create table model for resource manager table
        Object headings[] = { NASUtil.getString("admin", "labelTxnName"), NASUtil.getString("admin", "labelTxnOpenStr"), NASUtil.getString("admin", "labelTxnType"), NASUtil.getString("admin", "labelTxnThrMode"), NASUtil.getString("admin", "labelTxnEnabled"), "new", "mod" };
        // The model has seven columns. The last two, "new" and "mod", are bookkeeping flags for
        // applyChg; rows loaded from the server leave them null.
        resMgrTableModel = new DefaultTableModel(headings, 0);
        resMgrGrid = new KSGrid(resMgrTableModel);
        // With single selection, selectedRows[0] in delResource and getSelectedRow refer to the same row.
        resMgrGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resMgrGrid.getSelectionModel().addListSelectionListener(this);
        resMgrGrid.disableAutoResize();
        // Only five columns are added to the grid, matching the first five model columns.
        resMgrGrid.addColumn(NASUtil.getString("admin", "labelTxnName"), 75, null);
        resMgrGrid.addColumn(NASUtil.getString("admin", "labelTxnOpenStr"), 225, null);
        resMgrGrid.addColumn(NASUtil.getString("admin", "labelTxnType"), 75, null);
        resMgrGrid.addColumn(NASUtil.getString("admin", "labelTxnThrMode"), 75, null);

        // The checkbox editor reports to editingStopped, which marks the edited row as changed.
        DefaultCellEditor cellEditor = new DefaultCellEditor(new JCheckBox());
        cellEditor.addCellEditorListener(this);
        resMgrGrid.addColumn(NASUtil.getString("admin", "labelTxnEnabled"), 75, cellEditor, KSGrid.createCheckBoxRenderer());

        mainPane.add(BorderLayout.CENTER, resMgrGrid);
        resMgrGrid.setPreferredSize(new Dimension(400, 200));
        resMgrGrid.setMinimumSize(new Dimension(100, 100));

        //RESOURCE Manager Panel
        Container sp = Box.createHorizontalBox();
        sp.add(Box.createHorizontalGlue());
        String btnStr = NASUtil.getString("admin", "btnAdd");
        resMgrAdd = new NASButton(btnStr);
        resMgrAdd.addActionListener(this);
        sp.add(resMgrAdd);
        sp.add(Box.createHorizontalGlue());
        btnStr = NASUtil.getString("admin", "btnModify");
        resMgrMod = new NASButton(btnStr);
        resMgrMod.addActionListener(this);
        // Modify and remove start disabled; valueChanged turns them on once a row is selected.
        resMgrMod.setEnabled(false);
        sp.add(resMgrMod);
        sp.add(Box.createHorizontalGlue());
        btnStr = NASUtil.getString("admin", "btnRemove");
        resMgrDel = new NASButton(btnStr);
        resMgrDel.addActionListener(this);
        resMgrDel.setEnabled(false);
        sp.add(resMgrDel);
        sp.add(Box.createHorizontalGlue());
        mainPane.add(BorderLayout.SOUTH, sp);
        this.addDefaultButtons();

    }

    /**                                                          
     * Refresh display          
     */
    public void refresh() {

        selNode = null;
        try {
            // A selected node of another type throws ClassCastException, which is swallowed so
            // selNode stays null and the method returns early.
            selNode = (NASSvrNode) treePane.getSelectedNode();
        } catch (ClassCastException e) {
        }
        if (selNode == null)
            return;

        // The table is emptied first because listResMgr only appends rows. Pending names in
        // delResMgr are kept here; only the undo command clears them.
        removeAllRows();
        resMgrGrid.clearSelection();
        listResMgr(selNode);

        this.repaint();
    }

    /**                                       
     * Remove all rows from display    
     */
    public void removeAllRows() {

        // The row count is read once and row 0 is removed that many times, since each removal
        // shifts the remaining rows up. For example, 3 rows means removing index 0 three times.
        int i, rows = resMgrTableModel.getRowCount();
        for (i = 0; i < rows; i++)
            resMgrTableModel.removeRow(0);
    }

    /**      
     * Implementation of CellEditorListener   
     * @param e ChangeEvent
     */
    public void editingCanceled(ChangeEvent e) {
    }

    /**      
     * Implementation of CellEditorListener   
     * @param event ChangeEvent
     */
    public void editingStopped(ChangeEvent event) {

        // Editing the enabled checkbox in place marks the selected row as changed, so the next
        // apply sends a setRM for it. A row not yet created stays new, so apply still creates it.
        int row = resMgrGrid.getSelectedRow();
        // Boolean.TRUE.equals turns a null new flag (a row loaded from the server) into false. The
        // row then passes applyChg's null check and gets a set rather than a create.
        resMgrTableModel.setValueAt(new Boolean(Boolean.TRUE.equals(resMgrTableModel.getValueAt(row, 5))), row, 5);
        resMgrTableModel.setValueAt(new Boolean(true), row, 6);
    }

    /**                    
    * Implementation of ListSelectionListener
    * @param e ListSelectionEvent
    */

    public void valueChanged(ListSelectionEvent e) {

        // Modify and remove are usable only while a row is selected, which keeps getSelectedRow
        // and selectedRows[0] pointing at a real row.
        if (resMgrGrid.getSelectedRows().length == 0) {
            resMgrMod.setEnabled(false);
            resMgrDel.setEnabled(false);
        } else {
            resMgrMod.setEnabled(true);
            resMgrDel.setEnabled(true);
        }

    }

    /**                              
     *  action called when button pressed                  
     *  @param evt ActionEvent
     */

    public void actionPerformed(ActionEvent evt) {

        // The tree selection is read again here rather than using the selNode field.
        KSSvrNode sp = (KSSvrNode) treePane.getSelectedNode();
        if (sp == null)
            return;
        NASSvrNode selNode = null;

        // a process node belongs to its parent server
        if (sp.type == KSSvrNode.PROCESS)
            selNode = ((NASProcessNode) sp).parent;
        else
            selNode = (NASSvrNode) sp;
        int row;

        String command = evt.getActionCommand();
        // Commands are matched against the same resource strings used as button labels, since a
        // JButton's action command defaults to its text.
        if (command.equals(NASUtil.getString("admin", "btnAdd"))) {
            // Blank fields and an unchecked enabled flag for a new entry; index 5 selects add
            // mode.
            dialogData = new Object[6];
            dialogData[0] = "";
            dialogData[1] = "";
            dialogData[2] = "";
            dialogData[3] = "";
            dialogData[4] = new Boolean(false);
            dialogData[5] = "add";
            addModResource(selNode, dialogData);

        } else if (command.equals(NASUtil.getString("admin", "btnModify"))) {
            row = resMgrGrid.getSelectedRow();
            dialogData = new Object[6];
            // Copies the selected row's five visible values so the dialog opens pre-filled.
            dialogData[0] = (String) resMgrTableModel.getValueAt(row, 0);
            dialogData[1] = (String) resMgrTableModel.getValueAt(row, 1);
            dialogData[2] = (String) resMgrTableModel.getValueAt(row, 2);
            dialogData[3] = (String) resMgrTableModel.getValueAt(row, 3);
            dialogData[4] = (Boolean) resMgrTableModel.getValueAt(row, 4);
            dialogData[5] = "mod";

            addModResource(selNode, dialogData);

        } else if (command.equals(NASUtil.getString("admin", "btnRemove"))) {
            delResource(selNode);
        } else if (command.equals(NASUtil.getString("admin", "btnApplyChgs"))) {
            applyChg(selNode);
        } else if (command.equals(NASUtil.getString("admin", "btnUndoChgs"))) {
            // Undo forgets pending deletes and reloads from the server, which also drops unsent
            // adds and edits.
            delResMgr.removeAllElements();
            refresh();
        } else if (command.equals(NASUtil.getString("admin", "btnReset"))) {
        }
    }

    /**      
    * Apply all changes                        
    * @param selNode NASSvrNode      
    */
    private void applyChg(NASSvrNode selNode) {

        int i, count, enabled;
        boolean failed = false;
        // Deletes are sent before creates and updates. A name is dropped from the list only when
        // its delete succeeds; a failure is printed to standard error and told to the user once
        // at the end, and what failed is sent again by the next apply.
        if (delResMgr != null) {
            // The index advances only on failure, because removeElementAt shifts later names down.
            // With [A, B, C] and A failing, i becomes 1; B succeeds and is removed, so C moves to
            // index 1 and is handled next.
            for (i = 0; i < delResMgr.size(); ) {
                outPacket = new TxnmgrUtil().deleteRM(selNode.rpc, selNode.inPacket, selNode.id, (short) 1, (String) delResMgr.elementAt(i));
                if (validateOutpacket("Delete resource manager failed"))
                    delResMgr.removeElementAt(i);
                else {
                    failed = true;
                    i++;
                }
            }
        }

        count = resMgrTableModel.getRowCount();
        for (i = 0; i < count; i++) {
            // A null in either flag marks a row as loaded and unchanged, so it is skipped. A
            // successful create or set clears its flag, so a second apply sends nothing for that
            // row; a failed one keeps it.
            Object isNew = resMgrTableModel.getValueAt(i, 5);
            Object isChanged = resMgrTableModel.getValueAt(i, 6);
            if (isNew == null || isChanged == null)
                continue;
            // The enabled column is sent as a short: 1 when its text is "true", otherwise 0.
            enabled = 0;
            if (resMgrTableModel.getValueAt(i, 4).toString().equals("true"))
                enabled = 1;
            // A row that is both new and changed (added, then modified or toggled) gets a create
            // followed by a set in the same pass.
            if (isNew.toString().equals("true")) {
                outPacket = new TxnmgrUtil().createRM(selNode.rpc, selNode.inPacket, selNode.id, (short) 1, resMgrTableModel.getValueAt(i, 0).toString(), resMgrTableModel.getValueAt(i, 1).toString(), resMgrTableModel.getValueAt(i, 2).toString(), resMgrTableModel.getValueAt(i, 3).toString(), (short) enabled);
                if (validateOutpacket("Can't create resource manager"))
                    resMgrTableModel.setValueAt(new Boolean(false), i, 5);
                else
                    failed = true;
            }
            if (isChanged.toString().equals("true")) {

                // The set call sends the name, open string, thread mode and enabled value of the
                // row.
                outPacket = new TxnmgrUtil().setRM(selNode.rpc, selNode.inPacket, selNode.id, (short) 1, resMgrTableModel.getValueAt(i, 0).toString(), resMgrTableModel.getValueAt(i, 1).toString(), resMgrTableModel.getValueAt(i, 3).toString(), (short) enabled);
                if (validateOutpacket("Can't create resource manager"))
                    resMgrTableModel.setValueAt(new Boolean(false), i, 6);
                else
                    failed = true;
            }
        }
        // However many calls failed, the user sees one error dialog per apply.
        if (failed)
            NASUtil.doDialogError("admin", "errSaveRM");
    }

    /**       
    * Call to Delete a resource                          
    * @param selNode NASSvrNode      
    */

    private void delResource(NASSvrNode selNode) {

        // With single selection only index 0 can be set. The button is enabled only while a row is
        // selected.
        int[] selectedRows = resMgrGrid.getSelectedRows();

        // Only a dialog result of 1 queues the name and removes the row. Nothing is sent to the
        // server until apply.
        if (NASUtil.dialogYesNo(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgSelRMDelRow")) == 1) {
            delResMgr.addElement(resMgrTableModel.getValueAt(selectedRows[0], 0).toString());
            resMgrTableModel.removeRow(selectedRows[0]);
        }
    }

    /**               
     * UI to add / modify a resource manager    
     * @param defaultData Object[]  
     */
    private void addModDialog(Object[] defaultData) {

        addModFrame = new JPanel();
        addModPanel = new JPanel(new GridBagLayout());
        JScrollPane tempPanel = null;

        GridBagConstraints addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = 1;
        addModPanelC.insets.left = 10;
        addModPanel.add(new NASLabel(NASUtil.getString("admin", "labelName")), addModPanelC);
        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = GridBagConstraints.REMAINDER;
        addModPanelC.weightx = 1;
        // In mod mode the name field is still created, so addModResource can read it, but only a
        // label is shown. The name therefore cannot be edited and keeps its original text.
        if (defaultData[5].equals("add")) {
            name = new NASTextField((String) defaultData[0], 20);
            addModPanel.add(name, addModPanelC);
        } else if (defaultData[5].equals("mod")) {
            name = new NASTextField((String) defaultData[0], 20);
            lname = new NASLabel((String) defaultData[0]);
            addModPanel.add(lname, addModPanelC);
        }

        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = 1;
        addModPanelC.insets.left = 10;
        addModPanel.add(new NASLabel(NASUtil.getString("admin", "labelTxnOpenStr")), addModPanelC);
        openString = new JTextArea((String) defaultData[1], 1, 20);
        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = GridBagConstraints.REMAINDER;
        addModPanelC.insets.top = 10;
        addModPanelC.insets.bottom = 10;
        addModPanelC.weightx = 1;
        // The open string is a one-row text area that scrolls horizontally only.
        tempPanel = new JScrollPane(openString, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        addModPanel.add(tempPanel, addModPanelC);

        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = 1;
        addModPanelC.insets.left = 10;

        addModPanel.add(new NASLabel(NASUtil.getString("admin", "labelTxnType")), addModPanelC);
        type = new Choice();
        // A null or unrecognized platform lists all five types. "UNIX" and "WIN32" each get a
        // three-entry list.
        if (selNode.platformType == null) {
            type.addItem(NASUtil.getString("admin", "labelTxnOrcl"));
            type.addItem(NASUtil.getString("admin", "labelTxnSyb"));
            type.addItem(NASUtil.getString("admin", "labelTxnMSSQL"));
            type.addItem(NASUtil.getString("admin", "labelTxnInfmx"));
            type.addItem(NASUtil.getString("admin", "labelTxnDB2"));

        } else if (selNode.platformType.equals("UNIX")) {
            type.addItem(NASUtil.getString("admin", "labelTxnOrcl"));
            type.addItem(NASUtil.getString("admin", "labelTxnSyb"));
            type.addItem(NASUtil.getString("admin", "labelTxnDB2"));
        } else if (selNode.platformType.equals("WIN32")) {
            type.addItem(NASUtil.getString("admin", "labelTxnOrcl"));
            type.addItem(NASUtil.getString("admin", "labelTxnMSSQL"));
            type.addItem(NASUtil.getString("admin", "labelTxnDB2"));
        } else {
            type.addItem(NASUtil.getString("admin", "labelTxnOrcl"));
            type.addItem(NASUtil.getString("admin", "labelTxnSyb"));
            type.addItem(NASUtil.getString("admin", "labelTxnMSSQL"));
            type.addItem(NASUtil.getString("admin", "labelTxnInfmx"));
            type.addItem(NASUtil.getString("admin", "labelTxnDB2"));
        }
        // Only in mod mode is the row's current type preselected.
        if (defaultData[5].equals("mod")) {
            if (defaultData[2] != null)
                type.select((String) defaultData[2]);
        }
        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = GridBagConstraints.REMAINDER;
        addModPanelC.weightx = 1;
        addModPanel.add(type, addModPanelC);

        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = 1;
        addModPanelC.insets.left = 10;

        addModPanel.add(new NASLabel(NASUtil.getString("admin", "labelTxnThrMode")), addModPanelC);
        thrMode = new Choice();
        thrMode.addItem(NASUtil.getString("admin", "labelTxnSA"));
        thrMode.addItem(NASUtil.getString("admin", "labelTxnSAO"));
        thrMode.addItem(NASUtil.getString("admin", "labelTxnMA"));
        thrMode.addItem(NASUtil.getString("admin", "labelTxnSSE"));
        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = GridBagConstraints.REMAINDER;
        addModPanelC.weightx = 1;
        addModPanel.add(thrMode, addModPanelC);
        // Only in mod mode is the row's current thread mode preselected.
        if (defaultData[5].equals("mod")) {
            if (defaultData[3] != null)
                thrMode.select((String) defaultData[3]);
        }

        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.insets.left = 10;
        addModPanel.add(new NASLabel(NASUtil.getString("admin", "labelTxnEnabled")), addModPanelC);
        addModPanelC = new GridBagConstraints();
        addModPanelC.anchor = GridBagConstraints.WEST;
        addModPanelC.gridwidth = GridBagConstraints.REMAINDER;
        addModPanelC.insets.left = 10;
        enblChkBx = new JCheckBox();
        // A null default leaves the box unchecked; otherwise it is checked when the value's text
        // is "true".
        if (defaultData[4] == null) {
        } else {
            if (defaultData[4].toString().equals("true"))
                enblChkBx.setSelected(true);
        }
        addModPanel.add(enblChkBx, addModPanelC);

    }

    /**               
     * UI to add/Modify resource to RM list    
     * @param selNode NASSvrNode          
     * @param defaultData Object[]        
     */
    private void addModResource(NASSvrNode selNode, Object[] defaultData) {

        addModDialog(defaultData);

        addModFrame.add(addModPanel);

        NASModalDialog dl = new NASModalDialog(NASUtil.getString("admin", "dlgNewRM"), addModFrame, 2);
        // The dialog is kept after hiding so the loop below can show it again after an input
        // error. It is disposed explicitly at the end.
        dl.setDisposeOnHide(false);
        if (defaultData[5].equals("mod")) {
            dl.setTitle(NASUtil.getString("admin", "dlgModRM"));
        }
        dl.setHelpFromResource("urlAdminTxnNewResourceManager");
        dl.setSize(400, 250);

        boolean showAgain = true;

        // Inside the switch, continue re-shows the dialog and break falls through to end the loop.
        // Status 0 ends the loop without changes, status 3 validates and stores the input, and any
        // other status returns at once with the table untouched.
        while (showAgain) {

            dl.setVisible(true);
            switch (dl.getStatus()) {
                case 0:
                    break;
                case 3:
                    // An empty name is rejected only in add mode, because in mod mode the name
                    // field holds the existing name.
                    if (name.getText().equals("") && defaultData[5].equals("add")) {
                        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedRMname"));
                        continue;
                    }
                    if (openString.getText().equals("")) {
                        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgNeedRMOpenString"));
                        continue;
                    }
                    // A rejected name or open string skips to here no more; these checks run only
                    // once both fields are filled.
                    int rows = resMgrTableModel.getRowCount();
                    String nodeName = name.getText();
                    // uniqueName stays true when no existing row has the same name (a case-sensitive
                    // match). The check runs only in add mode.
                    boolean uniqueName = true;
                    if (defaultData[5].equals("add")) {
                        for (int i = 0; i != rows; i++) {
                            if (nodeName.equals(resMgrTableModel.getValueAt(i, 0))) {
                                NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgDupeRM"));
                                uniqueName = false;
                                break;
                            }
                        }
                    }
                    if (uniqueName) {
                        // A full seven-value row. In add mode the flags are new true and changed
                        // false, so apply sends only a create.
                        Object rowData[] = new Object[7];
                        rowData[0] = name.getText();
                        rowData[1] = openString.getText();
                        rowData[2] = type.getSelectedItem();
                        rowData[3] = thrMode.getSelectedItem();
                        rowData[4] = new Boolean(enblChkBx.isSelected());
                        if (defaultData[5].equals("add")) {
                            rowData[5] = new Boolean(true);
                            rowData[6] = new Boolean(false);
                            resMgrTableModel.addRow(rowData);
                            break;
                        }
                        // A modify writes back into the selected row and flags it as changed; a row
                        // not yet created stays new.
                        int row = resMgrGrid.getSelectedRow();
                        resMgrTableModel.setValueAt(rowData[0], row, 0);
                        resMgrTableModel.setValueAt(rowData[1], row, 1);
                        resMgrTableModel.setValueAt(rowData[2], row, 2);
                        resMgrTableModel.setValueAt(rowData[3], row, 3);
                        resMgrTableModel.setValueAt(rowData[4], row, 4);
                        resMgrTableModel.setValueAt(new Boolean(Boolean.TRUE.equals(resMgrTableModel.getValueAt(row, 5))), row, 5);
                        resMgrTableModel.setValueAt(new Boolean(true), row, 6);

                        break;
                    }
                    // Reached only for a duplicate name; the dialog is shown again with the user's
                    // entries.
                    continue;
                default:
                    return;
            }
            showAgain = false;
        }

        super.treePane.requestFocus();
        dl.dispose();
        super.treePane.repaint();
    }

    /** Get list of RM Managers                         
     *  @param selNode NASSvrNode
     */
    public void listResMgr(NASSvrNode selNode) {

        // The reply holds an int count followed by that many entries, each with four strings
        // (name, open string, type, thread mode) and a short state. A count of 2 reads two such
        // groups.
        outPacket = new TxnmgrUtil(selNode.rpc, selNode.inPacket, selNode.id, (short) 1).listRM();
        if (validateOutpacket("Can't get list of resource managers") == false)
            return;
        int i, totalResMgr = outPacket.getInt();
        resMgrColData = new Object[5];
        Short resMgrStateT;

        for (i = 0; i < totalResMgr; i++) {
            resMgrColData[0] = outPacket.getString();
            resMgrColData[1] = outPacket.getString();
            resMgrColData[2] = outPacket.getString();
            resMgrColData[3] = outPacket.getString();
            resMgrStateT = new Short(outPacket.getShort());
            // A state of 1 shows as enabled; any other value shows as disabled.
            if (resMgrStateT.toString().equals("1"))
                resMgrColData[4] = new Boolean(true);
            else
                resMgrColData[4] = new Boolean(false);
            // addRow copies the values into a new row, so one buffer serves every entry. Its five
            // values leave both flag columns null, which applyChg reads as unchanged.
            resMgrTableModel.addRow(resMgrColData);
        }
    }

    /**         
     * Check if outPacket is ok                   
     * @param error String   
     * @return boolean true w/ no error
     */
    public boolean validateOutpacket(String error) {

        // A missing reply or a command status of 1 counts as failure. The message goes to standard
        // error, along with the status string for a failed command.
        if (outPacket == null) {
            System.err.println(error);
            return false;
        }

        if (outPacket.getCmdStatus() == 1) {
            System.err.println(error);
            System.err.println(outPacket.getStatusString());
            return false;
        }
        return true;
    }
}
