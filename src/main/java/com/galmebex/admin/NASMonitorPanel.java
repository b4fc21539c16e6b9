/*
 * Shows a table of monitored plots, one row per process attribute, and keeps it in step with a
 * NASGraph canvas shown in a NASMonitorDialog. Add Plot asks for an attribute, scale and color for
 * the process selected in the tree, then appends both a table row and a canvas plot, so row i and
 * plot i describe the same series. Remove Plot and removedServer delete the plot and the row
 * together, which keeps that pairing. Edits to the attribute, color or scale cells reach the
 * canvas through tableChanged, which turns the cell text into ids, a Color or a factor with
 * getAttr, getColor and getScale. The Options dialog turns the canvas's logging to a file on or
 * off.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSGrid;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Registers itself on dataModel in the constructor, so every model change arrives at tableChanged.
 */
public class NASMonitorPanel extends NASBasePanel implements
	TableModelListener
{
	/**
	 * Holds the canvas; it is shown by showMonitor and refresh and hidden by hideMonitor.
	 */
	private NASMonitorDialog monitorDialog;
	/**
	 * Keeps one plot per table row, addressed by the same row index the table uses.
	 */
	private NASGraph         monitorCanvas;

	private KSGrid             grid;
	/**
	 * Each row holds four strings: the process text, the attribute name, the color name and the
	 * scale label.
	 */
	private DefaultTableModel  dataModel;
	private NASButton          btnAddPlot, btnRemovePlot;

	// cell editor for attribute column

	private static class AttrEditor extends DefaultCellEditor
	{
		/**
		 * The class is static, so it reaches the panel's lists and model only through this
		 * reference.
		 */
		private NASMonitorPanel nasMonitorPanel;

		AttrEditor(NASMonitorPanel parent, NASChoice kxsCombo)
		{
			super(kxsCombo);
			nasMonitorPanel = parent;
			// The kxs list is swapped in for kxs rows, so a choice in it must end the edit too.
			parent.attrKXSCombo.addActionListener(delegate);
		}

		// The value comes from the list shown for this row, not from the one given to super.
		public Object getCellEditorValue()
		{
			return ((NASChoice) editorComponent).getSelectedItem();
		}

		public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column)
		{
			// Picks the list by whether the row's process text contains "kxs" anywhere, so "srv -
			// kxs (1:9000)" gets the kxs list and any other process gets the general one. The
			// value is selected in the chosen list before super runs, and DefaultCellEditor
			// returns editorComponent, so the swapped-in list is the one the table shows.
			if	(		(
							(String) nasMonitorPanel.dataModel.getValueAt(row, 0)
						).
						indexOf(
							"kxs"
						) != -1
					)
			{
				editorComponent = nasMonitorPanel.attrKXSCombo;
			}
			else
			{
				editorComponent = nasMonitorPanel.attrOtherCombo;
			}
			((NASChoice) editorComponent).setSelectedItem(value);

			return super.getTableCellEditorComponent(
				table,
				value,
				isSelected,
				row,
				column
			);
		}
	};

	/**
	 * Enables the filename label and field while the box is checked and disables them when it is
	 * unchecked. It acts only when the source's text is the log-to-file label string, so it
	 * ignores any other check box.
	 */
	class enableLogToFile implements ItemListener
	{
		NASLabel     label;
		NASTextField textfield;

		// constructor

		enableLogToFile(NASLabel lab, NASTextField tf)
		{
			label     = lab;
			textfield = tf;
		}

		// logic

		public void itemStateChanged(ItemEvent evt)
		{
			NASCheckBox source = (NASCheckBox) evt.getSource();

			if (source.getText().equals(NASUtil.getString("admin", "labelLogToFile")))
			{
				if (source.isSelected())
				{
					label.setEnabled(true);
					textfield.setEnabled(true);
				}
				else
				{
					label.setEnabled(false);
					textfield.setEnabled(false);
				}
			}
		}
	}

	/**
	 * These initializers run before the constructor body, so the lists already exist when
	 * AttrEditor and the other editors are built. The first four feed the table's cell editors.
	 * The next four belong to the Add Plot dialog, because a component can sit in only one
	 * container at a time.
	 */
	private NASChoice attrKXSCombo = new NASChoice();
	private NASChoice attrOtherCombo = new NASChoice();
	private NASChoice colorChoice  = new NASChoice();
	private NASChoice scaleCombo   = new NASChoice();

	// lists for add plot dialog

	private NASChoice attrKXSList      = new NASChoice();
	private NASChoice attrOtherList      = new NASChoice();
	private NASChoice scaleList        = new NASChoice();
	private NASChoice colorList        = new NASChoice();

	// logging controls

	private String  logFilename;
	/**
	 * Describe the file the canvas was last told to log to. Only doOptions changes them.
	 */
	private boolean logToFile = false;

	// time interval

	private NASChoice timeInterval;

	// constructor

	public NASMonitorPanel(KSAdminPanel parent)
	{
		super(parent);

		NASLabel		label    = null;
		GridBagConstraints gbc       = null;

	// Add the process list label

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.fill        = gbc.HORIZONTAL;
		// REMAINDER ends the grid row, so the table below starts on a new line.
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.left = 10;
		gbc.insets.top  = 10;
		gbc.insets.bottom = 5;
		gbc.weightx     = 1.0;

		mainPane.add(
			NASUtil.getLabel("admin", "labelProcessList"),
			gbc
		);

  	// Table to hold items to monitor

	// generate headers

		String[] header = new String[4];
		header[0] = NASUtil.getString("admin", "titleProcess");
		header[1] = NASUtil.getString("admin", "titleAttribute");
		header[2] = NASUtil.getString("admin", "titleColor");
		header[3] = NASUtil.getString("admin", "titleScale");

  	// create and populate table

		dataModel = new DefaultTableModel(header, 0);
		grid      = new KSGrid(dataModel);

		grid.setColumnSelectionAllowed(false);

		// The widths are 40, 40, 10 and 10. The attribute column uses AttrEditor, which swaps
		// between the kxs and general lists per row, while color and scale use plain editors on
		// the panel's own lists.
		grid.addColumn(header[0], 40, null);
		grid.addColumn(
			header[1],
			40,
			new AttrEditor(this, attrOtherCombo)
		);
		grid.addColumn(
			header[2],
			10,
			new DefaultCellEditor(colorChoice)
		);
		grid.addColumn(
			header[3],
			10,
			new DefaultCellEditor(scaleCombo)
		);

		grid.setMinimumSize(new Dimension(100, 100));

		// Added after the columns are set up. From here on, every change to the model reaches
		// tableChanged.
		dataModel.addTableModelListener(this);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTH;
		// BOTH together with weighty 1.0 lets the table take the spare height of the pane.
		gbc.fill        = gbc.BOTH;
		gbc.weightx     = 1.0;
		gbc.weighty     = 1.0;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.insets.top  = 5;
		gbc.insets.bottom = 5;

		mainPane.add(grid, gbc);

	// Add time interval dropdown

		gbc = new GridBagConstraints();

		// A width of 1 keeps the label and the interval list on one row; the list's REMAINDER ends
		// that row.
		gbc.anchor      = gbc.WEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 10;
		gbc.insets.left = 10;

		mainPane.add(
			new NASLabel(
				NASUtil.getString("admin", "labelTimeInt")
			),
			gbc
		);

		timeInterval = new NASChoice();
		timeInterval.addItem(NASUtil.getString("admin", "time2sec"));
		timeInterval.addItem(NASUtil.getString("admin", "time5sec"));
		timeInterval.addItem(NASUtil.getString("admin", "time15sec"));
		timeInterval.addItem(NASUtil.getString("admin", "time1min"));
		timeInterval.addItem(NASUtil.getString("admin", "time5min"));
		timeInterval.addItem(NASUtil.getString("admin", "time15min"));
		timeInterval.addItem(NASUtil.getString("admin", "time1hr"));
		timeInterval.addItem(NASUtil.getString("admin", "time6hrs"));
		timeInterval.addItem(NASUtil.getString("admin", "time1day"));

		// Index 1 is the second entry, the time5sec string. The same list is handed to
		// NASMonitorDialog below.
		timeInterval.setSelectedIndex(1);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.WEST;
		gbc.weightx     = 1.0;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 10;
		gbc.insets.left = 6;

		mainPane.add(
			timeInterval,
			gbc
		);

		addFiller();

	// Add button row

		buttonPane.setLayout(new GridLayout(1, 2));

		// add plot

		btnAddPlot = NASUtil.getButton("admin", "btnAddPlot", this);

		// With a non-zero row count, GridLayout ignores the column count, so all three buttons sit
		// side by side in one row.
		buttonPane.add(btnAddPlot);

		// remove plot

		btnRemovePlot = NASUtil.getButton("admin", "btnRemPlot", this);

		buttonPane.add(btnRemovePlot);

		// options

		buttonPane.add(NASUtil.getButton("admin", "btnOptions", this));

		// create monitor canvas and its dialog

		monitorCanvas = new NASGraph(this);
		// The canvas is built first, given to its dialog, and drawn once before any rows exist.
		monitorDialog = new NASMonitorDialog(monitorCanvas, timeInterval);
		monitorCanvas.forceUpdate();

		// initialize table controls

		populateLists(attrKXSCombo, attrOtherCombo, colorChoice, scaleCombo);
	}

