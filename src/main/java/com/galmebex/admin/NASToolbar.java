package com.galmebex.admin;

import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Admin Utility main toolbar.
 *
 */
public class NASToolbar extends JPanel implements ActionListener {
	/**
	 * Chain of listeners added through addActionListener. It stays null until the first one is
	 * added, and processActionEvent then forwards nothing.
	 */
	private ActionListener actionListener;
	private ButtonGroup tbGroup;
	/**
	 * icons, tooltips and names are parallel arrays indexed together. Every array needs at least
	 * names.length entries, or the loop below throws ArrayIndexOutOfBoundsException.
	 */
	private String[] icons;
	private String[] tooltips;
	private String[] names;
	private Hashtable buttonList;

	/**
	 * Whether or not to display buttons with labels.
	 */
	private boolean useLabel = true;

	/**
	 * Create a new toolbar.
	 *
	 * @param listener
	 *      Listener to receive event notifications about toolbar changes.
	 * @param useLabels
	 *      Whether or not to display buttons with labels.
	 */
	public NASToolbar(ActionListener listener, boolean useLabels) {
		super();

		// set up lists of icons, etc.
		icons = new String[] { "tbIcon-general.gif", "tbIcon-monitor.gif",
				"tbIcon-db.gif", "tbIcon-txn.gif", "tbIcon-log.gif",
				"tbIcon-event.gif", "tbIcon-load.gif", "tbIcon-security.gif",
				"tbIcon-app.gif" };
		tooltips = new String[] {
				NASUtil.getString("admin", "ToolTipConfiguration"),
				NASUtil.getString("admin", "ToolTipMonitor"),
				NASUtil.getString("admin", "ToolTipDatabase"),
				NASUtil.getString("admin", "ToolTipTransaction"),
				NASUtil.getString("admin", "ToolTipLogging"),
				NASUtil.getString("admin", "ToolTipEvents"),
				NASUtil.getString("admin", "ToolTipLoadBalance"),
				NASUtil.getString("admin", "ToolTipSecurity"),
				NASUtil.getString("admin", "ToolTipApplication") };
		names = new String[] {
				NASUtil.getCmdString("admin", "cmdConfiguration"),
				NASUtil.getCmdString("admin", "cmdMonitor"),
				NASUtil.getCmdString("admin", "cmdDatabase"),
				NASUtil.getCmdString("admin", "cmdTransaction"),
				NASUtil.getCmdString("admin", "cmdLogging"),
				NASUtil.getCmdString("admin", "cmdEvents"),
				NASUtil.getCmdString("admin", "cmdLoadBalance"),
				NASUtil.getCmdString("admin", "cmdSecurity"),
				NASUtil.getCmdString("admin", "cmdApplication") };
		// The button count comes from names alone and sets the single row's column count in the
		// GridLayout.
		final int numButtons = names.length;

		// set up layout
		setLayout(new GridLayout(1, numButtons, 0, 0));

		// create button group
		tbGroup = new ButtonGroup();
		buttonList = new Hashtable(numButtons);

		// save button type display style
		useLabel = useLabels;

		// add buttons
		AbstractButton thisButton;

		for (int i = 0; i < numButtons; i++) {
			String thisIcon = icons[i];
			// Each button notifies the constructor's listener directly. Listeners added with
			// addActionListener hear of a click only if this toolbar is itself that listener.
			thisButton = addButton(thisIcon,
					tooltips[i], names[i], listener);
			// Keyed by command string so setSelected can find a button. A duplicate name replaces
			// the earlier map entry, although both buttons stay on the panel.
			buttonList.put(names[i], thisButton);
		}
	}

	/**
	 * Add a new button to the toolbar.
	 *
	 * @param icon
	 *      Name of icon (without path) for button label.
	 * @param tooltip
	 *      Text to display for button tooltip.
	 * @param cmdString
	 *      String used as command name for this button.
	 * @param listener
	 *      Listener to receive event notifications about toolbar buttons.
	 *
	 * @return the new AbstractButton object
	 */
	private AbstractButton addButton(String icon, String tooltip,
			String cmdString, ActionListener listener) {
		AbstractButton thisButton = null;

		if (useLabel)
			thisButton = new JToggleButton(cmdString,
					NASUtil.getIcon(icon));
		else
			thisButton = new JToggleButton(NASUtil.getIcon(icon));

		thisButton.setActionCommand(cmdString);
		thisButton.setFont(NASUtil.getIconFont());
		thisButton
				.setHorizontalTextPosition(SwingConstants.CENTER);
		thisButton
				.setVerticalTextPosition(SwingConstants.BOTTOM);
		thisButton.setToolTipText(tooltip);
		thisButton.addActionListener(listener);

		// The group makes the toggle buttons mutually exclusive, so selecting one deselects the
		// others.
		tbGroup.add(thisButton);

		add(thisButton);

		return thisButton;
	}
	
	/**
	 * A command with no matching button is ignored.
	 */
	protected void setSelected(String cmd, boolean b) {
		if (buttonList.containsKey(cmd))
			((AbstractButton)buttonList.get(cmd)).setSelected(b);
	}
	
	/**
	 * Forwards any event this toolbar receives to its own listeners, so the toolbar can sit
	 * between the buttons and a client.
	 */
	public void actionPerformed(ActionEvent e) {
		processActionEvent(e);
	}
	
	/**
	 * public add/remove ActionListener for this object.
	 */
	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/**
	 * processEvent handles generated events from toolbar.
	 */
	protected void processEvent(AWTEvent e) {
		// ActionEvents are consumed here and never reach the superclass.
		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent) e);
			return;
		}
		super.processEvent(e);
	}

	/**
	 * Pass client notification of requested action.
	 * @param e the ActionEvent object.
	 */
	protected void processActionEvent(ActionEvent e) {
		if (actionListener != null) {
			// have client perform action
			actionListener.actionPerformed(e);
		}
	}
}
