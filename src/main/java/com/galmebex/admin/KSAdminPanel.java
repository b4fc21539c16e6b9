/*
 * Builds the administration console's main panel: a tree of registered servers on the left and a
 * card-layout pane on the right whose visible card depends on the selected tree node and on the
 * current tool name. The constructor creates the tree with one root group and adds every card
 * panel. initValues then restores saved server logins from the registry and adds them under that
 * group. Tree and menu commands reach actionPerformed, which hands tool names to selectTool or
 * runs dialogs that register servers, add processes or drivers, set preferences, show clusters or
 * exit; selectTool and doRefresh share the tree's selected node and the tool name kept by the
 * parent window.
 */
package com.galmebex.admin;

import com.galmebex.IGDSKey;
import com.galmebex.dde.KSDdeBrowser;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSReg;
import com.galmebex.tools.KSTreePane;
import com.galmebex.tools.NASButton;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASDialog;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASPasswordField;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import com.galmebex.util.GX;
import com.galmebex.util.GXnative;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers itself with the tree pane as its action listener, so node clicks and the other
 * commands it handles meet in the single actionPerformed dispatch.
 */
public class KSAdminPanel extends KSPanel implements ActionListener
{
    /**
     * Owning window; it stores the current tool name through setTool and getTool and owns the
     * newDBDriver and newProcess menu items that actionPerformed enables per node type.
     */
    private ServerAdmin m_parent;

    //left scrolling tree
    private KSSvrPane treePane;

    //right panel, contains all cards
    private JPanel rightPane;

    /**
     * No card is ever added under clickCard; it names the node-selection command, and selectTool
     * reads it as "show the stored tool again for the newly selected node". Each other card string
     * below is both the CardLayout key of a panel and, for tools, the command string compared in
     * actionPerformed, so changing one value changes both uses.
     */
    String clickCard;   //default
    String configCard;
    String infoCard;
    /**
     * Message panel shown in place of a tool card whenever the selected node cannot show that
     * tool, such as a group node, a disabled server or a disabled driver.
     */
    NASInfoPanel infoPanel;

    //top layer group card
    String groupCard;
    /**
     * Card shown for group nodes under the configuration tool; selectTool passes it the group's
     * name.
     */
    NASGroupPanel groupPanel;

    //server properties
    String svrCard;
    NASSvrPanel svrPanel;

    //database selected info
    String dbCard;
    NASDbPanel databasePanel;

    //transaction
    String txnCard;
    /**
     * txnCard itself has no panel; selectTool maps it to one of these four cards by the kind of
     * the selected node (server, process, physical volume or disk).
     */
    String txnSvrCard;
    String txnProcCard;
    String txnPhysVolCard;
    String txnDiskCard;
    NASTxnSvrPanel     txnSvrPanel;
    NASTxnProcPanel    txnProcPanel;
    NASTxnPhysVolPanel txnPhysVolPanel;
    NASTxnDiskPanel    txnDiskPanel;

    //process properties
    String procCard;
    /**
     * Configuration card for process nodes; doRefresh loads the process values into the node
     * before calling its init.
     */
    KSProcessPanel processPanel;

    //monitor
    String monitorCard;
    /**
     * Card shown for process nodes under the monitor tool; removedServer also forwards to it.
     */
    NASMonitorPanel monitorPanel;

    //application
    String appCard;
    /**
     * Under the application tool the card is picked by node kind: pathPanel for servers, ejbPanel
     * for EJB nodes, appLogicPanel for app-group nodes.
     */
    NASAppPathPanel pathPanel;
    String ejbCard;
    NASEjbPanel ejbPanel;

    //logging
    String logCard;
    /**
     * Wrapped in a JScrollPane when added, so the card key maps to the scroll pane while refresh
     * is still called on this inner panel.
     */
    NASLogPanel logPanel;

    //events
    String eventCard;
    KSEventPanel eventPanel;

    //security
    String securityCard;
    KSUserPanel securityPanel;

    //load balance
    String loadCard;
    KSLoadBalancePanel loadbPanel;

    //app logic
    String appLogicCard;
    KSAppLogicPanel appLogicPanel;

    /**
     * Created once in the constructor and held for the life of this panel.
     */
    KSKESLoadBalAttr loadbAttributes;
    KSUserAttr userAttributes;

    /**
     * Localized label of the root group node; initValues, selectTool and doNewServer find the root
     * again by looking this exact name up with indexOf, so the node's name must keep matching this
     * value.
     */
    public String defaultGroupName;