// Listener methods

	public void showMonitor()
	{
		monitorDialog.setVisible(true);
	}

	public void hideMonitor()
	{
		monitorDialog.setVisible(false);
	}

	public void tableChanged(TableModelEvent evt)
	{
		// DefaultTableModel reports row inserts and removals with ALL_COLUMNS (-1), which matches
		// none of the branches, so only the repaint at the end runs. Canvas plots are added and
		// removed by the callers instead. A cell edit names its column: changing row 2, column 3
		// from "1:1" to "1:100" sends setScale(2, 100.0).
		int col = evt.getColumn();

		for (int i = evt.getFirstRow(); i <= evt.getLastRow(); i++)
		{
			if (col == 1)
			{
				// getAttr writes dlmID, statID and interval, which the next call reads, so this
				// order must hold.
				getAttr((String) dataModel.getValueAt(i,1));

				monitorCanvas.setAttr
					(i,
					interval,
					dlmID,
					statID);
			}
			else if (col == 2)
			{
				monitorCanvas.setColor
					(i,
					getColor((String) dataModel.getValueAt(i,2)));
			}
			else if (col == 3)
			{
				monitorCanvas.setScale
					(i,
					getScale((String) dataModel.getValueAt(i,3)));
			}
		}
	// repaint

		monitorCanvas.forceUpdate();
	}

	public void tableRowsInserted(TableModelEvent e)
	{
	}

	public void tableRowsRemoved(TableModelEvent e)
	{
	}


