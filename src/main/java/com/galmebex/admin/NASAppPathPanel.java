/*
 * Builds the admin panel that shows and edits a server's five file root paths, and offers
 * extension viewing, JAR installation, log commands and a deployment tool launch. init reads the
 * node selected in the server tree into the text fields; for a folder it reads the folder's
 * parent. apply writes the fields back through that node's directoryPaths setters. Button presses
 * reach actionPerformed, which routes them to the dialog helpers or to apply and init. Every
 * handler that uses node depends on init having run while a server or folder was selected.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSGrid;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * Concrete settings panel: the inherited mainPane holds the path box, and the inherited buttonPane
 * holds the apply, undo and reset buttons.
 */
class NASAppPathPanel extends NASBasePanel {
    /**
     * The path fields are filled by init from node.directoryPaths and read back by apply. Each is
     * created in setupFileRootDirs, so they are null until the constructor has run.
     */
    NASTextField javaAppLogic;
    NASTextField cAppLogic;
    NASTextField query;
    NASTextField htmlTemplate;
    NASTextField htmlPage;
    NASTextField applicationJar;
    /**
     * Scratch array reused for every table row. DefaultTableModel.addRow(Object[]) copies the
     * array into a new Vector, so overwriting it for the next row leaves earlier rows unchanged.
     * It also serves as the column identifier list when dataModel is built, which gives the model
     * two columns.
     */
    private Object       row[] = new Object[2];
    /**
     * Rebuilt on each call to doExtensionDialog, so the table never carries rows from an earlier
     * viewing.
     */
    private DefaultTableModel dataModel;
    /**
     * Server whose paths are shown. init resets it to null and sets it only when the selection is
     * a server or a folder.
     */
    NASSvrNode           node;
    /**
     * Raw tree selection as of the last call to init.
     */
    KSSvrNode           selNode;


    NASAppPathPanel(KSAdminPanel panel) {
        super(panel);

        GridBagConstraints constraints;

        // instantiate GridBagConstraints object
        constraints = new GridBagConstraints();
        // The path box spans the full row, with a small gap on its top and both sides.
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.insets.left = NASBasePanel.COMPONENT_SPACE;
        constraints.insets.right = NASBasePanel.COMPONENT_SPACE;
        constraints.insets.top  = NASBasePanel.COMPONENT_SPACE;
        constraints.weightx     = 1.0;

        // Order matters here: the path box goes first, the filler below it takes the leftover
        // vertical space, and then addDefaultButtons fills the base class button strip.
        mainPane.add(setupFileRootDirs(), constraints);
        NASUtil.addFiller(mainPane);
        addDefaultButtons();
    }