    public KSAdminPanel(ServerAdmin parent)
    {
        // Font and colours are set on the panel before children are created, so the child
        // components added below pick them up where they use the parent's values.
        setFont(NASUtil.getFont());
        setForeground(Color.black);
        setBackground(Color.lightGray);
        m_parent = parent;

        loadbAttributes = new KSKESLoadBalAttr();
        userAttributes = new KSUserAttr();

        // Resolved once here; it is both the label shown for the root and the lookup key used
        // later.
        defaultGroupName = NASUtil.getString("admin", "strAllRegSvrs");



        // Read through getCmdString, the same lookup actionPerformed uses for other commands, so
        // the strings compared there and the card keys agree.
        clickCard = NASUtil.getCmdString("admin", "cmdSelNode");
        configCard = NASUtil.getCmdString("admin", "cmdConfiguration");

        // Fixed literals used only as card keys inside this class; of them only ejbCard is also
        // accepted as a command by actionPerformed.
        groupCard = "Group";
        svrCard = "Server";
        procCard = "Process";

        appLogicCard = "AppLogic";
        ejbCard = "ejb";

        infoCard = "Information";
        // Database, monitor, application, transaction and the later tool names come from
        // resources, so their text can differ between locales while the card key and the command
        // stay in step.
        dbCard = NASUtil.getCmdString("admin", "cmdDatabase");

        monitorCard = NASUtil.getCmdString("admin", "cmdMonitor");
        appCard = NASUtil.getCmdString("admin", "cmdApplication");
        txnCard = NASUtil.getCmdString("admin", "cmdTransaction");
        // These four keys are only ever passed to CardLayout.show by selectTool, never received as
        // commands.
        txnSvrCard = "Transaction [server]";
        txnProcCard = "Transaction [process]";
        txnPhysVolCard = "Transaction [physical volume]";
        txnDiskCard = "Transaction [disk]";
        logCard = NASUtil.getCmdString("admin", "cmdLogging");
        eventCard = NASUtil.getCmdString("admin", "cmdEvents");
        securityCard = NASUtil.getCmdString("admin", "cmdSecurity");
        loadCard = NASUtil.getCmdString("admin", "cmdLoadBalance");

        //split pane with tree on left, panels on right
        setLayout(new GridBagLayout());

        //create the tree
        treePane = new KSSvrPane();
        // Gives the tree a back reference to this panel before any node is added.
        treePane.setParent(this);

        //add the default group as root (type 1 = group node)
        int rootNum = treePane.addRoot(defaultGroupName, KSSvrNode.GROUP);
        // Selecting the root now gives selectTool a non-null selection even before initValues
        // runs.
        treePane.setSelectedNode(treePane.getNode(rootNum));

        // Tree events arrive in actionPerformed, where a node click shows up as the clickCard
        // command.
        treePane.addActionListener(this);

        //lay out tree
        GridBagConstraints gbc = new GridBagConstraints();
        // fill BOTH lets the tree take the full height of its row, which grows because the right
        // pane in the same row has weighty 1.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridwidth = 1;
        // Both cells in the row have weightx 1.0, so extra width is split half and half: a panel
        // 200 pixels wider than its preferred size gives about 100 to each side.
        gbc.weightx = 1.0;
    
        // The tree is added through its own scroll pane, so a long server list scrolls inside the
        // left cell.
        add (treePane.createScrollPane(), gbc);


        //right pane holds "Group" panel card by default
        rightPane = new JPanel();
        // The right pane holds every tool card in a CardLayout, so exactly one panel is visible at
        // a time and switching is a show call by key.
        rightPane.setBorder(BorderFactory.createRaisedBevelBorder());
        rightPane.setLayout(new CardLayout());
        gbc = new GridBagConstraints();  //reuse gbc
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // REMAINDER ends the grid row, placing the right pane beside the tree.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add (rightPane, gbc);
        // CardLayout shows the first component added, so the group card is the initial view; keep
        // it first if cards are reordered.
        rightPane.add(groupCard, groupPanel = new NASGroupPanel(this));
        rightPane.add(infoCard, infoPanel = new NASInfoPanel());

        // The four transaction cards each receive this panel, through which they can reach the
        // tree and the selected node.
        rightPane.add(txnSvrCard, txnSvrPanel = new NASTxnSvrPanel(this));
        rightPane.add(txnProcCard, txnProcPanel = new NASTxnProcPanel(this));
        rightPane.add(txnPhysVolCard, txnPhysVolPanel = new NASTxnPhysVolPanel(this));
        rightPane.add(txnDiskCard, txnDiskPanel = new NASTxnDiskPanel(this));

        databasePanel = new NASDbPanel(this);
        // Only the database and log cards are wrapped in scroll panes; their panels can be taller
        // than the visible area.
        rightPane.add(dbCard, new JScrollPane(databasePanel));  //create contained scroll rather than limit this content

        logPanel = new NASLogPanel(this);  //log shown in a scrolling card
        rightPane.add(logCard, new JScrollPane(logPanel)); 

        // Server and process configuration cards, both chosen by selectTool under the
        // configuration tool.
        rightPane.add(svrCard, svrPanel=new NASSvrPanel(this));
        rightPane.add(procCard, processPanel=new KSProcessPanel(this));

        // Application-related cards; appLogicCard and ejbCard are picked inside the application
        // branch of selectTool, not by separate tools.
        rightPane.add(appCard, pathPanel = new NASAppPathPanel(this));
        rightPane.add(ejbCard, ejbPanel = new NASEjbPanel(this));
        rightPane.add(appLogicCard, appLogicPanel = new KSAppLogicPanel(this));
        rightPane.add(loadCard, loadbPanel = new KSLoadBalancePanel(this));

        rightPane.add(monitorCard, monitorPanel = new NASMonitorPanel(this));
        rightPane.add(securityCard, securityPanel = new KSUserPanel(this));
        rightPane.add(eventCard, eventPanel = new KSEventPanel(this));

        //start these panels off-screen
        svrPanel.setLocation(-10000,-10000);
        processPanel.setLocation(-10000,-10000);
        pathPanel.setLocation(-10000,-10000);
        ejbPanel.setLocation(-10000,-10000);
        appLogicPanel.setLocation(-10000,-10000);
        loadbPanel.setLocation(-10000,-10000);
        eventPanel.setLocation(-10000,-10000);
    }

    /**
     * Must run after the constructor, since it looks up the root group by defaultGroupName; it
     * blocks while each saved server logs in.
     */
    public void initValues()
    {
        //show only the Registered Servers group as initial state

        int index = treePane.indexOf(defaultGroupName, KSSvrNode.GROUP);
        KSSvrNode node = (KSSvrNode) treePane.getNode(index);
        // The root is expanded before servers are added so restored servers are visible at once.
        if (!treePane.isExpanded(node))
            treePane.toggleNode(node);

        //get/set preferences
        KSAdminConsts.MAXTIMEOUT = KSReg.getValInt(NASUtil.getAdminKey(), "MaxTimeout", KSAdminConsts.MAXTIMEOUT);
        // Each timeout is read from the admin registry key with its current value as fallback, so
        // a missing value keeps the compiled default; doNewProcess later uses
        // MAXTIMEOUT_PROCESS_CONTROL.
        KSAdminConsts.MAXTIMEOUT_LOGON = KSReg.getValInt(NASUtil.getAdminKey(), "MaxTimeoutLogon", KSAdminConsts.MAXTIMEOUT_LOGON);
        KSAdminConsts.MAXTIMEOUT_PROCESS_CONTROL = KSReg.getValInt(NASUtil.getAdminKey(), "MaxTimeoutProcessControl", KSAdminConsts.MAXTIMEOUT_PROCESS_CONTROL);

        //connect to the servers saved in the registry
        IGDSKey lgkey = NASUtil.getLoginKey();

        // Reused for every saved server in the loop below.
        NASSvrNode svrnode;  //loop var
        String key;

        // Status text is shown before the potentially slow logins start.
        NASUtil.printStatus("admin", "msgConnecting");

        // Subkeys are enumerated by index until the registry helper returns an empty name; each
        // subkey name is the address:port key that doNewServer writes.
        for (int i=0; ((key = KSReg.getEnumSubKey(lgkey, i)).length()!=0); i++) {
            IGDSKey infoKey = NASUtil.getLoginInfoKey(key);
            // A subkey without its info key is skipped; the later saved servers are still
            // restored.
            if (infoKey == null)
                continue;
            // name, username and password are the three values doNewServer stores under each info
            // key.
            String name = KSReg.getValString(infoKey, "name");
            NASUtil.printStatus("Connecting to " + name);
            String username = KSReg.getValString(infoKey, "username");
            // The password was stored through crypt, so it is read back through decrypt before
            // login.
            String passwd = decrypt(KSReg.getValString(infoKey, "password"));

            //key has the form address:port
            int colon = key.indexOf (":", 0);
            String addr = key.substring (0, colon);
            String port = key.substring (colon+1, key.length());

            // The last argument is the value doNewServer takes from the auto-connect box; restored
            // servers pass false.
            svrnode = new NASSvrNode(name, addr, port, username, passwd, false);
            // The result of login is not checked here; a server that fails to log in is still
            // added, and selectTool later shows the info card with its error.
            svrnode.login();
            treePane.addNode(node, svrnode);
            // Any further servers listed by the logged-in node are added as siblings under the
            // same root group.
            for (int j=0; j < svrnode.serverList.size(); j++)
                treePane.addNode(node, (NASSvrNode)svrnode.serverList.elementAt(j));
        }

        // Called once after all servers are added, so process child nodes show for every restored
        // server.
        treePane.showProcessNodes();

        // The selection returns to the root group, so the configuration tool below shows the group
        // card.
        treePane.setSelectedNode(node);
        treePane.repaint();

        //initial view is the configuration tool
        selectTool(configCard);

    }

    //set initial focus properly
    public void addNotify()
    {
        super.addNotify();
        // Focus goes to the tree once the component has a native peer, which is after
        // super.addNotify.
        treePane.requestFocus();
    }
  
