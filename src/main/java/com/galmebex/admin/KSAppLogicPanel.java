package com.galmebex.admin;

import com.galmebex.deployment.KSAdminDeployPanel;
import com.galmebex.deployment.KSAdminDownloadPanel;
import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSGrid;
import com.galmebex.tools.KSList;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSSortedList;
import com.galmebex.tools.KSTreePane;
import com.galmebex.tools.KSUtil;
import com.galmebex.tools.KSWrapLabel;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import com.galmebex.util.Debug;
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for displaying AppLogics on a SVR node
 */
class KSAppLogicPanel extends KSPanel implements ActionListener, ListSelectionListener, IKESDeploy {
	/**
	 * The UI component that displays the group name
	 */
	NASLabel groupName;

	/**
	 * The UI component of the sticky load balancing toggle button
	 */
	KSButton toggleSticky;
	/**
	 * The UI component of the mode toggle button
	 */
	KSButton toggleMode;
	/**
	 * The UI component of the enabled toggle button
	 */
	KSButton toggleEnabled;
	/**
	 * A UI component for the deploy group button
	 */
	KSButton grpDeploy;
	/**
	 * A UI component for the access group button
	 */
	KSButton grpAccess;
	/**
	 * A UI component for the more info button
	 */
	KSButton compProp;
	/**
	 * A UI component for the access button
	 */
	KSButton compAccess;
	/**
	 * The selected application group node
	 */
	KSSvrNode node;
	/**
	 * The server node the selected group belongs to
	 */
	NASSvrNode parentNode;
	/**
	 * The folder node between the selected group and its server
	 */
	NASFolderNode folder;
	/**
	 * The UI component of the table that displays the AppLogic info
	 */
	KSGrid grid;
	/**
	 * A UI component for the data model the AppLogic table
	 */
	DefaultTableModel dataModel;
	/**
	 * The panel that holds the AppLogic table
	 */
	JPanel gridPanel;
	/**
	 * The UI component of the table that displays the server deployment info
	 */
	KSGrid serverGrid;
	/**
	 * The data model for the table that displays the server deployment info
	 */
	DefaultTableModel serverTable;
	/**
	 * Path to the images
	 */
	private String imagePath;
	/**
	 * This is a list of the users that can be given access
	 */
	private KSList allUsersList = new KSList(0, true);
	/**
	 * This is a list of the users that can access an application logic
	 */
	private KSList accessList = new KSList(0, true);
	/**
	 * The parent admin panel which holds all the panels
	 */
	private KSAdminPanel m_parent;
	/**
	 * This hash table contains all the current principals....
	 */
	private Hashtable allPrincipals;
	/**
	 * Reflects if all boxes are enabled
	 */
	private boolean allEnabled = false;
	/**
	 * Reflects if all are sticky
	 */
	private boolean allSticky = false;
	/**
	 * The UI component that manages the combo box for the mode choice
	 */
	private NASChoice modeCombo;
	/**
	 * The UI component that handles the combo box edit on the table
	 */
	private DefaultCellEditor modeEdit;
	/**
	 * A vector of all the KES servers
	 */
	private Vector allKES;
	/**
	 * A vector of all the group nodes
	 */
	private Vector allGroups;
	/**
	 * A vector of the sticky loadbalancing values for each server
	 */
	private Vector distSticky;
	/**
	 * A hashtable of all the server nodes
	 */
	private Hashtable allServerNodes;
	/**
	 * Holds the class paths of the Java AppLogics
	 */
	private Hashtable javaClassPath;
	/**
	 * A UI component for the add to access button
	 */
	private JButton btnAddAccess;
	/**
	 * A UI component for the remove from access button
	 */
	private JButton btnRmAccess;
	/**
	 * A UI component for the update user filter button
	 */
	private JButton btnUpdate;

	/**
	 * A UI component for the user filter
	 */
	private NASTextField userFilter;

	/**
	 * The column in the table model where sticky load balancing values are stored
	 */
	private int indexSticky;

	/**
	 * The column in the table model where true/false values are stored for enabled
	 */
	private int indexEnabled;

	/**
	 * The column in the table model where modes are stored
	 */
	private int indexMode;

	/**
	 * The column in the table model where dirty values are stored
	 */
	private int indexDirty;

	KSAppLogicPanel(KSAdminPanel parent){
		m_parent = parent;
		allPrincipals = new Hashtable();
		javaClassPath = new Hashtable();
		allKES = new Vector();
		allGroups = new Vector();
		distSticky = new Vector();
		allServerNodes = new Hashtable();

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		GridBagLayout b1Layout = new GridBagLayout();
		GridBagConstraints b1Cons = new GridBagConstraints();
		b1Cons.anchor = GridBagConstraints.NORTHEAST;
		GridBagLayout b2Layout = new GridBagLayout();
		GridBagConstraints b2Cons = new GridBagConstraints();
		b2Cons.anchor = GridBagConstraints.NORTHWEST;
		GridBagLayout b3Layout = new GridBagLayout();
		GridBagConstraints b3Cons = new GridBagConstraints();
		b3Cons.anchor = GridBagConstraints.NORTHWEST;
		GridBagLayout b4Layout = new GridBagLayout();
		GridBagConstraints b4Cons = new GridBagConstraints();
		b4Cons.anchor = GridBagConstraints.NORTHWEST;
		
		JComponent c = null;
		JComponent sp = null;
		Container bpc = null;
		Container applyPanel = null;

		this.setLayout(layout);
		// Add group box
		NASBoxPanel bp = new NASBoxPanel(NASUtil.getString("admin", "strAppGroup"));
		bp.setLayout(b2Layout);
		b2Cons.gridwidth = 1;
		b2Cons.fill = GridBagConstraints.NONE;
		b2Cons.insets.left = 10;
		b2Cons.insets.top = 5;
		
		// name
		c = new NASLabel(NASUtil.getString("admin","labelGroupName"));
		b2Cons.gridwidth = 1;
		b2Cons.fill = GridBagConstraints.NONE;
		b2Layout.setConstraints(c, b2Cons);
		bp.add(c);

		b2Cons.insets.left = 5;
		b2Cons.gridwidth = GridBagConstraints.REMAINDER;
		b2Cons.fill = GridBagConstraints.HORIZONTAL;
		b2Cons.weightx=1;
		c = groupName = new NASLabel() {
			public Dimension getPreferredSize()
			{ return new Dimension(200, 17); }
			public Dimension getMinimumSize()
			{ return new Dimension(200, 17); }
			public Dimension getMaximumSize()
			{ return new Dimension(200, 17); }
		};
		b2Layout.setConstraints(c, b2Cons);
		bp.add(c);

		Container grpButtons = new KSPanel(5,5,5,5);
		b2Cons.weightx = 0;
		b2Cons.insets.right = 0;
		grpButtons.setLayout(new GridLayout(1,2,5,5));
		// the deploy button sits left of the access button
		grpDeploy = new KSButton(NASUtil.getString("admin", "btnDeployAppGroup"));
		grpDeploy.addActionListener(this);
		grpButtons.add(grpDeploy);
		grpButtons.add(grpAccess = new KSButton(NASUtil.getString("admin", "btnSetAppGroupAcess")));
		grpAccess.addActionListener(this);
		
		b2Cons.gridwidth = GridBagConstraints.REMAINDER;
		b2Cons.fill = GridBagConstraints.HORIZONTAL;
		b2Cons.insets.left = 5;
		b2Cons.insets.right = 5;
		b2Layout.setConstraints(grpButtons, b2Cons);
		bp.add(grpButtons);

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.left = 0;
		cons.insets.right = 0;
		cons.insets.top = 5;
		layout.setConstraints(bp, cons);
		this.add(bp);

		cons.weightx=0;
		// create the panel for the grid
		gridPanel = new JPanel();
		gridPanel.setLayout(new BorderLayout());
		// initialize the mode editor for the components
		modeCombo = new NASChoice();
		modeCombo.addItem(NASUtil.getString("admin","strLocal"));
		modeCombo.addItem(NASUtil.getString("admin","strGlobal"));
		modeCombo.addItem(NASUtil.getString("admin","strDist"));
		modeEdit = new DefaultCellEditor(modeCombo);

		// create the table for the components
		String columnNames[] = {
			NASUtil.getString("admin","strComponent"),NASUtil.getString("admin","strType"),
			NASUtil.getString("admin","strEnabled"),
			NASUtil.getString("admin","strMode"),NASUtil.getString("admin","strSticky"),
			NASUtil.getString("admin","strDirty")};
		// These indexes must match the order of columnNames. No grid column is added for Dirty, so
		// that value lives only in the model.
		indexEnabled = 2;
		indexMode = 3;
		indexSticky = 4;
		indexDirty = 5;
		
		dataModel = new DefaultTableModel(columnNames, 0);
		grid = new KSGrid(dataModel);
		
		grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		grid.disableAutoResize();
		grid.getSelectionModel().addListSelectionListener(this);
		
		// wait until init to fill in the rows
		// now set up each column
		grid.addColumn(NASUtil.getString("admin","strComponent"), 250, null);
		grid.addColumn(NASUtil.getString("admin","strType"), 50, null);
		DefaultCellEditor def = new DefaultCellEditor(new JCheckBox());
		grid.addColumn(NASUtil.getString("admin","strEnabled"), 50, def, 
			KSGrid.createCheckBoxRenderer());
		grid.addColumn(NASUtil.getString("admin","strMode"), 75, modeEdit);
		DefaultCellEditor def2 = new DefaultCellEditor(new JCheckBox());
		grid.addColumn(NASUtil.getString("admin","strSticky"), 75, def2, 
			KSGrid.createCheckBoxRenderer());
		gridPanel.add("Center", grid);
		grid.setPreferredSize(new Dimension(600,420));
		grid.setMinimumSize(new Dimension(100,100));

		// Add the comps box
		bpc = new NASBoxPanel(NASUtil.getString("admin", "strAppGroupComps"));
		bpc.setLayout(b3Layout);
		b3Cons.gridwidth = GridBagConstraints.REMAINDER;
		b3Cons.fill = GridBagConstraints.BOTH;
		b3Cons.insets.top = 10;
		b3Cons.insets.bottom = 60;
		b3Cons.insets.left = 10;
		b3Cons.insets.right = 10;
		b3Cons.weightx = 1;
		b3Cons.weighty = 1;
		b3Layout.setConstraints(gridPanel, b3Cons);
		bpc.add(gridPanel);
		
		b3Cons.weightx = 0;
		b3Cons.weighty = 0;
		b3Cons.insets.top = 0;
		b3Cons.insets.bottom = 0;
		b3Cons.insets.left = 0;
		b3Cons.insets.right = 0;
		
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		layout.setConstraints(bpc, cons);
		this.add(bpc);
		cons.weightx = 0;
		cons.weighty = 0;

		b3Cons.gridwidth = GridBagConstraints.REMAINDER;
		b3Cons.fill = GridBagConstraints.HORIZONTAL;
		Container toggleContainer = new Panel();
		toggleContainer.setLayout(b1Layout);
		
		// toggle all on/off
		b1Cons.gridwidth=1;
		b1Cons.insets.top=0;
		b1Cons.insets.bottom=10;
		b1Cons.weightx = 1;
		b1Cons.insets.right = 5;
		b1Layout.setConstraints(toggleEnabled=new KSButton(NASUtil.getString("admin","btnToggleOn")), b1Cons);
		toggleEnabled.addActionListener(this);
		toggleContainer.add(toggleEnabled);
		
		b1Cons.weightx = 0;
		// toggle all modes
		b1Layout.setConstraints(toggleMode=new KSButton(NASUtil.getString("admin","btnToggleMode")), b1Cons);
		toggleMode.addActionListener(this);
		toggleContainer.add(toggleMode);

		// toggle all sticky load balancing on/off
		b1Cons.gridwidth=GridBagConstraints.REMAINDER;
		b1Layout.setConstraints(toggleSticky=new KSButton(NASUtil.getString("admin","btnTogSticky")), b1Cons);
		toggleSticky.addActionListener(this);
		toggleContainer.add(toggleSticky);
		
		// add the toggle container
		b3Cons.insets.left = 10;
		b3Cons.insets.right = 5;
		b3Layout.setConstraints(toggleContainer, b3Cons);
		bpc.add(toggleContainer);
		

		// now add buttons for logic component properties and access
		Container h1 = new KSPanel(5,5,5,5);

		h1.setLayout(new GridLayout(1,2,5,5));
		h1.add(compProp = new KSButton(NASUtil.getString("admin", "btnLogicProps")));
		compProp.addActionListener(this);
		
		h1.add(compAccess = new KSButton(NASUtil.getString("admin", "btnSetLogicAcess")));
		compAccess.addActionListener(this);
		
		b3Cons.gridwidth = GridBagConstraints.REMAINDER;
		b3Cons.fill = GridBagConstraints.HORIZONTAL;
		b3Layout.setConstraints(h1, b3Cons);
		bpc.add(h1);
			
		// add the apply changes button
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		applyPanel = new KSPanel(5,5,5,5);
		// now align them in the center
		applyPanel.setLayout(new GridLayout(1,3,5,5));
		applyPanel.add(c=new KSButton(NASUtil.getString("admin", "btnApplyChgs")));
		((AbstractButton)c).addActionListener(this);
		applyPanel.add(c=new KSButton(NASUtil.getString("admin", "btnUndoChgs")));
		((AbstractButton)c).addActionListener(this);
		applyPanel.add(c=new KSButton(NASUtil.getString("admin", "btnReset")));
		((AbstractButton)c).addActionListener(this);
		// c is the Reset button at this point, so only Reset starts disabled.
		c.setEnabled(false);
		layout.setConstraints(applyPanel, cons);
		this.add(applyPanel);
	}
	
