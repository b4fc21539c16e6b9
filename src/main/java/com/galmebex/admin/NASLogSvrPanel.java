/*
 * Shows and edits the event-logging settings of the server node selected in the tree: a master
 * enable flag, database, stdout, console and file targets with optional rotation, a message level,
 * a maximum entry count and a write interval. refresh copies the node's fields into the widgets
 * and then sets which widgets are enabled, and itemStateChanged keeps the dependent widgets
 * enabled or disabled as the check boxes and the rotation choice change. apply first checks the
 * two numbers against their minimums. It then compares each widget with the node, writes each
 * difference into the node and into an RPC packet as an id, type and value record, and sends the
 * packet only if something changed. On a failed reply it reports the error, reloads the node's
 * logging values and refreshes; on an authorization failure it gets a new ticket and runs once
 * more. Rotation intervals are stored as schedule strings and shown as localized labels, and two
 * mirror methods convert between the two forms.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASPasswordField;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.JLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

/**
* The panel for the logging subsystem.
*/
public class NASLogSvrPanel extends NASBasePanel implements ItemListener {

    // components of the general log option GUI
    NASCheckBox logEnable;
    /**
     * Message level, by index: 0 errors only, 1 errors and warnings, 2 all messages, in the order
     * the constructor adds them; the index itself is stored in the node and sent as a byte.
     */
    NASChoice msgType;

    /**
     * Database target switch; the five database fields below are enabled only while it is checked
     * and logging as a whole is on.
     */
    NASCheckBox logDb;
    NASTextField logDbSrc,
                 logDbName,
                 logDbUser;
    /**
     * The password is compared with and copied into the node like the plain text fields, and it is
     * sent in the packet as a string record.
     */
    NASPasswordField logDbPasswd;
    NASTextField logDbTable;

    NASCheckBox logConsole;
    NASCheckBox logStdout;
    /**
     * File target switch; it gates the file name, the rotation choice and the interval list.
     */
    NASCheckBox logFile;
    NASTextField logFileName;
    /**
     * Rotation on or off: index 0 is No and 1 is Yes. itemStateChanged recognises this choice by
     * the text of its linked label.
     */
    NASChoice logRotation;
    /**
     * Rotation interval. It is editable, so besides the nine preset labels it can hold any typed
     * text, which both conversion methods pass through unchanged.
     */
    NASChoice logRotationTime;

    /**
     * apply requires max entries of at least 1 and a write interval of at least 5 before it sends
     * anything.
     */
    NASIntegerField logMaxEntries,
                    logWriteInterval;

    boolean retrying;   // set while apply() reruns after a new ticket

