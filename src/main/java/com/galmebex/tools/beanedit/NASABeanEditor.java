/*
 * Builds a modal form of labelled fields, a scrolling list of group check boxes and a name=value
 * text area for one deployment descriptor. The constructor creates one box per offered group
 * before any descriptor is shown, so setDeploymentDescriptor can tick the matching boxes and add
 * boxes only for unknown groups. On OK, actionPerformed reads every field back into a new
 * descriptor kept in result, then disposes. getDeploymentDescriptor reads result once the modal
 * show has ended.
 */
package com.galmebex.tools.beanedit;

import com.galmebex.eb.EBDeploymentDescriptor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Modal editor for one bean's deployment descriptor. The descriptor given is never changed:
 * after OK, getDeploymentDescriptor gives a new descriptor holding the edited values; after
 * Cancel or closing the window it gives null.
 */
public class NASABeanEditor extends JDialog implements ActionListener
{
	JTextField beanName = new JTextField(30);
	JTextField beanClass = new JTextField(30);
	JTextField homeInterface = new JTextField(30);
	JTextField remoteInterface = new JTextField(30);
	JTextField sessionTimeout = new JTextField(8);
	JComboBox  txAttribute = new JComboBox(EBDeploymentDescriptor.TX_ATTRIBUTES);
	JPanel     groupPanel = new JPanel(new GridLayout(0, 1));
	/**
	 * Check boxes in the order they were added; each box's text is a group name, read by findGroup
	 * and by OK.
	 */
	Vector     groupBoxes = new Vector();
	JTextArea  environment = new JTextArea(5, 30);
	JButton    okButton = new JButton("OK");
	JButton    cancelButton = new JButton("Cancel");
	/**
	 * Set only in actionPerformed: the new descriptor after a successful OK, null after Cancel. A
	 * rejected timeout leaves it as it was.
	 */
	EBDeploymentDescriptor result;

	/**
	 * groups are the names offered as allowed groups, one check box each.
	 */
	public NASABeanEditor(Frame owner, Vector groups)
	{
		// Modal, so showing the dialog blocks the caller until dispose runs.
		super(owner, "Bean Deployment Descriptor", true);
		// Each element of groups is cast to String, so the vector must hold only strings.
		for (int i = 0; i < groups.size(); i++)
			addGroup((String) groups.elementAt(i));

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		addRow(form, "Bean name:", beanName);
		addRow(form, "Bean class:", beanClass);
		addRow(form, "Home interface:", homeInterface);
		addRow(form, "Remote interface:", remoteInterface);
		addRow(form, "Session timeout (seconds):", sessionTimeout);
		addRow(form, "Transaction attribute:", txAttribute);
		JScrollPane groupScroll = new JScrollPane(groupPanel);
		// A fixed preferred size makes a long group list scroll inside the box rather than stretch
		// the dialog.
		groupScroll.setPreferredSize(new Dimension(300, 110));
		addRow(form, "Allowed groups:", groupScroll);
		addRow(form, "Environment (name=value per line):", new JScrollPane(environment));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Closing the window disposes the dialog without running actionPerformed, so result keeps
		// its current value.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Sizes the dialog and centres it on its owner. */
	public void pack()
	{
		super.pack();
		// Centring comes after super.pack because the dialog's size is known only once it is
		// packed.
		setLocationRelativeTo(getOwner());
	}

	private void addRow(JPanel form, String label, Component field)
	{
		GridBagConstraints con = new GridBagConstraints();
		con.anchor = GridBagConstraints.NORTHWEST;
		con.insets = new Insets(3, 3, 3, 6);
		form.add(new JLabel(label), con);
		// REMAINDER ends the row after the field, so each addRow call starts a new row. weightx 1
		// gives the field column all spare width.
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.fill = GridBagConstraints.BOTH;
		con.weightx = 1;
		form.add(field, con);
	}

	private JCheckBox addGroup(String name)
	{
		JCheckBox box = new JCheckBox(name);
		groupBoxes.addElement(box);
		groupPanel.add(box);
		return box;
	}

	/**
	 * Shows the fields of dd. Groups it allows that were not offered get a check box of their own,
	 * so saving does not drop them.
	 */
	public void setDeploymentDescriptor(EBDeploymentDescriptor dd)
	{
		beanName.setText(dd.beanName);
		beanClass.setText(dd.beanClassName);
		homeInterface.setText(dd.homeInterfaceName);
		remoteInterface.setText(dd.remoteInterfaceName);
		sessionTimeout.setText(String.valueOf(dd.sessionTimeout));
		txAttribute.setSelectedItem(dd.transactionAttribute);
		if (txAttribute.getSelectedIndex() < 0) {
			txAttribute.addItem(dd.transactionAttribute);
			txAttribute.setSelectedItem(dd.transactionAttribute);
		}
		// Boxes whose name is not among the descriptor's groups are cleared, so stale ticks from
		// an earlier descriptor do not carry over.
		for (int i = 0; i < groupBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) groupBoxes.elementAt(i);
			box.setSelected(dd.allowedGroups.contains(box.getText()));
		}
		for (int i = 0; i < dd.allowedGroups.size(); i++) {
			String group = (String) dd.allowedGroups.elementAt(i);
			// findGroup matches on the box text. A group listed twice in the descriptor therefore
			// gets only one new box.
			if (findGroup(group) == null)
				addGroup(group).setSelected(true);
		}
		// Writes one "key=value" line per entry, each ending in a newline, in the order the
		// enumeration gives.
		StringBuffer env = new StringBuffer();
		for (Enumeration e = dd.environment.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			env.append(key).append('=').append(dd.environment.get(key)).append('\n');
		}
		environment.setText(env.toString());
	}