    /**
     * Tool commands are matched against the card fields; all other commands are looked up in
     * resources on each call and compared in turn, so the first matching branch runs.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if (cmd.equals(clickCard)
        ||  cmd.equals(configCard)
        ||  cmd.equals(monitorCard)
        ||  cmd.equals(dbCard)
        ||  cmd.equals(txnCard)
        ||  cmd.equals(logCard)
        ||  cmd.equals(eventCard)
        ||  cmd.equals(loadCard)
        ||  cmd.equals(securityCard)
        ||  cmd.equals(ejbCard)
        ||  cmd.equals(appCard)) {
            // selectTool both switches the card and, except for clickCard, records cmd as the
            // current tool.
            selectTool(cmd);

            //enable the "new" menu items according to the selected node type
            if (cmd.equals(clickCard)) {
                // Read after selectTool, which with clickCard leaves the selection on the node
                // that was clicked.
                KSSvrNode selnode = (KSSvrNode)treePane.getSelectedNode();
                if (selnode != null) {
                    if (selnode.type == KSSvrNode.NAS) {   //server
                        m_parent.newDBDriver.setEnabled(true);
                        m_parent.newProcess.setEnabled(true);
                    }
                    else if (selnode.type == KSSvrNode.DATABASE) {   //database driver
                        m_parent.newDBDriver.setEnabled(true);
                        m_parent.newProcess.setEnabled(false);
                    }
                    else if (selnode.type == KSSvrNode.PROCESS) {   //process
                        m_parent.newDBDriver.setEnabled(false);
                        m_parent.newProcess.setEnabled(true);
                    }
                    else {
                        m_parent.newDBDriver.setEnabled(false);
                        m_parent.newProcess.setEnabled(false);
                    }
                    treePane.requestFocus();
                }
            }
        }

        else if (NASUtil.getCmdString("admin", "cmdNewServer").equals(cmd)) {
            doNewServer();
            // The tree may have grown after adding a node, so its scroll height is checked again.
            treePane.checkScrollMaxHeight();
        }

        else if (NASUtil.getCmdString("admin", "cmdNewDBDriver").equals(cmd)) {
            doNewDBDriver();
            treePane.checkScrollMaxHeight();
        }

        else if (NASUtil.getCmdString("admin", "cmdNewProcess").equals(cmd)) {
            // New Process needs a selected node; doNewProcess casts the selection or its parent to
            // a server.
            if (treePane.getSelectedNode() == null) {
                NASUtil.dialogOK(NASUtil.getString("admin", "dlgNewDBDriver"),
                    NASUtil.getString("admin","errNoSvrSelected"));
                return;
            }
            doNewProcess();
            treePane.checkScrollMaxHeight();
        }

        else if (cmd.equals(NASUtil.getCmdString("admin", "cmdDelete"))) {
            // The tree pane performs the deletion; selectTool later notices a deleted selection
            // through indexOf returning -1.
            treePane.deleteSelectedNode();
        }

        else if (cmd.equals(NASUtil.getCmdString("admin", "cmdExit"))) {
            doExit();
        }

        else if (cmd.equals(NASUtil.getCmdString("admin", "cmdRefresh"))) {
            doRefresh();
        }

        else if (cmd.equals(NASUtil.getCmdString("admin", "cmdShowClusters"))) {
            doShowClusters();
        }

        else if (NASUtil.getCmdString("admin", "cmdAbout").equals(cmd)) {
            doAboutBox();
        }

        //open the help index in the configured browser
        else if (NASUtil.getCmdString("admin", "cmdContents").equals(cmd)) {

            // An empty or missing viewer preference stops here with a message; doPrefDialog is
            // where it is set.
            if (NASUtil.getHtmlViewer() == null || NASUtil.getHtmlViewer().length() == 0) {
                NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                    NASUtil.getString("admin","msgNoBrowserPref"));
                return;
            }

            // The help index path is the docs directory plus a resource-defined relative name.
            String helpPath = NASUtil.getDocsDir() + File.separatorChar +
                NASUtil.getString("help", "urlIndexKDS");

            // Browsers accepted by KSDdeBrowser are driven through DDE; any other viewer is
            // started as a separate process.
            if (KSDdeBrowser.isValidBrowser(NASUtil.getHtmlViewer())) {
			    //use dde
			    (new KSDdeBrowser()).DDELoadURL(NASUtil.getHtmlViewer(), helpPath);
            }

            else {
                //use command line
                try {
                    // The viewer and the help path go as an argument list, so a space inside
                    // either of them stays in its argument.
                    Runtime.getRuntime().exec(new String[] {NASUtil.getHtmlViewer(), helpPath});
                }
                catch (IOException ex) {
                    // The message shows the full viewer and path so the user can see what failed
                    // to start.
                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
                                     NASUtil.getString("admin", "msgBrowserExecErr") + NASUtil.getHtmlViewer() + 
                                     " " + helpPath);
                }
            }
        }

        else if (NASUtil.getCmdString("admin", "cmdPref").equals(cmd)) {
            // Only a preference dialog approved by the user changes the viewer used by the help
            // command above.
            doPrefDialog();
        }
    }

    //reload the values of the current tool for the selected node
    public void doRefresh() {
        // The wait cursor is set first, so every exit path must restore the default cursor, as the
        // null check and the last line do.
        NASUtil.setCursor(Frame.WAIT_CURSOR);

        KSSvrNode node = (KSSvrNode)treePane.getSelectedNode();
        // Nothing is refreshed when no node is selected.
        if (node == null) {
            NASUtil.setCursor(Frame.DEFAULT_CURSOR);
            return;
        }
        NASSvrNode svrnode;  
        if (node instanceof NASSvrNode) {
            svrnode = (NASSvrNode)node;
            // A server node is logged in again and the current tool is switched to configuration,
            // so for a server node the tool read below is always configCard; for example a server
            // refreshed under the log tool ends in the configuration branch.
            svrnode.login();
            m_parent.setTool(NASUtil.getCmdString("admin", "cmdConfiguration"));
            infoPanel.display(m_parent.getTool(), svrnode.getError());
        }


        // Read after the possible setTool above, so it reflects any switch to configuration.
        String tool = m_parent.getTool();

        //process panel
        if (tool.equals(configCard ) )  {
            //check server type
            if (node instanceof NASSvrNode) {
                svrnode = (NASSvrNode)node;
                svrPanel.reload();

            }
            else if (node.type == KSSvrNode.PROCESS) {   //process node
                // A PROCESS-type node is taken to be a NASProcessNode whose tree parent is its
                // server.
                NASProcessNode procnode = (NASProcessNode)node;
                //get all values needed for panel
                NASSvrNode svrofproc = (NASSvrNode)treePane.getParentNode(procnode);

                // Values are loaded into the process node first, then init reads them for the
                // panel.
                svrofproc.getProcessValues(procnode);
                processPanel.init();
            }
            // Because configCard is not clickCard, selectTool moves the selection up to the owning
            // server or group before it chooses the card.
            selectTool(configCard);

        }
        else if (tool.equals(dbCard)) {
            if (node.type == KSSvrNode.DATABASE) {   //database driver node
                NASDbNode dbnode = (NASDbNode)node;
                
                // An enabled driver reloads its panel and selectTool(clickCard) redraws the
                // current tool without moving the selection; a disabled one sends its error to the
                // info panel.
                if (dbnode.isEnabled()) {
                    databasePanel.reload();
                    selectTool(clickCard);
                }
                else
                    infoPanel.display(dbCard, dbnode.getError());
            }
        }
        else if (tool.equals(txnCard) && node.type != KSSvrNode.GROUP) {
            //get all values needed for panel
            while (!(node instanceof NASSvrNode)) {
                // This walks up until it reaches a server node. A group node has no server above
                // it, so it is kept out of this branch and keeps the info card it shows.
                node = (KSSvrNode)treePane.getParentNode(node);
            }
            // node is now the nearest server ancestor, and its transaction values are fetched
            // before the panel refreshes.
            svrnode = (NASSvrNode)node;
            svrnode.getTxnValues();
            txnSvrPanel.refresh();
            selectTool(txnCard);

        }
        else if (tool.equals( logCard) && node instanceof NASSvrNode) {
            //get all values needed for panel
            
            svrnode = (NASSvrNode)node;

            // The log branch, and the load-balance and security branches below, take only a
            // server node. A group node keeps the info card it shows.
            svrnode.getLoggingValues();
            logPanel.refresh();
            selectTool(logCard);
        }
        else if (tool.equals( loadCard) && node instanceof NASSvrNode) {
            //get all values needed for panel
            
            svrnode = (NASSvrNode)node;

            // Load-balance values are fetched into the server node before the panel's init reads
            // them.
            svrnode.getLoadBValues();
            loadbPanel.init();
            selectTool(loadCard);
        }
        else if (tool.equals( securityCard) && node instanceof NASSvrNode) {
            //get all values needed for panel
            
            svrnode = (NASSvrNode)node;

            // Security values follow the same order: fetch into the node, then init the panel.
            svrnode.getSecurityValues();
            securityPanel.init();
            selectTool(securityCard);
        }

        else if (tool.equals(appCard)) {
            // Server nodes load app logic values and directory paths; EJB and app-group nodes
            // first walk up to the NAS ancestor.
            if (node.type == KSSvrNode.NAS) {   //server node
                svrnode = (NASSvrNode)node;
                svrnode.getAppLogicValues();
                svrnode.directoryPaths.load();
                pathPanel.init();
            } else if (node.type == KSSvrNode.EJB ||
                       node.type == KSSvrNode.EJB_NAME) {   //EJB nodes
                // Walks up until a NAS-type node; EJB nodes are assumed to sit below a server.
                while (!(node.type == KSSvrNode.NAS)) {
                    node = (KSSvrNode)treePane.getParentNode(node);
                }
                svrnode = (NASSvrNode)node;
                ejbPanel.init();
            } else if (node.type == KSSvrNode.APPLOGIC_GROUP) {   //app logics node
                while (!(node.type == KSSvrNode.NAS)) {
                    node = (KSSvrNode)treePane.getParentNode(node);
                }
                svrnode = (NASSvrNode)node;
                svrnode.getAppLogicValues();
                appLogicPanel.init();
            }
          
            // The application tool is shown again and app-group child nodes are made visible.
            selectTool(appCard);
            treePane.showAppGroupNodes();
        }

        // Restores the cursor set at entry for all paths that reach the end.
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Logs out every server node held by the tree, then ends the JVM; System.exit does not return,
     * so nothing placed after it runs.
     */
    public void doExit()
    {
        //logout all
        KSSvrNode node;
        Vector servers = treePane.getAllServers();
        for (int i=0; i < servers.size(); i++) {
            node = (KSSvrNode)servers.elementAt(i);
            // Only NAS-type entries are cast and logged out; other entries in the list are
            // skipped.
            if (node.type == KSSvrNode.NAS) {   //server node
                ((NASSvrNode)node).logout();
            }
        }
        System.exit(0);
    }