    /**
     * Lays the widgets out with GridBagLayout inside mainPane: the enable box, a titled target
     * section, a titled general section, and then the filler and default buttons. A component with
     * gridwidth REMAINDER ends its row, so a label and field pair with gridwidth 1 shares its row
     * with the next pair.
     */
    NASLogSvrPanel(KSAdminPanel parent) {
        super(parent);

        NASLabel l;
        GridBagConstraints c;
        // logTarget and general are titled boxes with their own GridBagLayout, and each is added
        // to mainPane as a single full-width row.
        NASBoxPanel logTarget, general;

        // first add the general event logging option
        logEnable = new NASCheckBox(NASUtil.getString("admin", "labelEventLog"));
        // The panel listens to its own check boxes and tells them apart later by their label text
        // in itemStateChanged.
        logEnable.addItemListener(this);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 10;
        c.insets.left = 10;
        c.insets.right = 10;
        c.weightx = 1.0;
        mainPane.add(logEnable, c);

        // add the log target panel
        logTarget = new NASBoxPanel(NASUtil.getString("admin",
                "sectLogTarget"));
        logTarget.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.left = 10;
        c.insets.right = 10;
        c.weightx = 1.0;
        logDb = new NASCheckBox(NASUtil.getString("admin", "labelLogToDb"));
        logDb.addItemListener(this);
        logTarget.add(logDb, c);
        // Database rows: data source and user share one row, database name and password share the
        // next, and the table name sits alone, because the user, password and table fields each
        // end their row.
        l = NASUtil.getLabel("admin", "labelDataSrc");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 6;
        logDbSrc = new NASTextField(10);
        // setLabel links the field to its caption; for the rotation choice this link is what
        // itemStateChanged reads to identify the event source.
        logDbSrc.setLabel(l);
        logTarget.add(logDbSrc, c);
        l = NASUtil.getLabel("admin", "labelUsername");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        logDbUser = new NASTextField(10);
        logDbUser.setLabel(l);
        logTarget.add(logDbUser, c);
        l = NASUtil.getLabel("admin", "labelDb");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 6;
        logDbName = new NASTextField(10);
        logDbName.setLabel(l);
        logTarget.add(logDbName, c);
        l = NASUtil.getLabel("admin", "labelPasswd");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        logDbPasswd = new NASPasswordField(10);
        logDbPasswd.setLabel(l);
        logTarget.add(logDbPasswd, c);
        l = NASUtil.getLabel("admin", "labelTableName");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        c.weightx = 1.0;
        logDbTable = new NASTextField(10);
        logDbTable.setLabel(l);
        logTarget.add(logDbTable, c);
        // The stdout box has no REMAINDER width, so the console box that follows lands on the same
        // row.
        logStdout = new NASCheckBox(NASUtil.getString("admin", "labelLogToStdout"));
        logStdout.addItemListener(this);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.insets.top = 10;
        c.insets.left = 10;
        c.insets.right = 10;
        logTarget.add(logStdout, c);
        // enableLog disables this box on UNIX nodes whatever its checked state.
        logConsole = new NASCheckBox(NASUtil.getString("admin", "labelLogToConsole"));
        logConsole.addItemListener(this);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 10;
        c.insets.left = 6;
        c.weightx = 1.0;
        logTarget.add(logConsole, c);
        logFile = new NASCheckBox(NASUtil.getString("admin", "labelLogToFile"));
        logFile.addItemListener(this);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.left = 10;
        c.insets.right = 10;
        c.weightx = 1.0;
        logTarget.add(logFile, c);
        l = NASUtil.getLabel("admin", "labelFilename");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        logFileName = new NASTextField(10);
        logFileName.setLabel(l);
        logTarget.add(logFileName, c);
        l = NASUtil.getLabel("admin", "labelLogRotation");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        // Item order sets the indices, No as 0 and Yes as 1, which is how refresh and apply read
        // node.logEvtRotation.
        logRotation = new NASChoice();
        logRotation.addItem(NASUtil.getString("admin", "labelNo"));
        logRotation.addItem(NASUtil.getString("admin", "labelYes"));
        logRotation.setSelectedIndex(0);
        logRotation.addItemListener(this);
        logRotation.setLabel(l);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 6;
        logTarget.add(logRotation, c);
        l = NASUtil.getLabel("admin", "labelRotationInterval");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        logTarget.add(l, c);
        // These items use the same label keys that rotationToHuman and humanToRotation map. A
        // label missing from those methods would be sent as its own text instead of a schedule
        // string.
        logRotationTime = new NASChoice();
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryHour"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryDay"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryMonday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryTuesday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryWednesday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryThursday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEveryFriday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEverySaturday"));
        logRotationTime.addItem(NASUtil.getString("admin", "labelEverySunday"));
        logRotationTime.setSelectedIndex(0);
        // Editable, so a stored schedule that matches no preset can still be shown; refresh
        // selects it as raw text through the else branch of rotationToHuman.
        logRotationTime.setEditable(true);
        logRotationTime.addItemListener(this);
        logRotationTime.setLabel(l);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        logTarget.add(logRotationTime, c);

        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.fill = c.HORIZONTAL;
        c.gridwidth = c.REMAINDER;
        c.insets.left = 10;
        c.insets.right = 10;
        c.weightx = 1.0;
        mainPane.add(logTarget, c);

        // then add the general log options
        general = new NASBoxPanel(NASUtil.getString("admin", "sectGeneral"));
        general.setLayout(new GridBagLayout());
        l = NASUtil.getLabel("admin", "labelMsgType");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 10;
        c.insets.left = 10;
        general.add(l, c);
        // msgType has no item listener; only apply reads it, and the enable methods switch it on
        // or off.
        msgType = new NASChoice();
        msgType.addItem(NASUtil.getString("admin", "labelErrors"));
        msgType.addItem(NASUtil.getString("admin", "labelErrorsAndWarns"));
        msgType.addItem(NASUtil.getString("admin", "labelAllMsgs"));
        msgType.setLabel(l);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 10;
        c.insets.left = 6;
        c.weightx = 1.0;
        general.add(msgType, c);
        l = NASUtil.getLabel("admin", "labelMaxEntries");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        general.add(l, c);
        logMaxEntries = new NASIntegerField();
        logMaxEntries.setColumns(10);
        logMaxEntries.setLabel(l);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        c.weightx = 1.0;
        general.add(logMaxEntries, c);
        l = NASUtil.getLabel("admin", "labelWriteInt");
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = 1;
        c.insets.top = 6;
        c.insets.left = 10;
        // The bottom inset on this last row gives the general box its lower margin, and its field
        // repeats the same inset.
        c.insets.bottom = 10;
        general.add(l, c);
        logWriteInterval = new NASIntegerField();
        logWriteInterval.setColumns(10);
        logWriteInterval.setLabel(l);
        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 6;
        c.weightx = 1.0;
        c.insets.bottom = 10;
        general.add(logWriteInterval, c);

        c = new GridBagConstraints();
        c.anchor = c.WEST;
        c.fill = c.HORIZONTAL;
        c.gridwidth = c.REMAINDER;
        c.insets.top = 6;
        c.insets.left = 10;
        c.insets.right = 10;
        c.weightx = 1.0;
        mainPane.add(general, c);

        addFiller();
        addDefaultButtons();
    }