	/* initialize the panel */
	public void init(){
		node = (KSSvrNode)m_parent.getSvrPane().getSelectedNode();
		
		if (node != null && node.type == KSSvrNode.APPLOGIC_GROUP) {
			gridPanel.repaint();
			node = (KSAppGroupNode)node;
			folder = (NASFolderNode)m_parent.getSvrPane().getParentNode(node);
			parentNode = (NASSvrNode)m_parent.getSvrPane().getParentNode(folder);
			modeCombo.hidePopup();
			// Any open combo edit is stopped before clearTable, so the editor does not write into
			// a row that is about to be removed.
			modeEdit.stopCellEditing();
			javaClassPath.clear();
			clearTable();
			grid.clearSelection();
			groupName.setText(node.name);
			// now get the groups
			Integer guid = (Integer)parentNode.groupNames.get(node.name);
			// The group name must be a key in groupNames, and its index must exist in allGuids.
			Vector xlogic = (Vector)parentNode.allGuids.elementAt(guid.intValue());
			KSAppLogic logic;
			int flags;
			String dlmType;
			String mode;
			boolean seperator = false;
			int size = xlogic.size();
			for (int i=0; i<size; i++) {
				logic = (KSAppLogic)xlogic.elementAt(i);
				flags = logic.deriveFlag(logic,parentNode);
				dlmType = logic.deriveType(logic);
				if ((!dlmType.equals("DLM"))&&(!dlmType.equals("Extension"))) {
					addRow(logic.getName(),dlmType,flags,logic.m_mode);
				}
				if ((dlmType.equals("Java"))) {
					javaClassPath.put(logic.getName(),logic.m_classPath);
				}
			}
			repaint();
		} else {
			groupName.setText("");
		}
	}

	/**
	 * This method gets called when a row is selected....
	 */
	public void valueChanged(ListSelectionEvent e) {

		// Anything but exactly one selected row disables both row buttons.
		int[] row = grid.getSelectedRows();
		if (row.length != 1) {
			// turn off access...
			compProp.setEnabled(false);
			compAccess.setEnabled(false);
			return;
		}
		int rows[] = grid.getSelectedRows();
		// Selecting a single row marks it dirty even when nothing is edited. The next Apply then
		// resends that component's flags and mode.
		dataModel.setValueAt(new Boolean(true), rows[0], indexDirty);
		compProp.setEnabled(true);
		if (((String)dataModel.getValueAt(rows[0],0)).startsWith("Bean")) {
			return;
		}
		compAccess.setEnabled(true);
	}

	/** Event handler for ActionEvents. Based on the button pushed,
	 *  we perform the corresponding command.
	 */
	public void actionPerformed(ActionEvent e) {
		// rows may be empty. The handlers that read rows[0] depend on the row buttons being
		// enabled only for a single selection.
		int rows[] = grid.getSelectedRows();
		String cmd = e.getActionCommand();
		// Commands are matched by their localized button text. The Add and Remove buttons of the
		// server dialog are also handled here.
		if (cmd.equals(NASUtil.getString("admin", "btnLogicProps"))) {

			// call the dialog with more info from the user...
			moreInfoDialog(rows);
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnSetLogicAcess"))) {

			// display the dialog which allows ACL rights
			accessControlCompDialog(rows);
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnSetAppGroupAcess"))) {

			// display the dialog which allows ACL rights
			accessControlGroupDialog();
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnToggleMode"))) {

			// switch all rows to the next mode
			setAllMode();
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnToggleOn"))) {

			// toggle the enabled flag of all rows
			setAllEnabled();

		}
		else if (cmd.equals(NASUtil.getString("admin", "btnTogSticky"))) {

			// toggle sticky load balancing of all rows
			setAllStickyLB();
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnApplyChgs"))) {

			// updates component flags and deployment modes
			applyFlags();
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnUndoChgs"))) {

			// undo changes by refreshing AppLogic details
			NASUtil.setCursor(Cursor.WAIT_CURSOR);
			init();
			NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		}
		else if (cmd.equals(NASUtil.getString("admin", "btnDeployAppGroup"))) {

			// install application group on all required servers
			doDeploy();
		}
		// case where server being added to list of those assigned specific logic component
		else if (cmd.equals(NASUtil.getString("admin", "cmdAdd"))) {

			// update distributed KES server list (table)
			addServer(rows);
		}
		// case where server being removed from list of those assigned specific logic component
		else if (cmd.equals(NASUtil.getString("admin", "cmdRemove"))) {

			// remove server from distributed KES server list (table)
			int serverRows[] = serverGrid.getSelectedRows();
			// The row and its sticky entry are removed here; the server lists of the component are
			// rebuilt from the table on OK. Nothing is removed when no row is selected.
			if (serverRows.length > 0) {
				serverTable.removeRow(serverRows[0]);
				distSticky.removeElementAt(serverRows[0]);
			}
		}
	}


	/**
	 * Add a KES server to the deployment list of servers.
	 * Creates a list of the KES servers known to this admin server.
	 */
	public void addServer(int rows[]) {

		// rows[0] must be a valid row. The dialog repeats only when the chosen server already has
		// the component. It closes on cancel, on no selection, or after one server is added.
		int index = rows[0];
		KSList serverList = new KSList();
		getAllServers();
		for (int i=0; i<allKES.size(); i++) {
			serverList.addItem(((NASSvrNode)allKES.elementAt(i)).name);
		}

		GridBagLayout b1Layout = new GridBagLayout();
		GridBagConstraints b1Cons = new GridBagConstraints();
		b1Cons.anchor = GridBagConstraints.NORTHWEST;

		Container w = new KSPanel(5,5,5,5);
		w.setLayout(new BorderLayout());
		w.add("Center", serverList);
		w.add("North", new NASLabel(NASUtil.getString("admin","labelSelServer")));

		NASModalDialog dialog = new NASModalDialog(NASUtil.getString("admin","dlgAddServers"),w ,2);
		dialog.setSize(350,300);
		dialog.setHelpFromResource("urlAdminApplAddServer");
		dialog.pack();
		dialog.setDisposeOnHide(false);
		while (true) {
			dialog.setVisible(true);
			// status 3 is OK
			if (dialog.getStatus() != 3) {
				break;
			}
			// now get the row selected
			Integer guid = (Integer)parentNode.groupNames.get(node.name);
			Vector xlogic = (Vector)parentNode.allGuids.elementAt(guid.intValue());
			xlogic = removeDLMS(xlogic);
			KSAppLogic logic = (KSAppLogic)xlogic.elementAt(index);
			// see if they have selected one yet
			String server = serverList.getSelectedItem();
			if (server == null) {
				break;
			}
			// get the server info about it...
			String addr = "unknown";
			// addr stays "unknown" when no registered KES has the selected name.
			for (int i=0;i<allKES.size();i++) {
				NASSvrNode nsn = (NASSvrNode)allKES.elementAt(i);
				if (nsn.name.equals(server)) {
					addr = nsn.ipAddr + ":" + nsn.kxsPort;
				}
			}
			// see if already deployed....
			if (logic.deployedServers.containsKey(addr)) {
				// already deployed!
				NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgLogicAlreadyDeployed"));
				continue;
			}
			Object[] o = new Object[2];
			o[0] = addr;
			o[1] = new Boolean(false);
			serverTable.addRow(o);
			// A new server starts not sticky, and its entry is appended so that distSticky stays
			// aligned with serverTable.
			distSticky.addElement(new Boolean(false));
			break;
		}
		dialog.dispose();
	}
	