    //show the card of the named tool for the selected node
    public void selectTool(String name) {
        KSSvrNode selnode = (KSSvrNode)treePane.getSelectedNode();
        // With no selection nothing changes, not even the stored tool.
        if (selnode == null)
            return;

        // clickCard skips normalisation so a clicked process, driver, disk or EJB node keeps its
        // selection and can show its own card.
        if (!name.equals(clickCard)) {

        //if deleted, reset to first
        if (treePane.indexOf(selnode) == -1) {
            int defgroup = treePane.indexOf(defaultGroupName, KSSvrNode.GROUP);
            treePane.resetSelectedNode(defgroup);
        }
        else {  //selection stands, move up to the server or group node
            // Climbs parents until a server or group node; a selected process, for example, is
            // replaced by its server.
            while (!(selnode instanceof NASSvrNode) && selnode.type != KSSvrNode.GROUP) {
               selnode = (KSSvrNode)treePane.getParentNode(selnode);
            }
            // Clears any prior selection before selecting the normalized node, so only one node
            // stays selected.
            treePane.clearSelections();
            treePane.resetSelectedNode(treePane.indexOf(selnode));
        }
        // Recording the tool only here means a later node click reuses the last tool chosen from a
        // menu.
        m_parent.setTool(name);
    
        }

        // For clickCard this is the tool recorded by an earlier call, not name.
        String tool = m_parent.getTool();

        //server must be enabled before proceeding any further
        if(selnode instanceof NASSvrNode && !((NASSvrNode)selnode).isEnabled()) {
           NASSvrNode node = (NASSvrNode) selnode;
           if(node.mode == NASSvrNode.DISCONNECTED)
               treePane.hideChildNodes(); // not enabled, can't show processes
           ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
           infoPanel.display(tool, node.getError());
           return;
        }


        //check engine Info requested
        if (name.equals(configCard) ||
            (name.equals(clickCard) && tool.equals(configCard))) {
            // Configuration shows process nodes; then group gets the group card, server the server
            // card, and any other node the process card.
            treePane.showProcessNodes();

            if (selnode.type == KSSvrNode.GROUP) {   //group node
                //show group card
                ((CardLayout)rightPane.getLayout()).show(rightPane, groupCard);   //display top level
                groupPanel.display(selnode.name);
            }
            else if (selnode instanceof NASSvrNode) {
                ((CardLayout)rightPane.getLayout()).show(rightPane, svrCard);
                svrPanel.refresh();
            }
            else {
                ((CardLayout)rightPane.getLayout()).show(rightPane, procCard);
                processPanel.init();
        }
        }

        else if (name.equals(monitorCard)
             || (name.equals( clickCard) && tool.equals(monitorCard)) )
        { 
            // Monitor data is shown only for process nodes; other nodes get an info text.
            treePane.showProcessNodes();

            if( selnode.type == KSSvrNode.PROCESS) {   //process node
                ((CardLayout)rightPane.getLayout()).show(rightPane, monitorCard);
                monitorPanel.refresh();
            }
            else {
                ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                infoPanel.display(tool, NASUtil.getString("admin","strMonitor"));
            }             
        }

        else if (name.equals( logCard) ||
         (name.equals( clickCard) && tool.equals(logCard)) ) {
            // Logging works per server, so child nodes are hidden and a group node gets an info
            // text instead.
            treePane.hideChildNodes();

            if( selnode != null) {
                if(selnode.type == KSSvrNode.GROUP) {
                   ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                   infoPanel.display(tool, NASUtil.getString("admin","strLogging"));
                   return;
                }
                ((CardLayout)rightPane.getLayout()).show(rightPane, logCard);
                logPanel.refresh();
                return;
            }
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);

        }

