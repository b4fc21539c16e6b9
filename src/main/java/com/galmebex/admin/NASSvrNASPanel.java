/*
 * Shows and edits the settings of the server node selected in the shared tree pane, and starts,
 * stops or kills that server. Its labels and integer fields are placed in mainPane with
 * GridBagLayout, two cells per row, and refresh copies the node's cached strings into them. apply
 * validates the three numbers, then sends up to two packets through the node's executeRPC: one for
 * changed thread limits and one for a changed restart limit. The node's cached values are updated
 * only after the server replies without an error status, so that refresh shows what the server
 * accepted.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

class NASSvrNASPanel extends NASBasePanel
{
	/**
	 * Read-only values filled from the selected NASSvrNode by refresh; they are never sent back to
	 * the server.
	 */
	NASLabel name, machine, ipaddr, port, clusterName;
	/**
	 * Editable limits that apply checks and sends; only values whose text differs from the node's
	 * cached string are transmitted.
	 */
	NASIntegerField maxRestarts, minthreads, maxthreads;
	NASButton btnStart, btnKill, btnStop;

	NASSvrNASPanel(KSAdminPanel ap)
	{
		super(ap);
		GridBagConstraints c = null;

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		c.insets.top = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelName")), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.top = 10;
		c.weightx = 1.0;
		// Each value label overrides preferred, minimum and maximum size to the same 200x20, so
		// GridBagLayout keeps the column the same width whatever text is set.
		name = new NASLabel()
			{
				public Dimension getPreferredSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMinimumSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMaximumSize()
				{
					return new Dimension(200, 20);
				}
			};
		mainPane.add(name, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelHost")), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		machine = new NASLabel()
			{
				public Dimension getPreferredSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMinimumSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMaximumSize()
				{
					return new Dimension(200, 20);
				}
			};
		mainPane.add(machine, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelIPAddr")), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		ipaddr = new NASLabel()
			{
				public Dimension getPreferredSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMinimumSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMaximumSize()
				{
					return new Dimension(200, 20);
				}
			};
		mainPane.add(ipaddr, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelPort")), c);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		port = new NASLabel()
			{
				public Dimension getPreferredSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMinimumSize()
				{
					return new Dimension(200, 20);
				}
				public Dimension getMaximumSize()
				{
					return new Dimension(200, 20);
				}
			};
		mainPane.add(port, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelMaxRestarts")), c);
		maxRestarts = new NASIntegerField();
		maxRestarts.setColumns(3);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		mainPane.add(maxRestarts, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelDefMinThreads")), c);
		minthreads = new NASIntegerField();
		minthreads.setColumns(3);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		mainPane.add(minthreads, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets.left = 10;
		mainPane.add(new NASLabel(NASUtil.getString("admin", "labelDefMaxThreads")), c);
		maxthreads = new NASIntegerField();
		maxthreads.setColumns(3);
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		mainPane.add(maxthreads, c);

		// The filler goes in before the button row, so the server controls sit below the form
		// rows.
		addFiller();

		// One row of three equal cells keeps the Start, Stop and Kill buttons the same width.
		JPanel aPanel = new JPanel(new GridLayout(1, 3));
		aPanel.setBorder(BorderFactory.createEtchedBorder());

		btnStart = new NASButton(NASUtil.getString("admin", "btnStartSvr"));
		// This panel is the listener for all three buttons, and actionPerformed tells them apart
		// by their localized label text.
		btnStart.addActionListener(this);
		aPanel.add(btnStart);

		btnStop = new NASButton(NASUtil.getString("admin", "btnStopSvr"));
		btnStop.addActionListener(this);
		aPanel.add(btnStop);

		btnKill = new NASButton(NASUtil.getString("admin", "btnKillSvr"));
		btnKill.addActionListener(this);
		aPanel.add(btnKill);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 6;
		c.insets.right = 6;
		c.insets.top = 6;
		c.weightx = 1.0;
		mainPane.add(aPanel, c);

		addDefaultButtons();
	}

	/**
	 * Shows the values cached on the node, not values fetched from the server. Start and Stop are
	 * enabled again on every call, and Kill's state is not changed here.
	 */
	public void refresh()
	{
		NASSvrNode s = (NASSvrNode) treePane.getSelectedNode();
		if (s == null) return;
		btnStop.setEnabled(true);
		btnStart.setEnabled(true);
		name.setText(s.name);
		machine.setText(s.host);
		ipaddr.setText(s.ipAddr);
		port.setText(s.port);
		minthreads.setText(s.minThread);
		maxthreads.setText(s.maxThread);
		maxRestarts.setText(s.maxRestarts);
	}

	/**
	 * Sends edited limits to the server for the selected node; an InvalidInputException from any
	 * range check ends the method before the cursor changes or any packet is built. The rules
	 * enforced are 1 <= value <= 999 for all three fields, and minthreads <= maxthreads. For
	 * example, min 8 and max 64 pass, while min 70 and max 64 fail the second check.
	 */
	protected void apply()
	{
		KSRPCPacket iPacket, oPacket;
		int i1, i2, i3, count;
		String str, oldMinthreads, oldMaxthreads;

		NASSvrNode s = (NASSvrNode) treePane.getSelectedNode();
		if (s == null) return;
		try
		{
			NASUtil.checkMin(maxRestarts.getInt(), 1, NASUtil.getString("admin", "prMaxRestarts"));
			NASUtil.checkMax(minthreads.getInt(), maxthreads.getInt(),
                    NASUtil.getString("admin", "prMinThread"));
			NASUtil.checkMin(maxthreads.getInt(), minthreads.getInt(),
                    NASUtil.getString("admin", "prMaxThread"));
			NASUtil.checkMin(minthreads.getInt(), 1, NASUtil.getString("admin", "prMinThread"));
			NASUtil.checkMin(maxthreads.getInt(), 1, NASUtil.getString("admin", "prMaxThread"));
			NASUtil.checkMax(maxRestarts.getInt(), 999, NASUtil.getString("admin", "prMaxRestarts"));
			NASUtil.checkMax(minthreads.getInt(), 999, NASUtil.getString("admin", "prMinThread"));
			NASUtil.checkMax(maxthreads.getInt(), 999, NASUtil.getString("admin", "prMaxThread"));
		} catch (InvalidInputException e)
		{
			return;
		}
		NASUtil.setCursor(Frame.WAIT_CURSOR);
		// The node's own packet object is reused and cleared with resetInputArgs before each
		// request, so both requests below share one buffer.
		iPacket = s.inPacket;
		oPacket = null;
		// 2. Determine the rpc value for minthreads & maxthreads
		oldMinthreads = s.minThread;
		oldMaxthreads = s.maxThread;
		str = minthreads.getText();
		// One packet carries both thread limits, so it is built when either text changed, but only
		// the changed values are appended as parameters.
		if (!str.equals(oldMinthreads) || !maxthreads.getText().equals(oldMaxthreads))
		{
			count = 0;
			iPacket.resetInputArgs();
			iPacket.setMessageType(100);
			iPacket.appendInputArgument((short) 11); // kmParm
			iPacket.appendInputArgument((byte) 30); // parameterType
			iPacket.appendInputArgument(s.id); // id
			// i1 is the position of the len placeholder, which is patched once the real length is
			// known.
			i1 = iPacket.getCurrentIndex(); // store the current loc,len
			iPacket.appendInputArgument((short) 0); // len
			i2 = iPacket.getCurrentIndex(); // store the current loc,count
			// i2 and i3 are read with nothing appended between them, so argc is written where the
			// counted data starts, and len therefore covers argc, the datatype byte and every
			// parameter.
			i3 = iPacket.getCurrentIndex(); // start of the counted data
			iPacket.appendInputArgument((short) 0); // argc
			iPacket.appendInputArgument((byte) 0); // argv[0].datatype
			if (!str.equals(oldMinthreads))
			{
				// 3. minthreads, if modified, it is the first parameter
				iPacket.appendInputArgument((short) 10); // pid
				iPacket.appendInputArgument((byte) 40); // ptype
				try
				{
					// If the text does not parse, the pid and ptype already appended stay in the
					// packet with no value after them, and count is not raised for this parameter.
					iPacket.appendInputArgument(Integer.parseInt(str)); // value
					count++;
				} catch (NumberFormatException e)
				{
					NASUtil.printError("Invalid minThread: " + str);
				}
			}

			str = maxthreads.getText();
			if (!str.equals(oldMaxthreads))
			{
				// 4. maxthreads, if modified, it is the second parameter
				iPacket.appendInputArgument((short) 20); // pid
				iPacket.appendInputArgument((byte) 40); // ptype
				try
				{
					iPacket.appendInputArgument(Integer.parseInt(str)); // value
					count++;
				} catch (NumberFormatException e)
				{
					NASUtil.printError("Invalid maxThread: " + str);
				}
			}
			// When neither value parsed, count stays 0 and no request is sent. Otherwise argc is
			// patched with count and len with the number of positions written since i3. For
			// example, if i3 was 12 and the index is 30 after both parameters, len becomes 18.
			if (count > 0)
			{
				iPacket.appendInputArgument(i2, (short) count); // argc
				iPacket.appendInputArgument(i1, (short) (iPacket.getCurrentIndex() - i3)); // len
				oPacket = s.executeRPC(iPacket, KSAdminConsts.MAXTIMEOUT);
				// A null reply is treated as a failed call: an error dialog names the server and
				// host, and the method leaves before the maxRestarts step.
				if (oPacket == null)
				{
					NASUtil.dialogOK(
                        NASUtil.getString("admin", "dlgError"),
                        MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"),
                            s.name, s.host));
					NASUtil.setCursor(Frame.DEFAULT_CURSOR);
					return;
				}
				if (oPacket.getCmdStatus() == 1)
				{
					str = oPacket.getStatusString();
					// This status text is read as an expired ticket. The node gets a new ticket,
					// and if it is still enabled, apply runs again from the start with the same
					// field values.
					if (str != null && str.startsWith("kas> client not authorized to run admin command"))
					{
						// Invalid ticket
						s.getNewTicket();
						if (!s.isEnabled())
						{
							NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
								MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
								s.name, s.host, str));
							NASUtil.setCursor(Frame.DEFAULT_CURSOR);
							return;
						}
						apply();
					} else
					{
						NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
							MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
							s.name, s.host, str));
						NASUtil.setCursor(Frame.DEFAULT_CURSOR);
						return;
					}
				}
				// The cache is updated only after a reply whose status is not 1, so the next apply
				// or refresh compares against what the server accepted.
				s.minThread = minthreads.getText();
				s.maxThread = maxthreads.getText();
			}
		}
		// 5. Determine the rpc value for maxRestarts
		str = maxRestarts.getText();
		// The restart limit is compared with the node's cached string and sent in its own request.
		if (!str.equals(s.maxRestarts))
		{
			iPacket.resetInputArgs();
			iPacket.setMessageType(100);
			iPacket.appendInputArgument((short) 31); // kmParm
			iPacket.appendInputArgument((byte) 30); // parameterType
			iPacket.appendInputArgument(s.id); // id
			i1 = iPacket.getCurrentIndex(); // store the current loc,len
			iPacket.appendInputArgument((short) 0); // len
			// Here argc is fixed at 1 and written directly, so unlike the thread request, len is
			// counted from the argc field onward without a later argc patch.
			i2 = iPacket.getCurrentIndex(); // start of the counted data
			iPacket.appendInputArgument((short) 1); // argc
			iPacket.appendInputArgument((byte) 0); // argv[0].datatype
			iPacket.appendInputArgument((short) 20); // pid
			iPacket.appendInputArgument((byte) 40); // ptype
			try
			{
				iPacket.appendInputArgument(Integer.parseInt(str)); // value
			} catch (NumberFormatException e)
			{
				NASUtil.printError("Invalid maxRestarts: " + str);
			}
			// The len placeholder at i1 is patched with the size of everything written after it.
			iPacket.appendInputArgument(i1, (short) (iPacket.getCurrentIndex() - i2)); // len
			// A null reply, a failure status or a failed ticket renewal shows a dialog and returns
			// before s.maxRestarts is updated.
			oPacket = s.executeRPC(iPacket, KSAdminConsts.MAXTIMEOUT);
			if (oPacket == null)
			{
				NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
                    MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"),
                    s.name, s.host));
				NASUtil.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}
			if (oPacket.getCmdStatus() == 1)
			{
				str = oPacket.getStatusString();
				if (str != null && str.startsWith("kas> client not authorized to run admin command"))
				{
					// Invalid ticket
					s.getNewTicket();
					if (!s.isEnabled())
					{
						NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
							MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
							s.name, s.host, str));
						NASUtil.setCursor(Frame.DEFAULT_CURSOR);
						return;
					}
					apply();
				} else
				{
					NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
						MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
						s.name, s.host, str));
					NASUtil.setCursor(Frame.DEFAULT_CURSOR);
					return;
				}
			}
			s.maxRestarts = maxRestarts.getText();
		}
		// The wait cursor set before the requests is cleared on every path that reaches the end or
		// any of the error returns above.
		NASUtil.setCursor(Frame.DEFAULT_CURSOR);
	}

	/**
	 * Discards unsent edits by reloading the node's cached values into the fields.
	 */
	void undo()
	{
		refresh();
	}

	/**
	 * Fills only the editable fields with defaults that meet every check in apply: 10 restarts, 8
	 * minimum and 64 maximum threads. Nothing is sent until apply runs.
	 */
	void reset()
	{
		maxRestarts.setText("10");
		minthreads.setText("8");
		maxthreads.setText("64");
	}

	/**
	 * Button handling matches the action command against the localized button labels; any other
	 * command goes to the base panel. Each server command is sent with a different code through
	 * doRunCommand.
	 */
	public void actionPerformed(ActionEvent e)
	{
		NASSvrNode s = (NASSvrNode) treePane.getSelectedNode();
		if (s == null) return;

		String cmd = e.getActionCommand();
		if (cmd.equals(NASUtil.getString("admin", "btnStartSvr")))
		{
			NASUtil.setCursor(Frame.WAIT_CURSOR);
			s.doRunCommand((byte) 30);
			// The node is expanded if needed, its children are removed, and it is then toggled
			// again. Only Start also calls showProcessNodes afterwards.
			if (!treePane.isExpanded(s))
				treePane.toggleNode(s);
			treePane.removeChildren(s);
			treePane.toggleNode(s);
			treePane.showProcessNodes();
			// The cursor is restored only after the tree update and refresh finish.
			refresh();
			NASUtil.setCursor(Frame.DEFAULT_CURSOR);
		} else if (cmd.equals(NASUtil.getString("admin", "btnStopSvr")))
		{
			NASUtil.setCursor(Frame.WAIT_CURSOR);
			s.doRunCommand((byte) 60);
			if (!treePane.isExpanded(s))
				treePane.toggleNode(s);
			treePane.removeChildren(s);
			treePane.toggleNode(s);
			refresh();
			NASUtil.setCursor(Frame.DEFAULT_CURSOR);
		} else if (cmd.equals(NASUtil.getString("admin", "btnKillSvr")))
		{
			NASUtil.setCursor(Frame.WAIT_CURSOR);
			s.doRunCommand((byte) 10);
			if (!treePane.isExpanded(s))
				treePane.toggleNode(s);
			treePane.removeChildren(s);
			treePane.toggleNode(s);
			refresh();
			NASUtil.setCursor(Frame.DEFAULT_CURSOR);
		} else
		{
			super.actionPerformed(e);
		}
	}
}