	private JCheckBox findGroup(String name)
	{
		for (int i = 0; i < groupBoxes.size(); i++)
			if (((JCheckBox) groupBoxes.elementAt(i)).getText().equals(name))
				return (JCheckBox) groupBoxes.elementAt(i);
		return null;
	}

	/**
	 * The edited descriptor after OK, null after Cancel.
	 */
	public EBDeploymentDescriptor getDeploymentDescriptor()
	{
		return result;
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == okButton) {
			EBDeploymentDescriptor dd = new EBDeploymentDescriptor();
			try {
				// The timeout is parsed first, so a bad value stops OK before anything else is
				// read, and the dialog stays open. For example, " 30 " gives 30, while "30s" shows
				// the error.
				dd.sessionTimeout = Integer.parseInt(sessionTimeout.getText().trim());
			}
			catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "The session timeout must be a whole number of seconds.",
					getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			dd.beanName = beanName.getText().trim();
			dd.beanClassName = beanClass.getText().trim();
			dd.homeInterfaceName = homeInterface.getText().trim();
			dd.remoteInterfaceName = remoteInterface.getText().trim();
			dd.transactionAttribute = (String) txAttribute.getSelectedItem();
			for (int i = 0; i < groupBoxes.size(); i++) {
				JCheckBox box = (JCheckBox) groupBoxes.elementAt(i);
				if (box.isSelected())
					dd.allowedGroups.addElement(box.getText());
			}
			// Splits at the first '='. For example, "a = b=c" gives name "a" and value "b=c", and
			// "flag" gives "flag" with "". Blank or name-less lines are skipped.
			String[] lines = environment.getText().split("\n");
			for (int i = 0; i < lines.length; i++) {
				int eq = lines[i].indexOf('=');
				String name = (eq < 0 ? lines[i] : lines[i].substring(0, eq)).trim();
				if (name.length() > 0)
					dd.environment.put(name, eq < 0 ? "" : lines[i].substring(eq + 1).trim());
			}
			result = dd;
		}
		else
			result = null;
		// Reached by both OK and Cancel, ending the modal show.
		dispose();
	}
}
