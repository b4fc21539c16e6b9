/*
 * Starts the administration application and builds its main window. main initializes the tool
 * utilities, loads resource sets around a status dialog, installs a registry reader, then
 * constructs, shows and announces the frame. The constructor registers the frame globally, creates
 * menu items, builds menus and toolbar, selects the configuration tool, and finally adds and
 * initializes KSAdminPanel. The tools-menu radio items are kept in toolList keyed by their text so
 * setTool can select one by name and keep menu and toolbar in step; every menu action and the
 * window closing are forwarded to the main panel.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSReg;
import com.galmebex.tools.KSUtil;
import com.galmebex.tools.NASMenuItem;
import com.galmebex.tools.NASRadioButtonMenuItem;
import com.galmebex.tools.NASUtil;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

public class ServerAdmin extends JFrame implements ActionListener, WindowListener
{
    /**
     * Maps each tools-menu item's text to the item; filled in setupMenu and read by setTool.
     */
    private Hashtable toolList;
    /**
     * Null until the constructor's setTool call; getTool depends on it being set.
     */
    NASRadioButtonMenuItem selectedTool;
    private KSAdminPanel mainPanel;
    private NASToolbar toolbar;

    /**
     * Fields so setupMenu can place them after the constructor has created them.
     */
    NASMenuItem newServer;
    NASMenuItem newDBDriver;
    NASMenuItem newProcess;

    public static void main(String[] args)
    {
        // The "tools" resources are loaded before the status dialog opens; "admin", "deploy" and
        // "help" load while it is showing.
        NASUtil.initialize();

        // load common resources first
        NASUtil.loadResource("tools");

        // show the status dialog
        NASUtil.openStatusDialog();

        // load resources for administration tool
        NASUtil.loadResource("admin");
        NASUtil.loadResource("deploy");

        // load resources for process descriptions
        NASUtil.loadResource("help");

        // create registry reader
        KSUtil.setKSIReg(new KSReg());

        // ready to bring up user interface
        NASUtil.printStatus("admin", "msgGettingConfig");

        // The frame is built only after all resources and the registry reader are in place, while
        // the status dialog is still open.
        ServerAdmin frame = new ServerAdmin();

        NASUtil.printStatus("admin", "msgStarted");

        frame.setVisible(true);

        // The status dialog closes only after the frame has been made visible.
        NASUtil.closeStatusDialog();
    }


    /**
     * The order matters: setTool reads toolList from setupMenu and updates the toolbar, so both
     * must exist first, and mainPanel is created and initialized last.
     */
    public ServerAdmin()
    {
        // The title comes from the "admin" resources, which main loads before constructing the
        // frame.
        super(NASUtil.getString("admin", "dlgAdmin"));

        // keep global reference to ourselves
        NASUtil.setFrame(this);

        // set the background color for this frame
        setBackground(NASUtil.getBackground());

        setIconImage(NASUtil.getImage("kes.gif"));

        // set size and location
        setLocation(50, 50);
        // The window opens at 50,50 with a size of 750 by 650 pixels.
        setSize(750, 650);

        // add listener for window
        addWindowListener(this);

        // build custom menu items
        newServer = NASUtil.getMenuItem("admin", "cmdNewServer", this);
        newDBDriver = NASUtil.getMenuItem("admin", "cmdNewDBDriver", this);
        newProcess = NASUtil.getMenuItem("admin", "cmdNewProcess", this);

        // setup basic ui components
        setupMenu();

        // set the content pane layout
        getContentPane().setLayout(new BorderLayout());

        // initialize the toolbar
        toolbar = new NASToolbar(this, true);
        // The toolbar must exist before setTool below, which marks the chosen tool on it.
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // let's have "selected" compononent for the "init" state
        setTool(NASUtil.getCmdString("admin", "cmdConfiguration"));

        // add main panel so it shows under menu bar and toolbar
        mainPanel = new KSAdminPanel(this);
        // mainPanel receives this frame, and initValues runs only after it is placed in the
        // content pane.
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // put initial values into main panel
        mainPanel.initValues();
    }

    /**
     * Builds the File, Edit, View, Tools and Help menus with this frame as listener for every
     * item.
     */
    private void setupMenu()
    {
        // initialize menu bar
        JMenuBar menuBar = new JMenuBar();

        // initialize file menu
        JMenu menu = NASUtil.getMenu("admin", "menuFile");

        JMenu submenu = NASUtil.getMenu("admin", "menuFileNew");
        menu.add(submenu);
        submenu.add(newServer);
        submenu.add(newProcess);
        // The new-process item starts disabled; nothing in this class enables it.
        newProcess.setEnabled(false);

        menu.addSeparator();
        menu.add(NASUtil.getMenuItem("admin", "cmdExit", this));
        menuBar.add(menu);

        // initialize edit menu
        menu = NASUtil.getMenu("admin", "menuEdit");
        menu.add(NASUtil.getMenuItem("admin", "cmdDelete", this));
        menu.addSeparator();
        menu.add(NASUtil.getMenuItem("admin", "cmdPref", this));
        menuBar.add(menu);

        // initialize view menu
        menu = NASUtil.getMenu("admin", "menuView");
        menu.add(NASUtil.getMenuItem("admin", "cmdShowClusters", this));
        menu.addSeparator();
        menu.add(NASUtil.getMenuItem("admin", "cmdRefresh", this));
        menuBar.add(menu);


        // define group for menu items related to tools
        ButtonGroup group = new ButtonGroup();

        // initialize tools menu
        menu = NASUtil.getMenu("admin", "menuTools");

        // Keys are the radio items' display text, so any name passed to setTool must match that
        // text exactly.
        toolList = new Hashtable(10);

		// Nine tool items, all in one ButtonGroup, so selecting one deselects the others.
		NASRadioButtonMenuItem rbmi;

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdConfiguration", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdMonitor", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdDatabase", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdTransaction", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdLogging", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdEvents", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdLoadBalance", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdSecurity", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        rbmi = NASUtil.getRadioButtonMenuItem("admin", "cmdApplication", this);
        toolList.put(rbmi.getText(), rbmi);
        group.add(rbmi);
        menu.add(rbmi);

        menuBar.add(menu);

        // initialize help menu
        menu = NASUtil.getMenu("admin", "menuHelp");
        menu.add(NASUtil.getMenuItem("admin", "cmdContents", this));
        menu.addSeparator();
        menu.add(NASUtil.getMenuItem("admin", "cmdAbout", this));
        menuBar.add(menu);


        setJMenuBar(menuBar);
    }

    protected String getTool()
    {
        // Throws NullPointerException if called before any tool has been set.
        return selectedTool.getText();
    }

    protected void setTool(String tool)
    {
        // An unknown name yields null; if a tool was already selected, selectedTool becomes null
        // and the next line throws NullPointerException.
        NASRadioButtonMenuItem rbmi = (NASRadioButtonMenuItem) toolList.get(tool);

        // Selecting the tool that is already current does nothing, so menu and toolbar are not
        // updated twice.
        if (selectedTool != rbmi)
        {
            selectedTool = rbmi;

            // update the menu item
            selectedTool.setSelected(true);

            // update the toolbar
            toolbar.setSelected(selectedTool.getText(), true);
        }
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Every menu action goes to the main panel, which decides what the command means.
        mainPanel.actionPerformed(ev);
    }

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e)
    {
        // Closing the window is left to the main panel's doExit; the frame takes no other action
        // here.
        mainPanel.doExit();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

}