    /**
    *  Reset panel fields to their default values.
    */
    public void reset() {
        // Only these three widgets are reset; the targets, message level and rotation keep their
        // current values. The defaults 100 and 60 meet the minimums of 1 and 5 that apply checks.
        logEnable.setSelected(false);
        logMaxEntries.setText(100);
        logWriteInterval.setText(60);
    }

    /**
    *  Refresh panel fields.
    */
    public void refresh() {
        // Every value comes from the node selected in the tree; with none selected, the widgets
        // stay as they are.
        NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
        if (node == null)
        {
            return;
        }

        logEnable.setSelected(node.logEvents);
        logDb.setSelected(node.logEvtDb);
        logDbSrc.setText(node.logEvtDbSrc);
        logDbName.setText(node.logEvtDbName);
        logDbUser.setText(node.logEvtDbUser);
        logDbPasswd.setText(node.logEvtDbPasswd);
        logDbTable.setText(node.logEvtDbTable);

        logConsole.setSelected(node.logEvtConsole);
        logStdout.setSelected(node.logEvtStdout);
        logFile.setSelected(node.logEvtFile);
        logFileName.setText(node.logEvtFileName);
        logRotation.setSelectedIndex(node.logEvtRotation);
        logRotationTime.setSelectedItem(rotationToHuman(node.logEvtRotationTime));

        msgType.setSelectedIndex(node.logEvtMsgType);
        logMaxEntries.setText(node.logEvtMaxEntries);
        logWriteInterval.setText(node.logEvtWriteInterval);

        // Enabled states are set last, after every widget holds the node's value, because
        // enableLog reads logDb, logFile and logRotation to decide which dependent widgets to
        // enable.
        if (node.logEvents) {
            enableLog();
        } else {
            disableLog();
        }
    }

