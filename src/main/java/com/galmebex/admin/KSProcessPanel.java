/*
 * Shows one process of a server in the admin tree, lets the user start, disable or stop it, and
 * lets the user change its minimum and maximum thread counts. init loads the node selected in the
 * server pane through its parent server node, fills the labels, enables buttons by status and then
 * calls reset. apply checks the thread counts and sends only the changed ones in an RPC through
 * the parent server node. When the server answers that the client is not authorized, apply fetches
 * a new ticket and runs itself once more.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSLine;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSTextField;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.JPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

class KSProcessPanel extends KSAdminBasePanel
{
	NASLabel		name;
	NASLabel		machine;
	NASLabel		ipaddr;
	NASLabel		port;
	NASLabel		status;
	NASButton		startButton;
	NASButton		disableButton;
	NASButton		stopButton;
	KSTextField 	minThreads;
	KSTextField 	maxThreads;
	/**
	 * Set by init to the selected tree node, which may be null; apply and the process buttons act
	 * on it.
	 */
	KSSvrNode		node;
	NASProcessNode	processNode;
	// Initial text of the value labels until init() fills them in
	private	String fillerHack = "Empty placeholder.";
	boolean			retrying;	// set while apply() runs again after a new ticket
	
	/**
	 * Adds one row: a label cell, then the text field filling the rest of the row. It leaves the
	 * shared constraints at gridwidth REMAINDER, insets.left 0, insets.right 10 and weightx 1.0,
	 * and later rows inherit these unless they reset them.
	 */
	void addIntegerField(String label, String defaultValue, KSTextField textField, 
						 GridBagConstraints c, GridBagLayout layout)
	{
		NASLabel jComp;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 5;
		jComp = new NASLabel(label);
		layout.setConstraints(jComp, c);
		add(jComp);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;
		c.insets.right = 10;
		c.weightx = 1.0;
		layout.setConstraints(textField, c);
		add(textField);

		textField.setDefault(defaultValue);
		// The field then accepts whole numbers from 1 to 999 and starts from defaultValue, for
		// example "8" for the minimum and "64" for the maximum threads.
		textField.setFilter(1); // integer input only
		textField.setMinValue(1);
		textField.setMaxValue(999);
	}

	KSProcessPanel(KSAdminPanel parent)
	{
		super(parent);
		// Rows are added top to bottom: name, host, IP address, port, minimum and maximum threads,
		// status, the start/disable/stop row, a separator line and the apply/undo/reset row.
		GridBagLayout	layout = new GridBagLayout();
		GridBagConstraints	c = new GridBagConstraints();
		NASLabel jComp;

		setLayout(layout);
		c.insets.top = 5;
		c.insets.left = 5;
		c.anchor = GridBagConstraints.NORTHWEST;

		//-----------------
		// add new label
		//-----------------
		c.gridwidth = 1;
		jComp = new NASLabel(NASUtil.getString("admin", "labelName"));
		layout.setConstraints(jComp, c);
		add(jComp);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// GridBagLayout.setConstraints stores a copy of c, so setting fill back to NONE afterwards
		// does not change this label, which keeps HORIZONTAL fill.
		layout.setConstraints(name = new NASLabel(fillerHack), c);
		c.fill = GridBagConstraints.NONE;
		add(name);
		
		//-----------------
		// add new label
		//-----------------
		c.insets.top = 0;
		c.insets.left = 5;
		c.gridwidth = 1;
		c.weightx = 0.0;
		jComp = new NASLabel(NASUtil.getString("admin", "labelHost"));
		layout.setConstraints(jComp, c);
		add(jComp);
		c.insets.left = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(machine = new NASLabel(fillerHack), c);
		c.fill = GridBagConstraints.NONE;
		add(machine);
		
		c.insets.left = 5;
		c.gridwidth = 1;
		jComp = new NASLabel(NASUtil.getString("admin", "labelIPAddr"));
		layout.setConstraints(jComp, c);
		add(jComp);
		c.insets.left = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(ipaddr = new NASLabel(fillerHack), c);
		c.fill = GridBagConstraints.NONE;
		add(ipaddr);
		
		c.insets.left = 5;
		c.gridwidth = 1;
		jComp = new NASLabel(NASUtil.getString("admin", "labelPort"));
		layout.setConstraints(jComp, c);
		add(jComp);
		c.insets.left = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(port = new NASLabel(fillerHack), c);
		c.fill = GridBagConstraints.NONE;
		add(port);

		// Both integer rows leave insets.right at 10 and weightx at 1.0, so the status row keeps
		// them until they are cleared before the button row.
		addIntegerField(NASUtil.getString("admin", "labelMinThreads"), 
						"8", minThreads = new KSTextField(3), c, layout);
		addIntegerField(NASUtil.getString("admin", "labelMaxThreads"),
						"64", maxThreads = new KSTextField(3), c, layout);
		
		c.insets.left = 5;
		c.gridwidth = 1;
		jComp = new NASLabel(NASUtil.getString("admin", "labelStatus"));
		layout.setConstraints(jComp, c);
		add(jComp);
		c.insets.left = 0;
		// A vertical weight of 1.0 gives the status row all spare height, which pushes the button
		// rows to the bottom; it goes back to 0 before those rows are added.
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(status = new NASLabel(fillerHack), c);
		c.fill = GridBagConstraints.NONE;
		add(status);

		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets.right = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 5));
		p.add(startButton = NASUtil.getButton("admin", "btnStartProc", this));
		p.add(disableButton = NASUtil.getButton("admin", "btnDisableProc", this));
		p.add(stopButton = NASUtil.getButton("admin", "btnStopProc", this));
		layout.setConstraints(p, c);
		add(p);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		KSLine line = new KSLine();
		c.insets.left = 0;
		c.insets.right = 0;
		layout.setConstraints(line, c);
		add(line);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		p = new JPanel(new GridLayout(1, 3, 5, 5));
		// applyButton and resetButton are inherited fields; adding this panel as their listener
		// routes their clicks to actionPerformed.
		p.add(applyButton);
		applyButton.addActionListener(this);
		p.add(resetButton);
		resetButton.addActionListener(this);
		p.add(NASUtil.getButton("admin", "btnReset", this));
		layout.setConstraints(p, c);
		add(p);
	}

	public void init()
	{
		NASProcessNode procNode = (NASProcessNode)parent.getSvrPane().getSelectedNode();

		node = procNode;
		if (procNode != null) {
			NASSvrNode kes = (NASSvrNode)parent.getSvrPane().getParentNode(procNode);
			// Asks the parent server node to load the values of this process before they are
			// copied into the labels.
			kes.getProcessValues(procNode);
			name.setText(node.name);
			machine.setText(kes.host);
			ipaddr.setText(kes.ipAddr);
			port.setText(String.valueOf(procNode.port));
            status.setText(procNode.status);
			minThreads.setUndo(procNode.minThreads);
			maxThreads.setUndo(procNode.maxThreads);
            // Button states follow the status text, compared with localized strings. Running
            // allows disable and stop, running-disabled allows start and stop, and any other text,
            // including an empty status, allows only start.
            if (status.getText().equals(NASUtil.getString("admin", "txtEngRunning")))
            {
		        startButton.setEnabled(false);
		        disableButton.setEnabled(true);
		        stopButton.setEnabled(true);
            }
            else if (status.getText().equals(NASUtil.getString("admin", "txtEngRunDisabled")))
            {
                startButton.setEnabled(true);
                disableButton.setEnabled(false);
                stopButton.setEnabled(true);
            }
            else
            {
                startButton.setEnabled(true);
                disableButton.setEnabled(false);
                stopButton.setEnabled(false);
            }
			// A cluster node never offers disable, whatever the status branch above chose.
			if (procNode.type == KSSvrNode.CLUSTER) {
	            disableButton.setEnabled(false);
			}
		}
		else {
			name.setText("");
			machine.setText("");
			ipaddr.setText("");
			port.setText("");
            status.setText("");
			minThreads.setText("");
			maxThreads.setText("");
		}
		reset();
	}
	
	protected void apply()
	{
		KSRPCPacket	response;
		int nInfosToSet = 0;
        boolean redoLastOp;
		
		// Only PROCESS nodes send an RPC; any other type skips straight to super.apply below.
		processNode = (NASProcessNode)node;

		//----------------------------------------------------------
		// Need to check that max threads >= min threads
		// and min > 0  just in case user left max & min filled with
		// default values and changed one of them
		// 
		// Must catch this (throw it) so we can break
		//----------------------------------------------------------
		if (node.type ==  KSSvrNode.PROCESS) {
			// If either check throws InvalidInputException, apply returns before the wait cursor
			// is set or any packet is built, so nothing is sent and super.apply is not called.
			try {
				NASUtil.checkMax(Integer.parseInt(minThreads.getText()),
									 Integer.parseInt(maxThreads.getText()),
									 NASUtil.getString("admin", "prMinThread"));
				NASUtil.checkMin(Integer.parseInt(minThreads.getText()),
									 1, NASUtil.getString("admin", "prMinThread"));
			} catch (InvalidInputException e) {
				return;
			}
	
	        NASUtil.setCursor(Cursor.WAIT_CURSOR);//this takes a long time
	        KSRPCPacket inPacket = processNode.parent.inPacket;
			int nLabelArgNumOffset = 0, nArgNumOffset = 0;

			inPacket.resetInputArgs();
			inPacket.setMessageType(100);
			inPacket.appendInputArgument((short)11);
			inPacket.appendInputArgument((byte)60);
			inPacket.appendInputArgument(processNode.parent.id);
			inPacket.appendInputArgument(processNode.id);
			// The two zero shorts are placeholders whose indexes are saved. The first will hold
			// the size of the info block and the second the number of infos, and both are filled
			// in once the dirty fields are known.
			nLabelArgNumOffset = inPacket.getCurrentIndex(); 
			inPacket.appendInputArgument((short)0);
			nArgNumOffset = inPacket.getCurrentIndex(); 
			inPacket.appendInputArgument((short)0);
			inPacket.appendInputArgument((byte)0);
		
			// Each dirty count is stored on the node and appended as a short id, a byte 40 and the
			// int value. nInfosToSet counts them, so changing both fields gives 2.
			if (minThreads.isDirty()) {
				processNode.minThreads = minThreads.getText();
				inPacket.appendInputArgument((short)10);
				inPacket.appendInputArgument((byte)40);
				try {
					inPacket.appendInputArgument(Integer.parseInt(processNode.minThreads));
				} catch (NumberFormatException e) {
					NASUtil.printError("Invalid minThread: " + processNode.minThreads);
				}
				nInfosToSet++;
			}
			if (maxThreads.isDirty())
			{
				processNode.maxThreads = maxThreads.getText();
				inPacket.appendInputArgument((short)20);
				inPacket.appendInputArgument((byte)40);
				try {
					inPacket.appendInputArgument(Integer.parseInt(processNode.maxThreads));
				} catch (NumberFormatException e) {
					NASUtil.printError("Invalid maxThread: " + processNode.maxThreads);
				}
				nInfosToSet++;
			}

			// With no dirty field, nothing is sent and control falls through to super.apply.
			// Otherwise the placeholders are overwritten in place, and the block size is the span
			// from the info-count slot to the current end of the packet.
			if (nInfosToSet > 0) {
				// update the info count
				inPacket.appendInputArgument(nArgNumOffset,
						(short)nInfosToSet);
				// update the size of the info block
				inPacket.appendInputArgument(nLabelArgNumOffset,
						(short)(inPacket.getCurrentIndex() - nArgNumOffset));

				// A null response ends apply with an error dialog naming the server and host, a
				// reset of the fields and the normal cursor; super.apply is skipped.
				response = processNode.parent.executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT);
				if (null == response)
				{
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                		MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"),
                		processNode.parent.name, processNode.parent.host));
					reset();
					NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
					return;
				} 
				// Status 1 is handled as a failure: the not-authorized message gets a new ticket
				// and one more run, and any other message is shown before the fields are reset.
				// Other status values fall through to super.apply.
				if (response.getCmdStatus() == 1) {
	                String msg = response.getStatusString();
	                if (msg != null && msg.startsWith("kas> client not authorized to run admin command")) {
	                    processNode.parent.getNewTicket();
	                    // If the server is disabled after the ticket request, or refused the run
	                    // again too, the panel gives up instead of retrying.
	                    if (!processNode.parent.isEnabled() || retrying) {
	                        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),processNode.parent.name, processNode.parent.host, msg));
	                        reset();
	                        NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
	                        return;
	                    }
	                    redoLastOp = true;
	                }
	                else {
	                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),processNode.parent.name, processNode.parent.host, msg));    
	                    reset();
	                    NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
	                    return;
	                }
					if (redoLastOp) {
						// the run again has done super.apply() and set the cursor back already
						retrying = true;
						apply();
						// The nested call sees retrying set, so a second refusal ends in the
						// failure dialog instead of another run. Clearing the flag lets the next
						// apply retry again.
						retrying = false;
						return;
					}
				}
			}
		}	                        
		// Reached when the RPC succeeded, nothing was dirty or the node is not a process; the wait
		// cursor set above is restored here.
		super.apply();
        NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
	}
	
	//-----------------------------------------------------------------
	// This method handles the messages from the buttons
	//-----------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
        String s = e.getActionCommand();

		if (NASUtil.getString("admin", "btnStartProc").equals(s) ) {
	        NASUtil.setCursor(Cursor.WAIT_CURSOR); //this takes a long time
            // Each process command sends a byte code through the node, then runs init to reread
            // the process values and redo the button states.
            node.doRunCommand((byte)30); // start
            init();
            NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
			return;
		}
        else if (NASUtil.getString("admin", "btnDisableProc").equals(s) ) {
            NASUtil.setCursor(Cursor.WAIT_CURSOR); //this takes a long time
            node.doRunCommand((byte)60); // disable
            init();
            NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
            return;
        }
        else if (NASUtil.getString("admin", "btnStopProc").equals(s) ) {
            NASUtil.setCursor(Cursor.WAIT_CURSOR); //this takes a long time
            node.doRunCommand((byte)10); // stop
            init();
            NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
            return;
        }
		else if (NASUtil.getString("admin", "btnApplyChgs").equals(s)) {
			apply();
			// The panel is marked clean after apply even when apply returned early on bad input or
			// a failed RPC.
			setDirty(false);
			return;
		}
		else if (NASUtil.getString("admin", "btnUndoChgs").equals(s)) {
			reset();
			return;
		}
		else if (NASUtil.getString("admin", "btnReset").equals(s)) {
			defaultdo();
			return;
		}
	}
}
