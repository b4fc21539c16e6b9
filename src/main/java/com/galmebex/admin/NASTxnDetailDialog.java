/*
 * Shows the details of one transaction and lets the user abort, force-abort, commit or
 * force-finish it. The constructor builds the layout once. display then loads a transaction
 * through TxnmgrUtil, fills the labels and enables only the buttons that fit its state.
 * actionPerformed uses the TxnmgrUtil and id that display stored, and after any of the four
 * actions it asks the parent panel to refresh, whether or not the call succeeded.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASDialog;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASUtil;
import com.galmebex.tools.NASWrapLabel;
import javax.swing.JPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

/**
 * Dialog window to show information about active, prepared,
 * committed, aborted or inactive transactions.
 */
public class NASTxnDetailDialog extends NASDialog {
	/**
	 * Panel refreshed after each transaction action.
	 */
	private NASBasePanel parent;

	private NASLabel idLabel;
	private NASLabel stateLabel;
	private NASLabel originatorLabel;
	private NASWrapLabel participantsLabel;

	private NASButton btnAbort;
	private NASButton btnForceAbort;
	private NASButton btnCommit;
	private NASButton btnForceFinish;

	/**
	 * Set by display and used by actionPerformed, so display must run before any action button can
	 * do anything.
	 */
	private TxnmgrUtil encina;
	private int tid;
	private String fillerHack = "Empty placeholder.";

	public NASTxnDetailDialog(NASBasePanel parent) {
		super(NASUtil.getString("admin", "dlgTxnDetail"));

		this.parent = parent;
		setAutoDispose(false);
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());

		// main panel
		JPanel mainPanel = new JPanel(
				new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();

		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = 10;
		gridConstraints.insets.left = 10;
		mainPanel.add(NASUtil.getLabel("admin", "labelGID"), gridConstraints);

		// Initial text only; display overwrites it with the transaction id.
		idLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Each row has a label cell of width 1 and a value cell that ends the row with REMAINDER.
		// Because weightx is 1.0, the value column takes any extra width.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 10;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		mainPanel.add(idLabel, gridConstraints);

		// state labels
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 10;
		mainPanel.add(NASUtil.getLabel("admin", "labelStatus"), gridConstraints);

		stateLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		mainPanel.add(stateLabel, gridConstraints);

		// originator labels
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 10;
		mainPanel.add(NASUtil.getLabel("admin", "labelOriginator"),
				gridConstraints);

		originatorLabel = new NASLabel(fillerHack);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		mainPanel.add(originatorLabel, gridConstraints);

		// list participants
		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 10;
		mainPanel.add(NASUtil.getLabel("admin", "labelParticipant"),
				gridConstraints);

		// The participant list can span several lines, so it uses a wrapping label instead of a
		// NASLabel.
		participantsLabel = new NASWrapLabel();

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 6;
		gridConstraints.weightx = 1.0;
		mainPanel.add(participantsLabel, gridConstraints);

		// add vertical-expanding cell
		NASUtil.addFiller(mainPanel);

		// action buttons
		JPanel btnPanel = new JPanel(new GridLayout(4,
				1));

		// The four action buttons start enabled here, but display disables them all before it
		// enables a subset.
		btnAbort = NASUtil.getButton("admin", "btnAbort", this);
		btnPanel.add(btnAbort);

		btnForceAbort = NASUtil.getButton("admin", "btnForceAbort", this);
		btnPanel.add(btnForceAbort);

		btnCommit = NASUtil.getButton("admin", "btnCommit", this);
		btnPanel.add(btnCommit);

		btnForceFinish = NASUtil.getButton("admin", "btnForceFinish", this);
		btnPanel.add(btnForceFinish);

		// close and help buttons
		JPanel btnPanel2 = new JPanel(new GridLayout(1,
				2));
		btnPanel2.add(NASUtil.getButton("admin", "btnClose", this));
		btnPanel2.add(NASUtil.getButton("admin", "btnHelp", this));

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = 10;
		gridConstraints.insets.left = 10;
		gridConstraints.insets.right = 6;
		gridConstraints.weightx = 1.0;
		// mainPanel sits at the left of the content pane and takes the extra width. btnPanel ends
		// the same row at the right, and btnPanel2 spans the full bottom row below the filler.
		c.add(mainPanel, gridConstraints);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 10;
		gridConstraints.insets.left = 6;
		gridConstraints.insets.right = 10;
		c.add(btnPanel, gridConstraints);

		NASUtil.addFiller(c);

		gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.SOUTH;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.insets.top = 6;
		gridConstraints.insets.left = 10;
		gridConstraints.insets.right = 10;
		gridConstraints.insets.bottom = 10;
		gridConstraints.weightx = 1.0;
		c.add(btnPanel2, gridConstraints);

		// pack sizes the dialog from the layout before the default size of 400 by 216 is applied.
		pack();

		// set default dialog window size
		setLargerSize(400, 216);
	}