// initialization stuff

	private void populateLists(
		NASChoice kxsCombo,
		NASChoice otherCombo,
		NASChoice colCombo,
		NASChoice sclCombo)
	{

	// kxs attributes

		kxsCombo.addItem(NASUtil.getString("admin", "valCpuLoad"));
		// getAttr compares each entry here against the same resource strings; an entry it does not
		// match ends up as ids 0 and 0.
		kxsCombo.addItem(NASUtil.getString("admin", "valDiskIO"));
		kxsCombo.addItem(NASUtil.getString("admin", "valMemThrash"));
		kxsCombo.addItem(NASUtil.getString("admin", "valReqQd"));
		kxsCombo.addItem(NASUtil.getString("admin", "valCacheRes"));
		kxsCombo.addItem(NASUtil.getString("admin", "valAvgExecTime"));
		kxsCombo.addItem(NASUtil.getString("admin", "valReqInt"));
		kxsCombo.addItem(NASUtil.getString("admin", "valTotReq"));
		kxsCombo.addItem(NASUtil.getString("admin", "valThreads"));
		kxsCombo.addItem(NASUtil.getString("admin", "valBytesInt"));
		kxsCombo.addItem(NASUtil.getString("admin", "valBytesRecv"));

	// other attributes

		otherCombo.addItem(NASUtil.getString("admin", "valAvgExecTime"));
		otherCombo.addItem(NASUtil.getString("admin", "valReqInt"));
		otherCombo.addItem(NASUtil.getString("admin", "valTotReq"));
		otherCombo.addItem(NASUtil.getString("admin", "valDataConn"));
		otherCombo.addItem(NASUtil.getString("admin", "valCacheConn"));
		otherCombo.addItem(NASUtil.getString("admin", "valQryInt"));
		otherCombo.addItem(NASUtil.getString("admin", "valTransInt"));
		otherCombo.addItem(NASUtil.getString("admin", "valRbackInt"));
		otherCombo.addItem(NASUtil.getString("admin", "valThreads"));
		otherCombo.addItem(NASUtil.getString("admin", "valBytesInt"));
		otherCombo.addItem(NASUtil.getString("admin", "valBytesRecv"));

	// colors

		colCombo.addItem(NASUtil.getString("admin", "valBlue"));
		// getColor maps each of these names to a java.awt.Color. The order sets the defaults:
		// index 0, blue, is the one doAddPlot preselects.
		colCombo.addItem(NASUtil.getString("admin", "valRed"));
		colCombo.addItem(NASUtil.getString("admin", "valGreen"));
		colCombo.addItem(NASUtil.getString("admin", "valOrange"));
		colCombo.addItem(NASUtil.getString("admin", "valYellow"));
		colCombo.addItem(NASUtil.getString("admin", "valMagenta"));
		colCombo.addItem(NASUtil.getString("admin", "valCyan"));
		colCombo.addItem(NASUtil.getString("admin", "valPink"));

	// scale drop down

		sclCombo.addItem("10:1");
		// These are plain text, not resource strings, and getScale tests for the same literals, so
		// a label changed here must change there too.
		sclCombo.addItem("1:1");
		sclCombo.addItem("1:10");
		sclCombo.addItem("1:100");
		sclCombo.addItem("1:1,000");
		sclCombo.addItem("1:10,000");
		sclCombo.addItem("1:100,000");
		sclCombo.addItem("1:1,000,000");
	}