    /**
     * Each label is added with the default gridwidth of one, and the field after it with
     * REMAINDER. GridBagLayout therefore pairs them into one row per path, and only the field
     * takes extra width.
     */
    private Component setupFileRootDirs() {
        Container     panel;
        Container     buttonPanel;
        GridBagConstraints constraints;
        AbstractButton                 button;

        // create box panel
        panel = new NASBoxPanel(NASUtil.getString("admin", "labelFileRootDirs"));
        panel.setLayout(new GridBagLayout());

        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = NASBasePanel.LEFT_MARGIN;
        constraints.insets.top  = NASBasePanel.TOP_MARGIN;
        panel.add(new NASLabel(NASUtil.getString("admin", "labelJavaLogic")), constraints);

        constraints = new GridBagConstraints();
        constraints.insets.left = 0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.weightx     = 1.0;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        // 15 is only a width hint; fill HORIZONTAL with weightx 1.0 lets the field stretch wider
        // than that.
        javaAppLogic = new NASTextField(15);
        panel.add(javaAppLogic, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = NASBasePanel.LEFT_MARGIN;
        constraints.insets.top  = NASBasePanel.TOP_MARGIN;
        panel.add(new NASLabel(NASUtil.getString("admin", "labelQuery")), constraints);

        constraints = new GridBagConstraints();
        constraints.insets.left = 0;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.weightx     = 1.0;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        query = new NASTextField(15);
        panel.add(query, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = NASBasePanel.LEFT_MARGIN;
        constraints.insets.top  = NASBasePanel.TOP_MARGIN;
        panel.add(new NASLabel(NASUtil.getString("admin", "labelHtmlPage")), constraints);

        constraints = new GridBagConstraints();
        constraints.insets.left = 0;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
	constraints.weightx     = 1.0;
        htmlPage = new NASTextField(15);
        panel.add(htmlPage, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = NASBasePanel.LEFT_MARGIN;
        constraints.insets.top  = NASBasePanel.TOP_MARGIN;
        panel.add(new NASLabel(NASUtil.getString("admin", "labelHtmlTmpl")), constraints);

        constraints = new GridBagConstraints();
        constraints.insets.left = 0;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        htmlTemplate = new NASTextField(15);
        panel.add(htmlTemplate, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor      = GridBagConstraints.WEST;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = NASBasePanel.LEFT_MARGIN;
        constraints.insets.top  = NASBasePanel.TOP_MARGIN;
        panel.add(new NASLabel(NASUtil.getString("admin", "labelApplicationJar")), constraints);

        constraints = new GridBagConstraints();
        constraints.insets.left = 0;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        constraints.gridwidth   = GridBagConstraints.REMAINDER;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        applicationJar = new NASTextField(15);
        panel.add(applicationJar, constraints);

        // create JPanel to hold buttons
        buttonPanel = new JPanel();
        // Every button below uses gridwidth REMAINDER and fill NONE, so the buttons stack one per
        // row at their natural size, anchored to the right edge.
        buttonPanel.setLayout(new GridBagLayout());

        // Process 'View Extensions' button
        constraints = new GridBagConstraints();
        constraints.anchor    = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left  = NASBasePanel.LEFT_MARGIN;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        constraints.insets.top   = NASBasePanel.TOP_MARGIN;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        button = new KSButton(NASUtil.getString("admin", "btnViewExt"));
        button.addActionListener(this);
        buttonPanel.add(button, constraints);

        // Process 'Install JAR' button
        constraints = new GridBagConstraints();
        constraints.anchor    = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left   = NASBasePanel.LEFT_MARGIN;
        constraints.insets.right  = NASBasePanel.RIGHT_MARGIN;
        constraints.insets.top    = NASBasePanel.TOP_MARGIN;
        constraints.insets.bottom = NASBasePanel.BOTTOM_MARGIN;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        button = new KSButton(NASUtil.getString("admin", "btnInstallJar"));
        button.addActionListener(this);
        buttonPanel.add(button, constraints);

        // Process 'GetLog' button
        constraints = new GridBagConstraints();
        constraints.anchor    = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left   = NASBasePanel.LEFT_MARGIN;
        constraints.insets.right  = NASBasePanel.RIGHT_MARGIN;
        constraints.insets.top    = NASBasePanel.TOP_MARGIN;
        constraints.insets.bottom = NASBasePanel.BOTTOM_MARGIN;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        // The getlog and clearlog buttons carry fixed, untranslated labels, and actionPerformed
        // matches those same literal strings as commands.
        button = new KSButton("getlog");
        button.addActionListener(this);

        // Process 'ClearLog' button
        constraints = new GridBagConstraints();
        constraints.anchor    = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left   = NASBasePanel.LEFT_MARGIN;
        constraints.insets.right  = NASBasePanel.RIGHT_MARGIN;
        constraints.insets.top    = NASBasePanel.TOP_MARGIN;
        constraints.insets.bottom = NASBasePanel.BOTTOM_MARGIN;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        button = new KSButton("clearlog");
        button.addActionListener(this);

        // Process 'Launch NASDM' button
        constraints = new GridBagConstraints();
        constraints.anchor    = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.NONE;
        constraints.insets.left   = NASBasePanel.LEFT_MARGIN;
        constraints.insets.right  = NASBasePanel.RIGHT_MARGIN;
        constraints.insets.top    = NASBasePanel.TOP_MARGIN;
        constraints.insets.bottom = NASBasePanel.BOTTOM_MARGIN;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        button = new KSButton(NASUtil.getString("admin", "btnLaunchNASDM"));
        button.addActionListener(this);
        buttonPanel.add(button, constraints);

        // add button panel to 'File Root Directories' panel
        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        panel.add(buttonPanel, constraints);

        // return panel object
        return panel;
    }

    /**
     * Loads the fields from the tree selection. For example, if a folder is selected, its parent
     * in the tree is cast to NASSvrNode and that server's paths are shown. With no selection, or a
     * selection of any other type, all five fields are cleared and node stays null.
     */
    public void init() {
        node    = null;
        selNode = (KSSvrNode)treePane.getSelectedNode();

        // The wait cursor covers the whole read and is set back to the default after either
        // branch.
        NASUtil.setCursor(Frame.WAIT_CURSOR);
        if (null != selNode &&
                (selNode.type == KSSvrNode.NAS
                || selNode.type == KSSvrNode.FOLDER)
           )
        {
            if (selNode.type == KSSvrNode.FOLDER)
                node = (NASSvrNode)treePane.getParentNode(selNode);
            else
                node = (NASSvrNode) selNode;
            javaAppLogic.setText(node.directoryPaths.applogicPath);
            query.setText(node.directoryPaths.queryPath);
            htmlTemplate.setText(node.directoryPaths.templatePath);
            htmlPage.setText(node.directoryPaths.htmlPath);
            applicationJar.setText(node.directoryPaths.jarPath);
        } else {
            javaAppLogic.setText("");
            query.setText("");
            htmlTemplate.setText("");
            htmlPage.setText("");
            applicationJar.setText("");
        }
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Commands are matched against the localized button labels, so a button's label text serves as
     * its action command. This override replaces NASBasePanel.actionPerformed, so the Apply and
     * Undo buttons registered by the base class are handled here. The tests are independent ifs
     * rather than else-ifs.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        if (command.equals(NASUtil.getString("admin", "btnViewExt"))) {
            doExtensionDialog();
            NASUtil.getFrame().repaint();
        }
        if (command.equals(NASUtil.getString("admin", "btnInstallJar"))) {
            doInstallJarDialog();
            NASUtil.getFrame().repaint();
        }
        if (command.equals("getlog")) {
            // Uses node directly, so init must already have found a server for the log commands to
            // run.
            node.getlog();
            NASUtil.getFrame().repaint();
        }
        if (command.equals("clearlog")) {
            node.clearlog();
            NASUtil.getFrame().repaint();
        }
        if (command.equals(NASUtil.getString("admin", "btnLaunchNASDM"))) {
            doLaunchNASDM();
            NASUtil.getFrame().repaint();
        }
        if (command.equals(NASUtil.getString("admin", "btnApplyChgs"))) {
            // Saves the fields to the node first, then runs the base class apply hook.
            apply();
            super.apply();
        }
        // Undo discards unsaved edits by re-running init, which reloads the fields from the
        // selected node.
        if (command.equals(NASUtil.getString("admin", "btnUndoChgs")))
            init();
    }


    /**
     * Writes name and lang into the shared row array and appends it to the table. It requires the
     * dataModel that doExtensionDialog creates.
     */
    private void addRow(String name, String lang) {
        row[0] = name;
        row[1] = lang;

        dataModel.addRow(row);
    }


    /**
     * Shows a modal prompt for a JAR file name and asks node to install that file.
     */
    private void doInstallJarDialog() {
        NASModalDialog         dialog;
        TextField              jarFile;
        NASLabel               label;
        Container              panel;
        GridBagLayout          layout;
        GridBagConstraints     constraints;

        layout      = new GridBagLayout();
        constraints = new GridBagConstraints();
        panel       = new Panel();
        panel.setLayout(layout);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth  = 1;
        constraints.fill       = GridBagConstraints.NONE;
        constraints.insets.top = NASBasePanel.TOP_MARGIN;
        label = new NASLabel(NASUtil.getString("admin", "labelJarFile"));
        layout.setConstraints(label, constraints);
        panel.add(label);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = NASBasePanel.RIGHT_MARGIN;
        constraints.weightx      = 1.0;
        constraints.weighty      = 1.0;
        jarFile = new TextField(15);
        layout.setConstraints(jarFile, constraints);
        panel.add(jarFile);

        dialog = new NASModalDialog(NASUtil.getString("admin", "dlgInstallJar"),
                                 panel, 2);
        dialog.pack();
        dialog.setDisposeOnHide(false);

        // ask again until a file name is given or the dialog is not applied
        while (true) {
            dialog.setVisible(true);
            // Only status 3 goes on to an install; any other status leaves the loop without
            // installing. An empty name shows a message, and continue re-shows the same dialog.
            // Otherwise installJar is called once, a message appears on failure, and the loop ends
            // either way.
            if (dialog.getStatus() == 3) {
                if (jarFile.getText().equals("")) {
                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgInstallJar"),
                                 NASUtil.getString("admin", "msgJarFileNeeded"));
                    continue;
                }
                if (!node.installJar(jarFile.getText()))
                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgInstallJar"),
                                 NASUtil.getString("admin", "msgInstallFailed"));
                break;
            }
            else
                break;
        }

        // Disposed only after the loop, because the same dialog is shown again on each pass.
        dialog.dispose();
    }


    /**
     * Starts the deployGUI script as a separate process; exec returns without waiting for it to
     * finish.
     */
    public void doLaunchNASDM() {
        Runtime runtime;
        String  fileName;

        NASUtil.setCursor(Frame.WAIT_CURSOR);
        fileName = "deployGUI";
        runtime = Runtime.getRuntime();
        try {
            // Exact string match: only an os.name of "Windows NT" yields "deployGUI.bat". Any
            // other value, including other Windows names, runs plain "deployGUI".
            if (System.getProperty("os.name").equals("Windows NT"))
                fileName += ".bat";
            runtime.exec(fileName);
        } catch (Exception ex) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                     MessageFormat.format(NASUtil.getString("admin", "msgLaunchNASDMErr"),
                     ex.toString()));
        }
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }


