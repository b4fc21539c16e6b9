/*
 * Edits one database driver entry of a server, taken from the node selected in the shared tree
 * pane, through four titled groups of fields stacked in the main pane. refresh copies the node's
 * values into the widgets, and apply writes them back in two steps: library, enable flag and
 * priority go to the server through configDAD, then, only for an enabled driver, the checked
 * tuning values go through node.save. The priority arrows shift the node's working priority by one
 * and hand the old value to the neighbouring sibling. Ticking the enable box asks the server to
 * load the driver at once, and the enableDriverDirty flag carries that click into the next apply.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSTree;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASIconButton;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

//---------------------------------------------------------------------------
// NASDbPanel is the Database panel. It manages information regarding a
// selected Database server.
//---------------------------------------------------------------------------

class NASDbPanel extends NASBasePanel {

  private JCheckBox sql;
  private JCheckBox enableDriver;
  /**
   * Set by any click on the enable box, so apply sends library, enable flag and priority even when
   * the library and priority text match the node; cleared once apply gets past its empty-priority
   * check.
   */
  private boolean enableDriverDirty = false;

  private JCheckBox debug;
  /**
   * Shows the node's working priority (curPriority); its text is parsed by the arrow handler, by
   * apply and by reset.
   */
  private NASIntegerField priorityField;
  private NASIconButton decButton;
  private NASIconButton incButton;
  private NASTextField db_library;
  private NASIntegerField db_connTimeout;
  private NASIntegerField db_minThread;
  private NASIntegerField db_maxThread;
  private NASIntegerField db_cacheMaxConns;
  private NASIntegerField db_cacheFreeSlots;
  private NASIntegerField db_cacheTimeout;
  private NASIntegerField db_cacheInterval;
  private NASIntegerField db_rsInitRows;
  private NASIntegerField db_rsMaxRows;
  private NASIntegerField db_rsMaxSize;

   private NASBoxPanel dadPanel;
  private NASBoxPanel miscPanel;
  private NASBoxPanel rsbPanel;
  private NASBoxPanel cachePanel;

  NASDbPanel(KSAdminPanel parent) {

    super(parent);

    GridBagConstraints constraints = new GridBagConstraints();

    // Each section spans the whole row with REMAINDER and fills horizontally, so the four boxes
    // stack one under another at the same width.
    constraints.anchor = constraints.NORTHWEST;
    constraints.fill = constraints.HORIZONTAL;
    constraints.gridwidth = constraints.REMAINDER;

    // Setup the DAD management panel
    //

    constraints.insets.left = 6;
    constraints.insets.right = 6;
    // Only the first section gets a top inset; each later one sits directly under the one before
    // it.
    constraints.insets.top = 6;

    constraints.weightx = 1.0;
    mainPane.add(setupDADSection(), constraints);

    // Setup the misc. parameters section
    //

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.fill = constraints.HORIZONTAL;
    constraints.gridwidth = constraints.REMAINDER;

    constraints.insets.left = 6;
    constraints.insets.right = 6;

    constraints.weightx = 1.0;
    mainPane.add(setupMiscSection(), constraints);

    // Setup the Result Set Buffer section
    //

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.fill = constraints.HORIZONTAL;
    constraints.gridwidth = constraints.REMAINDER;

    constraints.insets.left = 6;
    constraints.insets.right = 6;

    constraints.weightx = 1.0;
    mainPane.add(setupRsbSection(), constraints);

    // Setup the Info cache section
    //

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.fill = constraints.HORIZONTAL;
    constraints.gridwidth = constraints.REMAINDER;

    constraints.insets.left = 6;
    constraints.insets.right = 6;

    constraints.weightx = 1.0;
    // The cache section is the only one with vertical weight, so extra height goes to its cell and
    // the sections above stay packed at the top.
    constraints.weighty = 1.0;
    mainPane.add(setupCacheSection(), constraints);

    addDefaultButtons();
  }

  // Instantiate the DAD management panel. This will include the DAD library
  // name, enable DAD driver option, and the DAD priority.
  //
  public Component setupDADSection() {

    // Unlike the other three sections, this box is returned without being kept in a field.
    Container container = new NASBoxPanel(NASUtil.getString("admin", "sectDAD"));
    container.setLayout(new GridBagLayout());

    GridBagConstraints constraints = null;

    enableDriver = new NASCheckBox(NASUtil.getString("admin",
                                                     "labelDriverEnable"));
    // actionPerformed tells this box and the two arrows apart by matching the action command
    // against the resource strings labelDriverEnable, strIncrease and strDecrease.
    enableDriver.addActionListener(this);
    constraints = new GridBagConstraints();

    constraints.insets.left = 10;
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    container.add(enableDriver, constraints);

    // Label for the library support
    //

    NASLabel label = new NASLabel(NASUtil.getString("admin", "labelLibraryName"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    // Label cells take one column and the value cell after them ends the row with REMAINDER, which
    // gives every section a label column and a value column.
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    container.add(label, constraints);

    // Text field for the library name
    //

    db_library = new NASTextField();
    db_library.setColumns(25);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    // The library field takes the spare width of its row.
    constraints.weightx = 1.0;
    container.add(db_library, constraints);

    // Label for the priority
    //

    label = new NASLabel(NASUtil.getString("admin", "labelPriority"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    container.add(label, constraints);

    // Text field for the priority value
    //

    priorityField = new NASIntegerField();
    priorityField.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    container.add(priorityField, constraints);

    // Arrows to manipulate the priority
    //

    JPanel temp = new JPanel();
    // Zero gaps keep the two arrow buttons side by side in one cell.
    temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    incButton = new NASIconButton("up.gif",
                                  NASUtil.getString("admin","strIncrease"));
    incButton.addActionListener(this);
    temp.add(incButton);

    decButton = new NASIconButton("down.gif",
                                  NASUtil.getString("admin","strDecrease"));
    decButton.addActionListener(this);
    // The field was just created, so this test depends on NASIntegerField's starting text; after
    // construction the arrow states are set only by updatePriority.
    if (priorityField.getText().equals("1"))
      decButton.setEnabled(false);
    temp.add(decButton);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    // The label, the field and the arrow panel share one row; only the arrow panel ends it.
    container.add(temp, constraints);

    return container;
  }

  // Instantiate the Miscellaneous parameters section. This includes the min
  // and max number of threads, and the SQL file attribute.
  //
  private Component setupMiscSection() {

    miscPanel = new NASBoxPanel(NASUtil.getString("admin", "sectGeneral"));
    miscPanel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = null;

    // First row
    //

    sql = new NASCheckBox(NASUtil.getString("admin", "labelSQL"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.insets.left = 10;
    constraints.gridwidth = 1;
    miscPanel.add(sql, constraints);

    debug = new NASCheckBox(NASUtil.getString("admin","labelDebug"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    miscPanel.add(debug, constraints);

    // Second row
    //

    NASLabel tempLabel =
      new NASLabel(NASUtil.getString("admin", "labelConnTimeout"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    miscPanel.add(tempLabel, constraints);

    // Field and unit label go into a nested GridBag panel so the pair fills a single value cell of
    // the section grid.
    JPanel temp = new JPanel();
    temp.setLayout(new GridBagLayout());

    db_connTimeout = new NASIntegerField();
    db_connTimeout.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    temp.add(db_connTimeout, constraints);

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelSecs"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    temp.add(tempLabel, constraints);

    // Reuses the unit label's constraints, so the nested panel ends the row and has no left inset.
    miscPanel.add(temp, constraints);

    // Third row
    //

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelMinThreads"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    miscPanel.add(tempLabel, constraints);

    db_minThread = new NASIntegerField();
    db_minThread.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    miscPanel.add(db_minThread, constraints);

    // Fourth row
    //

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelMaxThreads"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    miscPanel.add(tempLabel, constraints);

    db_maxThread = new NASIntegerField();
    db_maxThread.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    constraints.weightx = 1.0;
    miscPanel.add(db_maxThread, constraints);

    return miscPanel;
  }

  // Set up the Result Set Buffer section
  //
  private Component setupRsbSection() {

    rsbPanel = new NASBoxPanel(NASUtil.getString("admin", "sectResSetBuffer"));
    rsbPanel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = null;

    // First row
    //

    NASLabel tempLabel =
      new NASLabel(NASUtil.getString("admin", "labelMaxSize"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    rsbPanel.add(tempLabel, constraints);

    JPanel temp = new JPanel();
    temp.setLayout(new GridBagLayout());

    db_rsMaxSize = new NASIntegerField();
    db_rsMaxSize.setColumns(5);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    temp.add(db_rsMaxSize, constraints);

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelBytes"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    constraints.weightx = 1.0;
    temp.add(tempLabel, constraints);

    // The nested field-and-unit panel inherits the unit label's constraints, ending the row and
    // taking the spare width.
    rsbPanel.add(temp, constraints);

    // Second row
    //

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelInitRows"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    rsbPanel.add(tempLabel, constraints);

    db_rsInitRows = new NASIntegerField();
    db_rsInitRows.setColumns(5);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.weightx = 1.0;
    rsbPanel.add(db_rsInitRows, constraints);

    // Third row
    //

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelMaxRows"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    rsbPanel.add(tempLabel, constraints);

    db_rsMaxRows = new NASIntegerField();
    db_rsMaxRows.setColumns(5);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    constraints.weightx = 1.0;
    rsbPanel.add(db_rsMaxRows, constraints);

    return rsbPanel;
  }

  // Set up the Info Cache section
  //
  private Component setupCacheSection() {

    cachePanel = new NASBoxPanel(NASUtil.getString("admin", "sectCache"));
    cachePanel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = null;

    // First row
    //
    NASLabel tempLabel = new NASLabel(NASUtil.getString("admin", "labelMaxConns"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    cachePanel.add(tempLabel, constraints);

    db_cacheMaxConns = new NASIntegerField();
    db_cacheMaxConns.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    constraints.weightx = 1.0;
    cachePanel.add(db_cacheMaxConns, constraints);

    // Second row
    //
    tempLabel = new NASLabel(NASUtil.getString("admin", "labelFreeSlots"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    cachePanel.add(tempLabel, constraints);

    db_cacheFreeSlots = new NASIntegerField();
    db_cacheFreeSlots.setColumns(4);

    // This cell doesn't need to be stretched since it corresponds to an
    // integer column in the above row (which is already stretched).
    //
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    cachePanel.add(db_cacheFreeSlots, constraints);

    // Third row
    //
    tempLabel = new NASLabel(NASUtil.getString("admin", "labelTimeout"));
    // The previous row's constraints object is reused; the earlier add is unaffected because
    // GridBagLayout keeps its own copy of the constraints given for each component.
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    cachePanel.add(tempLabel, constraints);

    db_cacheTimeout = new NASIntegerField();
    db_cacheTimeout.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    // The timeout field takes one cell and the seconds label ends the row, so this row has three
    // cells where the rows above have two.
    cachePanel.add(db_cacheTimeout, constraints);

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelSecs"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    cachePanel.add(tempLabel, constraints);

    // Fourth row
    //
    tempLabel = new NASLabel(NASUtil.getString("admin", "labelInterval"));
    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    constraints.insets.left = 10;
    cachePanel.add(tempLabel, constraints);

    db_cacheInterval = new NASIntegerField();
    db_cacheInterval.setColumns(4);

    constraints = new GridBagConstraints();

    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = 1;
    cachePanel.add(db_cacheInterval, constraints);

    tempLabel = new NASLabel(NASUtil.getString("admin", "labelSecs"));
    constraints = new GridBagConstraints();
    constraints.anchor = constraints.NORTHWEST;
    constraints.gridwidth = constraints.REMAINDER;
    cachePanel.add(tempLabel, constraints);

    return cachePanel;
  }

  // Update the form fields with data from the hords structure
  //
  public void refresh() {

    // Every action in this panel works on whichever node the tree pane has selected; with none
    // selected the form keeps its old contents.
    NASDbNode node = (NASDbNode) treePane.getSelectedNode();

    if (node == null) {
      return;
    }

    // Make sure the current priority values are correct
    //
    node.resetPriorities();

    // The working curPriority is shown here, not the saved priority that apply compares the field
    // against.
    priorityField.setText(node.curPriority);
    db_connTimeout.setText(node.connTimeout);
    db_minThread.setText(node.minThread);
    db_maxThread.setText(node.maxThread);
    db_cacheMaxConns.setText(node.cacheMaxConns);
    db_cacheFreeSlots.setText(node.cacheFreeSlots);
    db_cacheTimeout.setText(node.cacheTimeout);
    db_cacheInterval.setText(node.cacheInterval);
    db_rsInitRows.setText(node.rsInitRows);
    db_rsMaxRows.setText(node.rsMaxRows);
    db_rsMaxSize.setText(node.rsMaxSize);
    db_library.setText(node.library);
    enableDriver.setSelected(node.enable);
    debug.setSelected(node.getSqlDebug());
    sql.setSelected(node.getSqlParser());

    // Only the tuning fields follow the node's enable flag; library, priority, arrows and the
    // enable box stay editable either way.
    if (node.enable) {
      enableDADParameters();
    }
    else {
      disableDADParameters();
    }

    return;
  }

  // Re-get the information for this dad from the server.
  //
  public void reload() {

    NASDbNode node = (NASDbNode) treePane.getSelectedNode();

    // Only DAD nodes (type 8) are reloaded
    if (node == null || node.type != KSSvrNode.DATABASE) return;

    // A failed load shows an error but the form is still refreshed from whatever the node now
    // holds.
    if (!node.load()) {
      NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
                       NASUtil.getString("admin", "errNoDb"));
    }

    refresh();
  }

  public void actionPerformed(ActionEvent event) {

    String command = event.getActionCommand();

    // The arrows add or subtract one from the shown value, so 2 becomes 3 or 1, and updatePriority
    // then swaps with the neighbour.
    if (command.equals(NASUtil.getString("admin", "strIncrease"))) {
      Integer current = new Integer(priorityField.getText());
      updatePriority(Integer.toString(current.intValue() + 1));
    }

    else if (command.equals(NASUtil.getString("admin", "strDecrease"))) {
      Integer current = new Integer(priorityField.getText());
      updatePriority(Integer.toString(current.intValue() - 1));
    }
    else if (command.equals(NASUtil.getString("admin", "labelDriverEnable"))) {
      // Marked dirty on ticking and on unticking, so the next apply sends the new enable state to
      // the server.
      enableDriverDirty = true;
      if(enableDriver.isSelected()) {
	boolean enabled = attemptDriverEnable();
	// If the load failed, don't let the checkmark remain
	enableDriver.setSelected(enabled);
      } else {
	// Unticking only greys out the tuning fields; nothing reaches the server until apply.
	disableDADParameters();
      }
    }
    else {
      // Other commands are left to NASBasePanel.
      super.actionPerformed(event);
    }
  }

  // Save the current parameters
  //
  void apply() {

    NASDbNode node = (NASDbNode) treePane.getSelectedNode();

    if (node == null) {
      return;
    }

    NASSvrNode server = node.getServer();

    // Save the dad library, or priority and enable hord's first.
    // Check if any were modified.

    if (enableDriverDirty
	|| !db_library.getText().equals(node.library)
	|| !priorityField.getText().equals(node.priority)) {

      // An empty priority cannot be read as a number: refused like any empty field.
      if (priorityField.getText().equals("")) {
        NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
                         NASUtil.getString("admin", "errEmptyEntry"));
        return;
      }

      // Cleared before the server call, so a failed configDAD is sent again by a later apply only
      // if the library or priority text still differs from the node.
      enableDriverDirty = false;

      // Example: priority text "2" with saved priority "3" reaches here, and the server gets 2
      // cast to short together with the library text and the box state.
      int priority = new Integer(priorityField.getText()).intValue();

      if (server.configDAD(node.dadId, db_library.getText(),
                           enableDriver.isSelected(), (short) priority)) {

        // The node takes the new values only after the server accepts them, so node.priority keeps
        // matching what was last sent successfully.
        node.library = db_library.getText();
        node.enable = enableDriver.isSelected();
        node.priority = priorityField.getText();
        node.nPriority = (short) priority;

        NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                         NASUtil.getString("admin", "msgDADChange"));
	// Realigns the field and curPriority with the saved value; when curPriority already equals it,
	// no sibling is changed.
	updatePriority(node.priority);
      }
      else {
        NASUtil.dialogOK(NASUtil.getString("admin","dlgError"),
                         NASUtil.getString("admin","errDADChange"));
      }
    }

    // Tuning values are checked and saved only for an enabled driver; a disabled one goes straight
    // to the final refresh.
    if (enableDriver.isSelected()) {

      // Make sure the fields are not empty.
      //
      if (priorityField.getText().equals("") ||
          db_connTimeout.getText().equals("") ||
          db_minThread.getText().equals("") ||
          db_maxThread.getText().equals("") ||
          db_cacheMaxConns.getText().equals("") ||
          db_cacheFreeSlots.getText().equals("") ||
          db_cacheTimeout.getText().equals("") ||
          db_cacheInterval.getText().equals("") ||
          db_rsInitRows.getText().equals("") ||
          db_rsMaxRows.getText().equals("") ||
          db_rsMaxSize.getText().equals("") ) {

        NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
                         NASUtil.getString("admin", "errEmptyEntry"));
        return;
      }

      // Verify the values are within their allowed ranges
      //
      try {
	// Make sure the max is > the min, and vice versa
	NASUtil.checkMax(db_minThread.getInt(), db_maxThread.getInt(),
			 NASUtil.getString("admin", "prMinThread"));
	// The two thread counts are checked against each other in both directions before any fixed
	// bound is applied.
	NASUtil.checkMin(db_maxThread.getInt(), db_minThread.getInt(),
			 NASUtil.getString("admin", "prMaxThread"));
	// Make sure the numbers are in acceptable ranges
	NASUtil.checkMin(db_connTimeout.getInt(), 5,
			 NASUtil.getString("admin", "prConnTimeout"));
	// The fixed bounds passed below are 0 and 999 for both thread counts, 1 and 9999 for initial
	// rows, max rows and max connections, 1 for the buffer size, 0 and 9999 for free slots, and 5
	// for cache timeout and interval, like the 5 for the connection timeout above.
	NASUtil.checkMin(db_minThread.getInt(), 0,
			 NASUtil.getString("admin", "prMinThread"));
	NASUtil.checkMax(db_minThread.getInt(), 999,
			 NASUtil.getString("admin", "prMinThread"));
	NASUtil.checkMin(db_maxThread.getInt(), 0,
			 NASUtil.getString("admin", "prMaxThread"));
	NASUtil.checkMax(db_maxThread.getInt(), 999,
			 NASUtil.getString("admin", "prMaxThread"));
	NASUtil.checkMin(db_rsInitRows.getInt(), 1,
			 NASUtil.getString("admin", "prInitRows"));
	NASUtil.checkMax(db_rsInitRows.getInt(), 9999,
			 NASUtil.getString("admin", "prInitRows"));
	NASUtil.checkMin(db_rsMaxRows.getInt(), 1,
			 NASUtil.getString("admin", "prMaxRows"));
	NASUtil.checkMax(db_rsMaxRows.getInt(), 9999,
			 NASUtil.getString("admin", "prMaxRows"));
	NASUtil.checkMin(db_rsMaxSize.getInt(), 1,
			 NASUtil.getString("admin", "prMaxSize"));
	NASUtil.checkMin(db_cacheMaxConns.getInt(), 1,
			 NASUtil.getString("admin", "prMaxConns"));
	NASUtil.checkMax(db_cacheMaxConns.getInt(), 9999,
			 NASUtil.getString("admin", "prMaxConns"));
	NASUtil.checkMin(db_cacheFreeSlots.getInt(), 0,
			 NASUtil.getString("admin", "prFreeSlots"));
	NASUtil.checkMax(db_cacheFreeSlots.getInt(), 9999,
			 NASUtil.getString("admin", "prFreeSlots"));
	NASUtil.checkMin(db_cacheTimeout.getInt(), 5,
			 NASUtil.getString("admin", "prTimeout"));
	NASUtil.checkMin(db_cacheInterval.getInt(), 5,
			 NASUtil.getString("admin", "prInterval"));
      }
      catch (InvalidInputException e) {
	// The exception ends apply before node.save and before the final refresh, so the typed values
	// stay in the form for correction.
	return;
      }

      // Min and max threads math check
      //
      if (db_minThread.getInt() > db_maxThread.getInt()) {

        // Example: min 40 with max 32 is refused here and nothing is saved.
        NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"),
                         NASUtil.getString("admin", "errThreadMaxTooLow"));
        return;
      }
      // All OK.  Save the values:

      NASUtil.setCursor(Frame.WAIT_CURSOR);
      // All ten numbers are parsed again for the call, and the debug and SQL boxes are sent as 1
      // or 0; the wait cursor covers only this save.
      node.save(db_connTimeout.getInt(), db_minThread.getInt(),
		db_maxThread.getInt(), db_cacheMaxConns.getInt(),
		db_cacheFreeSlots.getInt(), db_cacheTimeout.getInt(),
		db_cacheInterval.getInt(), db_rsInitRows.getInt(),
		db_rsMaxRows.getInt(), db_rsMaxSize.getInt(),
		debug.isSelected() ? 1 : 0, sql.isSelected() ? 1 : 0);
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }
    // Refresh so each node's priority is reset properly.
    refresh();
    return;
  }

  // Reload the info from the server
  //
  void undo() {
    // Discards edits by copying the selected node's in-memory values back into the form; node.load
    // is not called, so nothing is fetched from the server here.
    refresh();
    return;
  }

  // Set all the values to default
  //
  void reset() {
    // The priority is stepped down one at a time rather than set to 1, so each step swaps with the
    // previous sibling; from 3 it calls updatePriority with "2" and then "1".
    int current = Short.parseShort(priorityField.getText());
    while (current > 1) {
      current--;
      updatePriority(Short.toString((short) current));
    }
    // Only the form text changes; the node keeps its values until apply, and the library, enable,
    // SQL and debug boxes are left as they are.
    db_connTimeout.setText("60");
    db_minThread.setText("8");
    db_maxThread.setText("32");
    db_cacheMaxConns.setText("32");
    db_cacheFreeSlots.setText("16");
    db_cacheTimeout.setText("120");
    db_cacheInterval.setText("120");
    db_rsInitRows.setText("25");
    db_rsMaxRows.setText("100");
    db_rsMaxSize.setText("32768");
  }

  /**
   * Moves the selected node's working priority to newPriority, updates both arrow buttons and
   * gives the old value to the adjacent sibling; nothing reaches the server until apply.
   */
  private void updatePriority(String newPriority) {

    NASDbNode dbNode = (NASDbNode) treePane.getSelectedNode();

    if (dbNode == null) return;

    KSTree tree = treePane.tree;
    NASSvrNode server = dbNode.getServer();

    Integer oldNumber = new Integer(dbNode.curPriority);
    Integer currentNumber = new Integer(newPriority);

    int oldPriority = oldNumber;
    int currentPriority = currentNumber;

    // Set the new label
    //
    priorityField.setText(newPriority);

    // Determine if the arrows are enabled or not
    //
    if (currentPriority > 1)
      decButton.setEnabled(true);

    else
      decButton.setEnabled(false);

    // The upper bound is the server node's child count, so with three drivers the up arrow is
    // disabled at 3, while the down arrow is disabled at 1.
    if (currentPriority < tree.getChildCount(server))
      incButton.setEnabled(true);
    else
      incButton.setEnabled(false);

    dbNode.curPriority = newPriority;

    // Give the neighbouring node the old priority
    if (tree.getChildCount(server) > 1) {

      // Moving down, say 3 to 2, gives the previous sibling the old 3; moving up, 2 to 3, gives
      // the next sibling the old 2; an unchanged value swaps nothing. Only curPriority strings
      // change, not the tree order.
      if (oldPriority > currentPriority) {
        NASDbNode swapNode =
          (NASDbNode) tree.getNode(tree.getPrevSibling(tree.indexOf(dbNode)));

        // A null neighbour is skipped, leaving only this node changed.
        if (swapNode != null)
          swapNode.curPriority = oldNumber.toString();
      } else if (currentPriority > oldPriority) {
        NASDbNode swapNode =
          (NASDbNode) tree.getNode(tree.getNextSibling(tree.indexOf(dbNode)));

        if (swapNode != null)
          swapNode.curPriority = oldNumber.toString();
      }
    }

    // Redraws the tree so anything it shows from curPriority is current.
    treePane.repaint();
  }

  // Disable the SQL and debug options and the connection timeout, thread,
  // cache and result set buffer fields.
  //
  public void disableDADParameters() {

    sql.setEnabled(false);
    debug.setEnabled(false);
    db_connTimeout.setEnabled(false);
    db_minThread.setEnabled(false);
    db_maxThread.setEnabled(false);
    db_cacheMaxConns.setEnabled(false);
    db_cacheFreeSlots.setEnabled(false);
    db_cacheTimeout.setEnabled(false);
    db_cacheInterval.setEnabled(false);
    db_rsInitRows.setEnabled(false);
    db_rsMaxRows.setEnabled(false);
    db_rsMaxSize.setEnabled(false);
  }

  // Enable the SQL and debug options and the connection timeout, thread,
  // cache and result set buffer fields.
  //
  public void enableDADParameters() {

    sql.setEnabled(true);
    debug.setEnabled(true);
    db_connTimeout.setEnabled(true);
    db_minThread.setEnabled(true);
    db_maxThread.setEnabled(true);
    db_cacheMaxConns.setEnabled(true);
    db_cacheFreeSlots.setEnabled(true);
    db_cacheTimeout.setEnabled(true);
    db_cacheInterval.setEnabled(true);
    db_rsInitRows.setEnabled(true);
    db_rsMaxRows.setEnabled(true);
    db_rsMaxSize.setEnabled(true);
  }

  // Attempt to load the dad.
  //
  public boolean attemptDriverEnable() {

    // Called when the box is ticked; on success the node is marked enabled locally and reload
    // fetches it from the server and refreshes, which re-enables the tuning fields.
    NASDbNode node = (NASDbNode) treePane.getSelectedNode();
    NASSvrNode server = node.getServer();

    if (server.loadSingleDAD(server, node.dadId)) {
      node.enable = true;
      reload();
      return true;
    }
    else {
      NASUtil.dialogOK(NASUtil.getString("admin","dlgError"),
                       NASUtil.getString("admin","errLoadDAD"));
      // On failure the node and the fields stay as they were; the caller then clears the tick.
      return false;
    }
  }
}