    /**
    *  Handle state changes of the check boxes and the log rotation choice.
    */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        // Check boxes are identified by comparing their text with the localized labels, so those
        // labels must all differ. Events from the stdout and console boxes match none of them and
        // change nothing.
        if (source instanceof NASCheckBox) {
            NASCheckBox cb = (NASCheckBox)source;

            if (cb.getText().equals(NASUtil.getString("admin",
                    "labelEventLog"))) {
                if (cb.isSelected()) {
                    enableLog();
                } else {
                    disableLog();
                }
            } else if (cb.getText().equals(NASUtil.getString("admin",
                    "labelLogToDb"))) {
                if (cb.isSelected()) {
                    enableLogToDb();
                } else {
                    disableLogToDb();
                }
            } else if (cb.getText().equals(NASUtil.getString("admin",
                    "labelLogToFile"))) {
                if (cb.isSelected()) {
                    enableLogToFile();
                } else {
                    disableLogToFile();
                }
            }
        } else
        if (source instanceof NASChoice) {
            // A choice is identified by the text of its linked label, and the cast expects
            // getLabel to return a JLabel. Only the rotation choice matches, so events from the
            // interval list itself do nothing here.
            NASChoice c = (NASChoice)source;

            if (((JLabel)c.getLabel()).getText()
                    .equals(NASUtil.getString("admin", "labelLogRotation"))) {
                // Yes enables the interval list and any other item disables it. The decision uses
                // the item text, not the index, and it does not check the file box.
                if (((String)c.getSelectedItem()).equals(NASUtil.getString("admin",
                        "labelYes"))) {
                    logRotationTime.setEnabled(true);
                } else {
                    logRotationTime.setEnabled(false);
                }
            }
        }
    }

    /**
    *  Enable the logging fields according to the current selections.
    */
    private void enableLog() {
        // A selected node is needed to read its platform type; with none selected, the method
        // returns before enabling anything.
        NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
        if (node == null)
        {
            return;
        }

        msgType.setEnabled(true);
        logDb.setEnabled(true);
        // The database fields follow the logDb box, so turning logging on does not enable them
        // while logDb is unchecked.
        if (logDb.isSelected()) {
            enableLogToDb();
        } else {
            disableLogToDb();
        }
        // on the Unix side console log is not supported
        if (node.platformType.equals("UNIX")) {
            logConsole.setEnabled(false);
        } else {
            logConsole.setEnabled(true);
        }
        logStdout.setEnabled(true);
        logFile.setEnabled(true);
        // The file widgets follow the logFile box. The interval list is enabled only when rotation
        // reads Yes; when rotation is No, its enabled state is left as it was.
        if (logFile.isSelected()) {
            logFileName.setEnabled(true);
            logRotation.setEnabled(true);
            if (((String)logRotation.getSelectedItem()).equals(NASUtil.getString("admin",
                    "labelYes"))) {
                logRotationTime.setEnabled(true);
            }
        } else {
            logFileName.setEnabled(false);
            logRotation.setEnabled(false);
            logRotationTime.setEnabled(false);
        }
        logMaxEntries.setEnabled(true);
        logWriteInterval.setEnabled(true);
    }

    /**
    *  Disable all logging fields.
    */
    private void disableLog() {
        // Everything is turned off without changing any selection, so a later enableLog can
        // rebuild the dependent states from those selections.
        msgType.setEnabled(false);
        logDb.setEnabled(false);
        // The database text fields need their own call, because disabling logDb alone would leave
        // them editable.
        disableLogToDb();
        logConsole.setEnabled(false);
        logStdout.setEnabled(false);
        logFile.setEnabled(false);
        logFileName.setEnabled(false);
        logRotation.setEnabled(false);
        logRotationTime.setEnabled(false);
        logMaxEntries.setEnabled(false);
        logWriteInterval.setEnabled(false);
    }

    /**
    *  Enable the log size and write interval fields.
    */
    private void enableLogSizeWriteInterval() {
        logMaxEntries.setEnabled(true);
        logWriteInterval.setEnabled(true);
    }

    /**
    *  Disable the log size and write interval fields.
    */
    private void disableLogSizeWriteInterval() {
        logMaxEntries.setEnabled(false);
        logWriteInterval.setEnabled(false);
    }

    /**
    *  Disable log to database fields.
    */
    private void disableLogToDb() {
        // Only the text fields change; the logDb box keeps its own state, so the user can check it
        // again.
        logDbSrc.setEnabled(false);
        logDbUser.setEnabled(false);
        logDbName.setEnabled(false);
        logDbPasswd.setEnabled(false);
        logDbTable.setEnabled(false);
    }

    /**
    *  Enable log to database fields.
    */
    private void enableLogToDb() {
        logDbSrc.setEnabled(true);
        logDbUser.setEnabled(true);
        logDbName.setEnabled(true);
        logDbPasswd.setEnabled(true);
        logDbTable.setEnabled(true);
    }

    /**
    *  Enable log to file fields.
    */
    private void enableLogToFile() {
        // Called when the file box is checked. The interval list is enabled only if rotation
        // already reads Yes; otherwise it keeps its current state.
        logFileName.setEnabled(true);
        logRotation.setEnabled(true);
        if (((String)logRotation.getSelectedItem()).equals(NASUtil.getString("admin",
                "labelYes"))) {
            logRotationTime.setEnabled(true);
        }
    }

    /**
    *  Disable log to file fields.
    */
    private void disableLogToFile() {
        logFileName.setEnabled(false);
        logRotation.setEnabled(false);
        logRotationTime.setEnabled(false);
    }

    /**
    *  Convert rotation time as saved to a human readible string.
    *
    *  <p>We must display day name instead of number. Note that the numbers appearing
    *  in the rotation string are from the UNIX world: Sunday is 0.
    *  @param rotationString the UNIX rotation time string.
    *  @return the rotation time in human readable form.
    */
    private String rotationToHuman(String rotationString) {
        String human;

        // A null stored value becomes an empty string, which refresh then tries to select in the
        // interval list.
        if (rotationString == null) {
            return "";
        }

        if (rotationString.equals("*:0:0 */*/*")) {
            human = NASUtil.getString("admin", "labelEveryHour");
        } else
        if (rotationString.equals("0:0:0 */*/*")) {
            human = NASUtil.getString("admin", "labelEveryDay");
        } else
        if (rotationString.equals("0:0:0 1/*/*")) {
            human = NASUtil.getString("admin", "labelEveryMonday");
        } else
        if (rotationString.equals("0:0:0 2/*/*")) {
            human = NASUtil.getString("admin", "labelEveryTuesday");
        } else
        if (rotationString.equals("0:0:0 3/*/*")) {
            human = NASUtil.getString("admin", "labelEveryWednesday");
        } else
        if (rotationString.equals("0:0:0 4/*/*")) {
            human = NASUtil.getString("admin", "labelEveryThursday");
        } else
        if (rotationString.equals("0:0:0 5/*/*")) {
            human = NASUtil.getString("admin", "labelEveryFriday");
        } else
        if (rotationString.equals("0:0:0 6/*/*")) {
            human = NASUtil.getString("admin", "labelEverySaturday");
        } else
        if (rotationString.equals("0:0:0 0/*/*")) {
            human = NASUtil.getString("admin", "labelEverySunday");
        } else {
            // Any other string, such as a custom schedule, is returned unchanged so the editable
            // list can still show it.
            human = rotationString;
        }

        return human;
    }

    /**
    *  Convert human readible form of rotation time to internal representation.
    *
    *  <p>We must display day name instead of number. Note that the numbers appearing
    *  in the rotation string are from the UNIX world: Sunday is 0.
    *  @param humanString the rotation time in human readable form.
    *  @return machine representation used for the UNIX rotation time string.
    */
    private String humanToRotation(String humanString) {
        String r;

        // Null yields an empty string, which apply would then store in the node and send.
        if (humanString == null) {
            return "";
        }

        if (humanString.equals(NASUtil.getString("admin", "labelEveryHour"))) {
            r = "*:0:0 */*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryDay"))) {
            r = "0:0:0 */*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryMonday"))) {
            r = "0:0:0 1/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryTuesday"))) {
            r = "0:0:0 2/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryWednesday"))) {
            r = "0:0:0 3/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryThursday"))) {
            r = "0:0:0 4/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEveryFriday"))) {
            r = "0:0:0 5/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEverySaturday"))) {
            r = "0:0:0 6/*/*";
        } else
        if (humanString.equals(NASUtil.getString("admin", "labelEverySunday"))) {
            r = "0:0:0 0/*/*";
        } else {
            // Unknown text, such as a custom interval typed into the list, is sent exactly as
            // entered.
            r = humanString;
        }

        return r;
    }

    /**
    *  Apply all changed values.
    */
    void apply() {
        // Only the settings that differ from the node's stored values are sent, in a single RPC to
        // the node selected in the tree.
        NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
        if (node == null)
        {
            return;
        }

        try {
            // Both numbers are checked before anything else. If either check throws
            // InvalidInputException, apply returns with no packet built and the node unchanged.
            NASUtil.checkMin(logMaxEntries.getInt(), 1,
                NASUtil.getString("admin", "prMaxEntries"));
            NASUtil.checkMin(logWriteInterval.getInt(), 5,
                NASUtil.getString("admin", "prWriteInt"));
        } catch (InvalidInputException e) {
            return;
        }

        // Every return after this point restores the default cursor.
        NASUtil.setCursor(Frame.WAIT_CURSOR);

        // The node's own request packet is reused, so its input arguments are cleared and rebuilt
        // from scratch on each call.
        KSRPCPacket inPkt = node.inPacket;
        KSRPCPacket outPkt = null;
        int noChanged = 0;
        int noChangedIdx;
        int totalLengthIdx;
        int startIdx;

        // Assemble parameters.
        assemble:
        {
            inPkt.resetInputArgs();

            // The header fields are written in a fixed order before the length placeholder, and
            // the node id identifies the target node.
            inPkt.setMessageType(100);
            inPkt.appendInputArgument((short)25);

            inPkt.appendInputArgument((byte)40);
            inPkt.appendInputArgument(node.id);

            // The length and count are written as 0 and patched at the end, so their positions are
            // saved first. startIdx equals noChangedIdx, so the length covers the count, the zero
            // byte and all parameter records, but not the length field itself.
            totalLengthIdx = inPkt.getCurrentIndex();
            inPkt.appendInputArgument((short)0);        // length
            noChangedIdx = inPkt.getCurrentIndex();
            startIdx = inPkt.getCurrentIndex();         // Save point for length calculation.
            inPkt.appendInputArgument((short)0);        // changed parameters
            inPkt.appendInputArgument((byte)0);

            // each changed parameter: id, type code, value
            if (logEnable.isSelected() != node.logEvents) {
                // The node is updated as each parameter is appended, before the RPC runs, so after
                // a failed call its values are read back from the server.
                node.logEvents = logEnable.isSelected();
                // Each record is a short parameter id, a type byte and the value: type 20 carries
                // a byte (flags and indices), 10 a string and 40 an int.
                inPkt.appendInputArgument((short)10);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument(node.logEvents ? (byte)1 : (byte)0);
                noChanged++;
            }

            if (msgType.getSelectedIndex() != node.logEvtMsgType) {
                node.logEvtMsgType = msgType.getSelectedIndex();
                inPkt.appendInputArgument((short)30);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument((byte)node.logEvtMsgType);
                noChanged++;
            }

            if (logDb.isSelected() != node.logEvtDb) {
                node.logEvtDb = logDb.isSelected();
                inPkt.appendInputArgument((short)40);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument(node.logEvtDb ? (byte)1 : (byte)0);
                noChanged++;
            }

            // Text is compared with equals on the widget text, so a null value in the node always
            // counts as changed and is replaced by the widget's text.
            if (!logDbSrc.getText().equals(node.logEvtDbSrc)) {
                node.logEvtDbSrc = logDbSrc.getText();
                inPkt.appendInputArgument((short)50);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtDbSrc);
                noChanged++;
            }

            if (!logDbName.getText().equals(node.logEvtDbName)) {
                node.logEvtDbName = logDbName.getText();
                inPkt.appendInputArgument((short)60);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtDbName);
                noChanged++;
            }

            if (!logDbTable.getText().equals(node.logEvtDbTable)) {
                node.logEvtDbTable = logDbTable.getText();
                inPkt.appendInputArgument((short)90);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtDbTable);
                noChanged++;
            }

            if (!logDbUser.getText().equals(node.logEvtDbUser)) {
                node.logEvtDbUser = logDbUser.getText();
                inPkt.appendInputArgument((short)70);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtDbUser);
                noChanged++;
            }

            if (!logDbPasswd.getText().equals(node.logEvtDbPasswd)) {
                node.logEvtDbPasswd = logDbPasswd.getText();
                inPkt.appendInputArgument((short)80);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtDbPasswd);
                noChanged++;
            }

            if (logConsole.isSelected() != node.logEvtConsole) {
                node.logEvtConsole = logConsole.isSelected();
                inPkt.appendInputArgument((short)110);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument(node.logEvtConsole ? (byte)1 : (byte)0);
                noChanged++;
            }

            if (logStdout.isSelected() != node.logEvtStdout) {
                node.logEvtStdout = logStdout.isSelected();
                inPkt.appendInputArgument((short)180);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument(node.logEvtStdout ? (byte)1 : (byte)0);
                noChanged++;
            }

            if (logFile.isSelected() != node.logEvtFile) {
                node.logEvtFile = logFile.isSelected();
                inPkt.appendInputArgument((short)120);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument(node.logEvtFile ? (byte)1 : (byte)0);
                noChanged++;
            }

            if (!logFileName.getText().equals(node.logEvtFileName)) {
                node.logEvtFileName = logFileName.getText();
                inPkt.appendInputArgument((short)130);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtFileName);
                noChanged++;
            }

            // Rotation on or off is sent as its index byte, 0 for No and 1 for Yes.
            if (logRotation.getSelectedIndex() != node.logEvtRotation) {
                node.logEvtRotation = logRotation.getSelectedIndex();
                inPkt.appendInputArgument((short)160);
                inPkt.appendInputArgument((byte)20);
                inPkt.appendInputArgument((byte)node.logEvtRotation);
                noChanged++;
            }

            if (!logRotationTime.getSelectedItem().equals(rotationToHuman(node.logEvtRotationTime))) {
                node.logEvtRotationTime =
                    humanToRotation((String)logRotationTime.getSelectedItem());
                inPkt.appendInputArgument((short)170);
                inPkt.appendInputArgument((byte)10);
                inPkt.appendInputArgument(node.logEvtRotationTime);
                noChanged++;
            }

            // The values were already checked against their minimums above; getInt is read again
            // here for both the comparison and the assignment.
            if (logMaxEntries.getInt() != node.logEvtMaxEntries) {
                node.logEvtMaxEntries = logMaxEntries.getInt();
                inPkt.appendInputArgument((short)140);
                inPkt.appendInputArgument((byte)40);
                inPkt.appendInputArgument(node.logEvtMaxEntries);
                noChanged++;
            }

            if (logWriteInterval.getInt() != node.logEvtWriteInterval) {
                node.logEvtWriteInterval = logWriteInterval.getInt();
                inPkt.appendInputArgument((short)150);
                inPkt.appendInputArgument((byte)40);
                inPkt.appendInputArgument(node.logEvtWriteInterval);
                noChanged++;
            }

            // With nothing changed, the placeholders stay at 0 and no RPC is sent. Otherwise the
            // count, at most 16, and the length are written into their saved slots; for example,
            // if only the file name changed, the count is 1 and the length spans the count, the
            // zero byte and the single record with id 130.
            if (noChanged <= 0) {
                break assemble;
            }

            // Store the number of changed parameters.
            inPkt.appendInputArgument(noChangedIdx, (short)noChanged);

            // Set total length of service arguments.
            inPkt.appendInputArgument(totalLengthIdx,
                (short)(inPkt.getCurrentIndex() - startIdx));
        }

        // Execute RPC.
        if (noChanged > 0) {
            // Sent with the maximum timeout. A null result is reported as an error reaching the
            // server, separately from a failure status returned by the server.
            outPkt = node.executeRPC(inPkt, KSAdminConsts.MAXTIMEOUT);
        } else {
            NASUtil.setCursor(Frame.DEFAULT_CURSOR);
            return;
        }

        // The dialog names the node and host. The reload and refresh then bring the node and the
        // widgets back in line after assembly already overwrote the node's fields.
        if (outPkt == null) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"),
                    new Object[] {node.name, node.host}));
            node.getLoggingValues();
            refresh();
            NASUtil.setCursor(Frame.DEFAULT_CURSOR);
        } else
        if (outPkt.getCmdStatus() == 1) {
            // Failure.
            String s = outPkt.getStatusString();
            // An authorization failure is recognised only by this exact prefix of the status
            // string. After a new ticket is obtained, apply() runs again, once, only if the node is
            // still enabled; otherwise the failure is reported like any other.
            if (s != null && s.startsWith("kas> client not authorized to run admin command")) {
                // Ticket expired.
                node.getNewTicket();
                // The values are reloaded first, so the nested call compares the widgets against
                // fresh node values and sends the same changes again. retrying makes a second
                // authorization failure in the nested call report a dialog instead of starting
                // another rerun.
                if (node.isEnabled() && !retrying) {
                    node.getLoggingValues();
                    retrying = true;
                    apply();
                    // Cleared once the nested call returns, so a later apply may retry again.
                    retrying = false;
                } else {
                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                        MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
                            new Object[] {node.name, node.host, s}));
                    node.getLoggingValues();
                    refresh();
                    NASUtil.setCursor(Frame.DEFAULT_CURSOR);
                }
            } else {
                // Any other failure shows the server's status string, and then the node is
                // reloaded and the panel refreshed.
                NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                    MessageFormat.format(NASUtil.getString("admin", "msgFailSvrChg"),
                        new Object[] {node.name, node.host, s}));
                node.getLoggingValues();
                refresh();
                NASUtil.setCursor(Frame.DEFAULT_CURSOR);
            }
        }
        // Reached after every reply branch, including after the nested apply, so the cursor is
        // reset even where a branch has already done so.
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

}