    /**
     * Fills a table with the server's extensions decoded from an RPC reply, then shows it in a
     * modal dialog. The dialog opens even when the RPC fails, in which case the table is empty.
     */
    private void doExtensionDialog() {
        NASModalDialog       dialog;
        KSGrid               grid;
        KSPanel              panel;
        GridBagLayout        layout;
        GridBagConstraints   constraints;
        short                count;
        int                  i;

        NASUtil.setCursor(Frame.WAIT_CURSOR);
        layout      = new GridBagLayout();
        constraints = new GridBagConstraints();
        panel       = new KSPanel();
        panel.setLayout(layout);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Fresh model with zero rows; the current contents of row act as its two column
        // identifiers.
        dataModel = new DefaultTableModel(row, 0);
        grid      = new KSGrid(dataModel);
        grid.addColumn(NASUtil.getString("admin", "strExtName"),    150, null);
        grid.addColumn(NASUtil.getString("admin", "strEnabledIn"), 75, null);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill      = GridBagConstraints.BOTH;
        constraints.weightx   = 1.0;
        constraints.weighty   = 1.0;
        layout.setConstraints(grid, constraints);
        panel.add(grid);

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        // query the server for its extensions
        node.inPacket.resetInputArgs();
        // The casts fix each argument's width. The arguments go out in this order: the message
        // type, two shorts, one byte, the node id, and a trailing zero short.
        node.inPacket.setMessageType(150);
        node.inPacket.appendInputArgument((short)54);
        node.inPacket.appendInputArgument((short)510);
        node.inPacket.appendInputArgument((byte)30);
        node.inPacket.appendInputArgument(node.id);
        node.inPacket.appendInputArgument((short)0);
        // executeRPC leaves its reply in node.outPacket. A null packet or a non-zero command
        // status skips decoding entirely.
        node.executeRPC();

        if (null != node.outPacket && node.outPacket.getCmdStatus() == 0) {
            try {
                // The reply is read in this layout: a short entry count, then for each entry a
                // long and a short that are skipped, followed by a short flag. Only a non-zero
                // flag is followed by group data.
                count = node.outPacket.getShort();
                for (i=0; i<count; i++) {
                    node.outPacket.getLong();
                    node.outPacket.getShort();
                    if ( node.outPacket.getShort() != 0 ) {
                        int j, k, l, groupCount, itemCount, codeCount;
                        String groupName, itemName, enabledIn;

                        // Each group carries a name and an item count. Each item carries a name,
                        // two skipped ints and a counted list of int codes.
                        groupCount = node.outPacket.getInt();
                        for (j=0; j<groupCount; j++) {
                            groupName = node.outPacket.getString();
                            itemCount = node.outPacket.getInt();
                            for (k=0; k<itemCount; k++) {
                                itemName = node.outPacket.getString();
                                // For example, group "Net" and item "Mail" are shown as "Net:
                                // Mail", with two spaces after the colon.
                                itemName = groupName + ":" + "  " + itemName;
                                node.outPacket.getInt();
                                node.outPacket.getInt();
                                codeCount = node.outPacket.getInt();
                                boolean inKXS = false;
                                boolean inKJS = false;
                                boolean inKCS = false;
                                enabledIn = "";
                                // All codes are read so the stream stays aligned, but codes other
                                // than 0, 1000 and 3000 are ignored.
                                for (l=0; l<codeCount; l++) {
                                    int code = node.outPacket.getInt();
                                    if (code == 0)
                                        inKXS = true;
                                    else
                                        if (code == 1000)
                                            inKJS = true;
                                        else
                                            if (code == 3000)
                                                inKCS = true;
                                }
                                // Code 0 takes precedence over the rest, so codes {0, 1000} give
                                // "KXS". Codes {1000, 3000} give "KCS/KJS", 3000 alone gives
                                // "KCS", and 1000 alone gives "KJS". When no known code is
                                // present, the column stays empty.
                                if (inKXS)
                                    enabledIn = "KXS";
                                else
                                    if (inKCS && inKJS)
                                        enabledIn = "KCS/KJS";
                                    else
                                        if (inKCS)
                                            enabledIn = "KCS";
                                        else
                                            if (inKJS)
                                                enabledIn = "KJS";
                                addRow(itemName, enabledIn);
                            }
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                KSDebug.println("*** Invalid return buffer size ***");
            }
        }
        else
            KSDebug.println("*** Error enuming extensions ***");

        dialog = new NASModalDialog(NASUtil.getString("admin", "dlgViewExt"),
                                 panel, 0);
        dialog.setSize(650,300);
        dialog.pack();
        dialog.setDisposeOnHide(false);
        // The cursor is reset before the dialog is shown, and dispose runs once the dialog is
        // hidden.
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Writes the five fields to node.directoryPaths in this order: app logic, query, HTML page,
     * template, JAR. Because || short-circuits, the first setter that returns false stops the
     * rest. For example, if setQueryPath fails, the HTML, template and JAR paths are never sent. A
     * single error message then names the node's name and host.
     */
    public void apply() {
        NASUtil.setCursor(Frame.WAIT_CURSOR);
        if ( !node.directoryPaths.setAppLogicPath(javaAppLogic.getText()) ||
             !node.directoryPaths.setQueryPath(query.getText()) ||
             !node.directoryPaths.setHtmlPath(htmlPage.getText()) ||
             !node.directoryPaths.setTemplatePath(htmlTemplate.getText()) ||
             !node.directoryPaths.setApplicationJar(applicationJar.getText()) )
        {
             NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                     MessageFormat.format(NASUtil.getString("admin", "msgErrOnSvrChg"),
                                node.name, node.host));
        }
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

}