	/**
	 * Display the window.
	 * @param encina  the TxnmgrUtil object
	 * @param tid     the transaction id
	 * @return  true if successful
	 */
	public boolean display(TxnmgrUtil encina, int tid) {
		// initialize instance variables
		this.encina = encina;
		// Kept so that the button handlers act on this transaction.
		this.tid = tid;

		// all buttons start disabled
		btnAbort.setEnabled(false);
		btnForceAbort.setEnabled(false);
		btnCommit.setEnabled(false);
		btnForceFinish.setEnabled(false);

		// get info about this transaction
		String state = null;
		// A null packet means the transaction could not be queried. The error dialog is shown and
		// false is returned, with all action buttons disabled and the labels still holding their
		// earlier text.
		KSRPCPacket p = encina.queryTransaction(tid);

		// error
		if (p == null) {
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
							 NASUtil.getString("admin", "errNoTransaction"));
			return false;
		}

		// display information in package
		idLabel.setText(p.getString());
		// The packet fields are read in a fixed order: id, state, originator, participant count,
		// then one string per participant. Reading them out of order would shift every later
		// value. The state is kept because it decides which buttons are enabled below.
		state = p.getString();
		stateLabel.setText(state);

		originatorLabel.setText(p.getString());

		// If the count is zero or negative, the loop does not run and the participants label is
		// empty. A count of 2 with "a" and "b" gives "a\nb\n", one line per participant.
		int numParticipants = p.getInt();
		String participantsText = new String();

		for (int i = 0; i < numParticipants; i++)
			participantsText += p.getString() + "\n";

		participantsLabel.setText(participantsText);

		// enable correct set of actions
		if (state.equals("active") || state.equals("inactive"))
			btnAbort.setEnabled(true);
		else if (state.equals("prepared")) {
			// In the prepared state the actions offered are Force Abort, Commit and Force Finish.
			btnForceAbort.setEnabled(true);
			btnCommit.setEnabled(true);
			btnForceFinish.setEnabled(true);
		} else if (state.equals("committed") || state.equals("commit complete")) {
			// Both committed states offer only Force Finish.
			btnForceFinish.setEnabled(true);
		} else if (state.equals("aborted") || state.equals("abort complete")) {
			// Both aborted states likewise offer only Force Finish.
			btnForceFinish.setEnabled(true);
		}
		// A state that matches none of the cases leaves all four action buttons disabled but still
		// returns true. display fills the dialog without calling setVisible.
		return true;
	}


	/**
	 * ActionListener to perform button actions.
	 */
	public void actionPerformed(ActionEvent e) {
		// Commands are matched against the localized strings for the same keys that were used to
		// create the buttons.
		String command = e.getActionCommand();

		if (command.equals(NASUtil.getString("admin", "btnClose"))) {
			// The dialog is hidden rather than disposed, so the same instance can be filled again
			// by a later display call.
			setVisible(false);
			return;
		} else if (command.equals(NASUtil.getString("admin", "btnHelp"))) {
			NASUtil.doHelp(NASUtil.getString("help", "urlAdminTxnDetail"));
			return;
		}

		if (command.equals(NASUtil.getString("admin", "btnAbort"))) {
			// On failure an error dialog is shown first. The parent is refreshed either way so its
			// view reflects the current transaction state.
			boolean success = encina.abortTransaction(tid);
			if (!success)
				NASUtil.doDialogError("admin", "errCannotAbort");
			parent.refresh();
		} else if (command.equals(NASUtil.getString("admin", "btnForceAbort"))) {
			boolean success = encina.forceAbortTransaction(tid);
			if (!success)
				NASUtil.doDialogError("admin", "errCannotForceAbort");
			parent.refresh();
		} else if (command.equals(NASUtil.getString("admin", "btnCommit"))) {
			// The Commit button calls forceCommitTransaction.
			boolean success = encina.forceCommitTransaction(tid);
			if (!success)
				NASUtil.doDialogError("admin", "errCannotCommit");
			parent.refresh();
		} else if (command.equals(NASUtil.getString("admin", "btnForceFinish"))) {
			boolean success = encina.forceFinishTransaction(tid);
			if (!success)
				NASUtil.doDialogError("admin", "errCannotForceFinish");
			parent.refresh();
		}
	}
}