// gets

	short dlmID;
	/**
	 * dlmID, statID and interval are the outputs of getAttr and are read by its caller right after
	 * it. tableChanged and doAddPlot share them, and they keep the last attribute looked up.
	 */
	short statID;

	boolean interval = true;

	/**
	 * Matches the display text against each resource string in turn, and the first match wins.
	 * valTotReq and valReqInt share ids 11 and 20 and differ only in the flag: false for the
	 * first, true for the second.
	 */
	void getAttr(String attrib)
	{
		if (attrib.equals
				(NASUtil.getString("admin",
				"valCpuLoad")))
		{
			dlmID    = 18;
			statID   = 10;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valDiskIO")))
		{
			dlmID    = 18;
			statID   = 20;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valMemThrash")))
		{
			dlmID    = 18;
			statID   = 30;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valReqQd")))
		{
			dlmID    = 18;
			statID   = 40;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valCacheRes")))
		{
			dlmID    = 17;
			statID   = 10;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valTotReq")))
		{
			dlmID    = 11;
			statID   = 20;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valReqInt")))
		{
			dlmID    = 11;
			statID   = 20;
			interval = true;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valAvgExecTime")))
		{
			dlmID    = 11;
			statID   = 60;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valBytesInt")))
		{
			dlmID    = 14;
			statID   = 60;
			interval = true;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valBytesRecv")))
		{
			dlmID    = 14;
			statID   = 80;
			interval = true;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valQryInt")))
		{
			dlmID    = 22;
			statID   = 10;
			interval = true;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valDataConn")))
		{
			dlmID    = 22;
			statID   = 40;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valCacheConn")))
		{
			dlmID    = 22;
			statID   = 50;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valThreads")))
		{
			dlmID    = 5;
			statID   = 20;
			interval = false;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valTransInt")))
		{
			dlmID    = 24;
			statID   = 30;
			interval = true;
		}
		else if (attrib.equals
				(NASUtil.getString("admin",
				"valRbackInt")))
		{
			dlmID    = 24;
			statID   = 40;
			interval = true;
		}
		else
		{
			// Unknown text gives 0, 0 and false and prints an error rather than throwing, so the
			// caller goes on with these values.
			dlmID    = 0;
			statID   = 0;
			interval = false;

			NASUtil.printError("Attrib " + attrib + " undefined.");
		}
	}

	/**
	 * Text that matches none of the eight names prints an error and falls through to lightGray.
	 */
	Color getColor(String color)
	{
		if (color.equals
				(NASUtil.getString("admin",
				"valBlue")))
		{
			return Color.blue;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valRed")))
		{
			return Color.red;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valGreen")))
		{
			return Color.green;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valOrange")))
		{
			return Color.orange;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valYellow")))
		{
			return Color.yellow;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valMagenta")))
		{
			return Color.magenta;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valCyan")))
		{
			return Color.cyan;
		}
		else if (color.equals
				(NASUtil.getString("admin",
				"valPink")))
		{
			return Color.pink;
		}
		else
		{
			NASUtil.printError("Color " + color + " undefined.");
		}

		return Color.lightGray;
	}

	/**
	 * Turns a ratio label into a factor: "1:N" gives N and "10:1" gives 0.1, so "1:1,000" yields
	 * 1000.0. Unknown text prints an error and yields 1.0.
	 */
	double getScale(String scale)
	{
		if (scale.equals("10:1"))
		{
			return 0.1;
		}
		else if (scale.equals("1:1"))
		{
			return 1.0;
		}
		else if (scale.equals("1:10"))
		{
			return 10.0;
		}
		else if (scale.equals("1:100"))
		{
			return 100.0;
		}
		else if (scale.equals("1:1,000"))
		{
			return 1000.0;
		}
		else if (scale.equals("1:10,000"))
		{
			return 10000.0;
		}
		else if (scale.equals("1:100,000"))
		{
			return 100000.0;
		}
		else if (scale.equals("1:1,000,000"))
		{
			return 1000000.0;
		}
		else
		{
			NASUtil.printError("Scale " + scale + " undefined.");
		}

		return 1.0;
	}

// table manipulation

	public synchronized void addPlot(
		String process,
		String attribute,
		String color,
		String scale)
	{
		// Stores the four strings as given. The caller adds the matching canvas plot separately;
		// since both are appended, they share the new last index.
		String[] row = new String[4];

		row[0] = process;
		row[1] = attribute;
		row[2] = color;
		row[3] = scale;

	// Add to table

		dataModel.addRow(row);
		// A row now exists, so removal becomes possible. removedServer and doRemovePlot turn this
		// off again when the row count reaches zero.
		btnRemovePlot.setEnabled(true);

	// select added row

		grid.addRowSelectionInterval
			(grid.getRowCount() - 1,
			grid.getRowCount() - 1);
	}

	// remove all plots for a given process

	public void removedServer(String servName)
	{
		// Walks from the last row to the first so that removing a row does not shift the indices
		// still to be visited. A row is removed when its process text begins with servName and the
		// " - " after the server name, so a server whose name only starts the same keeps its rows.
		for (int i = grid.getRowCount() - 1; i >= 0; i--)
		{
			if	(		((String) dataModel.getValueAt(i, 0)).
							indexOf(servName + " - ") == 0
					)
			{
				// The canvas plot is removed before the row, so the repaint that removeRow
				// triggers through tableChanged no longer draws it.
				monitorCanvas.removeDataPlot(i);
				dataModel.removeRow(i);
			}
		}

		if (dataModel.getRowCount() == 0)
		{
			btnRemovePlot.setEnabled(false);
		}
	}

// event handling

	public void refresh()
	{
		// put graph up if its not

		if (!monitorDialog.isVisible())
		{
			// Every refresh shows the graph if it is hidden and re-enables Add Plot.
			monitorDialog.setVisible(true);
		}

		btnAddPlot.setEnabled(true);
	}

	public void reload()
	{
	}

	// Listener for buttons.

	public void actionPerformed(ActionEvent event)
	{
		// The command is compared with the same resource strings the three buttons were built
		// from; any other command is ignored.
		String arg = event.getActionCommand();

		if (arg.equals(NASUtil.getString("admin", "btnAddPlot")))
		{
			doAddPlot();
		}
		else if (arg.equals(NASUtil.getString("admin", "btnRemPlot")))
		{
			doRemovePlot();
		}
		else if (arg.equals(NASUtil.getString("admin", "btnOptions")))
		{
			doOptions();
		}
	}

	// Logic for 'options' button

	protected void doOptions()
	{
		// Builds a fresh dialog on each call. The check box, label and field are local and are
		// read back after the dialog closes.
		JPanel					dlgPanel = new JPanel(new GridBagLayout());
		NASModalDialog			dialog   = null;
		NASCheckBox				cb       = null;
		GridBagConstraints	gbc      = null;
		NASTextField				tf;
		NASLabel					lb;

	// create and display dialog panel

		cb  = new NASCheckBox(NASUtil.getString("admin", "labelLogToFile"));

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 10;
		gbc.insets.left = 10;
		gbc.weightx     = 1.0;

		dlgPanel.add(cb, gbc);

		lb = NASUtil.getLabel("admin", "labelFilename");

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 6;
		gbc.insets.left = 10;

		dlgPanel.add(lb, gbc);

		tf  = new NASTextField(30);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 6;
		gbc.insets.left = 6;
		gbc.weightx     = 1.0;

		dlgPanel.add(tf, gbc);

		NASUtil.addFiller(dlgPanel);

		// add listener

		cb.addItemListener(new enableLogToFile(lb, tf));

		// show dialog

		dialog = new NASModalDialog(
			NASUtil.getString("admin", "dlgMonitorOptions"),
			dlgPanel,
			2
		);

		dialog.setHelpFromResource("urlAdminMonitorOptions");
		// Keeping the dialog after it is hidden lets the loop below show it again after a
		// missing-filename error.
		dialog.setDisposeOnHide(false);

		// The box and the previous filename are shown only while logging is on. Otherwise the
		// filename controls start disabled until the box is checked.
		if (logToFile)
		{
			cb.setSelected(true);
			if (logFilename != null)
				tf.setText(logFilename);
		}
		else
		{
			lb.setEnabled(false);
			tf.setEnabled(false);
		}

		cb.requestFocus();

		// status 3 is OK
		while (true)
		{
			// Only OK with an empty filename loops back here, with the entries kept. Every other
			// path breaks out.
			dialog.setVisible(true);

			if (dialog.getStatus() == 3)
			{
				// An unchecked box turns logging off.
				if (!cb.isSelected())
				{
					logToFile = false;
					monitorCanvas.disableLogToFile();

					break;
				}

				// Still logging to this file: opening it again would empty it.
				if (logToFile && tf.getText().trim().equals(logFilename))
				{
					break;
				}

				if (tf.getText().trim().equals(""))
				{
					// After this error the if ends without a break, so the dialog is shown again.
					NASUtil.doDialogError("admin", "errNeedFilename");
				}
				else
				{
					// The flag and filename are stored only once the canvas has opened the file, so
					// they stay as they were if one of the exceptions below is caught.
					try
					{
						monitorCanvas.enableLogToFile(new File(tf.getText().trim()));
						logToFile   = true;
						logFilename = tf.getText().trim();
					}
					catch (FileNotFoundException e)
					{
						System.out.println(e.toString());
					}
					catch (IOException ex)
					{
					}
					catch (SecurityException es)
					{
					}

					// The dialog closes whether or not the canvas accepted the file.
					break;
				}
			}
			else
			{
				break;
			}
		}

		// Needed here because setDisposeOnHide(false) leaves the dialog alive after it hides.
		dialog.dispose();
	}

	// Logic for 'add plot' button

	private boolean		listsPopulated = false;

	/**
	 * The selected tree node must be a process. Its parent name, name, id and port build the row's
	 * process text.
	 */
	private void doAddPlot()
	{
		// their choice

		KSSvrNode 			node = null;
		NASChoice           newPlotCombo = null;

		// The node is cast to KSSvrNode before its type is checked, and only PROCESS nodes go on.
		if ((node = (KSSvrNode) treePane.getSelectedNode()).type != KSSvrNode.PROCESS)
		{
			// need a process

			NASUtil.doDialogOK(
				NASUtil.getString("admin", "dlgAddPlot"),
				NASUtil.getString("admin", "msgNeedProcess")
			);

			return;
		}
		else
		{
			// need combos

			if (! listsPopulated)
			{
				populateLists(
					attrKXSList,
					attrOtherList,
					colorList,
					scaleList
				);

				// The lists are filled only once; later calls reuse them along with their earlier
				// selections, which are reset below.
				listsPopulated = true;
			}
		}

	// show kxs attr list for kxs stuff, otherwise use generic list

		if (node.name.equals("kxs"))
		{
			// Here a process counts as kxs only when its name equals "kxs", while AttrEditor looks
			// for "kxs" anywhere in the row text.
			newPlotCombo = attrKXSList;
			attrOtherList.setVisible(false);
		}
		else
		{
			newPlotCombo = attrOtherList;
			attrKXSList.setVisible(false);
		}

		newPlotCombo.setVisible(true);
		// Each dialog starts at the first attribute, scale index 1 ("1:1") and color index 0
		// (blue).
		newPlotCombo.setSelectedIndex(0);

	// Default values for scale and color

		scaleList.setSelectedIndex(1);
		colorList.setSelectedIndex(0);

		// Builds the column 0 text as "parent - name (id:port)", for example "host1 - kxs
		// (3:10818)". AttrEditor searches this text for a substring, removedServer for its start.
		String process =
			((NASProcessNode) node).parent.name + " - " +
			node.name + " (" +
			((NASProcessNode) node).id + ":" +
			((NASProcessNode) node).port + ")";

		JPanel       dlgPanel = new JPanel(new GridBagLayout());
		NASLabel        			label    = null;
		GridBagConstraints    gbc      = null;
		NASModalDialog           dialog   = null;

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 10;
		gbc.insets.left = 10;

		dlgPanel.add(NASUtil.getLabel("admin", "labelProcess"), gbc);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 10;
		gbc.insets.left = 6;
		gbc.weightx     = 1.0;

		dlgPanel.add(new NASLabel(process), gbc);

		// Attributes

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 6;
		gbc.insets.left = 10;

		dlgPanel.add(new NASLabel(NASUtil.getString("admin", "labelAttr")), gbc);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 6;
		gbc.insets.left = 6;
		gbc.weightx     = 1.0;

		// Adding the shared list to this new panel takes it out of any panel from an earlier
		// dialog.
		dlgPanel.add(newPlotCombo, gbc);  // attr list

		// Scale

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 6;
		gbc.insets.left = 10;

		dlgPanel.add(NASUtil.getLabel("admin", "labelScale"), gbc);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 6;
		gbc.insets.left = 6;
		gbc.weightx     = 1.0;

		dlgPanel.add(scaleList, gbc);

		// color

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = 1;
		gbc.insets.top  = 6;
		gbc.insets.left = 10;

		dlgPanel.add(NASUtil.getLabel("admin", "labelColor"), gbc);

		gbc = new GridBagConstraints();

		gbc.anchor      = gbc.NORTHWEST;
		gbc.gridwidth   = GridBagConstraints.REMAINDER;
		gbc.insets.top  = 6;
		gbc.insets.left = 6;
		gbc.weightx     = 1.0;

		dlgPanel.add(colorList, gbc);

		NASUtil.addFiller(dlgPanel);

		// show dialog

		dialog = new NASModalDialog(
			NASUtil.getString("admin", "dlgAddPlot"),
			dlgPanel,
			2
		);

		dialog.setHelpFromResource("urlAdminMonitorAddPlot");
		dialog.setVisible(true);

		// status 3 is OK, 0 is cancel
		switch (dialog.getStatus())
		{
			case 3:
			{
				// Row first, then getAttr, then the canvas plot. getAttr must run before
				// addDataPlot, which reads dlmID, statID and interval, and both appends keep the
				// row and the plot at the same index.
				addPlot(process,
					(String) newPlotCombo.getSelectedItem(),
					(String) colorList.getSelectedItem(),
					(String) scaleList.getSelectedItem());

				getAttr((String) newPlotCombo.getSelectedItem());

				monitorCanvas.addDataPlot
					((NASProcessNode) node,
					interval,
					dlmID,
					statID,
					getScale((String) scaleList.getSelectedItem()),
					getColor((String) colorList.getSelectedItem()));

				treePane.repaint();
				treePane.requestFocus();
				break;
			}

			case 0:
				treePane.requestFocus();
				break;

			// Any other status leaves the table and the focus as they are.
			default:
												break;
		}
	}

	// Logic for 'remove plot' button

	private void doRemovePlot()
	{
		// With no selected rows, only a notice is shown and nothing is removed.
		int[] rows = grid.getSelectedRows();

		if (rows.length == 0)
		{
			// need a plot

			NASUtil.doDialogOK(
				NASUtil.getString("admin", "dlgRemPlot"),
				NASUtil.getString("admin", "msgNeedPlot")
			);
		}
		else
		{
			// Removes only when dialogYesNo returns 1.
			if	(		NASUtil.dialogYesNo
							(
								NASUtil.getString("admin", "dlgRemPlot"),
								NASUtil.getString("admin", "msgConfirmRemPlots")) == 1
					)
			{
				// Walks the array from its end, so when the indices are in ascending order each
				// removal leaves those still to come unchanged. As in removedServer, the canvas
				// plot goes before the row.
				for (int i = rows.length - 1; i >= 0; i--)
				{
					monitorCanvas.removeDataPlot(rows[i]);
					dataModel.removeRow(rows[i]);
				}

				if (dataModel.getRowCount() == 0)
				{
					btnRemovePlot.setEnabled(false);
				}

				// The selection is cleared because the remaining selected indices may now point at
				// other rows.
				grid.clearSelection();
			}
		}
	}
}