        else if (name.equals( eventCard) ||
         (name.equals( clickCard) && tool.equals(eventCard)) ) {
            treePane.hideChildNodes();

            // Events, load balance and security read the selection again from the tree, which the
            // normalization above may have moved.
            KSSvrNode current = (KSSvrNode)treePane.getSelectedNode();
            if( current != null) {
                if(current.type == KSSvrNode.GROUP) {
                   ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                   infoPanel.display(tool, NASUtil.getString("admin","strEvents"));
                   return;
                }
                ((CardLayout)rightPane.getLayout()).show(rightPane, eventCard);
                eventPanel.init();
                return;               
            }  
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);
        }

        else if (name.equals( loadCard) ||
         (name.equals( clickCard) && tool.equals(loadCard)) ) {
            treePane.hideChildNodes();

            KSSvrNode current = (KSSvrNode)treePane.getSelectedNode();
            if( current != null) {
                if(current.type == KSSvrNode.GROUP) {
                   ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                   infoPanel.display(tool, NASUtil.getString("admin","strLoadBalance"));
                   return;
                }
                ((CardLayout)rightPane.getLayout()).show(rightPane, loadCard);
                loadbPanel.init();
                return;               
            }  
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);
        }

        else if (name.equals( securityCard) ||
         (name.equals( clickCard) && tool.equals(securityCard)) ) {
            treePane.hideChildNodes();

            KSSvrNode current = (KSSvrNode)treePane.getSelectedNode();
            if( current != null) {
                if(current.type == KSSvrNode.GROUP) {
                   ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                   infoPanel.display(tool, NASUtil.getString("admin","strSecurity"));
                   return;
                }
                ((CardLayout)rightPane.getLayout()).show(rightPane, securityCard);
                securityPanel.init();
                return;               
            }             
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);
        }

       else if (name.equals( appCard) ||
         (name.equals( clickCard) && tool.equals(appCard)) ) {
            // App-group nodes are made visible before choosing among the info, app-logic, EJB and
            // path cards.
            treePane.showAppGroupNodes();

            if( selnode != null) {
                if(selnode.type == KSSvrNode.GROUP) {
                   ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                   infoPanel.display(tool, NASUtil.getString("admin","strApplication"));
                   return;
                }
                // Checked before the EJB types, so an app-group node always gets the app-logic
                // card.
                if(selnode instanceof KSAppGroupNode) {  
                   ((CardLayout)rightPane.getLayout()).show(rightPane, appLogicCard);
                   appLogicPanel.init(); 
                   return;               
                }
                if (selnode.type == KSSvrNode.EJB_NAME  ||
                    selnode.type == KSSvrNode.EJB) {   //EJB nodes
                    ((CardLayout)rightPane.getLayout()).show(rightPane, ejbCard);
                    ejbPanel.init();
                    return;
                } 
   
                else {
                    ((CardLayout)rightPane.getLayout()).show(rightPane, appCard);
                    // Any other node, in practice a server, gets the application path card.
                    pathPanel.init();
                    return;

                }
            }             
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);
        }


        else if (name.equals( txnCard) ||
         (name.equals( clickCard) && tool.equals(txnCard)) ) {
            // Transaction nodes are shown, then the card is picked by the node's class.
            treePane.showTransactionNodes();

            if (selnode == null) {
                ((CardLayout)rightPane.getLayout()).show(rightPane, name);
                return;
            }

            //transactions must be enabled on the server
            if(selnode instanceof NASSvrNode) {
                // A server whose transactions are disabled gets the msgNoTxn text instead of the
                // server transaction card.
                if(!((NASSvrNode)selnode).isTransactionEnabled()) {
                    ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                    infoPanel.display(tool, NASUtil.getString("admin", "msgNoTxn"));
                    return;
                }
                 
                ((CardLayout)rightPane.getLayout()).show(rightPane, txnSvrCard);
                txnSvrPanel.refresh();
                return;
            }
            if(selnode instanceof NASProcessNode) {
                ((CardLayout)rightPane.getLayout()).show(rightPane, txnProcCard);
                txnProcPanel.refresh();
                return;
            }
            if(selnode instanceof NASPhysVolNode) {
                ((CardLayout)rightPane.getLayout()).show(rightPane, txnPhysVolCard);
                txnPhysVolPanel.refresh();
                return;
            }
            if(selnode instanceof NASDiskNode) {
                ((CardLayout)rightPane.getLayout()).show(rightPane, txnDiskCard);
                txnDiskPanel.refresh();
                return;
            }
            ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
            // Nodes of any other kind, for example a group, fall through to a generic transaction
            // text.
            infoPanel.display(tool, NASUtil.getString("admin","strTxn"));
        }

        else if (name.equals( dbCard) ||
         (name.equals( clickCard) && tool.equals(dbCard)) ) {
            // Driver nodes are shown so a database tool view has nodes to select.
            treePane.showDBDriverNodes();

            if(selnode instanceof NASDbNode) {
                NASDbNode dbnode = (NASDbNode) selnode;
                if(dbnode.isEnabled()) {
                    ((CardLayout)rightPane.getLayout()).show(rightPane, dbCard);
                    databasePanel.refresh();
                    return;
                }   
                
                ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                // A disabled driver shows its own error text rather than the database card.
                infoPanel.display(tool, dbnode.getError());
            }
            else {
                ((CardLayout)rightPane.getLayout()).show(rightPane, infoCard);
                infoPanel.display(tool, NASUtil.getString("admin", "strDatabase"));
            }
        }

        else {
            ((CardLayout)rightPane.getLayout()).show(rightPane, name);
        }
    }

    //show the registered servers grouped by cluster
    public void doShowClusters()
    {
        // Maps each cluster name to a Vector of server copies; Hashtable rejects null keys, so
        // every server must have a non-null clusterName.
        Hashtable clusters = new Hashtable();
        Vector servers = treePane.getAllServers();

        int count = servers.size();
        for (int i = 0; i < count; i++) {
            // Every entry returned by getAllServers is cast to NASSvrNode here.
            NASSvrNode svrnode = (NASSvrNode)servers.elementAt(i);
            // The dialog tree receives these new nodes rather than the originals, so the main
            // tree's nodes are not placed under the dialog's groups.
            NASSvrNode copy = new NASSvrNode(svrnode);
            String clusterName = svrnode.clusterName;
            // Servers A in c1, B in c2 and C in c1 give c1 mapped to copies of A and C and c2 to a
            // copy of B.
            if (clusters.containsKey(clusterName)) {
                ((Vector)clusters.get(clusterName)).addElement(copy);
            }
            else {
                Vector members = new Vector();
                members.addElement(copy);
                clusters.put(clusterName, members);
            }
        }

        Container panel = new JPanel(new BorderLayout());
        KSTreePane pane = new KSSvrPane();
        // Hashtable key order is unspecified, so the cluster groups can appear in any order.
        Enumeration names = clusters.keys();
        while (names.hasMoreElements()) {
            String clusterName = (String)names.nextElement();
            //one group node per cluster
            KSSvrNode clusterNode = new KSSvrNode(clusterName, KSSvrNode.GROUP);
            pane.addRoot(clusterNode);
            if (!clusterNode.isExpanded)
                pane.toggleNode(clusterNode);
            Vector members = (Vector)clusters.get(clusterName);
            for (int j = 0; j < members.size(); j++) {
                // Nodes are added through the pane's tree field rather than the pane.
                pane.tree.addNode(clusterNode, (NASSvrNode)members.elementAt(j));
            }
        }
        panel.add(pane.createScrollPane(), "Center");

        // The dialog status is read after it closes but not acted on; the dialog only displays the
        // grouping.
        NASModalDialog dlg = new NASModalDialog(
                NASUtil.getString("admin", "dlgSvrsInCluster"), panel, 0);
        dlg.setVisible(true);
        pane.checkScrollMaxHeight();
        dlg.getStatus();
    }

    public void doAboutBox()
    {
        NASDialog dlg = new NASDialog(NASUtil.getString("admin", "dlgAbout"),
                NASUtil.getString("admin", "textAbout"));
        // The about text is shown in a larger dialog than the default.
        dlg.setLargerSize(400, 300);
        dlg.setVisible(true);
    }

    //display the preferences dialog
    private void doPrefDialog()
    {
        //create panel
        Container panel = new Panel(new GridBagLayout());
        // Builds a one-field form holding the current viewer path, prefilled from
        // NASUtil.getHtmlViewer.
        GridBagConstraints gbc = null;

        //Text field for path to browser
        NASLabel label = new NASLabel( NASUtil.getString("admin", "labelBrowser"));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        panel.add(label, gbc);

        NASTextField tfdBrowserTextField = new NASTextField(NASUtil.getHtmlViewer(), 30);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.left = 6;
        gbc.insets.right = 10;
        gbc.weightx = 1;  //maxes out w/ whole add, others will be right aligned
        panel.add(tfdBrowserTextField, gbc);

        //anchor other to top leaving extra space at bottom
        NASUtil.addFiller(panel);
        
        //create dialog for panel
        NASModalDialog dlg = new NASModalDialog (
                NASUtil.getString("admin", "dlgPrefs"), panel, 2);
 
        //Prefs dlg
        dlg.setHelpFromResource("urlAdminPreferences");

        // Focus is requested before showing, so the field has focus when the dialog opens.
        tfdBrowserTextField.requestFocus();
        dlg.setVisible( true);

        // Only status 3 saves the field text; an empty text saved here makes the help command show
        // msgNoBrowserPref.
        switch (dlg.getStatus()) {
        case 3:   //approved
    
            NASUtil.setHtmlViewer(tfdBrowserTextField.getText());
            break;

        default:
            break;
        }
        
    }

    /**
     * Gives other panels access to the server tree.
     */
    public KSSvrPane getSvrPane() {
        return treePane;
    }

    /**
     * Only the monitor panel is told that a server went away.
     */
    public void removedServer(String name) {
        monitorPanel.removedServer(name);

    }

    //dialog for adding a new database driver
    private void doNewDBDriver()
    {
      //create a driver
        KSSvrNode selnode = (KSSvrNode)treePane.getSelectedNode();
        // A selected node is required; without one an error dialog is shown and nothing is built.
        if (selnode == null) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgNewDBDriver"),
            NASUtil.getString("admin","errNoSvrSelected"));
            return;
        }
        NASSvrNode node = null;

        // The menu item is enabled only for server and driver nodes, whose server is the node
        // itself or its parent.
        if (selnode.type == KSSvrNode.NAS)   //server node
            node = (NASSvrNode)selnode;
        else
            //must be a process or driver node
            node = (NASSvrNode)treePane.getParentNode(selnode);
        // The driver list comes from the server; with no entries the dialog is never built.
        Vector supportedDADs = node.listSupportedDADs();

        if(supportedDADs.size() == 0) {
           NASUtil.doDialogError("admin", "errNoDrivers", "XXX");
            return;
        }

        //create panel
        Container panel = new Panel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;

        NASLabel label = null;
        NASTextField tfdName = null;
        NASCheckBox dbcDefaultSchema = null;

        //choice entry for driver type
        label = new NASLabel(NASUtil.getString("admin", "labelDBDriver"));
        // One gbc object is reused for every row, so each row sets fill, gridwidth, insets.left
        // and weightx again; a field left unset carries over the previous row's value.
        gbc.gridwidth = 1;
        gbc.insets.left = 10;
        panel.add(label, gbc);

        // The combo is filled from the server's supported list and is not editable, so only listed
        // drivers can be picked.
        JComboBox driverTypeChoice = new JComboBox(supportedDADs);
        driverTypeChoice.setEditable(false);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.weightx = 1;
        panel.add(driverTypeChoice, gbc);

        label = new NASLabel(NASUtil.getString("admin", "labelPath"));
        gbc.gridwidth = 1;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        panel.add(label, gbc);
        tfdName = new NASTextField(30);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.weightx = 1;
        panel.add(tfdName, gbc);

        label = new NASLabel(NASUtil.getString("admin", "labelSQL"));
        gbc.gridwidth = 1;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        panel.add(label, gbc);
        dbcDefaultSchema = new NASCheckBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.weightx = 1;
        panel.add(dbcDefaultSchema, gbc);

        label = new NASLabel(NASUtil.getString("admin", "labelDebug"));
        gbc.gridwidth = 1;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        panel.add(label, gbc);
        dbcDefaultSchema = new NASCheckBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.weightx = 1;
        panel.add(dbcDefaultSchema, gbc);


        //create dialog for panel
        NASModalDialog dlg = new NASModalDialog (
                NASUtil.getString("admin", "dlgNewDBDriver"), panel, 2);
        // The dialog is not disposed when hidden, so fields stay readable after setVisible
        // returns; both paths below dispose it themselves.
        dlg.setDisposeOnHide(false);
        dlg.setHelpFromResource("urlAdminNewDBDriver");

        driverTypeChoice.requestFocus();
        dlg.setVisible( true);

        //anything but approval cancels
        if (dlg.getStatus() != 3) {
            dlg.dispose();
            return;
        }

        dlg.dispose(); //once selected proceed
        NASUtil.setCursor(Frame.WAIT_CURSOR);

        // cmdDatabase resolves to the same string as dbCard, so this switches to the database tool
        // with the selection moved up to the server.
        selectTool(NASUtil.getCmdString("admin", "cmdDatabase"));
        svrPanel.refresh();
        String driverType = (String)driverTypeChoice.getSelectedItem();

        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
        return;
    }

    //dialog for adding a new process to a server
    private void doNewProcess()
    {
        //get selected server, or server of selected process
        KSSvrNode selnode = (KSSvrNode)treePane.getSelectedNode();
        // Returns silently when nothing is selected; actionPerformed already checks this before
        // calling.
        if (selnode == null) {
            return;
        }
        NASSvrNode node = null;

        // New Process is enabled for server and process nodes, so the server is the selection
        // itself or a process's parent.
        if (selnode instanceof NASProcessNode)
            node = (NASSvrNode)treePane.getParentNode(selnode);
        else  //must be a server node
            node = (NASSvrNode)selnode;

        Container panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = null;

        //new choice entry for process type
        NASLabel label = new NASLabel(NASUtil.getString("admin", "labelProcess"));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        panel.add(label, gbc);
        NASChoice procChoice = new NASChoice();
        // The two names shown in the choice are converted to an engine type byte by nameToType
        // later.
        procChoice.addItem("kjs");
        procChoice.addItem("kcs");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.left = 6;
        gbc.weightx = 1;
        panel.add(procChoice, gbc);

        //new text entry for port number
        label = new NASLabel(NASUtil.getString("admin", "labelPort"));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 6;
        gbc.insets.left = 10;
        panel.add(label, gbc);
        // Integer-only entry with five columns for the new process's port.
        NASIntegerField idfPort = new NASIntegerField();
        idfPort.setColumns(5);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 6;
        gbc.insets.left = 6;
        //no extra growth space
        panel.add(idfPort, gbc);

        NASUtil.addFiller(panel);

        //create dialog for panel
        NASModalDialog dlg = new NASModalDialog (
                NASUtil.getString("admin", "dlgNewProcess"),
                panel, 2);
        // Kept alive on hide so the loop below can show it again with the user's entries intact.
        dlg.setDisposeOnHide(false);
        dlg.setHelpFromResource("urlAdminNewProcess");

        procChoice.requestFocus();
        //ask again until the port is filled in and not taken
                
        for (;;) {
            // Each pass re-shows the dialog; the loop ends only on cancel, which returns, or on a
            // port not used by any of the server's processes.
            dlg.setVisible( true);

            if (dlg.getStatus() != 3) {
                dlg.dispose();
                treePane.requestFocus();
                return;
            }
           
            // An empty port shows an error and the dialog opens again.
            if( idfPort.getText().equals("") ) {
                NASUtil.doDialogError("admin", "errNeedPortNum", "XXX");
            }
            else {
                int srvPort = idfPort.getInt();

                int j;
                // With ports 100 and 200 in processList, entering 200 stops at j=1 and the dialog
                // reopens; entering 300 runs j up to 2, equal to the size, and leaves the loop.
                for (j = 0; j < node.processList.size(); j++) {
                    if( ((NASProcessNode)node.processList.elementAt(j)).port == srvPort) {
                        NASUtil.dialogOK(NASUtil.getString("admin", "dlgNewProcess"),
                            MessageFormat.format(NASUtil.getString("admin", "errPortTaken"),idfPort.getText()));
                        break;
                    }
                }
                if( j == node.processList.size() ) 
                    break;  // the dialog 
            }
        }
 
        dlg.dispose(); //once selected proceed
        NASUtil.setCursor(Frame.WAIT_CURSOR);

        // Moves the selection up to the server and shows its configuration card before the request
        // is sent.
        selectTool(configCard);
        svrPanel.refresh();

        //add engine request
        node.inPacket.resetInputArgs();
        node.inPacket.setMessageType(71);
        node.inPacket.appendInputArgument(node.id);  //node id
        node.inPacket.appendInputArgument((short)1);   //number of engines to add
        // The field's text is parsed again; the loop above made sure it is not empty.
        int engPort = (new Integer(idfPort.getText())).intValue();
        node.inPacket.appendInputArgument(engPort);  //port number, use for key
        byte engType = NASProcessNode.nameToType(procChoice.getSelectedItem().toString());
        node.inPacket.appendInputArgument(engType);  //engine type

        //default values
        node.inPacket.appendInputArgument((byte)0);   //engine service flag
        node.inPacket.appendInputArgument((short)0);   //service identifier

        //uses the timeout for process control
        node.executeRPC(KSAdminConsts.MAXTIMEOUT_PROCESS_CONTROL);
        // Success needs both a reply packet and a zero command status; the first short is skipped
        // and the second is the id that later requests pass as the engine id.
        if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
            node.outPacket.getShort();
            short engNewPort = node.outPacket.getShort();

            // The new process node is added to processList, so later duplicate-port checks in this
            // method see its port.
            NASProcessNode eng = new NASProcessNode(engType, engPort, engNewPort, node);

            node.processList.addElement(eng);

            //process run status
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(70);
            // Run-status request for the one new engine; its reply string becomes eng.status.
            node.inPacket.appendInputArgument((byte)70);
            node.inPacket.appendInputArgument(node.id); // server id
            node.inPacket.appendInputArgument((short)1);
            node.inPacket.appendInputArgument(engNewPort); // engine id
            node.executeRPC();

            if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
                try {
                    node.outPacket.getShort();
                    eng.status = node.outPacket.getString();
                } catch(ArrayIndexOutOfBoundsException ex) {
                    NASUtil.printError("Invalid return buffer size getting engine status");
                }
            }
            else {
                NASUtil.printError("Error during Engine Run status");
            }

            //process thread info
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(110);
            node.inPacket.appendInputArgument((short)11);
            node.inPacket.appendInputArgument((byte)60);
            node.inPacket.appendInputArgument(node.id);
            node.inPacket.appendInputArgument(engNewPort);
            // Two values are requested; the reply is read as a short, then a byte and an int per
            // value, the first int stored as minThreads and the second as maxThreads.
            node.inPacket.appendInputArgument((short)2);   //number of values requested
            node.inPacket.appendInputArgument((byte)0);
            node.inPacket.appendInputArgument((short)10);
            node.inPacket.appendInputArgument((short)20);
            node.executeRPC();

            if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
                try {
                    node.outPacket.getShort();
                    node.outPacket.getByte();
                    eng.minThreads = String.valueOf(node.outPacket.getInt());
                    node.outPacket.getByte();
                    eng.maxThreads = String.valueOf(node.outPacket.getInt());
                } catch(ArrayIndexOutOfBoundsException ex) {
                    NASUtil.printError("Invalid return buffer size getting thread values");
                }
            }
            else {
                NASUtil.printError("Error getting thread info during enum");
            }
            // Shows the tree's process nodes after the new process is added; on a failed add no
            // node is created and only the error is printed.
            treePane.showProcessNodes();
        }
        else {
            NASUtil.printError("Error during add engine");
        }

        // Restores the cursor for both the success and failure paths of the add request.
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);

        return;
    }

    // fill in name, host and port for the local machine
    private class getLocalHost implements ActionListener
    {
        NASTextField nameTextField;
        NASTextField hostTextField;
        NASIntegerField portTextField;

        getLocalHost( NASTextField nameField, NASTextField hostField, NASIntegerField portField)
        {
            nameTextField = nameField;
            hostTextField = hostField;
            portTextField = portField;
        }

        public void actionPerformed( ActionEvent e)
        {
            if (e.getActionCommand().equals(NASUtil.getString("admin", "cmdLocalHost")) ) {
                int i = 0;
                try {
                    //first unused server name
                    i = 1;
                    // Counts up from 1 until no server node has the name: with NAS1 and NAS2
                    // present, NAS3 is chosen.
                    while (treePane.indexOf("NAS" + i, KSSvrNode.NAS ) != -1) {
                        i++;
                    }

                    nameTextField.setText("NAS" + i);
                    hostTextField.setText(InetAddress.getLocalHost().getHostName());                 
                } catch(UnknownHostException uhe) {

                    // i is already final when getLocalHost throws, so the name is still filled in
                    // and only the host is cleared.
                    nameTextField.setText("NAS" + i);
                    hostTextField.setText("");
                }

                portTextField.setText("10817" );
                // Focus returns to the name field so the suggested name can be edited first.
                nameTextField.requestFocus();
            }
        }
    }

    /**
     * One static instance shared by every admin panel for crypt and decrypt.
     */
    static GX the_GX = new GXnative();

    /**
     * doNewServer saves passwords through this before writing them to the registry; initValues
     * reads them back through decrypt.
     */
    public String crypt(String text){
        return the_GX.nativeGXCrypt2(text);
        
    }

    public String decrypt(String text){
        return the_GX.nativeGXDecrypt2(text);
    }

    //dialog for registering a new server
    private void doNewServer()
    {
        //create panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = null;

        //new text entry for service name
        NASTextField tfdName = new NASTextField(30);
        //new text entry for address
        NASTextField tfdAddress = new NASTextField(30);

        //new text entry for port number

        NASIntegerField idfPort = new NASIntegerField(10817);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.weightx = 1; //get the button and left part off here
        panel.add(NASUtil.getLabel("admin", "labelName"), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 10;
        gbc.insets.left = 6;
        panel.add(tfdName, gbc);
        tfdName.requestFocus();

        NASButton btn = NASUtil.getButton("admin", "cmdLocalHost", 
            new getLocalHost(tfdName, tfdAddress, idfPort));

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 10;
        gbc.insets.left = 6;
        panel.add(btn, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.left = 10;
        panel.add(NASUtil.getLabel("admin", "labelHost"), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 6;
        gbc.weightx = 1;
        panel.add(tfdAddress, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 6;
        gbc.insets.left = 10;
        panel.add(NASUtil.getLabel("admin", "labelPort"), gbc);
        idfPort.setColumns(5);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 6;
        gbc.insets.left = 6;
        gbc.weightx = 1;
        panel.add(idfPort, gbc);

        //new text entry for username
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 12;
        gbc.insets.left = 10;
        panel.add(NASUtil.getLabel("admin", "labelUsername"), gbc);
        // The username field starts with admin and the auto-connect box starts ticked.
        NASTextField tfdUsername = new NASTextField("admin", 30);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 12;
        gbc.insets.left = 6;
        gbc.weightx = 1;
        panel.add(tfdUsername, gbc);

        //new text entry for password
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets.top = 6;
        gbc.insets.left = 10;
        panel.add(NASUtil.getLabel("admin", "labelPasswd"), gbc);
        NASPasswordField tfdPassword = new NASPasswordField(15);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 6;
        gbc.insets.left = 6;
        gbc.weightx = 1;
        panel.add(tfdPassword, gbc);   

        //checkbox for autoconnect and add
        NASCheckBox ckbAutoConnect = new NASCheckBox(
            NASUtil.getString("admin", "labelAutoConnect"), true);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.top = 12;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.weightx = 1;
        panel.add(ckbAutoConnect, gbc);
        

        NASUtil.addFiller(panel);

        //create dialog for panel
        NASModalDialog dlg = new NASModalDialog
            (NASUtil.getString("admin", "dlgNewServer"), panel,
             2);

        // Kept alive on hide so every continue wait re-shows the same fields with the user's
        // entries.
        dlg.setDisposeOnHide(false);

        dlg.setHelpFromResource("urlAdminRegisterSvr");

        String svrKey = null; //address:port key of the server
        String passString = null;
        NASSvrNode node = null;
        // Checks run in order: required fields, resolvable host, registry duplicate, duplicate
        // name, then login; any failure shows a message and re-shows the dialog.
        wait: while (true) {
            dlg.setVisible( true);

            if (dlg.getStatus() != 3) {
                dlg.dispose();
                treePane.requestFocus();   //focus back where it was
                return;
            }
            //validate input
            //valid if both server name, port, and host filled in
            if (tfdName.getText().trim().length() == 0 ||
                tfdAddress.getText().trim().length() == 0 ||
                idfPort.getText().trim().length() == 0)  {
                // Input made only of spaces counts as empty because of trim.
                NASUtil.doDialogError("admin", "errNamePortHostReq", "XXX");
                continue wait;                
            }

            else {
                //continue only if both are unique
                //see if the host is valid
                try {
                    svrKey = InetAddress.getByName(tfdAddress.getText()).getHostAddress() + ":" +
                        idfPort.getText();
                } catch(UnknownHostException uhe) {
                    NASUtil.doDialogError("admin", "errUnknownHost", "XXX");
                    continue wait;   
                }
                // An existing registry entry for the same resolved address and port is rejected,
                // even when a different host name was typed.
                if (NASUtil.getLoginInfoKey(svrKey) != null) {
                    NASUtil.doDialogError("admin", "errDuplicateServer", "XXX");
                    continue wait;
                }
                //names must be unique
                if (treePane.indexOf(tfdName.getText(), KSSvrNode.NAS) != -1) {
                    NASUtil.doDialogError("admin", "errDuplicateName", "XXX");
                    continue wait;   
                }

                NASUtil.setCursor(Frame.WAIT_CURSOR);

                // The password is trimmed before login and storage, so leading and trailing spaces
                // are dropped.
                passString = tfdPassword.getText().trim();

                //add node from dlg fields
                node = new NASSvrNode (
                    tfdName.getText(),
                    tfdAddress.getText(),
                    idfPort.getText(),
                    tfdUsername.getText(),
                    passString,
                    ckbAutoConnect.isSelected()
                );
                // The node keeps the address as typed, while the registry key uses the resolved
                // address.
                node.login();

                //let the user correct the entries
                if (!node.isEnabled()) {

                    NASUtil.dialogOK(NASUtil.getString("admin", "dlgNewServer"), NASUtil.getString("admin","msgCannotLogin"));
                    NASUtil.setCursor(Frame.DEFAULT_CURSOR);
                    continue wait;
                }
                
                break wait;
            }

        }

        //add to default registered servers group
        int groupNum = treePane.indexOf(defaultGroupName, KSSvrNode.GROUP);
        KSSvrNode parentNode = (KSSvrNode)treePane.getNode(groupNum);

        //expand the registered servers group
        if (!treePane.isExpanded(parentNode))
            treePane.toggleNode(parentNode);

        // Servers listed by the new node after login are added beside it under the same group.
        treePane.addNode(parentNode, node);
        for (int j=0; j < node.serverList.size(); j++)
            treePane.addNode(parentNode, (NASSvrNode)node.serverList.elementAt(j));

        treePane.showProcessNodes();

        //select this node
        treePane.setSelectedNode(node);

        //set cards
        selectTool(NASUtil.getCmdString("admin", "cmdConfiguration"));

        // The dialog is disposed only after the tree is updated; the field values are still read
        // below.
        dlg.dispose();

        //save the login in the registry
        if (ckbAutoConnect.isSelected()) {
            // Saved only when auto-connect is ticked, and only under a new key; the three values
            // written are the ones initValues reads back at start-up.
            IGDSKey lgkey = NASUtil.getLoginInfoKey(svrKey);
            if (lgkey == null) {
                lgkey = NASUtil.setLoginInfoKey(svrKey); 

                KSReg.setValString(lgkey, "name", tfdName.getText());
                KSReg.setValString(lgkey, "username", tfdUsername.getText());
                KSReg.setValString(lgkey, "password", crypt(passString)); 

                NASUtil.setLoginInfoKey(svrKey + "\\Groups"); //this line creates empty group name 
            }
            //user may unselect then reselect
            else {
                System.out.println("ALREADY EXISTS");
            }

        }
        // Ends the wait cursor set before login.
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
    }

}