	/**
	 * Perform a KXS download of all required resources to a designated server.
	 * User selects all servers to deploy to; farm rep contacts deployment agent on each server.
	 */
	public void doDeploy() {
		// Before the download starts, the user is asked to confirm if the group is deployed on
		// servers not registered here. If the project cannot be selected, the deployment stops
		// with a message.
		KSDebug.println("*** Calling doDeploy ***");

		// issue asynch request to the deployment mgr
		this.node = (KSSvrNode)m_parent.getSvrPane().getSelectedNode();
		folder = (NASFolderNode)m_parent.getSvrPane().getParentNode(node);
		KSSvrNode srvNode = (KSSvrNode)m_parent.getSvrPane().getParentNode(folder);
		String user = ((NASSvrNode)srvNode).username;
		String pw = ((NASSvrNode)srvNode).password;
		NASSvrNode srv = (NASSvrNode)srvNode;
		String host = srv.host;
		// A port is appended only when host has no ':' and the port is not "10817".
		if (host.indexOf(':') == -1 && !srv.port.equals("10817"))
			host += ":" + srv.port;
			
		String server = null;

		if (!inaccessibleServersOK((NASSvrNode)srvNode, node.name)) {
			return;
		}

		KSAdminDownloadPanel dp = new KSAdminDownloadPanel(KSUtil.getFrame(), host, this);
		dp.initUserInfo(user, pw);

		// populate group / farm info
		Vector groups = new Vector(2);
		groups.addElement(node);
		groups.addElement(srvNode);
		dp.initGroupInfo(groups);

		if (!dp.selectProject(node.name)) {
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgDeploy"),
				MessageFormat.format(NASUtil.getString("admin", "msgNoDeployFromHere"),
				node.name, ((NASSvrNode)srvNode).host));
			return;
		}
		dp.doDownload();
	}

	/**
	 * Check that all servers that are part of this farm which are supposed to be updated are 
	 * registered with this admin server; otherwise ask the user whether to go on.
	 */
	private boolean inaccessibleServersOK(NASSvrNode node, String name) {
		// now get the groups
		Integer guid = (Integer)node.groupNames.get(name);
		Vector xlogic = (Vector)node.allGuids.elementAt(guid.intValue());
		// Each unregistered server key is collected once, across all components of the group.
		Vector inaccessibleServers = new Vector();
		int size = xlogic.size();
		getAllServers();
		while (size-- > 0) {
			// get the list of servers for this deployable component
			Enumeration e = ((KSAppLogic)xlogic.elementAt(size)).deployedServers.keys();
			while (e.hasMoreElements()) {
				String serverKey = (String)e.nextElement();
				if (serverKey.startsWith("127.0.0.1")) continue;
				if (serverKey.startsWith("255.255.255.255")) continue;
				if (!allServerNodes.containsKey(serverKey)) {
					// deployed on a server that is not registered here
					if (!inaccessibleServers.contains(serverKey))
						inaccessibleServers.addElement(serverKey);
				}
			}
		}
		if (inaccessibleServers.isEmpty()) {
			return true;
		}
		
		// else display the servers in a list and then ask the user if they want to continue?
		KSPanel p = new KSPanel();
		p.add("North", new KSWrapLabel(NASUtil.getString("admin","labelNoUpdateDist")));
		p.add("Center", new KSSortedList(5, inaccessibleServers));
		p.add("South", new KSWrapLabel(NASUtil.getString("admin","labelDeployOk")));
		NASModalDialog dl = new NASModalDialog(NASUtil.getString("admin","dlgJointDistIncomplete"), p, 2);
		dl.setHelpFromResource("urlAdminApplInaccessibleSvr");
		dl.setSize(400,260);
		dl.setVisible(true);
		// if the user selects ok, then return true;
		if (dl.getStatus() != 3) {
			return false;
		}
		return true; // the user has said to continue
	}

	/**
	 * @param pqn the project file
	 * @param nodes the application group node followed by its server node
	 */
	public void downloadDone(String pqn, Vector nodes) {
		// Lets the user pick target servers and groups from a copy of the server tree, so
		// selecting in the dialog does not change the main pane. The chosen servers are then
		// passed to the deploy panel.
		KSSvrNode srv = null;
		NASSvrNode summaryNode = null;
		this.node = (KSSvrNode)nodes.elementAt(0);
		String app = this.node.name;
		srv = (KSSvrNode)nodes.elementAt(1);
		String user = ((NASSvrNode)srv).username;
		String pw = ((NASSvrNode)srv).password;

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		Container c = new KSPanel();
		c.setLayout(layout);

		// the list of servers that are available
		KSTreePane svrList = new KSSvrPane();
		svrList.selectMultipleQ = true;
		KSSvrNode root = (KSSvrNode)m_parent.getSvrPane().getNode(0);
		KSSvrNode rootClone = new KSSvrNode(root.name, KSSvrNode.GROUP);
		svrList.addRoot(rootClone);
		if (!rootClone.isExpanded) {
			m_parent.getSvrPane().toggleNode(rootClone); // always show entire tree
		}

		// create copies of the server nodes
		int len = m_parent.getSvrPane().tree.getChildCount(root);
		for (int i=0; i<len; i++) {
			NASSvrNode items = (NASSvrNode)m_parent.getSvrPane().tree.getChildNode(root, i);
			svrList.tree.addNode(rootClone, new NASSvrNode(items));
		}

		svrList.clearSelections();
		svrList.setSelectedNode(rootClone);

		JScrollPane sp = svrList.createScrollPane();
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		NASLabel nsl = new NASLabel(NASUtil.getString("admin", "labelSelGrp"));
		layout.setConstraints(nsl, cons);
		c.add(nsl);

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets.top = 5;
		cons.weightx = 1;
		cons.weighty = 1;
		c.add(sp, cons);
		NASModalDialog dialog = new NASModalDialog(
			NASUtil.getString("admin","dlgDeployToSvrs"),
			c, 2);
		dialog.setSize(450,200);
		dialog.setHelpFromResource("urlAdminApplDownloadDone");
		dialog.setVisible(true);
		svrList.checkScrollMaxHeight();
		if (dialog.getStatus() != 3) {
			// Need to skip the Cancel button here
			return;
		}
		Hashtable servers = new Hashtable();
		NASSvrNode kesSvr = null;
		KSSvrNode csSvr = null;
		KSSvrNode svrTmp = null;
		Vector selNodes = svrList.getSelectedNodes();
		for (int i = 0; i < selNodes.size(); i++) {
			svrTmp = (KSSvrNode)selNodes.elementAt(i);
			csSvr = (KSSvrNode)svrList.tree.getParentNode(svrTmp);
			// A null parent means the selected node is treated as a group, and all of its children
			// are added. Otherwise the node itself is a server. Keying the table by node drops
			// duplicates.
			if (csSvr == null) {
				int count = svrList.tree.getChildCount(svrTmp);
				for (int j = 0; j < count; j++) {
					kesSvr = (NASSvrNode)svrList.tree.getChildNode(svrTmp, j);
					if (!servers.containsKey(kesSvr)) {
						servers.put(kesSvr, kesSvr);
					}
				}
			} else {
				if (!servers.containsKey(svrTmp)) {
					servers.put(svrTmp, svrTmp);
				}
			}
		}
		// svrNames, hosts and ports are parallel arrays in Hashtable key order. Entry i of each
		// describes the same server.
		int max = servers.size();
		String[] svrNames = new String[max];
		String[] hosts = new String[max];
		int[] ports = new int[max];
		Enumeration e = servers.keys();
		int i = 0;
		while (e.hasMoreElements()) {
			kesSvr = (NASSvrNode)e.nextElement();
			hosts[i] = kesSvr.ipAddr;
			ports[i] = kesSvr.kxsPort;
			svrNames[i++] = (kesSvr.host == null ? kesSvr.ipAddr : kesSvr.host) +
						":" + kesSvr.port;
		}
		KSAdminDeployPanel d = new KSAdminDeployPanel(KSUtil.getFrame(), pqn, app, this);
		d.initUserInfo(user, pw);
		Vector registered = serversHavingGroup((NASSvrNode)srv, app);
		d.doDeployWork(svrNames, hosts, ports, registered);
	}

	/**
	 * When the deployment manager has deployed other components in a particular project file,
	 * this method allows the admin server to update other servers which are receiving updates from
	 * that same project.
	 */
	public void deployedAgentToServers(String agentGuid, String[] servers) {
		// For each target server, the component's ACL and matching principals are read from the
		// deployment manager and recreated on that KES.
		KSDebug.println("The deployment mgr has deployed " +
						agentGuid + " to the following servers:");
		for (int i = servers.length; i-- > 0;) {
			KSDebug.println("\t" + servers[i]);
		}
		Hashtable principal = new Hashtable();

		// for each server, get access control info from the deployment manager
		// and update accordingly
		KSSvrNode node = (KSSvrNode)
			m_parent.getSvrPane().getSelectedNode();
		folder = (NASFolderNode)m_parent.getSvrPane().getParentNode(node);
		NASSvrNode prjSvrNode = (NASSvrNode)
			m_parent.getSvrPane().getParentNode(folder);
		String compName = "kiva:acl,logic";
		String hostColon, clientIP;
		NASSvrNode kesSvr = null;
		getAllServers();
		int i = 0, j, k;
		int k1, ch, aclCount, size;
		short principalCount, entryCount;
		int flag, flagCount;

		// iterate through all kes servers in this project
		for (i = 0; i < servers.length; i++) {
			// Servers not matching a registered KES by "host:port" are skipped.
			hostColon = servers[i];
	
			// find the registered kes server with this host and port
			for (j = 0; j < allKES.size(); j++) {
				kesSvr = (NASSvrNode)allKES.elementAt(j);
				clientIP = kesSvr.host + ":" + kesSvr.port;
				if (clientIP.equals(hostColon)) {
					break;
				}
			}
			if (j == allKES.size()) {
				continue;
			}
			NASSvrNode deploymentMgr = prjSvrNode;
			// get access control info from depl. mgr.
			deploymentMgr.inPacket.resetInputArgs();
			deploymentMgr.inPacket.setMessageType(150);
			deploymentMgr.inPacket.appendInputArgument((short)47);
			deploymentMgr.inPacket.appendInputArgument((short)520);
			deploymentMgr.inPacket.appendInputArgument((byte)30);
			deploymentMgr.inPacket.appendInputArgument(deploymentMgr.id);
			// k is where the short length slot starts, and k1 is where the payload starts. After
			// the payload, the slot is overwritten with the byte count from k1 to the current
			// index.
			k = deploymentMgr.inPacket.getCurrentIndex();
			deploymentMgr.inPacket.appendInputArgument((short)0); // set later
			k1 = deploymentMgr.inPacket.getCurrentIndex();
			deploymentMgr.inPacket.appendInputArgument(compName);
			deploymentMgr.inPacket.appendInputArgument(agentGuid);
			deploymentMgr.inPacket.appendInputArgument(k,
				(short)(deploymentMgr.inPacket.getCurrentIndex() - k1));
			deploymentMgr.executeRPC();
			if (deploymentMgr.outPacket == null ||
				deploymentMgr.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error getting acl info ***");
			} else {
				try {
					aclCount = deploymentMgr.outPacket.getShort();
					for (j = 0; j < aclCount; j++) {
						deploymentMgr.outPacket.getLong();
						deploymentMgr.outPacket.getShort();
						ch = deploymentMgr.outPacket.getShort();
						if (ch > 0) {
							principalCount = deploymentMgr.outPacket.getShort();
							for (k = 0; k < principalCount; k++) {
								deploymentMgr.outPacket.getString(); // Skip
								String name = deploymentMgr.outPacket.getString();
								int type = deploymentMgr.outPacket.getInt();
								// principal keeps entries from all earlier servers of this call,
								// because it is created once before the loop.
								principal.put(name, new Integer(type));
								entryCount = deploymentMgr.outPacket.getShort();
								for (size = 0; size < entryCount; size++) {
									deploymentMgr.outPacket.getString(); // Skip
									deploymentMgr.outPacket.getByte(); // Skip
								}
							}
						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					KSDebug.println("*** Invalid return buffer size ***");
				}
			}

			// get principal info from depl. mgr.
			deploymentMgr = prjSvrNode;
			deploymentMgr.inPacket.resetInputArgs();
			deploymentMgr.inPacket.setMessageType(150);
			deploymentMgr.inPacket.appendInputArgument((short)46);
			deploymentMgr.inPacket.appendInputArgument((short)510);
			deploymentMgr.inPacket.appendInputArgument((byte)30);
			deploymentMgr.inPacket.appendInputArgument(deploymentMgr.id);
			deploymentMgr.inPacket.appendInputArgument((short)4);
			deploymentMgr.inPacket.appendInputArgument("");
			deploymentMgr.inPacket.appendInputArgument("");
			deploymentMgr.inPacket.appendInputArgument("*");
			deploymentMgr.executeRPC();
			if (deploymentMgr.outPacket == null ||
				deploymentMgr.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error getting principal info ***");
			} else {
				try {
					size = 0;
					aclCount = deploymentMgr.outPacket.getShort();
					for (j = 0; j < aclCount; j++) {
						deploymentMgr.outPacket.getLong();
						deploymentMgr.outPacket.getShort();
						deploymentMgr.outPacket.getShort();
						principalCount = deploymentMgr.outPacket.getShort();
						for (k = 0; k < principalCount; k++) {
							short addDistUser = 0;
							String user = deploymentMgr.outPacket.getString();
							int type = deploymentMgr.outPacket.getInt();
							flagCount = deploymentMgr.outPacket.getShort();
							// only principals of the same type in the component's acl are copied
							if (user != null && principal.containsKey(user)) {
								int typeOfEntity = ((Integer)principal.get(user)).intValue();
								if (typeOfEntity == type) {
									// A principal is recreated only when both its name and its
									// type match an ACL entry.
									addDistUser++;
									kesSvr.inPacket.resetInputArgs();
									kesSvr.inPacket.setMessageType(150);
									kesSvr.inPacket.appendInputArgument((short)46);
									kesSvr.inPacket.appendInputArgument((short)520);
									kesSvr.inPacket.appendInputArgument((byte)30);
									kesSvr.inPacket.appendInputArgument(kesSvr.id);
									size = kesSvr.inPacket.getCurrentIndex();
									kesSvr.inPacket.appendInputArgument((short)0); // set later
									k1 = kesSvr.inPacket.getCurrentIndex();
									kesSvr.inPacket.appendInputArgument("");
									kesSvr.inPacket.appendInputArgument("");
									kesSvr.inPacket.appendInputArgument(user);
									kesSvr.inPacket.appendInputArgument(type);
									kesSvr.inPacket.appendInputArgument(flagCount);
								}
							}
		
							for (flag = 0; flag < flagCount; flag++) {
								deploymentMgr.outPacket.getByte(); // Skip
								byte flags = deploymentMgr.outPacket.getByte();
								// Tag 30 carries a string. Tag 20 carries a string and is
								// forwarded with an extra int 0. Other tags carry no value.
								if (flags == 30) {
									String flagValue = deploymentMgr.outPacket.getString();
									if (addDistUser != 0) {
										kesSvr.inPacket.appendInputArgument((byte)flag);
										kesSvr.inPacket.appendInputArgument((byte)30);
										kesSvr.inPacket.appendInputArgument(flagValue);
									}
								} else if (flags == 20) {
									String flagValue = deploymentMgr.outPacket.getString();
									if (addDistUser != 0) {
										kesSvr.inPacket.appendInputArgument((byte)flag);
										kesSvr.inPacket.appendInputArgument((byte)20);
										kesSvr.inPacket.appendInputArgument(flagValue);
										kesSvr.inPacket.appendInputArgument(0);
									}
								}
							}
		
							if (addDistUser != 0) {
								kesSvr.inPacket.appendInputArgument(size,
									(short)(kesSvr.inPacket.getCurrentIndex() - k1));
								kesSvr.executeRPC();
								if (kesSvr.outPacket == null ||
									kesSvr.outPacket.getCmdStatus() != 0) {
									KSDebug.println("*** Error adding user ***");
								}
							}
						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					KSDebug.println("*** Invalid return buffer size ***");
				}
			}
		
			// get acl info from depl. mgr.
			deploymentMgr = prjSvrNode;
			deploymentMgr.inPacket.resetInputArgs();
			deploymentMgr.inPacket.setMessageType(150);
			deploymentMgr.inPacket.appendInputArgument((short)47);
			deploymentMgr.inPacket.appendInputArgument((short)520);
			deploymentMgr.inPacket.appendInputArgument((byte)30);
			deploymentMgr.inPacket.appendInputArgument(deploymentMgr.id);
			k = deploymentMgr.inPacket.getCurrentIndex();
			deploymentMgr.inPacket.appendInputArgument((short)0); // set later
			k1 = deploymentMgr.inPacket.getCurrentIndex();
			deploymentMgr.inPacket.appendInputArgument(compName);
			deploymentMgr.inPacket.appendInputArgument(agentGuid);
			deploymentMgr.inPacket.appendInputArgument(k,
				(short)(deploymentMgr.inPacket.getCurrentIndex() - k1));
			deploymentMgr.executeRPC();
			if (deploymentMgr.outPacket == null ||
				deploymentMgr.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error getting acl info ***");
			} else {
				try {
					aclCount = deploymentMgr.outPacket.getShort();
					for (j = 0; j < aclCount; j++) {
						deploymentMgr.outPacket.getLong();
						deploymentMgr.outPacket.getShort();
						ch = deploymentMgr.outPacket.getShort();
						if (ch > 0) {
							principalCount = deploymentMgr.outPacket.getShort();
							// The ACL is rebuilt on the KES with the principals and flag entries
							// read from the deployment manager, in the same order.
							kesSvr.inPacket.resetInputArgs();
							kesSvr.inPacket.setMessageType(150);
							kesSvr.inPacket.appendInputArgument((short)47);
							kesSvr.inPacket.appendInputArgument((short)540);
							kesSvr.inPacket.appendInputArgument((byte)30);
							kesSvr.inPacket.appendInputArgument(kesSvr.id);
							int kesIndex = kesSvr.inPacket.getCurrentIndex();
							kesSvr.inPacket.appendInputArgument((short)0); // set later
							k1 = kesSvr.inPacket.getCurrentIndex();
							kesSvr.inPacket.appendInputArgument(compName);
							kesSvr.inPacket.appendInputArgument(agentGuid);
							kesSvr.inPacket.appendInputArgument(principalCount);
							for (k = 0; k < principalCount; k++) {
								String user = deploymentMgr.outPacket.getString();
								String name = deploymentMgr.outPacket.getString();
								deploymentMgr.outPacket.getInt();
								flagCount = deploymentMgr.outPacket.getShort();
								kesSvr.inPacket.appendInputArgument(user);
								kesSvr.inPacket.appendInputArgument(name);
								kesSvr.inPacket.appendInputArgument((short)flagCount);
								for (size = 0; size < flagCount; size++) {
									String flagKey = deploymentMgr.outPacket.getString();
									byte flagValue = deploymentMgr.outPacket.getByte();
									kesSvr.inPacket.appendInputArgument(flagKey);
									kesSvr.inPacket.appendInputArgument(flagValue);
								}
							}
							kesSvr.inPacket.appendInputArgument(kesIndex,
								(short)(kesSvr.inPacket.getCurrentIndex() - k1));
							kesSvr.executeRPC();
							if (kesSvr.outPacket == null ||
								kesSvr.outPacket.getCmdStatus() != 0) {
								KSDebug.println("*** Error adding acl info ***");
							}
						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					KSDebug.println("*** Invalid return buffer size ***");
				}
			}
		}
	}

	/**
	 * Return a vector of servers registered to handle components belonging to "appGroup."
	 */
	private Vector serversHavingGroup(NASSvrNode deploymentSvr, String appGroup) {

		Vector registered = new Vector();
		getAllServers();

		// get the list of all the servers that are part of this farm.
		Integer logicIndex = (Integer)deploymentSvr.groupNames.get(appGroup);
		// Only the first component's deployedServers is consulted, so the group must have at least
		// one component.
		Enumeration allComp = ((KSAppLogic)((Vector)
			deploymentSvr.allGuids.elementAt(logicIndex.intValue()))
			.elementAt(0)).deployedServers.keys();
		while(allComp.hasMoreElements()) {
			String hostIp = (String)allComp.nextElement();
			if (hostIp.startsWith("127.0.0.1")) {
				continue;
			}

			NASSvrNode kesSvr = (NASSvrNode)allServerNodes.get(hostIp);
			if ((kesSvr != null) && (kesSvr.groupNames.containsKey(appGroup))) {
				String ip = (kesSvr.host == null ? kesSvr.ipAddr : kesSvr.host);
				String kxsPort = kesSvr.port;
				String key = hostIp + " " + ip + ":" + kxsPort;
				KSDebug.println("\t\t" + key);
				if (!registered.contains(key)) {
					registered.addElement(key);
				}
			}
		}
		String ip = (deploymentSvr.host == null ? deploymentSvr.ipAddr : deploymentSvr.host);
		// Each entry reads "<ip>:<kxsPort> <host>:<port>", with host falling back to the IP. The
		// deployment server is always included, last unless already present.
		String key = deploymentSvr.ipAddr + ":" + deploymentSvr.kxsPort + " " + ip + ":" + deploymentSvr.port;
		if (!registered.contains(key)) {
			registered.addElement(key);
		}
		return registered;
	}

	/** clears the component table
	 */
	public void clearTable() {
		// Removing row 0 size times empties the model whatever its row count.
		int size = dataModel.getRowCount();
		for (int i=0; i<size; i++) {
			dataModel.removeRow(0);
		}
	}

	/** Adds the specified row to the component table
	 *
	 */
	public void addRow(String name, String type, int flags, String mode) {
		Object[] list = new Object[6];
		list[0] = name;
		list[1] = type;
		list[2] = checkEnabled(flags);
		list[3] = mode;
		list[4] = checkStickyLB(flags);
		list[5] = new Boolean(false);
		dataModel.addRow(list);
	}

	/* check to see if the high bit is set, which indicates sticky load balancing */
	public Boolean checkStickyLB(int flags) {
		// Testing bit 31 is the same as testing for a negative flags value, so any negative int
		// reads as sticky.
		if ((flags & 0x80000000) != 0) {
			return new Boolean(true);
		}
		return new Boolean(false);
	}
	
	/* check to see if the low bit is set, which indicates enabled */
	public Boolean checkEnabled(int flags) {
		// Only bit 0 matters here; all other bits, including the sticky bit, are ignored.
		if ((flags & 0x01) != 0) {
			return new Boolean(true);
		}
		return new Boolean(false);
	}
	
	/** goes to the next state in the mode field
	 */
	public void setAllMode() {
		// The next mode comes from row 0 only. The cycle goes Local to Dist to Global to Local,
		// and a null or unknown value becomes Local. The table must have at least one row.
		String mode = (String)dataModel.getValueAt(0, indexMode);
		
		if (mode == null) {
			mode = NASUtil.getString("admin","strLocal");
		} else if (mode.equals(NASUtil.getString("admin","strLocal"))) {
			mode = NASUtil.getString("admin","strDist");
		} else if (mode.equals(NASUtil.getString("admin","strDist"))) {
			mode = NASUtil.getString("admin","strGlobal");
		} else {
			mode = NASUtil.getString("admin","strLocal");
		}
		// set all the rows to the mode and mark them dirty
		int size = dataModel.getRowCount();
		for (int i=0; i<size; i++) {
			dataModel.setValueAt(mode, i, indexMode);
			dataModel.setValueAt(new Boolean(true), i, indexDirty);
		}
		repaint();
	}

	public void setAllEnabled() {
		boolean enabledFlag;
		// Row 0 decides the new value for all rows. If row 0 is enabled, every row is disabled;
		// otherwise every row is enabled. An empty table cannot be toggled.
		if (!((Boolean)dataModel.getValueAt(0, indexEnabled)).booleanValue()) {
			enabledFlag = true;
		} else {
			enabledFlag = false;
		}
		
		// set all the rows to the enabledFlag and mark them dirty
		int size = dataModel.getRowCount();
		for (int i=0;i<size;i++) {
			dataModel.setValueAt(new Boolean(enabledFlag), i, indexEnabled);
			dataModel.setValueAt(new Boolean(true), i, indexDirty);
		}
		repaint();
	}

	/**
	 * Turns sticky load balancing on or off for all the logic components
	 * of the application group.
	 */
	public void setAllStickyLB() {
		boolean set;
		if (!((Boolean)dataModel.getValueAt(0, indexSticky)).booleanValue()) {
			set = true;
		} else {
			set = false;
		}
			
		// set all the rows to the set value and mark them dirty
		int size = dataModel.getRowCount();
		for (int i=0; i<size; i++) {
			dataModel.setValueAt(new Boolean(set), i, indexSticky);
			dataModel.setValueAt(new Boolean(true), i, indexDirty);
		}
		repaint();
	}

	/**
	 * This brings up a dialog which displays the properties of a particular component
	 */
	public void moreInfoDialog(int rows[]) {
		// rows[0] must be a valid row.
		int row = rows[0];
		String name = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strComponent")));
		String type = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strType")));
		String mode = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strMode")));
		// Local, Global or null show the plain properties dialog, Dist opens the server list, and
		// any other mode shows nothing.
		if(mode == null || mode.equals(NASUtil.getString("admin","strLocal")) || mode.equals(NASUtil.getString("admin","strGlobal"))){
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints cons = new GridBagConstraints();
			Container c = null;
			Container pl = new KSPanel();
			pl.setLayout(layout);
			cons.anchor = GridBagConstraints.NORTHWEST;
			cons.gridwidth = 1;
			c = new NASLabel(NASUtil.getString("admin","labelComp"));
			layout.setConstraints(c, cons);
			pl.add(c);
			cons.gridwidth = GridBagConstraints.REMAINDER;
			c = new NASLabel(name);
			layout.setConstraints(c, cons);
			pl.add(c);

			cons.gridwidth = 1;
			c = new NASLabel(NASUtil.getString("admin","labelType"));
			layout.setConstraints(c, cons);
			pl.add(c);
			cons.gridwidth = GridBagConstraints.REMAINDER;
			if (!type.equals("Java")) {
				cons.weightx=1.0;
				cons.weighty=1.0;
			}
			c = new NASLabel(type);
			layout.setConstraints(c, cons);
			pl.add(c);
			cons.weightx=0.0;
			cons.weighty=0.0;

			if (type.equals("Java")) {
				String classPath = (String)javaClassPath.get(name);
				cons.gridwidth = 1;
				c = new NASLabel(NASUtil.getString("admin","labelClassPath"));
				layout.setConstraints(c, cons);
				pl.add(c);

				cons.gridwidth = GridBagConstraints.REMAINDER;
				cons.weightx = 1.0;
				cons.weighty = 1.0;
				c = new NASLabel(classPath);
				layout.setConstraints(c, cons);
				pl.add(c);
				cons.weightx = 0.0;
				cons.weighty = 0.0;
			}
			NASModalDialog dialog = new NASModalDialog(NASUtil.getString("admin","dlgLogicProps"),pl,0);
			dialog.setSize(400,160);
			dialog.setVisible(true);
		}
		else if(mode.equals(NASUtil.getString("admin","strDist"))){
			distributedMoreInfo(row);
		}
	}

	public void distributedMoreInfo(int row){
		JComponent c = null;

		Integer integer=null;
		boolean nodeHadBeenLocal=false;

		// distSticky holds one Boolean per serverTable row, in row order. On OK, entry i supplies
		// the sticky bit for row i.
		distSticky.removeAllElements();
		
		// first see what the mode is
		String mode = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strMode")));

		Integer guid = (Integer)parentNode.groupNames.get(node.name);
		Vector xlogic = (Vector)parentNode.allGuids.elementAt(guid.intValue());
		xlogic = removeDLMS(xlogic);

		// need to get the attributes for the appLogic
		KSAppLogic logic = (KSAppLogic)xlogic.elementAt(row);
		int flags;
		String logicName = logic.getName();
		String logicMode = logic.m_mode;

		// gets the selected KES server and it's group information
		KSSvrNode groupNode = (KSSvrNode)m_parent.getSvrPane().getSelectedNode();
		folder = (NASFolderNode)m_parent.getSvrPane().getParentNode(groupNode);
		NASSvrNode nodeSvr = (NASSvrNode)m_parent.getSvrPane().getParentNode(folder);
		String ip = nodeSvr.ipAddr;
		int kxsPort = nodeSvr.kxsPort;
		String selfPinged = ip+":"+kxsPort; // <ip>:<kxs port> identifies this KES

		// setup the next server list dialog
		String columnNames[] = {NASUtil.getString("admin","strServers"), NASUtil.getString("admin","strEnabled")};
		serverTable = new DefaultTableModel(columnNames, 0);
		serverGrid = new KSGrid(serverTable);
		serverGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This listener also receives serverGrid selections, but valueChanged always reads the
		// selection of the main grid.
		serverGrid.getSelectionModel().addListSelectionListener(this);
		// now set up each column
		serverGrid.addColumn(NASUtil.getString("admin","strServers"), 90, null);
		 
		// Local ==> Dist
		if((logicMode.equals(NASUtil.getString("admin","strLocal"))||(logicMode.equals(NASUtil.getString("admin","strGlobal"))))&&(mode.equals(NASUtil.getString("admin","strDist")))){
			// register the component on all the kes servers, using its current flags
			integer = (Integer)logic.deployedServers.elements().nextElement();
			
			// integer comes from whichever entry deployedServers enumerates first, and it becomes
			// the flags for every server registered below. A component with no deployed entries
			// cannot be switched here.
			logic.setMode(NASUtil.getString("admin","strDist"));
			logic.clearServerList();
			getAllServers();
			int size = allServerNodes.size();
			Enumeration all = allServerNodes.keys();
			for (int i=0;i<size;i++) {
				String name = (String)all.nextElement();
				NASSvrNode kes = (NASSvrNode)allServerNodes.get(name);
				if (kes != null) {
					logic.addServer(kes.ipAddr, kes.kxsPort, integer.intValue());
				}
			}
			// store a flag so it can be undone on cancel
			nodeHadBeenLocal=true;
		}

		Object[] newRow = new Object[2];
		Enumeration servers = logic.deployedServers.keys();
		while(servers.hasMoreElements()) {
			String serverName = (String)servers.nextElement();
			newRow[0] = serverName;
			// For this component's own server, the enabled and sticky values come from the main
			// grid row, which may hold unapplied edits. Other servers use their stored flags.
			if (serverName.equals(selfPinged)){
				newRow[1] = (Boolean)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strEnabled")));
				distSticky.addElement((Boolean)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strSticky"))));
			} else {
				flags = ((Integer)logic.deployedServers.get(serverName)).intValue();
				newRow[1] = checkEnabled(flags);
				distSticky.addElement(checkStickyLB(flags));
			}
			serverTable.addRow(newRow);
		}
		
		GridBagLayout b1Layout = new GridBagLayout();
		GridBagConstraints b1Cons = new GridBagConstraints();
		b1Cons.anchor = GridBagConstraints.NORTHWEST;

		Container w = new KSPanel(5,5,5,5);
		w.setLayout(new BorderLayout());
		w.add("North", new NASLabel(MessageFormat.format(NASUtil.getString("admin","labelRegSvrsFor"), logicName)));
		w.add("Center", serverGrid);

		Container h2 = new KSPanel(10,0,0,0);
		h2.setLayout(new GridLayout(1,3,5,5));
		h2.add(c = new KSButton(NASUtil.getString("admin","cmdAdd")));
		((AbstractButton)c).addActionListener(this);
		h2.add(c = new KSButton(NASUtil.getString("admin","cmdRemove")));
		((AbstractButton)c).addActionListener(this);
		w.add("South", h2);
		
		NASModalDialog dialog = new NASModalDialog(NASUtil.getString("admin","dlgLogicProps"),w ,2);
		dialog.setSize(450,300);
		dialog.setHelpFromResource("urlAdminApplDistMoreInfo");
		dialog.setVisible(true);
		if (dialog.getStatus() == 3) {
			// set the servers enabled or not
			NASUtil.setCursor(Cursor.WAIT_CURSOR);
			parentNode.inPacket.resetInputArgs();
			parentNode.inPacket.setMessageType(151);
			parentNode.inPacket.appendInputArgument((short)2);
			parentNode.inPacket.appendInputArgument((short)520);
			parentNode.inPacket.appendInputArgument((byte)30);
			parentNode.inPacket.appendInputArgument(parentNode.id);
			int rpcIndex = parentNode.inPacket.getCurrentIndex();
			parentNode.inPacket.appendInputArgument(0);
			int restoreIndex = parentNode.inPacket.getCurrentIndex();
			parentNode.inPacket.appendInputArgument((byte)40);
			parentNode.inPacket.appendInputArgument(logic.m_data1);
			parentNode.inPacket.appendInputArgument(logic.m_data2);
			parentNode.inPacket.appendInputArgument(logic.m_data3);
			parentNode.inPacket.appendInputArgument(logic.m_b1);
			parentNode.inPacket.appendInputArgument(logic.m_b2);
			parentNode.inPacket.appendInputArgument(logic.m_b3);
			parentNode.inPacket.appendInputArgument(logic.m_b4);
			parentNode.inPacket.appendInputArgument(logic.m_b5);
			parentNode.inPacket.appendInputArgument(logic.m_b6);
			parentNode.inPacket.appendInputArgument(logic.m_b7);
			parentNode.inPacket.appendInputArgument(logic.m_b8);

			int gridSize = serverTable.getRowCount();
			parentNode.inPacket.appendInputArgument((short)gridSize);
			
			// this clears all of previous servers in the list out
			logic.clearServerList();	
			for(int i=0; i<gridSize; i++) {
				String serverInfo = (String)serverTable.getValueAt(i,serverGrid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strServers")));
				// Each server cell must contain ':'. The text before the first ':' is sent as the
				// address, and the rest must parse as an integer port.
				String serverIP = serverInfo.substring(0,serverInfo.indexOf(':'));
				String serverKXSPort = serverInfo.substring(serverInfo.indexOf(':')+1, serverInfo.length());
				
				// enabledFlag is always true here, so every listed server gets bit 0 set. Only the
				// sticky bit differs per row, and it is taken from distSticky.
				boolean enabledFlag = new Boolean(true).booleanValue();
				boolean stickyFlag = ((Boolean)distSticky.elementAt(i)).booleanValue();
				if (enabledFlag) {
					enabledFlag = true;
				} else {
					enabledFlag = false;
				}

				// Or in the sticky load balancing flag in the uppermost bit of the integer
				flags = (enabledFlag ? 0x1 : 0) | (stickyFlag ? 0x80000000 : 0);
				logic.addServer(serverIP, serverKXSPort, flags);
				
				// update the local row...
				if (serverInfo.equals(selfPinged)) {
					dataModel.setValueAt(new Boolean(true), row, indexEnabled);
				}
				parentNode.inPacket.appendInputArgument(serverIP);
				parentNode.inPacket.appendInputArgument(new Integer(serverKXSPort).intValue());
				parentNode.inPacket.appendInputArgument(flags);
			}

			// The server list is followed by an attribute count of zero, so this request carries
			// no attributes.
			parentNode.inPacket.appendInputArgument((short)0);
			parentNode.inPacket.appendInputArgument(rpcIndex, parentNode.inPacket.getCurrentIndex() - restoreIndex);
			parentNode.executeRPC();

			if (parentNode.outPacket == null ||
				parentNode.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error setting guid info ***");
			}
			NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		} else if(nodeHadBeenLocal){
			// revert the component to its former local or global mode
			logic.setMode(logicMode);
			logic.clearServerList();
			logic.addServer(logicMode.equals(NASUtil.getString("admin","strGlobal")) ? "255.255.255.255" : "127.0.0.1", parentNode.kxsPort, integer.intValue());
		}
	}
	
	/** loads all of the users and groups of the server matching the filter
	 */
	public void getAllPrincipals(String filter){
		
		allUsersList.removeAll();
		allPrincipals.clear();
		
		parentNode.inPacket.resetInputArgs();
		parentNode.inPacket.setMessageType(150);
		parentNode.inPacket.appendInputArgument((short)46);
		parentNode.inPacket.appendInputArgument((short)510);
		parentNode.inPacket.appendInputArgument((byte)30);
		parentNode.inPacket.appendInputArgument(parentNode.id);
		// Worked value: the filter "*" gives 3+1 = 4, the same length passed literally with "", ""
		// and "*" in the other principal queries.
		parentNode.inPacket.appendInputArgument((short)(3 + filter.length()));
		parentNode.inPacket.appendInputArgument("");
		parentNode.inPacket.appendInputArgument("");
		parentNode.inPacket.appendInputArgument(filter);
		parentNode.executeRPC();
		if (parentNode.outPacket == null || parentNode.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** Error getting principal info ***");
		} else {
			try {
				short size;
				size = parentNode.outPacket.getShort();
				for (int i=0;i<size;i++){
					String user = null; String type = null;
					parentNode.outPacket.getLong();
					parentNode.outPacket.getShort();
					parentNode.outPacket.getShort();
					short principalCount = parentNode.outPacket.getShort();
					for(int j=0;j<principalCount;j++){
						user = parentNode.outPacket.getString();
						int typeCode = parentNode.outPacket.getInt();
						String name = null;
						short numItems = parentNode.outPacket.getShort();
						
						// 1 is a user, anything else a group
						if(typeCode == 1){
							type = NASUtil.getString("admin","str-user");
						} else {
							type = NASUtil.getString("admin","str-group");
						}
						name = user + " " + type;
						if(!allPrincipals.containsKey(user)){
							allUsersList.addItem(name);
						}
						for(int k=0;k<numItems;k++){
							byte numFlags = parentNode.outPacket.getByte();
							byte valueTag = parentNode.outPacket.getByte();
							if(valueTag == 30){
								String flagName = parentNode.outPacket.getString();
							} else if(valueTag == 20) {
								String flagName = parentNode.outPacket.getString();
							}
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				NASUtil.printError("Invalid return buffer size when getting principal info");
			}
		}
		// now get the extra principals

		parentNode.inPacket.resetInputArgs();
		parentNode.inPacket.setMessageType(150);
		parentNode.inPacket.appendInputArgument((short)46);
		parentNode.inPacket.appendInputArgument((short)510);
		parentNode.inPacket.appendInputArgument((byte)30);
		parentNode.inPacket.appendInputArgument(parentNode.id);
		parentNode.inPacket.appendInputArgument((short)4);
		parentNode.inPacket.appendInputArgument("");
		parentNode.inPacket.appendInputArgument("*");
		parentNode.inPacket.appendInputArgument("");
		parentNode.executeRPC();
		if (parentNode.outPacket == null || parentNode.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** Error getting principal info ***");
		} else {
			try {
				short size;
				size = parentNode.outPacket.getShort();
				for (int i=0;i<size;i++){
					String user = null; String type = null;
					parentNode.outPacket.getLong();
					parentNode.outPacket.getShort();
					parentNode.outPacket.getShort();
					short principalCount = parentNode.outPacket.getShort();
					for(int j=0;j<principalCount;j++){
						user = parentNode.outPacket.getString();
						int typeCode = parentNode.outPacket.getInt();
						String name = null;
						short numItems = parentNode.outPacket.getShort();
						
						if(typeCode == 1){
							type = NASUtil.getString("admin","str-user");
						} else {
							type = NASUtil.getString("admin","str-group");
						}
						name = user + " " + type;
						if(!allPrincipals.containsKey(user)){
							allUsersList.addItem(name);
						}
						for(int k=0;k<numItems;k++){
							byte numFlags = parentNode.outPacket.getByte();
							byte valueTag = parentNode.outPacket.getByte();
							if(valueTag == 30){
								String flagName = parentNode.outPacket.getString();
							} else if(valueTag == 20) {
								String flagName = parentNode.outPacket.getString();
							}
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				NASUtil.printError("Invalid return buffer size when getting principal info");
			}
		}
		
	}
	
	/**
	 * Moves principals between the available list and the access list, and reloads the available
	 * list for the filter.
	 */
	private class setAccess implements ActionListener{
		setAccess(){}
		
		public void removeSelectedPrincipals(){
			String user;
			int rows[]=accessList.getSelectedIndexes();
			for(int i=0;i<rows.length;i++){
				// Each earlier removal shifts the later items up by one, so rows[i]-i finds the
				// right item when the indexes ascend. For example, with 2 and 5 selected, index 2
				// is removed first, then index 5-1=4.
				user = accessList.getItem(rows[i]-i);
				allUsersList.addItem(user);
				accessList.removeItem(user);
			}
		}
		
		public void addSelectedPrincipals(){
			String user;
			int rows[]=allUsersList.getSelectedIndexes();
			for(int i=0;i<rows.length;i++){
				user = allUsersList.getItem(rows[i]-i);
				accessList.addItem(user);
				allUsersList.removeItem(user);
			}
		}
		
		public void actionPerformed(ActionEvent e){
			String cmd = e.getActionCommand();
			// A double-click on a list item moves the selection to the other list, the same as the
			// arrow buttons.
			if(e.getSource() == allUsersList){
				addSelectedPrincipals();
			} else if(e.getSource() == accessList){
				removeSelectedPrincipals();
			}
			if(e.getSource() == btnRmAccess){
				removeSelectedPrincipals();
			} else if(e.getSource() == btnAddAccess){
				addSelectedPrincipals();
			} else if(e.getSource() == btnUpdate){
				// A null or empty filter lists all principals with "*".
				if(userFilter == null || userFilter.getText().length() == 0){
					getAllPrincipals("*");
				} else {
					getAllPrincipals(userFilter.getText());
				}
			}
		}
	}
	
	public void accessControlGroupDialog(){
		btnAddAccess = new JButton(NASUtil.getIcon("mvright.gif"));
		btnRmAccess = new JButton(NASUtil.getIcon("mvleft.gif"));
		btnUpdate = new JButton(NASUtil.getIcon("editfind.gif"));
		
		// need to get the list of principals
		String appName = node.name;
		
		NASUtil.setCursor(Cursor.WAIT_CURSOR);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JComponent comp = null;
		Container w = new Panel();
		w.setLayout(layout);
		GridBagConstraints cons = new GridBagConstraints();
		
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.top=10;
		comp = new NASLabel(MessageFormat.format(NASUtil.getString("admin","labelSetAccess"),appName));
		layout.setConstraints(comp, cons);
		w.add(comp);

		JPanel fp = new JPanel();
		GridBagConstraints fcons = new GridBagConstraints();
		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.insets.top=10;
		comp = new NASLabel(NASUtil.getString("admin","labelUserFilter"));
		layout.setConstraints(comp, fcons);
		fp.add(comp);
		
		
		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.fill = GridBagConstraints.HORIZONTAL;
		fcons.insets.top=10;
		fcons.insets.left = 10;
		layout.setConstraints(userFilter = new NASTextField(20), fcons);
		fp.add(userFilter);

		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.insets.top=10;
		fcons.insets.left = 10;
		layout.setConstraints(btnUpdate, fcons);
		fp.add(btnUpdate);
		btnUpdate.addActionListener(new setAccess());

		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.top=10;
		layout.setConstraints(fp, cons);
		w.add(fp);
		
		cons = new GridBagConstraints();
		cons.insets.top = 10;
		cons.gridwidth = 1;
		
		comp = new NASLabel(NASUtil.getString("admin","labelAvailUsers"));
		layout.setConstraints(comp, cons);
		w.add(comp);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridx = 3;
		comp = new NASLabel(NASUtil.getString("admin","labelUsersWithAccess"));
		layout.setConstraints(comp, cons);
		cons.gridx = GridBagConstraints.RELATIVE;
		w.add(comp);

		cons = new GridBagConstraints();
		cons.gridwidth = 1;
		cons.gridheight = 9;
		cons.weightx=1.0;
		cons.fill = GridBagConstraints.BOTH;
		layout.setConstraints(allUsersList, cons);
		w.add(allUsersList);
		allUsersList.addActionListener(new setAccess()); // set up listener to select and deselect
		allUsersList.setBackground(Color.white);

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 9;
		cons.weightx=1.0;
		cons.weighty=1.0;
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx=3;
		layout.setConstraints(accessList, cons);
		cons.gridx = GridBagConstraints.RELATIVE;
		w.add(accessList);
		accessList.addActionListener(new setAccess());
		accessList.setBackground(Color.white);
		
		cons.gridwidth = 2;
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx=0;
		cons.weighty=0;
		cons.gridx = 1;
		cons.gridy = 2;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);
		
		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);
		
		cons.gridy++;
		cons.insets.left = 5;
		cons.insets.right = 5;
		layout.setConstraints(btnAddAccess, cons);
		w.add(btnAddAccess);
		btnAddAccess.addActionListener(new setAccess());
		
		cons.gridy++;
		layout.setConstraints(btnRmAccess, cons);
		w.add(btnRmAccess);
		btnRmAccess.addActionListener(new setAccess());
		
		cons.gridy++;
		cons.insets.left = 0;
		cons.insets.right = 0;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		// accessList is emptied here, so this dialog always opens with no principals granted. On
		// OK, only the principals moved across are applied.
		accessList.removeAll();
		getAllPrincipals("*");
		
		NASModalDialog dialog = new NASModalDialog(NASUtil.getString("admin","dlgAccessControl"), w, 2);
		dialog.setHelpFromResource("urlAdminApplGroupACL");
		dialog.setSize(480,320);
		
		NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		dialog.setVisible(true);

		if (dialog.getStatus() == 3) {
			// the access list is applied to every logic component of the group
			NASUtil.setCursor(Cursor.WAIT_CURSOR);
			short index, f, aclCount, entryCount;
			int k = 0, l = 0;
			String type = null;
			// whether the current component already has an acl; kept from the previous component when unknown
			boolean enabledFlag = false;
			// get the list of all the logic components, which are the ACL entries that need to be examined
			Integer guid = (Integer)parentNode.groupNames.get(node.name);
			Vector xlogic = removeDLMS((Vector)parentNode.allGuids.elementAt(guid.intValue()));
			// we need to update each of the appLogic components...
			for(int i=0;i<xlogic.size();i++){
				KSAppLogic logic = (KSAppLogic)xlogic.elementAt(i);
				String name = logic.getName();
				// skip beans and components of type 2000
				if((name.startsWith("Bean")) || (logic.m_type == KSAppLogic.DLM_EXT)){
					continue;
				}
				// we need the acl id
				String compName = "kiva:acl,logic";
				// Worked value: "kiva:acl,logic" has 14 characters, so a name of 3 characters
				// gives 14+1+3+1 = 19. A "Servlet ..." name is counted with the "AppLogic " prefix
				// that is sent with it.
				int pathLen = compName.length() + 1 + (name.startsWith("Servlet ") ? "AppLogic " + name : name).length() + 1;

				// start pulling out the ACL ids
				parentNode.inPacket.resetInputArgs();
				parentNode.inPacket.setMessageType(150);
				parentNode.inPacket.appendInputArgument((short)47);
				parentNode.inPacket.appendInputArgument((short)520);
				parentNode.inPacket.appendInputArgument((byte)30);
				parentNode.inPacket.appendInputArgument(parentNode.id);
				parentNode.inPacket.appendInputArgument((short)pathLen);
				parentNode.inPacket.appendInputArgument(compName);
				// Components named "Servlet ..." are looked up in the ACL store under "AppLogic "
				// plus their full name.
				if (name.startsWith("Servlet ")) {
					parentNode.inPacket.appendInputArgument("AppLogic " + name);
				} else {
					parentNode.inPacket.appendInputArgument(name);
				}
				parentNode.executeRPC();

				if (parentNode.outPacket == null ||
					parentNode.outPacket.getCmdStatus() != 0) {
					KSDebug.println("*** Error getting acl info ***");
				} else {
					try {
						aclCount = parentNode.outPacket.getShort();
						for (int k1 = 0; k1 < aclCount; k1++) {
							parentNode.outPacket.getLong();
							parentNode.outPacket.getShort();
							// Only the last ACL record decides enabledFlag. When the read fails or
							// returns no records, the value from the previous component is kept.
							enabledFlag = (parentNode.outPacket.getShort() == 0 ? false : true);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
						KSDebug.println("*** Invalid return buffer size ***");
					}
				}
		
				// Set ACL info on kes server
				if ((accessList.getItemCount() > 0 && (enabledFlag))) {
					short aclId = -1;
					short aclActionCount;
					String user = null;
					String action = null;
					int rpcIndex = -1;
					int saveIndex = -1;
	
					parentNode.inPacket.resetInputArgs();
					parentNode.inPacket.setMessageType(150);
					parentNode.inPacket.appendInputArgument((short)47);
					parentNode.inPacket.appendInputArgument((short)550);
					parentNode.inPacket.appendInputArgument((byte)30);
					parentNode.inPacket.appendInputArgument(parentNode.id);
					rpcIndex = parentNode.inPacket.getCurrentIndex();
					parentNode.inPacket.appendInputArgument((short)0);
					saveIndex = parentNode.inPacket.getCurrentIndex();
					parentNode.inPacket.appendInputArgument(compName);
					parentNode.inPacket.appendInputArgument(name.startsWith("Servlet ") ? "AppLogic " + name : name);
					parentNode.inPacket.appendInputArgument((short)accessList.getItemCount());
					// every user in the list gets the same rights
					for(int h=0;h<accessList.getItemCount();h++){
						String permission = accessList.getItem(h);
						int end = permission.indexOf(NASUtil.getString("admin","str-user"));
						if (end == -1) {
							end = permission.indexOf(NASUtil.getString("admin","str-group"));
						}
						// Each item has the form name + " " + the localized user or group word.
						// For "admin" followed by that word, end is 6 and substring(0,5) gives
						// "admin". Names must not contain the localized user or group word,
						// because the first occurrence marks the end of the name.
						user = permission.substring(0,end-1);
						parentNode.inPacket.appendInputArgument("");
						parentNode.inPacket.appendInputArgument(user);
						parentNode.inPacket.appendInputArgument((short)1);
						parentNode.inPacket.appendInputArgument("EXECUTE");
						parentNode.inPacket.appendInputArgument((byte)1);
					}
					parentNode.inPacket.appendInputArgument(rpcIndex, 
						(short)(parentNode.inPacket.getCurrentIndex() - saveIndex));
					parentNode.executeRPC();

					if (parentNode.outPacket == null ||
						parentNode.outPacket.getCmdStatus() != 0) {
						KSDebug.println("*** Error adding acl info ***");
					}
				} else if((accessList.getItemCount() > 0 && (!enabledFlag))){
					short aclId = -1;
					short aclActionCount;
					String user = null;
					String action = null;
					int rpcIndex = -1;
					int saveIndex = -1;
		
					// add new acl
					parentNode.inPacket.resetInputArgs();
					parentNode.inPacket.setMessageType(150);
					parentNode.inPacket.appendInputArgument((short)47);
					parentNode.inPacket.appendInputArgument((short)540);
					parentNode.inPacket.appendInputArgument((byte)30);
					parentNode.inPacket.appendInputArgument(parentNode.id);
					rpcIndex = parentNode.inPacket.getCurrentIndex();
					parentNode.inPacket.appendInputArgument((short)0);
					saveIndex = parentNode.inPacket.getCurrentIndex();
					parentNode.inPacket.appendInputArgument(compName);
					if (name.startsWith("Servlet ")) {
						parentNode.inPacket.appendInputArgument("AppLogic " + name);
					} else {
						parentNode.inPacket.appendInputArgument(name);
					}
					parentNode.inPacket.appendInputArgument((short)accessList.getItemCount());
					for(int x=0;x<accessList.getItemCount();x++){
						// get info from the list
						String permission = accessList.getItem(x);
						int end = permission.indexOf(NASUtil.getString("admin","str-user"));
						if(end == -1){
							end = permission.indexOf(NASUtil.getString("admin","str-group"));
						}
						user = permission.substring(0,end-1);

						parentNode.inPacket.appendInputArgument("DB0");
						parentNode.inPacket.appendInputArgument(user);
						parentNode.inPacket.appendInputArgument((short)1);
						parentNode.inPacket.appendInputArgument("EXECUTE");
						parentNode.inPacket.appendInputArgument((byte)1);
					}
					parentNode.inPacket.appendInputArgument(rpcIndex, (short)(parentNode.inPacket.getCurrentIndex() - saveIndex));
					parentNode.executeRPC();
					if (parentNode.outPacket == null || parentNode.outPacket.getCmdStatus() != 0) {
						KSDebug.println("*** Error adding acl info ***");
					}
				}
			}
			NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	private class setAccess2 implements ActionListener{
		setAccess2(){}
		
		public void removeSelectedPrincipals(){
			String user;
			int rows[]=accessList.getSelectedIndexes();
			for(int i=0;i<rows.length;i++){
				user = accessList.getItem(rows[i]-i);
				allUsersList.addItem(user);
				accessList.removeItem(user);
			}
		}
		
		public void addSelectedPrincipals(){
			String user;
			int rows[]=allUsersList.getSelectedIndexes();
			for(int i=0;i<rows.length;i++){
				user = allUsersList.getItem(rows[i]-i);
				accessList.addItem(user);
				allUsersList.removeItem(user);
			}
		}
		
		public void actionPerformed(ActionEvent e){
			String cmd = e.getActionCommand();
			if(e.getSource() == allUsersList){
				addSelectedPrincipals();
			} else if(e.getSource() == accessList){
				removeSelectedPrincipals();
			} 
			if(e.getSource() == btnRmAccess){
				removeSelectedPrincipals();
			} else if(e.getSource() == btnAddAccess){
				addSelectedPrincipals();
			} else if(e.getSource() == btnUpdate){
				if(userFilter == null || userFilter.getText().length() == 0){
					getAllPrincipals("*");
				} else {
					getAllPrincipals(userFilter.getText());
				}
			}
		}
	}
	
	public void accessControlCompDialog(int rows[]) {
		btnAddAccess = new JButton(NASUtil.getIcon("mvright.gif"));
		btnRmAccess = new JButton(NASUtil.getIcon("mvleft.gif"));
		btnUpdate = new JButton(NASUtil.getIcon("editfind.gif"));

		// need to get the list of principals
		int row = rows[0];
		String appName = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strComponent")));
		String type = (String)grid.getValueAt(row, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strType")));
		
		// we can't add access control for DLMs
		if(type.equals("DLM") || type.equals("Extension")){
			// DLM and Extension components get no access control.
			return;
		}

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JComponent comp = null;
		Container w = new Panel();
		w.setLayout(layout);
		GridBagConstraints cons = new GridBagConstraints();
		
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.bottom=10;
		comp = new NASLabel(MessageFormat.format(NASUtil.getString("admin","labelSetModAccess"), appName,type));
		layout.setConstraints(comp, cons);
		w.add(comp);

		JPanel fp = new JPanel();
		GridBagConstraints fcons = new GridBagConstraints();
		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.insets.top=10;
		comp = new NASLabel(NASUtil.getString("admin","labelUserFilter"));
		layout.setConstraints(comp, fcons);
		fp.add(comp);
		
		
		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.fill = GridBagConstraints.HORIZONTAL;
		fcons.insets.top=10;
		fcons.insets.left = 10;
		layout.setConstraints(userFilter = new NASTextField(20), fcons);
		fp.add(userFilter);

		fcons.anchor = GridBagConstraints.NORTHWEST;
		fcons.insets.top=10;
		fcons.insets.left = 10;
		layout.setConstraints(btnUpdate, fcons);
		fp.add(btnUpdate);
		btnUpdate.addActionListener(new setAccess2());

		cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets.top=10;
		layout.setConstraints(fp, cons);
		w.add(fp);
		
		cons = new GridBagConstraints();
		cons.insets.bottom = 0;
		cons.gridwidth = 1;
		comp = new NASLabel(NASUtil.getString("admin","labelAvailUsers"));
		layout.setConstraints(comp, cons);
		w.add(comp);
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridx = 3;
		comp = new NASLabel(NASUtil.getString("admin","labelUsersWithAccess"));
		layout.setConstraints(comp, cons);
		cons.gridx = GridBagConstraints.RELATIVE;
		w.add(comp);

		cons.gridwidth = 1;
		cons.gridheight = 9;
		cons.weightx=1.0;
		cons.fill = GridBagConstraints.BOTH;
		layout.setConstraints(allUsersList, cons);
		w.add(allUsersList);
		allUsersList.setBackground(Color.white);
		allUsersList.addActionListener(new setAccess2());

		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 9;
		cons.weightx=1.0;
		cons.weighty=1.0;
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx=3;
		layout.setConstraints(accessList, cons);
		cons.gridx = GridBagConstraints.RELATIVE;
		w.add(accessList);
		accessList.addActionListener(new setAccess2());
		accessList.setBackground(Color.white);
		
		cons.gridwidth = 2;
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx=0;
		cons.weighty=0;
		cons.gridx = 1;
		cons.gridy = 2;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);
		
		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		cons.insets.left = 5;
		cons.insets.right = 5;
		layout.setConstraints(btnAddAccess, cons);
		w.add(btnAddAccess);
		btnAddAccess.addActionListener(new setAccess2());
		
		cons.gridy++;
		layout.setConstraints(btnRmAccess, cons);
		w.add(btnRmAccess);
		btnRmAccess.addActionListener(new setAccess2());
		
		cons.gridy++;
		cons.insets.left = 0;
		cons.insets.right = 0;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;
		comp = new NASLabel();
		layout.setConstraints(comp, cons);
		w.add(comp);

		cons.gridy++;

		// Both lists and allPrincipals start empty before they are refilled.
		allUsersList.removeAll();
		accessList.removeAll();
		allPrincipals.clear();

		NASUtil.setCursor(Cursor.WAIT_CURSOR);
		// This runs before the ACL read below, which fills accessList with the component's current
		// principals; they also stay in the available list.
		getAllPrincipals("*");

		// now get the acl of the component
		parentNode.inPacket.resetInputArgs();
		parentNode.inPacket.setMessageType(150);
		parentNode.inPacket.appendInputArgument((short)47);
		parentNode.inPacket.appendInputArgument((short)520);
		parentNode.inPacket.appendInputArgument((byte)30);
		parentNode.inPacket.appendInputArgument(parentNode.id);
		int sizeLoc = parentNode.inPacket.getCurrentIndex();
		parentNode.inPacket.appendInputArgument((short) 0);
		int paramLoc = parentNode.inPacket.getCurrentIndex();
		parentNode.inPacket.appendInputArgument("kiva:acl,logic");
		if (appName.startsWith("Servlet ")) {
			parentNode.inPacket.appendInputArgument("AppLogic " + appName);
		} else {
			parentNode.inPacket.appendInputArgument(appName);
		}
		parentNode.inPacket.appendInputArgument(sizeLoc, (short)(parentNode.inPacket.getCurrentIndex() - paramLoc));
		parentNode.executeRPC();
		if (parentNode.outPacket == null ||
			parentNode.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** Error getting acl info ***");
		} else {
			try {
				int k2 = 0;
				short aclCount = parentNode.outPacket.getShort();
				for (short i2 = 0; i2 < aclCount; i2++) {
					parentNode.outPacket.getLong();
					parentNode.outPacket.getShort();
					short ch = parentNode.outPacket.getShort();
					if (ch != 0) {
						short principalCount = parentNode.outPacket.getShort();
						for (short j2 = 0; j2 < principalCount; j2++) {
							String lastChecked = parentNode.outPacket.getString();
							String name = parentNode.outPacket.getString();
							String permission = null;
							int type1 = parentNode.outPacket.getInt();
							if (type1 == 1) {
								permission = name + " " + NASUtil.getString("admin","str-user");
							} else {
								permission = name + " " + NASUtil.getString("admin","str-group");
							}
							// The ACL principals are recorded in allPrincipals, which the next
							// filter update clears again.
							allPrincipals.put(name,name);
							// for now don't worry about the principals values
							accessList.addItem(permission);
							short entryCount = parentNode.outPacket.getShort();
							for (int k3 = 0; k3 < entryCount; k3++) {
								parentNode.outPacket.getString(); // Skip
								parentNode.outPacket.getByte(); // Skip
							}
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				KSDebug.println("*** Invalid return buffer size ***");
			}
		}
		NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		
		NASModalDialog dialog = new NASModalDialog(NASUtil.getString("admin","dlgAccessControl"), w, 2);
		dialog.setSize(480,320);
		dialog.setHelpFromResource("urlAdminApplCompACL");
		dialog.setVisible(true);

		if (dialog.getStatus() == 3) {
			NASUtil.setCursor(Cursor.WAIT_CURSOR);
			short index, f, aclCount, entryCount;
			int k2 = 0, l = 0;
			short aclId = -1;
			short aclActionCount;
			String user = null;
			String action = null;
			int rpcIndex = -1;
			int saveIndex = -1;

			// add new acl
			parentNode.inPacket.resetInputArgs();
			parentNode.inPacket.setMessageType(150);
			parentNode.inPacket.appendInputArgument((short)47);
			parentNode.inPacket.appendInputArgument((short)540);
			parentNode.inPacket.appendInputArgument((byte)30);
			parentNode.inPacket.appendInputArgument(parentNode.id);
			rpcIndex = parentNode.inPacket.getCurrentIndex();
			parentNode.inPacket.appendInputArgument((short)0);
			saveIndex = parentNode.inPacket.getCurrentIndex();
			parentNode.inPacket.appendInputArgument("kiva:acl,logic");
			if (appName.startsWith("Servlet ")) {
				parentNode.inPacket.appendInputArgument("AppLogic " + appName);
			} else {
				parentNode.inPacket.appendInputArgument(appName);
			}
			parentNode.inPacket.appendInputArgument((short)accessList.getItemCount());
			// An empty access list still creates an ACL, with a principal count of 0.
			for(int x=0;x<accessList.getItemCount();x++){
				// get info from the list
				String permission = accessList.getItem(x);
				int end = permission.indexOf(NASUtil.getString("admin","str-user"));
				if(end == -1){
					end = permission.indexOf(NASUtil.getString("admin","str-group"));
				}
				user = permission.substring(0,end-1);
				
				parentNode.inPacket.appendInputArgument("DB0");
				parentNode.inPacket.appendInputArgument(user);
				parentNode.inPacket.appendInputArgument((short)1);
				parentNode.inPacket.appendInputArgument("EXECUTE");
				parentNode.inPacket.appendInputArgument((byte)1);
			}
			parentNode.inPacket.appendInputArgument(rpcIndex, (short)(parentNode.inPacket.getCurrentIndex() - saveIndex));
			parentNode.executeRPC();
			if (parentNode.outPacket == null ||
				parentNode.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error adding acl info ***");
			}
			NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
		}
	}
	
	private boolean applyFlagsToServer(NASSvrNode server, KSAppLogic logic, int flags, String mode, boolean noLocal) {
		server.inPacket.resetInputArgs();
		server.inPacket.setMessageType(151);
		server.inPacket.appendInputArgument((short)2);
		server.inPacket.appendInputArgument((short)520);
		server.inPacket.appendInputArgument((byte)30);
		server.inPacket.appendInputArgument(server.id);
					
		// save the index and adjust it later
		int rpcIndex = server.inPacket.getCurrentIndex();
		// This slot is written as an int rather than a short. The patch at the end stores the byte
		// count from restoreIndex to the end of the guid data.
		server.inPacket.appendInputArgument(0);
		int restoreIndex = server.inPacket.getCurrentIndex();
		server.inPacket.appendInputArgument((byte)40);
		server.inPacket.appendInputArgument(logic.m_data1);
		server.inPacket.appendInputArgument(logic.m_data2);
		server.inPacket.appendInputArgument(logic.m_data3);
		server.inPacket.appendInputArgument(logic.m_b1);
		server.inPacket.appendInputArgument(logic.m_b2);
		server.inPacket.appendInputArgument(logic.m_b3);
		server.inPacket.appendInputArgument(logic.m_b4);
		server.inPacket.appendInputArgument(logic.m_b5);
		server.inPacket.appendInputArgument(logic.m_b6);
		server.inPacket.appendInputArgument(logic.m_b7);
		server.inPacket.appendInputArgument(logic.m_b8);
		
		// add in all of the servers the component is to be deployed the list
		if(mode.equals(NASUtil.getString("admin","strGlobal"))){
			// use the global host flags...
			server.inPacket.appendInputArgument((short)1); // 1 server in the list
			server.inPacket.appendInputArgument("255.255.255.255");
			server.inPacket.appendInputArgument(server.kxsPort);
			server.inPacket.appendInputArgument(flags);
		} else if(!mode.equals(NASUtil.getString("admin","strLocal"))){
			// add the server list
			Debug.out("Serverlist:");
			// The count comes from deployedServers, but the entries come from m_hosts and m_ports
			// by index. Those two vectors must hold at least that many elements. Every entry gets
			// the same flags.
			server.inPacket.appendInputArgument((short)logic.deployedServers.size());
			for(int z=0;z<logic.deployedServers.size();z++){
				Debug.out( (String) logic.m_hosts.elementAt(z)+":"+((Integer)logic.m_ports.elementAt(z)));
				server.inPacket.appendInputArgument( (String) logic.m_hosts.elementAt(z));
				server.inPacket.appendInputArgument( ((Integer)logic.m_ports.elementAt(z)).intValue());
				server.inPacket.appendInputArgument(flags);
			}
		} else {
			server.inPacket.appendInputArgument((short)1);
			server.inPacket.appendInputArgument("127.0.0.1");
			server.inPacket.appendInputArgument(server.kxsPort);
			server.inPacket.appendInputArgument(flags);
		}
		// The count covers both maps. Strings follow with tag 10 and ints with tag 40.
		int attributeLen = logic.m_intAttributes.size() + logic.m_strAttributes.size();
		
		// set the attribute size
		server.inPacket.appendInputArgument((short)attributeLen);

		int el = logic.m_strAttributes.size();
		Debug.out("Setting "+el+" string attributes");
		Enumeration e = logic.m_strAttributes.keys();
		
		// Keys are written in Hashtable enumeration order, which is not fixed.
		for(int z=0;z<el;z++){
			String key = (String)e.nextElement();
			String type = null;
			String value = null;
			server.inPacket.appendInputArgument(key);
			server.inPacket.appendInputArgument((byte)10);
			value = (String)logic.m_strAttributes.get(key);
			server.inPacket.appendInputArgument(value);
			Debug.out("Setting "+ key +"="+value);
		}
		
		el = logic.m_intAttributes.size();
		Debug.out("Setting "+el+" integer attributes");
		e = logic.m_intAttributes.keys();
		for(int z=0;z<el;z++){

			Object value = null;
			String key = (String)e.nextElement();
			server.inPacket.appendInputArgument(key);
			server.inPacket.appendInputArgument((byte)40);
			value = logic.m_intAttributes.get(key);
			server.inPacket.appendInputArgument(((Integer)value).intValue());
			Debug.out("Setting "+ key +"="+value);
		}
		
		// set the size of the remaining guid
		server.inPacket.appendInputArgument(rpcIndex, server.inPacket.getCurrentIndex() - restoreIndex);
		
		server.executeRPC();
		// init() reloads the table from parentNode, which discards unapplied edits in the rows
		// still to come.
		if (server.outPacket == null || server.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** Error setting guid info ***");
			// error setting the info...
			NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),MessageFormat.format(NASUtil.getString("admin","msgErrOnSvrChg"),server.name,server.host));
			init();
			return(false);
		}
		return true;
	}

	/**
	 * Applies the flags and modes of the changed rows to the servers
	 */
	public void applyFlags(){
		String mode = null;
		Enumeration e = null;
		KSAppLogic logic = null;
		String name = null;
		
		NASUtil.setCursor(Cursor.WAIT_CURSOR);
		// need to get the appLogic components
		Integer guid = (Integer)parentNode.groupNames.get(node.name);
		Vector xlogic = removeDLMS((Vector)parentNode.allGuids.elementAt(guid.intValue()));
		Vector stringKeys = null;
		Vector intKeys = null;
		
			
		// now go foward...
		for (int i=0; i<xlogic.size(); i++){
			// The dirty mark is cleared before the null checks below. A row skipped for a null
			// value is therefore not retried on the next Apply unless it is edited or selected
			// again.
			if(((Boolean)dataModel.getValueAt(i, indexDirty)).booleanValue()){
				dataModel.setValueAt(new Boolean(false), i, indexDirty);
				logic = (KSAppLogic)xlogic.elementAt(i);
				Boolean enabled = (Boolean)grid.getValueAt(i, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strEnabled")));
				Boolean sticky = (Boolean)grid.getValueAt(i, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strSticky")));
				mode = (String)grid.getValueAt(i, grid.getColumnModel().getColumnIndex(NASUtil.getString("admin","strMode")));
				
				if (mode == null || sticky == null) {
					continue;
				}
				if (enabled == null) {
					continue;
				}

				// enabled is the lowmost bit, sticky load balancing the uppermost bit
				int enabledFlag = enabled.booleanValue() ? 1 : 0;
				// Worked value: enabled and sticky give 0x80000000 | 1 = 0x80000001, a negative
				// int. Disabled and sticky give 0x80000000. Enabled only gives 1.
				int stickyLBFlag = sticky.booleanValue() ? 0x80000000 : 0;

				int deployFlags = 0;
				deployFlags = stickyLBFlag | enabledFlag;
				// disabled is true when enabledFlag is 0; it picks whether the ';' prefix is
				// added.
				boolean disabled = enabledFlag == 1 ? false : true;
				
				// a leading ';' in attributes 1000, 1100 and 2000 marks a disabled component
				Enumeration keys = logic.m_strAttributes.keys();
				int size = logic.m_strAttributes.size();
				for(int j=0;j<size;j++){
					String value = null;
					Object key = keys.nextElement();
					value = (String)logic.m_strAttributes.get(key);
					// Values under these keys must be non-empty, because their first character is
					// read. Any existing ';' is stripped before one is added for a disabled
					// component, so applying twice leaves a single ';'.
					if(key.equals("1000") || key.equals("1100") || key.equals("2000")){
						if(value.charAt(0) == ';'){
							value = value.substring(1);
						}
					}
					if((key.equals("1000") || (key.equals("1100")) || (key.equals("2000")))){
						if(disabled){
							value = ";" + value;
						}
					}
					logic.m_strAttributes.put(key,value);
				}
				
				
				// check if mode has changed and it is now distributed
				if (mode.equals(NASUtil.getString("admin","strDist")) &&
					(logic.m_mode == null ||
					(logic.m_mode.equals(NASUtil.getString("admin","strLocal")) ||
					logic.m_mode.equals(NASUtil.getString("admin","strGlobal")))))
				{
					// register the component on all the kes servers
					logic.clearServerList();
					getAllServers();
					int size1 = allServerNodes.size();
					Enumeration e1 = allServerNodes.keys();
					for(int i1=0;i1<size1;i1++){
						String serverName = (String)e1.nextElement();
						NASSvrNode kesNode = (NASSvrNode)allServerNodes.get(serverName);
						if(kesNode != null){
							logic.addServer(kesNode.ipAddr, kesNode.kxsPort, deployFlags);
						}
					}
				} else if(mode.equals(NASUtil.getString("admin","strDist"))) { // must do this to handle turning off sticky lb for server lists
					// An already distributed component gets the same flags on every listed server,
					// which replaces any per-server sticky or enabled values.
					size = logic.deployedServers.size();
					e = logic.deployedServers.keys();
					for(int j=0; j<size; j++){
						String serverName = (String)e.nextElement();
						logic.deployedServers.put(serverName, new Integer(deployFlags));
					}
				} else if(mode.equals(NASUtil.getString("admin","strLocal"))){
					logic.clearServerList();
					logic.addServer("127.0.0.1", parentNode.kxsPort, deployFlags);
				} else if(mode.equals(NASUtil.getString("admin","strGlobal"))){
					logic.clearServerList();
					logic.addServer("255.255.255.255", parentNode.kxsPort, deployFlags);
				} 

				// now check for deployed and last mode
				if (mode.equals(NASUtil.getString("admin","strDist"))) {
					if (!checkForAllDeployedServers(logic)) {
						// error dialog
						NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"), MessageFormat.format(NASUtil.getString("admin","msgNotAllReg"), logic.getName()));
						// init() rebuilds the table with every dirty flag false. Rows after this
						// one are then read as clean and are not applied in this pass, although
						// the loop goes on.
						init();
						continue;
					}
			
					// apply the changes on every registered server
					int size1 = logic.deployedServers.size();
					e = logic.deployedServers.keys();
					boolean error = false;
					for (int j=0; j<size1; j++) {
						String serverName = (String)e.nextElement();
						// skip this one
						if (serverName.startsWith("127.0.0.1")) {
							NASUtil.printError(logic.m_name + " using localhost");
							continue;
						} else if (serverName.startsWith("255.255.255.255")) {
							NASUtil.printError(logic.m_name + " using globalhost");
							continue;
						}
						// get the server node, since we need the NASSvrNode node to make the rpc call
						NASSvrNode kes = (NASSvrNode)allServerNodes.get(serverName);
						// Unregistered hosts and hosts with a different platformType are reported
						// and skipped; they do not count as errors.
						if(kes == null){
							NASUtil.printError(logic.m_name + " unregistered host " + serverName);
						} else if(!parentNode.platformType.equals(kes.platformType)){
							NASUtil.printError(parentNode.toString()+"/"+kes.toString()+" platforms differ");
							NASUtil.printError("Cannot apply changes to ("+logic.m_name+") on " + kes.toString());
							NASUtil.printError("Use "+kes.toString() + " to make changes.");
						} else {
							error = !applyFlagsToServer(kes, logic, deployFlags, mode, disabled);
							if (error == true) break;
						}
					}
					// The mode is recorded when no call failed, including when every server was
					// skipped.
					if(!error){
						logic.setMode(mode);
					}
				} else {
					if(applyFlagsToServer(parentNode, logic, deployFlags, mode, disabled)){
						logic.setMode(mode);
					}
				}
			} 
		}
		// now reload the components of all the servers
		
		getAllServers();
		// After applying, the component values of every registered KES are reloaded.
		int size = allServerNodes.size();
		Enumeration e1 = allServerNodes.keys();
		for (int j=0; j<size; j++ ) {
			String serverName = (String)e1.nextElement();
			NASSvrNode kesNode = (NASSvrNode)allServerNodes.get(serverName);
			Debug.out(kesNode.toString()+": Reloading application components");
			if(kesNode != null){
				kesNode.getAppLogicValues();
			}
		}

		NASUtil.setCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Removes the servers that are not in the given list from the load balancing
	 * info of every component of the group on the registered servers.
	 */
	public void unshareGUIDs(String groupName, String servers[], int ports[]) {
		// servers[] and ports[] are parallel arrays, and ports[k] is compared with a KXS port. Any
		// server whose address and port pair is listed is left untouched. For every other
		// registered server of each component, the guid info is read, and a server list keeping
		// only the entries not in servers[] is written back.
		NASSvrNode kesSvr = null;
		Vector kesAddr = new Vector();
		Vector kesPorts = new Vector();
		Vector kesLB = new Vector();

		Integer guid = (Integer)parentNode.groupNames.get(groupName);
		KSDebug.println("KSAppLogicPanel.unshareGUIDs: " + guid);    
		Vector xlogic = (Vector)parentNode.allGuids.elementAt(guid.intValue());
		for (int i = 0; i < xlogic.size(); i++) {
			boolean found;
			KSAppLogic logic = (KSAppLogic)xlogic.elementAt(i);
			KSDebug.println("\t" + logic.getName());    

			// for each server
			int size1 = logic.deployedServers.size();
			KSDebug.println("\tservers: " + size1);
			Enumeration allServers = logic.deployedServers.keys();
			for (int j = 0; j < size1; j++) {
				String svrNameAndPort = (String)allServers.nextElement();
				KSDebug.println("\t server " + svrNameAndPort);    
				// skip this one (don't need it anymore...)
				if (svrNameAndPort.startsWith("127.0.0.1")) {
					continue;
				}

				// get the server node so we know what server to talk to
				kesSvr = (NASSvrNode)allServerNodes.get(svrNameAndPort);
				if (kesSvr == null)
					continue;

				String addr = kesSvr.ipAddr;
				int port = kesSvr.kxsPort;

				// is this server and port in the list.  If not, trim it!
				int len = servers.length;
				// This loop scans from the end. Without a match, len finishes at -1. For example,
				// with 3 entries and no match, len steps 2, 1, 0 and ends at -1. A break leaves
				// len at the matching index, which is 0 or more.
				while (len-- > 0) {
					 if ((addr.equals(servers[len])) && (port == ports[len]))
						break;
				}
				if (len >= 0) {
					KSDebug.println("\t\tleave it alone");
					continue; // we're done!
				}
				KSDebug.println("\t\ttrim loadB info");    
			// get guid info
			{
				int rpcIndex, restoreIndex, index = -1;
				KSRPCPacket inPkt = parentNode.inPacket;    

				inPkt.resetInputArgs();
				inPkt.setMessageType(151);
				inPkt.appendInputArgument((short)2);
				inPkt.appendInputArgument((short)510);
				inPkt.appendInputArgument((byte)30);
				inPkt.appendInputArgument(kesSvr.id);

				// save the index and adjust it later
				rpcIndex = inPkt.getCurrentIndex();
				inPkt.appendInputArgument(0);
				restoreIndex = inPkt.getCurrentIndex();

				inPkt.appendInputArgument(logic.m_data1);
				inPkt.appendInputArgument(logic.m_data2);
				inPkt.appendInputArgument(logic.m_data3);
				inPkt.appendInputArgument(logic.m_b1);
				inPkt.appendInputArgument(logic.m_b2);
				inPkt.appendInputArgument(logic.m_b3);
				inPkt.appendInputArgument(logic.m_b4);
				inPkt.appendInputArgument(logic.m_b5);
				inPkt.appendInputArgument(logic.m_b6);
				inPkt.appendInputArgument(logic.m_b7);
				inPkt.appendInputArgument(logic.m_b8);

				// set the size of the remaining guid
				inPkt.appendInputArgument(rpcIndex, inPkt.getCurrentIndex() - restoreIndex);

				// The request goes through parentNode's connection, but it is addressed with
				// kesSvr.id.
				parentNode.outPacket = parentNode.executeRPC(inPkt, KSAdminConsts.MAXTIMEOUT);
				if (parentNode.outPacket == null ||
					parentNode.outPacket.getCmdStatus() != 0) {
					KSDebug.println("*** Error getting guid info ***");
					NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),MessageFormat.format(NASUtil.getString("admin","msgErrOnSvrChg"),parentNode.name,parentNode.host));
					init();
					return;
				}

				try {
					KSRPCPacket outPkt = parentNode.outPacket;
					byte guidBytes[] = new byte[8];
					int dummy; 
					short aclCount;
					int data1;
					short data2, data3;
					short serverCount;

					aclCount = outPkt.getShort();
					for (int i1 = 0; i1 < aclCount; i1++) {
						dummy = (int)outPkt.getLong(); // Skip
						outPkt.getShort(); // Skip
						dummy = outPkt.getInt(); // Skip
						data1 = outPkt.getInt();
						data2 = outPkt.getShort();
						data3 = outPkt.getShort();
						for (int k = 0; k < 8; k++) {
							guidBytes[k] = outPkt.getByte();
						}
						// These three vectors are rebuilt for each ACL record, so each write-back
						// holds only the servers from its own record.
						kesAddr.removeAllElements();
						kesPorts.removeAllElements();
						kesLB.removeAllElements();
						serverCount = outPkt.getShort();
						KSDebug.println("\t\tconsing up svr list");
						for (int k = 0; k < serverCount; k++) {
							String ip = outPkt.getString();
							int port1 = outPkt.getInt();
							KSDebug.println("\t checking " + ip + " " + port1 );    
							int lb = outPkt.getInt();
							// is this server and port in the list?  If not, drop it
							found = false;
							int len1 = servers.length;
							while (len1-- > 0) {
								if (ip.equals(servers[len1]) && (port1 == ports[len1])) {
									found = true;
									break;
								}
							}
							KSDebug.println("\t\t\t" + ip + " " + port1 + " " + lb + " " + len1 + " " + found );    
							// An entry is kept only when its address and port are not among the
							// pairs passed in.
							if (!found) {
								kesAddr.addElement(ip);
								kesPorts.addElement(new Integer(port1));
								kesLB.addElement(new Integer(lb));
							}
						}

						// skip the attributes
						index = outPkt.getShort();
						for (int i2 = 0; i2 < index; i2++) {
							outPkt.getString();
							int type = outPkt.getByte();
							// In each attribute, tag 10 is followed by a string and any other tag
							// by an int. The attributes are only consumed here, to reach the next
							// record.
							if (type == 10) {
								outPkt.getString();
							} else {
								outPkt.getInt();
							}
						}

						// write the trimmed server list back
						inPkt.resetInputArgs();
						inPkt.setMessageType(151);
						inPkt.appendInputArgument((short)2);
						inPkt.appendInputArgument((short)520);
						inPkt.appendInputArgument((byte)30);
						inPkt.appendInputArgument(kesSvr.id);

						// save the index and adjust it later
						rpcIndex = inPkt.getCurrentIndex();
						inPkt.appendInputArgument(0);
						restoreIndex = inPkt.getCurrentIndex();
						inPkt.appendInputArgument((byte)40);

						inPkt.appendInputArgument(data1);
						inPkt.appendInputArgument(data2);
						inPkt.appendInputArgument(data3);
						
						for (int k = 0; k < 8; k++) {
							inPkt.appendInputArgument(guidBytes[k]);
						}
		
						inPkt.appendInputArgument((short)kesAddr.size());
						for(int k = 0; k < kesAddr.size(); k++){
							inPkt.appendInputArgument((String)kesAddr.elementAt(k));
							inPkt.appendInputArgument(((Integer)kesPorts.elementAt(k)).intValue());
							inPkt.appendInputArgument(((Integer)kesLB.elementAt(k)).intValue());
						}
						// The write-back sends an attribute count of zero.
						inPkt.appendInputArgument((short)0);

						inPkt.appendInputArgument(rpcIndex, inPkt.getCurrentIndex() - restoreIndex);

						parentNode.outPacket = parentNode.executeRPC(inPkt, KSAdminConsts.MAXTIMEOUT);
						if (parentNode.outPacket == null ||
							parentNode.outPacket.getCmdStatus() != 0) {
							KSDebug.println("*** Error setting guid info ***");
							NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),MessageFormat.format(NASUtil.getString("admin","msgErrOnSvrChg"),parentNode.name,parentNode.host));
							init();
							return;
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					KSDebug.println("*** Invalid return buffer size ***");
				}
			}
			}
		}
	}
	
	public boolean checkForAllDeployedServers(KSAppLogic logic) {
		// Returns false as soon as one deployed key is not a registered KES. An empty server list
		// returns true.
		Object regIp;
		
		getAllServers();
		Enumeration e = logic.deployedServers.keys();
		while (e.hasMoreElements()) {
			regIp = e.nextElement();
			if (allServerNodes.containsKey(regIp)) {
				continue;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * This method gets all the KES servers from the server farm...
	 */
	public void getAllServers() {
		// The lists are rebuilt from the tree on every call, so callers always see the current
		// registration.
		allKES.removeAllElements();
		allGroups.removeAllElements();
		allServerNodes.clear();
		int len = m_parent.getSvrPane().tree.size();
		for (int i = 0; i < len; i++) {
			KSSvrNode node = (KSSvrNode)m_parent.getSvrPane().getNode(i);
			// group nodes hold the servers
			if (node.type == KSSvrNode.GROUP)
				allGroups.addElement(node);
		}
		for (int i=0; i<allGroups.size(); i++) {
			KSSvrNode group = (KSSvrNode)allGroups.elementAt(i);
			// Collapsed group nodes are expanded, which changes the visible tree, so that their
			// children can be read.
			if (!group.isExpanded) {
				m_parent.getSvrPane().toggleNode(group);
			}
			int size = m_parent.getSvrPane().tree.getChildCount(group);
			for (int j = 0; j < size; j++) {
				NASSvrNode items = (NASSvrNode)m_parent.getSvrPane().tree.getChildNode(group, j);
				// mode 5 is a KES server
				if (items.mode == 5) {
					allKES.addElement(items);
					// The key "<ipAddr>:<kxsPort>" matches the form of deployedServers keys, which
					// is what the lookups against allServerNodes rely on.
					String ip = items.ipAddr + ":" + String.valueOf(items.kxsPort);
					allServerNodes.put(ip, items);
				}
			}
		}
	}

	/**
	 * Returns the components that are neither DLMs, extensions nor of type 2000.
	 */
	private Vector removeDLMS(Vector components) {
		// Row i of the component table is read as element i of the vector returned here, by
		// applyFlags, distributedMoreInfo and addServer. This filter must therefore drop exactly
		// the components that init leaves out of the table. init filters by the type from
		// deriveType, while this filter uses type 2000 and the "DLM" and "Extension" name
		// prefixes.
		KSAppLogic logic = null;
		Vector newVector = new Vector();
		
		for (int i = 0; i < components.size(); i++) {
			logic = (KSAppLogic)components.elementAt(i);
			if (logic.m_type == KSAppLogic.DLM_EXT || (logic.getName() != null && logic.getName().startsWith("DLM"))
				|| (logic.getName() != null && logic.getName().startsWith("Extension"))) {
				continue;
			}
			newVector.addElement(logic);
		}
		return newVector;
	}

}
