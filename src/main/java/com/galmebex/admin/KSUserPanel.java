/*
 * Builds a two-tab administration panel for the server node picked in the parent's server pane:
 * one tab lists users and groups with their descriptions, the other lists named access lists.
 * init() reloads both tabs from the node's cached userAttr tables, and each button opens a modal
 * dialog whose result is sent to the server by filling node.inPacket, calling node.executeRPC()
 * and checking node.outPacket's command status. The caches allUsers, allGroups and allACL, and the
 * user grid, change only after a request returns status 0. The dialogs share the fields
 * memberList, nonMemberList, allPrincipals, aclModel and aclGrid, so only one dialog's content is
 * live at a time, and node must have been set by init() before any dialog runs.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSGrid;
import com.galmebex.tools.KSList;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSTabPanel;
import com.galmebex.tools.KSWrapLabel;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASIconButton;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASList;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens to its own user-tab buttons through actionPerformed and to the selection of userGrid and
 * of each aclGrid through valueChanged; inner listener classes handle the ACL tab and the dialogs.
 * Every server call reuses node.inPacket, and each request begins with resetInputArgs before its
 * own arguments are appended, so requests are built and sent strictly one after another.
 */
class KSUserPanel extends KSPanel implements ActionListener, ListSelectionListener {

   /**
    * Table on the Users and Groups tab, shown over principalModel; its selected rows decide what
    * Modify and Remove act on in actionPerformed.
    */
   KSGrid userGrid;
   /**
    * Grid of the access list open in the new or modify dialog, replaced each time either dialog
    * opens; doAddUser, doRemoveUser and doNewPermission act on whichever grid was built last.
    */
   KSGrid aclGrid;
   /**
    * Scratch reference reused while wiring buttons whose handles are not needed afterwards.
    */
   KSButton lastButton;
   /**
    * Named access lists on the second tab; modifyACLDialog and removeACLDialog act on its single
    * selected value and do nothing when none is selected.
    */
   NASList namedACL;
   /**
    * Backing model of namedACL: refilled by init, appended to after a successful create, shrunk
    * after a successful remove.
    */
   DefaultListModel aclListModel;
   /**
    * User-tab Modify button, disabled until valueChanged sees a selected row in userGrid.
    */
   KSButton principalModify;
   /**
    * ACL-tab Modify button; enabled at construction and not toggled afterwards.
    */
   KSButton aclModify;
   /**
    * Server node every request goes through: its inPacket is filled, executeRPC sends it and
    * outPacket holds the reply, while userAttr caches users, groups, ACL names and permission
    * names. Assigned only by init, and only when the selected node has type NAS.
    */
   NASSvrNode node;
   /**
    * Node selected in the server pane at the last init; doModifyUserDialog casts it again to send
    * its membership queries, reaching the same object node points to after init took the NAS
    * branch.
    */
   KSSvrNode selNode;
   /**
    * Rows of the user grid: the name followed by a space and the localized user or group label,
    * then the description; the kind of row i sits at the same index of principalType.
    */
   DefaultTableModel principalModel;
   /**
    * Rows of the open ACL dialog: column 0 holds a principal in the same name-plus-label form as
    * principalModel, each later column a Boolean for one permission.
    */
   DefaultTableModel aclModel;
   /**
    * Owner panel, used to reach the server pane in init and its crypt method in the user dialogs.
    */
   KSAdminPanel parent;
   /**
    * Content of the ACL dialog built last; doRemoveUser repaints it after deleting rows.
    */
   KSPanel dialogPanel;

   /**
    * Routes the three ACL-tab buttons and the search button of doAddUser's dialog. The ACL buttons
    * are told apart by comparing the event's action command with the localized labels, so the
    * labels in the resources and the ones given to the buttons must stay the same strings.
    */
   class setAccess implements java.awt.event.ActionListener {
      
     public void actionPerformed( java.awt.event.ActionEvent e) {

         String sCommand = e.getActionCommand();

         // The search button is recognised by identity, since it carries only an icon and no label
         // to compare. A blank or not yet created filter field makes the search use "*".
         if( e.getSource() == btnUpdate ){
            // userFilter stays null until doAddUser builds its first dialog, hence the null test
            // before reading its text.
            if( userFilter != null && userFilter.getText().length() != 0 )
               getAllUsersAndGroups(userFilter.getText());
            else
               getAllUsersAndGroups("*");
         }else{

             // The ACL tab's Remove shares the cmdRemove label with the user tab's Remove; that
             // causes no clash, because the user-tab button is wired to the panel itself and never
             // reaches this listener.
             if( sCommand.equals(NASUtil.getString("admin","btnNew")) )
                doNewACLDialog();
             else if(sCommand.equals(NASUtil.getString("admin","btnModify")) )
                modifyACLDialog();
             else if (sCommand.equals(NASUtil.getString("admin","cmdRemove")) )
                removeACLDialog();
         }
      }
   }
   
   /* Filter for choicing users or groups */
   private JButton btnUpdate = new JButton(NASUtil.getIcon("editfind.gif"));
   /**
    * Filter text of the add-principal dialog, recreated each time doAddUser runs; setAccess reads
    * whichever field was created last.
    */
   private NASTextField userFilter;
   
   /**
    * Right-hand list in the user and group dialogs: groups the user belongs to in the user
    * dialogs, members of the group in the group dialogs. Shared by all four dialogs, and each of
    * them empties it before use.
    */
   private KSList memberList = new KSList(0,false);
   /**
    * Every principal returned by getAllUsersAndGroups, each labelled user or group; doAddUser
    * turns its selected items into rows of the ACL grid.
    */
   private KSList allPrincipals = new KSList(0,true);
   /**
    * Left-hand list in the same dialogs, holding the groups or users not chosen; the arrow buttons
    * and double-clicks move items between it and memberList.
    */
   private KSList nonMemberList = new KSList(0,true);
   /**
    * Two-cell buffer reused by addRow; DefaultTableModel.addRow copies the array into a fresh row
    * vector, so overwriting it for the next row leaves earlier rows intact.
    */
   private Object[] row = new Object[2];
   /**
    * One Integer per principalModel row, 1 for a user and 2 for a group, kept index-aligned by
    * addRow, removeRow and init.
    */
   private Vector principalType = new Vector();
   /**
    * Column identifiers for aclModel, rebuilt by each ACL dialog: the user/group heading, then one
    * permission name per column.
    */
   private Vector aclRow = new Vector();
   
   /**
    * Handles the three buttons inside the new and modify ACL dialogs, choosing the action by
    * localized label.
    */
   class addPrincipal implements java.awt.event.ActionListener {

      public void actionPerformed( java.awt.event.ActionEvent e) {
         String sCommand = e.getActionCommand();

         if( sCommand.equals(NASUtil.getString("admin","cmdAddUser")) )
            doAddUser();
         else if( sCommand.equals(NASUtil.getString("admin","cmdNewPermit")) )
            doNewPermission();
         else if( sCommand.equals(NASUtil.getString("admin","cmdRemove")) )
            doRemoveUser();
      }
   }



   /**
    * Lays out both tabs and wires their buttons but loads no data; init fills the list and the
    * grid from the selected node.
    */
   KSUserPanel( KSAdminPanel parent ) {

      super();
      this.parent = parent;

      setLayout( new BorderLayout( 0, 0 ) );

      /* Create the tabbed pane */
      KSTabPanel tabs = new KSTabPanel();
      JLabel areaLab = null;

      KSPanel usersPanel;
      // addItem receives the panel through an inline assignment, so usersPanel is already inside
      // the tab when it is laid out below.
      tabs.addItem( NASUtil.getString("admin","strUserGrps"), (usersPanel = new KSPanel()));
      add( "Center", tabs );

      // The access lists are the second tab, and the one on show when the panel first opens.
      NASBoxPanel aclPanel;
      tabs.addItem( NASUtil.getString("admin","strAccessLists"), (aclPanel = new NASBoxPanel( NASUtil.getString("admin","strAccessLists")) ));
      tabs.setSelectedComponent( aclPanel );

      /* Build the user tab */
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      // Both tabs use GridBagLayout with NORTHWEST anchoring; c is changed between components, and
      // GridBagLayout.setConstraints stores a copy, so each call keeps the values current at that
      // moment.
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;

      /* Body Panel */
      usersPanel.setLayout( gridbag );

      // REMAINDER ends the row, so the prompt sits alone on top with 10-pixel insets on the left,
      // top and bottom.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets.left   = 10;
      c.insets.bottom = 10;
      c.insets.top    = 10;
         gridbag.setConstraints(usersPanel.add(new NASLabel(NASUtil.getString("admin","promptManageUsers"))),c);

      c.insets.left   = 0;
      c.insets.top    = 0;

      // Add a row of explanatory labels.
      String[] headers = new String[] {NASUtil.getString("admin","strUserGrps"),NASUtil.getString("admin","strDescr")};

/* Default table model for userGrid */
      principalModel = new DefaultTableModel( headers, 0 );
      // The grid is built on principalModel, then both columns are registered with fixed widths of
      // 150 and 180 under the same heading strings.
      userGrid = new KSGrid( principalModel );
      userGrid.addColumn( headers[0], 150, null );
      userGrid.addColumn( headers[1], 180, null );
      // Selection changes reach valueChanged, which enables principalModify only while a row is
      // selected.
      userGrid.getSelectionModel().addListSelectionListener(this);

      /* Grid */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      // Weights of 1.0 give the grid all spare space in both directions, while the prompt above
      // and the buttons below keep their preferred size.
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      c.insets.left   = 5;
      c.insets.right  = 5;
      c.insets.bottom = 10;
      gridbag.setConstraints(usersPanel.add(userGrid),c);

      /* User buttons */
      c.weightx = 0.0f;
      c.weighty = 0.0f;
      c.insets.left   = 0;
      c.insets.right  = 0;
      c.insets.bottom = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      KSPanel userButtons = new KSPanel( 5, 5, 5, 5 );
      // With rows fixed at 1, GridLayout ignores the column count of 3, so the four buttons below
      // share one row in equal widths.
      userButtons.setLayout(new GridLayout(1, 3, 5, 5));

         // New user, new group, modify and remove all report to this panel's actionPerformed,
         // which tells them apart by their labels.
         userButtons.add(lastButton=new KSButton(NASUtil.getString("admin","btnNewUser")));
         lastButton.addActionListener(this);

         userButtons.add(lastButton=new KSButton(NASUtil.getString("admin","btnNewGrp")));
         lastButton.addActionListener(this);
         
         userButtons.add(principalModify=new KSButton(NASUtil.getString("admin","btnModify")));
         principalModify.addActionListener(this);
         principalModify.setEnabled(false);

         userButtons.add(lastButton=new KSButton(NASUtil.getString("admin","cmdRemove")));
         lastButton.addActionListener(this);
      gridbag.setConstraints(userButtons,c);

      usersPanel.add(userButtons);

      /* Build the ACL tab */
      gridbag = new GridBagLayout();
      // Fresh constraints so the user tab's weights and insets do not carry over to the ACL tab.
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      /* Body Panel */
      aclPanel.setLayout( gridbag );

      /* ACL listbox label */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.insets.left = 10;
      c.insets.top  = 10;
      gridbag.setConstraints(areaLab=new NASLabel(NASUtil.getString("admin","labelAccessLists")),c);

      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.insets.right  = 10;
      c.insets.bottom = 10;
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      // The list itself is never added directly; the JScrollPane wrapping it is added below with
      // the same constraints and is the component actually placed.
      gridbag.setConstraints(namedACL=new NASList(),c);
      namedACL.setBackground(Color.white);
      // Single selection because modifyACLDialog and removeACLDialog each act on one
      // getSelectedValue.
      namedACL.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      aclListModel = new DefaultListModel();
      namedACL.setModel(aclListModel);
      aclPanel.add( new JScrollPane(namedACL),c );

      /* ACL buttons */
      c.weighty = 0.0f;
      c.insets.top    = 0;
      c.insets.bottom = 0;
      c.insets.left   = 0;
      c.insets.right  = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      KSPanel aclButtons = new KSPanel( 5, 5, 5, 5 );
      // Three buttons in one row of equal widths.
      aclButtons.setLayout(new GridLayout(1, 3, 5, 5));

         aclButtons.add(lastButton=new KSButton(NASUtil.getString("admin","btnNew")));
         // Each ACL button gets its own setAccess; the instances hold no state, so which instance
         // fires makes no difference.
         lastButton.addActionListener(new setAccess());

         aclButtons.add(aclModify=new KSButton(NASUtil.getString("admin","btnModify")));
         aclModify.addActionListener(new setAccess());
         aclModify.setEnabled(true);

         aclButtons.add(lastButton=new KSButton(NASUtil.getString("admin","cmdRemove")));
         lastButton.addActionListener(new setAccess());
         
      gridbag.setConstraints(aclButtons,c);

      aclPanel.add(aclButtons);
      
      // The search button lives as long as the panel and is placed into each new add-principal
      // dialog, so its listener is attached once here rather than every time that dialog is built.
      btnUpdate.addActionListener(new setAccess());
   }

   /**
    * Appends one grid row and its kind together, keeping principalType aligned with
    * principalModel; callers pass the name already followed by a space and the user or group
    * label, and the second argument fills the description column.
    */
   public void addRow( String principalName, String aclName, int type ) {

      // row is shared, so both cells are overwritten before the model copies them.
      row[0] = principalName;
      row[1] = aclName;
      principalType.addElement(new Integer(type));
      principalModel.addRow( row );
   }

   /**
    * Reads the kind stored for grid row i; true only for code 1. An index past the last row makes
    * Vector.elementAt throw ArrayIndexOutOfBoundsException.
    */
   public boolean isUser(int i){

      if ( ((Integer)principalType.elementAt(i)).intValue() == 1)
         return true;
      return false;
   }

   /**
    * Same lookup as isUser, true only for code 2.
    */
   public boolean isGroup(int i){

      if ( ((Integer)principalType.elementAt(i)).intValue() == 2)
         return true;
      return false;
   }

   /**
    * Finds the grid row whose name, with its trailing label cut off, equals remName, then drops
    * that row and its principalType entry at the same index. The label is located by trying the
    * user label first and the group label second.
    */
   public void removeRow( String remName, int grpType ) {

      Vector dataVector = null;
      String curValue = null;
      int i = -1;
      int pos = -1;

      // getDataVector exposes the model's own rows, each a Vector whose element 0 is the display
      // name.
      dataVector = principalModel.getDataVector();

      for (i=0;i<principalModel.getRowCount();i++) {

         curValue = (String) ((java.util.Vector)dataVector.elementAt(i)).elementAt(0);
         // For a row "alice user" where str-user gives "user", indexOf returns 6 and substring(0,
         // 5) yields "alice"; the minus one drops the space every caller of addRow puts between
         // name and label.
         pos =  curValue.indexOf(NASUtil.getString("admin","str-user"));
         if ( pos == -1)
            pos = curValue.indexOf(NASUtil.getString("admin","str-group"));
         curValue = curValue.substring(0,pos-1);

         if ( curValue.equals(remName) )
            break;
      }

      // Both removals use the same index, which keeps isUser and isGroup correct for every row
      // after the removed one.
      principalModel.removeRow(i);
      principalType.removeElementAt(i);

   }

   /**
    * Reloads the ACL tab and the user grid from the cached tables of the node selected in the
    * parent's server pane; it sends no request itself.
    */
   public void init() {
       
        /* Fill in the ACL list and the user grid */
      aclListModel.removeAllElements();
      // The list model, the grid rows and principalType are emptied together, so the type vector
      // is aligned with the rows before the first addRow below.
      principalModel.setRowCount(0);
      principalType.removeAllElements();
      // Only a selected node of type 2 is cast to NASSvrNode. Otherwise node keeps whatever it
      // held before, and the ACL list and the user grid stay empty.
      selNode = (KSSvrNode)parent.getSvrPane().getSelectedNode();
      if( selNode!= null && selNode.type == KSSvrNode.NAS ) {
         node = (NASSvrNode) selNode;
         // Hashtable enumeration has no set order, so the list follows the table's internal order
         // rather than creation or alphabetical order.
         Enumeration e = node.userAttr.allACL.keys();
         while( e.hasMoreElements() ) {
            // Names starting with "EJB:" stay in allACL but are not listed, so this tab cannot
            // modify or remove them, while doNewACLDialog's duplicate check still sees them.
            String curACL = (String) e.nextElement();

            if(!curACL.startsWith("EJB:"))
               aclListModel.addElement(curACL);
         }
         // Users, then groups, each with its description, as the dialogs add them.
         e = node.userAttr.allUsers.keys();
         while( e.hasMoreElements() ) {
            String name = (String) e.nextElement();
            // Type 1 marks a user row; the description comes from allUsers, which maps each user
            // name to its description.
            addRow(name + " " + NASUtil.getString("admin","str-user"), (String) node.userAttr.allUsers.get(name), 1);
         }
         e = node.userAttr.allGroups.keys();
         while( e.hasMoreElements() ) {
            String name = (String) e.nextElement();
            // Groups come after all users, each tagged with type 2 and the group label.
            addRow(name + " " + NASUtil.getString("admin","str-group"), (String) node.userAttr.allGroups.get(name), 2);
         }
     }

      repaint();

   }
   
   /**
     *Implement listener for list selections
     */

   public void valueChanged( ListSelectionEvent e ) {

      // This fires for userGrid selections and for each aclGrid built later. The button state
      // follows whether userGrid has a selection.
      if(userGrid.getSelectedRows().length == 0){
           principalModify.setEnabled(false);
      } else{
           principalModify.setEnabled(true);
      }
   }
  
   /**
    * Lets the administrator name a new access list, add principals and tick permissions, then
    * sends the whole list in one request; only a successful reply adds the name to namedACL and
    * allACL. The grid starts with READ and WRITE columns and no rows.
    */
   public void doNewACLDialog() {

      JButton addUser = null;

      // The wait cursor covers building the dialog; it returns to default just before the dialog
      // is shown.
      NASUtil.setCursor(Frame.WAIT_CURSOR);
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JLabel nameLab = null;
      /* Panel */
      dialogPanel = new KSPanel();
      dialogPanel.setLayout(gridbag);

      c.anchor = GridBagConstraints.NORTHWEST;

      /* ACL name */
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets.bottom = 10;
      gridbag.setConstraints(nameLab=new NASLabel(NASUtil.getString("admin","labelAccessList")),c);
         dialogPanel.add(nameLab);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.right  = 10;
      // Name entry for the new ACL, read again for validation and for the request after the dialog
      // closes.
      TextField accessList = new TextField(15);
         gridbag.setConstraints(accessList,c);
      dialogPanel.add(accessList);

      /* Defaults panel */
      KSPanel defaults = new KSPanel( 5, 5, 5, 5 );
      defaults.setLayout(new BorderLayout());

      // allPermissions is shared with modifyACLDialog, doNewPermission and resetAllPermissions;
      // clearing it here drops the columns of any ACL opened before. READ and WRITE are then
      // seeded, each unticked.
      node.userAttr.allPermissions.clear();
      /* Initialize some privs */
      node.userAttr.allPermissions.put("READ", new Boolean(false));
      node.userAttr.allPermissions.put( "WRITE", new Boolean(false) );
      // The column 0 will always be the list of users
      aclRow.removeAllElements();
      // The heading for column 0 comes first, then every permission name in Hashtable enumeration
      // order.
      aclRow.addElement(NASUtil.getString("admin","strUserGrps"));
      Enumeration e = node.userAttr.allPermissions.keys();
      while( e.hasMoreElements() )
         aclRow.addElement(e.nextElement());
      // The model starts with those column identifiers and zero rows; doAddUser fills it.
      aclModel = new DefaultTableModel( aclRow, 0 );

      aclGrid = new KSGrid( aclModel );
      aclGrid.getSelectionModel().addListSelectionListener(this);
      aclGrid.disableAutoResize();
     
      // The principal column is 300 wide here and 200 in modifyACLDialog; each permission column
      // is 75 wide with a check-box editor and renderer.
      aclGrid.addColumn( NASUtil.getString("admin","strUserGrps"), 300, null );

      // A second walk over the same unchanged keys, so the grid columns come in the same order as
      // aclRow.
      e = node.userAttr.allPermissions.keys();
      String priviledge = null;
      while( e.hasMoreElements() ) {
         priviledge = (String) e.nextElement();
         aclGrid.addColumn( priviledge, 75, new DefaultCellEditor( new JCheckBox() ), KSGrid.createCheckBoxRenderer() );
      }

      defaults.add("Center", aclGrid);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      gridbag.setConstraints(defaults,c);
      dialogPanel.add(defaults);

      /* ACL buttons */
      c.weightx = 0.0f;
      c.weighty = 0.0f;
      defaults = new KSPanel( 10, 0, 0, 0 );
      defaults.setLayout(new GridLayout(1, 3, 5, 5));

         // Add user opens doAddUser, new permission opens doNewPermission and remove calls
         // doRemoveUser, all through addPrincipal's label match; each acts on the aclModel and
         // aclGrid built just above.
         defaults.add(addUser= new KSButton(NASUtil.getString("admin","cmdAddUser")));
         addUser.addActionListener(new addPrincipal());

         defaults.add(lastButton=new KSButton(NASUtil.getString("admin","cmdNewPermit")));
         lastButton.addActionListener(new addPrincipal());

         defaults.add(lastButton=new KSButton(NASUtil.getString("admin","cmdRemove")));
         lastButton.addActionListener(new addPrincipal());

      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(defaults,c);
      dialogPanel.add(defaults);

      /* The ACL dialog */
      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgNewAccessList"),dialogPanel,
          2);

      // Sets default size for dialog
      d.setSize(400,300);
      d.setHelpFromResource("urlAdminSecNewACL");
      d.pack();
      // Keeping the dialog alive on hide lets the loop below show it again after a validation
      // message, with the typed name and the grid intact; it is disposed explicitly on every way
      // out.
      d.setDisposeOnHide(false);
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      int i;
      showd:
      for( ;; ) {
         // The loop relies on setVisible returning only once the dialog has closed, after which
         // getStatus reports how it was closed.
         d.setVisible( true );
         // Status 3 goes through the checks below and status 0 returns without any request; any
         // other status leaves the loop with no checks.
         switch ( d.getStatus() ) {
         case 3:
            // An empty name shows a message, and continue re-opens the dialog with the grid as it
            // was.
            if( accessList.getText().equals("")) {
               NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedAclName"));
               continue;
            } else { // Make sure name is unique
                  // allACL also holds the "EJB:" names hidden from the list, so those names are
                  // refused as duplicates too.
                  if (node.userAttr.allACL.containsKey(accessList.getText())) {
                        NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgDupeAclName"));

                        continue;
                  }
            }
            // The labelled break leaves the for loop, not just the switch.
            break showd;
         // Cancel disposes the dialog and returns before any packet is built, so the seeded READ
         // and WRITE stay in allPermissions with nothing sent.
         case 0:
            d.dispose();
            return;
         default:
            break showd;
         }
      }
      d.dispose();

      String inclUsersGrps = null;
      String permit = null;

      // Create the ACL on the server
      NASUtil.setCursor(Frame.WAIT_CURSOR);
      if (aclModel.getRowCount() >= 0 ){

          int sizeLoc      = 0; //Index of the packet size placeholder
          int paramLoc     = 0; //Index to start of the packet body
          int permCountLoc = -1; //Index of the permission count placeholder
          // Every request reuses node.inPacket, so it is reset before this one's arguments are
          // appended.
          node.inPacket.resetInputArgs();
          // Header: message type 150, the shorts 47 and 540, a byte 30 and the node id, the same
          // shape modifyACLDialog sends when it saves an existing list.
          node.inPacket.setMessageType( 150 );

          node.inPacket.appendInputArgument((short)47);
          node.inPacket.appendInputArgument((short)540);
          node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
          node.inPacket.appendInputArgument(node.id);
          sizeLoc = node.inPacket.getCurrentIndex();
          node.inPacket.appendInputArgument((short)0); //Placeholder for pkt size

          paramLoc = node.inPacket.getCurrentIndex();
          // The body opens with the fixed ACL class string, the new name and the row count; each
          // row then adds an empty string, the principal name, a permission count and one
          // name/flag pair per permission.
          node.inPacket.appendInputArgument("kiva:acl,general");
          node.inPacket.appendInputArgument(accessList.getText());
          node.inPacket.appendInputArgument((short)aclModel.getRowCount());

          TableColumnModel tcm = aclGrid.getColumnModel();
          for(i=0; i<aclModel.getRowCount(); i++){
              String fullUserStr = null;
              int nPerms = 0;
              inclUsersGrps = "";

              // Column 0 holds the name plus label; the label and the space before it are cut off,
              // trying the user label first, as removeRow does.
              fullUserStr = (String)aclModel.getValueAt(i,0);
              // parse out user
              int posUser = fullUserStr.indexOf(NASUtil.getString("admin","str-user"));
              if ( posUser == -1)
                  posUser = fullUserStr.indexOf(NASUtil.getString("admin","str-group"));
              fullUserStr = fullUserStr.substring(0,posUser-1);
              
              inclUsersGrps = fullUserStr;
              node.inPacket.appendInputArgument("");
              node.inPacket.appendInputArgument(inclUsersGrps);

              //Placeholder for the number of permissions
              permCountLoc = node.inPacket.getCurrentIndex();
              node.inPacket.appendInputArgument((short)0);
              
              // The count later written at permCountLoc equals the number of allPermissions keys,
              // since every key appends exactly one pair.
              Enumeration ff = node.userAttr.allPermissions.keys();
              while(ff.hasMoreElements()){

                  permit = (String)ff.nextElement();
                  // Every key has a grid column because the columns were built from the same table
                  // and doNewPermission adds both together; an identifier with no column would
                  // make getColumnIndex throw IllegalArgumentException.
                  int modelIndex = tcm.getColumnIndex(permit);
                  nPerms++;
                  node.inPacket.appendInputArgument(permit);
                  int flags = 0;
                  // A ticked box sends flag 1 and an empty one flag 2: a row with READ ticked and
                  // WRITE not sends the pairs READ 1 and WRITE 2, in enumeration order, with count
                  // 2.
                  Boolean b = (Boolean)aclGrid.getValueAt(i,modelIndex);
                  if( b.booleanValue() == true )
                     flags = 1;
                  else
                     flags = 2;
                  node.inPacket.appendInputArgument((byte)flags);
              }
              // Overwrites the row's count short in place at the saved index instead of appending,
              // once the number of pairs is known.
              node.inPacket.appendInputArgument(permCountLoc, (short)nPerms);
          }

          // Rearrange the packet
          node.inPacket.appendInputArgument(sizeLoc, (short) (node.inPacket.getCurrentIndex() - paramLoc));
          // By now the short at sizeLoc holds the byte count from paramLoc to the end, covering
          // everything from the class string to the last flag.
          node.executeRPC();

          // Only status 0 adds the name to the list and to allACL, where it is stored as both key
          // and value; a failure is only logged.
          if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
              aclListModel.addElement(accessList.getText());
              node.userAttr.allACL.put(accessList.getText(), accessList.getText());
          }else{
             KSDebug.println("*** Error adding acl info ***");
          }
      }
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);

      return;

   }
   
   /**
    * Handles the four user-tab buttons, comparing the action command with each localized label in
    * turn.
    */
   public void actionPerformed( java.awt.event.ActionEvent e ) {


      String cmd = e.getActionCommand();

       if( cmd.equals(NASUtil.getString("admin","btnNewUser")))
            doNewUserDialog();

         if( cmd.equals(NASUtil.getString("admin","btnNewGrp")))
            doNewGroupDialog();

         if( cmd.equals(NASUtil.getString("admin","btnModify"))) {

            // Modify opens one dialog per selected row, one after another.
            int selRows[] = userGrid.getSelectedRows();

            // With no selection a notice is shown; the loop below then runs zero times.
            if(selRows.length == 0){
                GridBagLayout gridbag = new GridBagLayout();
                GridBagConstraints c = new GridBagConstraints();
                KSPanel label = null;
                label = new KSPanel();
                label.setLayout( gridbag );
                c.anchor = GridBagConstraints.NORTHWEST;
                c.gridwidth = GridBagConstraints.REMAINDER;
                c.fill = GridBagConstraints.NONE;
                c.insets.left   = 10;
                c.insets.right  = 10;
                c.weightx = 1.0f;
                c.weighty = 1.0f;
                KSWrapLabel msg;
                gridbag.setConstraints(msg = new KSWrapLabel(NASUtil.getString("admin","msgSelUserGrp")), c);
                label.add(msg);
                new NASModalDialog( NASUtil.getString("admin","dlgAdmin"), label, 0 ).setVisible( true );
            }

            for(int i=0; i<selRows.length; i++){

                // Any kind other than 1 opens the group dialog.
                if(isUser(selRows[i])){
                    doModifyUserDialog(selRows[i]);
                }else{
                    doModifyGroupDialog(selRows[i]);
                }
            }
        }


      if( cmd.equals(NASUtil.getString("admin","cmdRemove")) ) {


        int selRows[] = userGrid.getSelectedRows();

        /*  We need to clear out all groups/users (objects) that correspond to the user
            being removed */

        if(selRows.length == 0){
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            KSPanel label = null;
            label = new KSPanel();
            label.setLayout( gridbag );
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
            c.insets.left   = 10;
            c.insets.right  = 10;
            c.weightx = 1.0f;
            c.weighty = 1.0f;
            KSWrapLabel msg;
            gridbag.setConstraints(msg = new KSWrapLabel(NASUtil.getString("admin","msgSelRemUser")), c);
            label.add(msg);
            new NASModalDialog( NASUtil.getString("admin","dlgAdmin"), label, 0 ).setVisible( true );
        }
        // Builds the confirmation text: selected rows "alice" and "staff" give " alice, staff",
        // with a comma between entries and a space before each name.
        String msgUsrGrps = "";
        int i;

        for(i=0; i<selRows.length; i++){

            if(i != 0)
             msgUsrGrps = msgUsrGrps + ",";


            int pos = -1;
            String showRow = null;
            int row = selRows[i];

            if(isUser(selRows[i])){
               showRow = (String)principalModel.getValueAt(row,0);
               // The row's label and the space before it are cut off to get the bare name for the
               // message.
               pos = showRow.lastIndexOf(NASUtil.getString("admin","str-user"));
               showRow = showRow.substring(0,pos-1);
               msgUsrGrps = msgUsrGrps + " " + showRow;
            }else{
               showRow = (String)principalModel.getValueAt(row,0);
               pos =  showRow.lastIndexOf(NASUtil.getString("admin","str-group"));
               showRow = showRow.substring(0,pos-1);
               msgUsrGrps = msgUsrGrps + " " + showRow;
            }
         }


         // The names are passed as the first MessageFormat argument of msgConfRem; only answer 1
         // goes on to remove anything.
         if( NASUtil.dialogYesNo( NASUtil.getString("admin","dlgAdmin"), MessageFormat.format(NASUtil.getString("admin","msgConfRem"), msgUsrGrps)) == 1 ){

                int rows = principalModel.getRowCount();
                for(i=0; i<selRows.length; i++){

                    // Subtracting the rows removed so far assumes selRows is ascending. Selected
                    // rows 2 and 5 become 2 and then 4, because the first removal moved the old
                    // row 5 up to 4; a removal the server refused keeps its row, and 5 stays 5.
                    if(isUser(selRows[i]-(rows-principalModel.getRowCount()))){
                       removeUser(selRows[i]-(rows-principalModel.getRowCount()));
                    }else{
                       removeGroup(selRows[i]-(rows-principalModel.getRowCount()));
                    }
                }
            }
        }
   }

   /**
    * Deletes the user at grid row userRow from the server, then asks every group to drop that
    * user. The first request names no group; the cache and grid change only when it succeeds,
    * while the per-group requests are sent either way and their failures are only logged.
    */
   private void removeUser(int userRow){

      String showRow = null;
      String userName = null;
      int pos = -1;

      showRow = (String)principalModel.getValueAt(userRow,0);
      pos =  showRow.lastIndexOf(NASUtil.getString("admin","str-user"));
      showRow = showRow.substring(0,pos-1);
      userName = showRow;
      String groupName = "";


      NASUtil.setCursor( Frame.WAIT_CURSOR );
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)530);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);
      // locStart marks the size short; after the three strings it is overwritten with the body
      // length measured from startPos.
      int locStart = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument((short)0); //Placeholder for pkt size

      int startPos = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument(groupName);
      node.inPacket.appendInputArgument(userName);
      node.inPacket.appendInputArgument(locStart,(short)(node.inPacket.getCurrentIndex()-startPos));

      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          node.userAttr.allUsers.remove(userName);
          removeRow(userName, 1 );
          // Clearing the selection lets valueChanged disable Modify, since the removed row may
          // have been the selected one.
          userGrid.clearSelection(); // clear all selections
          repaint();
      }else{
         KSDebug.println("*** Error removing user ***");
      }

      // Group names are copied into a Vector first, and one removal is sent for each group whether
      // or not the user was a member of it.
      Vector allGroups = new Vector();
      Enumeration e = node.userAttr.allGroups.keys();

      while( e.hasMoreElements() )
          allGroups.addElement(e.nextElement());

     for (int i=0; i<allGroups.size(); i++){

          groupName = (String)allGroups.elementAt(i);
          node.inPacket.resetInputArgs();
          node.inPacket.setMessageType(150);
          node.inPacket.appendInputArgument((short)46);
          node.inPacket.appendInputArgument((short)530);
          node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
          node.inPacket.appendInputArgument(node.id);
          locStart = node.inPacket.getCurrentIndex();
          node.inPacket.appendInputArgument((short)0); //Placeholder for pkt size

          startPos = node.inPacket.getCurrentIndex();
          node.inPacket.appendInputArgument("");
          node.inPacket.appendInputArgument(groupName);
          node.inPacket.appendInputArgument(userName);
          node.inPacket.appendInputArgument(locStart,(short)(node.inPacket.getCurrentIndex()-startPos));

          node.executeRPC();

          if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

          }else{
             KSDebug.println("*** Error removing user ***");
          }
      }

      NASUtil.setCursor( Frame.DEFAULT_CURSOR );
   }

   /**
    * Removes the group at grid row grpRow: asks the server for its members, removes each member
    * from it, then deletes the group itself. Only the final request's success changes allGroups,
    * the grid and principalType.
    */
   private void removeGroup(int grpRow){

      int i,pos;
      Vector allMembers = new Vector();
      int packetLen = 2;
      String grpName = (String)principalModel.getValueAt(grpRow,0);
      pos =  grpName.lastIndexOf(NASUtil.getString("admin","str-group"));
      grpName = grpName.substring(0,pos-1);

      // The size short here is written directly instead of patched: a five-character name such as
      // "staff" gives 2 + 5 + 3 = 10.
      packetLen = packetLen + grpName.length() + 3;


      NASUtil.setCursor(Frame.WAIT_CURSOR);

      // get all group members
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);

      node.inPacket.appendInputArgument((short) packetLen); //Packet size

      // The group name is sent between two empty strings.
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument(grpName);
      node.inPacket.appendInputArgument("");

      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
       try{
        // Reply layout walked here: a record count; per record a long, a short, a short and a name
        // count; per name the string, an int and an extension count; per extension two bytes and,
        // for element type 30 or 20, a string.
        short userRecs = node.outPacket.getShort();
        for (i = 0; i < userRecs; i++) {
          long rc = node.outPacket.getLong();
          packetLen = node.outPacket.getShort();
          int bObjType = node.outPacket.getShort();
          short nNames = node.outPacket.getShort();
          for(int j = 0; j < nNames; j++){
              // Only the names are kept, but the remaining fields must still be read to move the
              // cursor to the next entry.
              allMembers.addElement(node.outPacket.getString());
              int errCode = node.outPacket.getInt();
              short nExtes = node.outPacket.getShort();
              for(int k = 0; k < nExtes; k++){
                  byte dataType = node.outPacket.getByte();
                  byte elemType = node.outPacket.getByte();
                  if(elemType == 30) {
                      String strval = node.outPacket.getString();
                  }else{
                      if(elemType == 20) {
                          String strval = node.outPacket.getString();
                      }
                  }
              }
          }
        }
      }catch(ArrayIndexOutOfBoundsException e){
          // Reading past the end of a short reply throws here; members collected before that point
          // stay in allMembers and are still removed below.
          KSDebug.println("*** Invalid return buffer size ***");
      }
      } else
          KSDebug.println("*** (KSUserPanel 1) Error getting User info ***");

      String removeMember = null;
      // Remove all users from group and then group itself
      for (i=0; i<allMembers.size();i++){
          // One request per member, carrying an empty string, the group and the member.
          removeMember = (String)allMembers.elementAt(i);
          // For member "bob" in group "staff": 1 + 3 + 1 = 5, then 5 + 5 + 1 = 11, the same total
          // as one for the empty string plus each name's length and one.
          packetLen = 1 + removeMember.length() + 1;
          packetLen = packetLen + grpName.length()+ 1;
          node.inPacket.resetInputArgs();
          node.inPacket.setMessageType(150);
          node.inPacket.appendInputArgument((short)46);
          node.inPacket.appendInputArgument((short)530);
          node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
          node.inPacket.appendInputArgument(node.id);

          node.inPacket.appendInputArgument((short) packetLen); //Packet size

          node.inPacket.appendInputArgument("");
          node.inPacket.appendInputArgument(grpName);
          node.inPacket.appendInputArgument(removeMember);

          node.executeRPC();

          if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

          } else
              KSDebug.println("*** Error removing user in group ***");
      }

      // Empty, empty, group name: "staff" gives 2 + 5 + 1 = 8.
      packetLen = 2 + grpName.length()+ 1;
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)530);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);

      node.inPacket.appendInputArgument((short)packetLen); //Packet size

      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument(grpName);
      node.executeRPC();

      // On success the group leaves allGroups, the grid and principalType, and clearing the
      // selection disables Modify.
      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
        node.userAttr.allGroups.remove(grpName);
        removeRow(grpName, 2 );
        userGrid.clearSelection(); // clear all selections
        repaint();
      }else{
          KSDebug.println("*** Error removing user in group ***");
      }
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      return;
   }


   /**
    * Moves groups between the two lists of the new-user dialog, either from the arrow buttons or
    * from a double-click on a list.
    */
   private class newUserMembers implements ActionListener {

      public void addSelectedUser() {
         String name;
         int[] tmpList;
         // Add the selected user to the right list
         tmpList = nonMemberList.getSelectedIndexes();
         // Subtracting i relies on ascending indexes, because each move removes one earlier item:
         // selected 1 and 3 move item 1, then the old item 3, now at index 2.
         for( int i = 0; i < tmpList.length; i++ ) {
            name = nonMemberList.getItem(tmpList[i]-i);
            memberList.addItem(name);
            nonMemberList.removeItem(name);
         }
      }
      public void removeSelectedUser() {
         String name;
         int[] tmpList;
         // Move the selected user back to the left list
         tmpList = memberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = memberList.getItem(tmpList[i]-i);
            nonMemberList.addItem(name);
            memberList.removeItem(name);
         }
      }
      public void actionPerformed( java.awt.event.ActionEvent e ) {
         String cmd = e.getActionCommand();
         // Sometimes this is used as a list (double click only) sometimes as a button
         if( e.getSource() == nonMemberList )
            addSelectedUser();
         else if( e.getSource() == memberList )
            removeSelectedUser();
         // Besides the list sources above, the arrow buttons are matched by their labels, so a
         // button click moves the current selection.
         if( cmd.equals(NASUtil.getString("admin","cmdAddUserToGrp")) )
            addSelectedUser();
          else if( cmd.equals(NASUtil.getString("admin","cmdRemUserFromGrp")) )
            removeSelectedUser();
      }
   }


   /**
    * Collects name, description, password and group choices for a new user, validates them in a
    * loop, then sends one create request and one more request per chosen group.
    */
   private void doNewUserDialog() {

      JLabel nameLab = null;
      JLabel descLab = null;
      JLabel passwordLab = null;
      JLabel passwordConfirmLab = null;
      JLabel availableLab = null;
      JLabel memberLab = null;
      JLabel blankLab = null;

      NASUtil.setCursor(Frame.WAIT_CURSOR);

      // Update the list of groups
      nonMemberList.removeAll();
      // The shared lists are emptied and the left one refilled with every cached group, so nothing
      // from a previous dialog remains.
      memberList.removeAll();
      Enumeration e = node.userAttr.allGroups.keys();
      while( e.hasMoreElements() )
         nonMemberList.addItem((String) e.nextElement());

      // The dialog box
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      // The panel
      Panel userPanel = new Panel();
      userPanel.setLayout( gridbag );

      /* User name */
      c.gridwidth = 1;
      gridbag.setConstraints( nameLab=new NASLabel(NASUtil.getString("admin","labelUsername")), c );
      userPanel.add( nameLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weighty = 1.0f; c.weightx = 1.0f;
      c.insets.right  = 10;
      TextField userName = new TextField( 15 );
      gridbag.setConstraints( userName, c );
      userPanel.add( userName );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Description */
      c.gridwidth = 1;
      gridbag.setConstraints( descLab=new NASLabel(NASUtil.getString("admin","labelDesc")), c );
      userPanel.add( descLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField description = new TextField( 15 );
      gridbag.setConstraints( description, c );
      userPanel.add(description);
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Password 1 */
      c.gridwidth = 1;
      gridbag.setConstraints( passwordLab=new NASLabel(NASUtil.getString("admin","labelPasswd")), c );
      userPanel.add(passwordLab);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField password1 = new TextField( 15 );
      // Echo character '*' hides the typed password; the confirmation field below does the same.
      password1.setEchoChar('*');
      gridbag.setConstraints( password1, c );
      userPanel.add( password1 );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Password 2 */
      c.gridwidth = 1;
      gridbag.setConstraints( passwordConfirmLab=new NASLabel(NASUtil.getString("admin","labelConfPass")), c );
      userPanel.add(passwordConfirmLab);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField password2 = new TextField( 15 );
      password2.setEchoChar('*');
      gridbag.setConstraints( password2, c );
      userPanel.add( password2 );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      // Group Membership
      c.gridwidth = 1;
      gridbag.setConstraints( availableLab=new NASLabel(NASUtil.getString("admin","labelNotMember")), c );
      userPanel.add( availableLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      // gridx 3 puts the member heading over the right list, leaving columns 1 and 2 for the arrow
      // buttons; gridx goes back to RELATIVE once the copy is stored.
      c.gridx = 3;
      gridbag.setConstraints( memberLab=new NASLabel(NASUtil.getString("admin","labelMember")), c );
      c.gridx = GridBagConstraints.RELATIVE;
      userPanel.add( memberLab );

      /* Available list */
      c.gridwidth = 1;
      // Both lists span nine rows, giving the arrow column room to be pushed down by spacers.
      c.gridheight = 9;
      c.weightx = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints( nonMemberList, c );
      userPanel.add(nonMemberList);
      nonMemberList.setBackground(Color.white);
      nonMemberList.addActionListener( new newUserMembers() );
      c.weightx = 1.0f;

      /* Member list */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 9;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 3;
      gridbag.setConstraints( memberList, c );
      c.gridx = GridBagConstraints.RELATIVE;
      userPanel.add( memberList );
      memberList.setBackground(Color.white);
      memberList.addActionListener( new newUserMembers() );

      /* Spacer between lists */
      c.gridwidth = 2; c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0f; c.weighty = 0.0f;
      // Four blank labels fill column 1 at rows 2 to 5, so the add arrow lands at row 6, the
      // remove arrow at row 7, and four more blanks take rows 8 to 11.
      c.gridx = 1; c.gridy = 2;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      userPanel.add(blankLab);
      c.gridy++;

      /* Add/Remove buttons */
      c.insets.left   = 5;
      c.insets.right  = 5;
      NASIconButton addUser = new NASIconButton("mvright.gif",NASUtil.getString("admin","cmdAddUserToGrp"));
      // add with constraints registers them for the button directly, as setConstraints does for
      // the labels.
      userPanel.add(addUser,c);
      addUser.addActionListener(new newUserMembers());
      c.gridy++;
      NASIconButton removeUser = new NASIconButton("mvleft.gif",NASUtil.getString("admin","cmdRemUserFromGrp"));
      userPanel.add(removeUser,c);
      removeUser.addActionListener(new newUserMembers());
      c.gridy++;
      c.insets.left   = 0;
      c.insets.right  = 0;
      NASLabel line;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;

      // Create the dialog
      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgNewUser"),userPanel,2);
      d.setSize(450,325);
      d.setHelpFromResource("urlAdminSecNewUser");
      d.pack();
      // Kept alive on hide so the loop can re-show it with the fields as typed after a validation
      // message.
      d.setDisposeOnHide(false);
      userName.requestFocus();
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);

      // Let the user get us started
      showUser:
         for( ;; ) {
            d.setVisible(true);
            switch( d.getStatus() ) {
            case 3:
               // Checks run in order: name, password, confirmation, match, then uniqueness against
               // allGroups and allUsers with the same message; the first failure shows its message
               // and re-opens the dialog.
               if( userName.getText().equals("")) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedUsername"));
                  continue;
               } else if( password1.getText().equals("")) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedPass"));
                  continue;
               } else if( password2.getText().equals("")) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgConfirmPass"));
                  continue;
               } else if( ! password1.getText().equals(password2.getText()) ) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgPassMismatch"));
                  continue;
               }
               // Make sure names are unique!!!
               if (node.userAttr.allGroups.containsKey(userName.getText())) {
                   NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgDupeUser"));
                   continue;
               }
               else if (node.userAttr.allUsers.containsKey(userName.getText())) {
                   NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgDupeUser"));
                   continue;
               }
               break showUser;
            case 0:
               // Cancel returns focus to the server pane before disposing and leaving without a
               // request.
               parent.getSvrPane().requestFocus();
               d.dispose();
               return;
            default:
               break showUser;
            }
         }
      d.dispose();

      // We need to create the new user on the server
      NASUtil.setCursor(Frame.WAIT_CURSOR);

      // Only the value from parent.crypt is appended to the packet; the typed text itself is never
      // sent.
      String cryptedPass = parent.crypt(password1.getText());

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)520);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      // bLength marks the size short patched after the body; startPos is where the counted bytes
      // begin.
      int bLength = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument((short)0);
      // The body: empty parent and group, the name, class 1, element count 2, then the password
      // element with an int 0 after it and the description element, matching the count of 2.
      int startPos = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument("");             // parent
      node.inPacket.appendInputArgument("");             // group
      node.inPacket.appendInputArgument(userName.getText());
      node.inPacket.appendInputArgument(1);              // class
      node.inPacket.appendInputArgument(2);              // Num elements
      node.inPacket.appendInputArgument((byte)1);        // Put operation
      node.inPacket.appendInputArgument((byte)20);       // Type
      node.inPacket.appendInputArgument(cryptedPass);    // Password
      node.inPacket.appendInputArgument(0);              // Size
      node.inPacket.appendInputArgument((byte)2);        // Put operation
      node.inPacket.appendInputArgument((byte)30);       // Type
      node.inPacket.appendInputArgument(description.getText());
      node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
      node.executeRPC();

      // Update the tree view
      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
         // On status 0 the user enters allUsers with its description, userPasswords with the crypt
         // value, and the grid as a type 1 row.
         node.userAttr.allUsers.put(userName.getText(),description.getText());
         node.userAttr.userPasswords.put(userName.getText(), cryptedPass);
         addRow(userName.getText() + " " + NASUtil.getString("admin","str-user"), description.getText(), 1 );
         repaint();
      }else{
         KSDebug.println("*** Error adding user ***");
      }

      // Update each group
      for( int i = 0; i < memberList.getItemCount(); i++ ) {
         // Each group in the right list gets the same body, but with its name in the second
         // string; a failure for one group is logged and the loop goes on.
         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType(150);
         node.inPacket.appendInputArgument((short)46);
         node.inPacket.appendInputArgument((short)520);
         node.inPacket.appendInputArgument((byte)30);
         node.inPacket.appendInputArgument(node.id);
         bLength = node.inPacket.getCurrentIndex();
         node.inPacket.appendInputArgument((short)0);
         startPos = node.inPacket.getCurrentIndex();
         node.inPacket.appendInputArgument("");             // parent
         node.inPacket.appendInputArgument(memberList.getItem(i));
         node.inPacket.appendInputArgument(userName.getText());
         node.inPacket.appendInputArgument(1);              // class
         node.inPacket.appendInputArgument(2);              // Num elements
         node.inPacket.appendInputArgument((byte)1);        // Put operation
         node.inPacket.appendInputArgument((byte)20);       // Type
         node.inPacket.appendInputArgument(cryptedPass);    // Password
         node.inPacket.appendInputArgument(0);              // Size
         node.inPacket.appendInputArgument((byte)2);        // Put operation
         node.inPacket.appendInputArgument((byte)30);       // Type
         node.inPacket.appendInputArgument(description.getText());
         node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
         node.executeRPC();
         if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

         } else
            KSDebug.println("*** Error adding user ***");
      }

      NASUtil.setCursor(Frame.DEFAULT_CURSOR);

   }


    /**
    * Implementation of ActionListener for add/remove user to new group actions
    */

   private class newGroupMembers implements ActionListener {

      /**
       * Moves users from the left list to the right, reducing each ascending index by the number
       * already moved.
       */
      public void addSelectedUsers() {
         String name;
         int[] tmpList;
         // Add the selected users to the right list
         tmpList = nonMemberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = nonMemberList.getItem(tmpList[i]-i);
            memberList.addItem(name);
            nonMemberList.removeItem(name);
         }
      }
      public void removeSelectedUsers() {
         String name;
         int[] tmpList;
         // Move the selected users back to the left list
         tmpList = memberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = memberList.getItem(tmpList[i]-i);
            nonMemberList.addItem(name);
            memberList.removeItem(name);
         }
      }
      public void actionPerformed( java.awt.event.ActionEvent e ) {
         String cmd = e.getActionCommand();
         // Sometimes this is used as a list (double click only) sometimes as a button
         if( e.getSource() == nonMemberList )
            addSelectedUsers();
         else if( e.getSource() == memberList )
            removeSelectedUsers();
         if( cmd.equals(NASUtil.getString("admin","cmdRemUserFromGrp")) )
            removeSelectedUsers();
         else if( cmd.equals(NASUtil.getString("admin","cmdAddUserToGrp")) )
            addSelectedUsers();
      }
   }

   /**
    * Collects a name, a description and member users for a new group; after a successful create
    * each chosen user is added in its own request.
    */
   private void doNewGroupDialog() {

      JLabel nmLab = null;
      JLabel descLab = null;
      JLabel availableLab = null;
      JLabel memberLab = null;
      JLabel blankLab = null;

      // Update the list of users
      nonMemberList.removeAll();
      // Left list refilled with every cached user name; the right list starts empty.
      memberList.removeAll();
      Enumeration e = node.userAttr.allUsers.keys();
      while( e.hasMoreElements() )
         nonMemberList.addItem((String) e.nextElement());

      // The dialog box
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      // The panel
      KSPanel groupPanel = new KSPanel();
      groupPanel.setLayout( gridbag );

      /* Group name */
      c.gridwidth = 1;
      gridbag.setConstraints( nmLab=new NASLabel(NASUtil.getString("admin","labelGroupName")), c );
      groupPanel.add( nmLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weighty = 1.0f; c.weightx = 1.0f;
      c.insets.right  = 10;
      TextField groupName = new TextField( 15 );
      gridbag.setConstraints( groupName, c );
      groupPanel.add( groupName );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Description */
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets.top = 0;
      gridbag.setConstraints( descLab=new NASLabel(NASUtil.getString("admin","labelDesc")), c );
      groupPanel.add( descLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField description = new TextField( 15 );
      gridbag.setConstraints( description, c );
      groupPanel.add(description);
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      // Members
      c.gridwidth = 1;
      gridbag.setConstraints( availableLab=new NASLabel(NASUtil.getString("admin","labelNonMembs")), c );
      groupPanel.add( availableLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridx = 3;
      gridbag.setConstraints( memberLab=new NASLabel(NASUtil.getString("admin","labelMembs")), c );
      c.gridx = GridBagConstraints.RELATIVE;
      groupPanel.add( memberLab );

      /* Available list */
      c.gridwidth = 1;
      c.gridheight = 9;
      c.weightx = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints( nonMemberList, c );
      groupPanel.add(nonMemberList);
      nonMemberList.setBackground(Color.white);
      nonMemberList.addActionListener( new newGroupMembers() );
      c.weightx = 1.0f;

      /* Member list */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 9;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 3;
      gridbag.setConstraints( memberList, c );
      c.gridx = GridBagConstraints.RELATIVE;
      groupPanel.add( memberList );
      memberList.setBackground(Color.white);
      memberList.addActionListener( new newGroupMembers() );

      /* Spacer between lists */
      c.gridwidth = 2; c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0f; c.weighty = 0.0f;
      // Three spacers at rows 2 to 4 put the add arrow at row 5 and remove at row 6; blank labels
      // follow at rows 7, 8 and, after gridy += 2, row 10.
      c.gridx = 1; c.gridy = 2;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      groupPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      groupPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
      groupPanel.add(blankLab);
      c.gridy++;

      /* Add/Remove buttons */
      c.insets.left   = 5; c.insets.right  = 5;
      NASIconButton addUser = new NASIconButton("mvright.gif",NASUtil.getString("admin","cmdAddUserToGrp"));
      groupPanel.add(addUser,c);
      addUser.addActionListener(new newGroupMembers());
      c.gridy++;
      NASIconButton removeUser = new NASIconButton("mvleft.gif",NASUtil.getString("admin","cmdRemUserFromGrp"));
      groupPanel.add(removeUser,c);
      removeUser.addActionListener(new newGroupMembers());
      c.gridy++;
      c.insets.left   = 0; c.insets.right  = 0;
      NASLabel line;
      gridbag.setConstraints(line = new NASLabel(),c);
      groupPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      groupPanel.add(line);
      c.gridy+=2;
      gridbag.setConstraints(line = new NASLabel(),c);
      groupPanel.add(line);
      c.gridy++;

      // Create the dialog
      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgNewGroup"),groupPanel,2);
      d.setSize(450,275);
      d.setHelpFromResource("urlAdminSecNewGroup");
      d.pack();
      d.setDisposeOnHide(false);
      groupName.requestFocus();

      // Let the user get us started
      showGroup:
         for( ;; ) {
           d.setVisible(true);
            switch ( d.getStatus() ) {
            case 3:
                // The user-name clash is checked before the empty test, then the group-name clash;
                // each failure re-opens the dialog.
                if (node.userAttr.allUsers.containsKey(groupName.getText())) {
                    NASUtil.dialogOK("KIVA Enterprise Server Administrator",
                                    "A user/group with this name already exists.  Please specify a unique group name.");
                    continue;
                }
               if( groupName.getText().equals("")) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedGroupName"));
                  continue;
               }
               if (node.userAttr.allGroups.containsKey(groupName.getText())) {
                   NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgDupeGroup"));
                   continue;
               }
               break showGroup;
            case 0:
               d.dispose();
               return;
            default:
               break showGroup;
            }
         }
      d.dispose();

      // We need to create the new group on the server
      NASUtil.setCursor(Frame.WAIT_CURSOR);
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)520);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      int bLength = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument((short)0);
      // Same layout as a new user, but class 2 and one element, the description, with no password.
      int startPos = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument("");             // parent
      node.inPacket.appendInputArgument("");             // group
      node.inPacket.appendInputArgument(groupName.getText());
      node.inPacket.appendInputArgument(2);              // class
      node.inPacket.appendInputArgument(1);              // Num elements
      node.inPacket.appendInputArgument((byte)1);        // Put operation
      node.inPacket.appendInputArgument((byte)30);       // Type
      node.inPacket.appendInputArgument(description.getText());
      node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
      node.executeRPC();

      // Update the tree view
      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
         // Only a created group enters allGroups and the grid, tagged as type 2.
         node.userAttr.allGroups.put(groupName.getText(),description.getText());
         addRow(groupName.getText() + " " + NASUtil.getString("admin","str-group"), description.getText(),2);
         repaint();

         // Add each selected member to the new group
         for( int i = 0; i < memberList.getItemCount(); i++ ) {
            // Each member request names the group second and the user third, with one empty
            // description element; members are added only when the group itself was created.
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(150);
            node.inPacket.appendInputArgument((short)46);
            node.inPacket.appendInputArgument((short)520);
            node.inPacket.appendInputArgument((byte)30);
            node.inPacket.appendInputArgument(node.id);
            bLength = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument((short)0);
            startPos = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument("");             // parent
            node.inPacket.appendInputArgument(groupName.getText());
            node.inPacket.appendInputArgument(memberList.getItem(i));
            node.inPacket.appendInputArgument(1);              // class
            node.inPacket.appendInputArgument(1);              // Num elements
            node.inPacket.appendInputArgument((byte)1);        // Put operation
            node.inPacket.appendInputArgument((byte)30);       // Type
            node.inPacket.appendInputArgument("");
            node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
            node.executeRPC();
            if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

            } else
               KSDebug.println("*** Error adding user to new group ***");
         }
      } else
         KSDebug.println("*** Error adding group ***");

      NASUtil.setCursor(Frame.DEFAULT_CURSOR);

   }


   /**
    * Implementation of ActionListener for add/remove user to group actions when modifying a user
    */
   private class modUserMembers implements ActionListener {

      public void addSelectedUser() {
         String name;
         int[] tmpList;
         // Add the selected user to the right list
         tmpList = nonMemberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = nonMemberList.getItem(tmpList[i]-i);
            memberList.addItem(name);
            nonMemberList.removeItem(name);
         }
      }
      public void removeSelectedUser() {
         String name;
         int[] tmpList;
         // Move the selected user back to the left list
         tmpList = memberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = memberList.getItem(tmpList[i]-i);
            nonMemberList.addItem(name);
            memberList.removeItem(name);
         }
      }
      public void actionPerformed( java.awt.event.ActionEvent e ) {
         String cmd = e.getActionCommand();
         // Sometimes this is used as a list (double click only) sometimes as a button
         if( e.getSource() == nonMemberList )
            addSelectedUser();
         else if( e.getSource() == memberList )
            removeSelectedUser();
         if( cmd.equals(NASUtil.getString("admin","cmdAddUserToGrp")) )
            addSelectedUser();
         else if( cmd.equals(NASUtil.getString("admin","cmdRemUserFromGrp")) )
            removeSelectedUser();
      }
   }


   /**
    * Edits an existing user's description, password and group memberships. Current memberships are
    * learned by querying every group, and on OK only the differences are sent: removals for groups
    * moved to the left, additions for groups moved to the right.
    */
   private void doModifyUserDialog(int row) {

      JLabel userLab = null;
      JLabel descLab = null;
      JLabel passwordLab = null;
      JLabel passwordConfirmLab = null;

      TableColumnModel tcm = userGrid.getColumnModel();
      // descrCol is the index of the column titled strDescr. It is used to read and write the
      // description.
      int descrCol = tcm.getColumnIndex(NASUtil.getString("admin","strDescr"));

      JLabel blankLab = null;
      JLabel availableLab = null;
      JLabel memberLab = null;

      JLabel userLabSpot = new NASLabel("");
      TextComponent descText = new TextField(15);

      // The bare name is cut from the grid row and shown as a fixed label, so the name cannot be
      // changed here.
      String showRow = (String)principalModel.getValueAt(row,0);
      int pos =  showRow.lastIndexOf(NASUtil.getString("admin","str-user"));
      showRow = showRow.substring(0,pos-1);

      userLabSpot.setText(showRow);
      
      // Prefilled from the row's description cell, located by heading through descrCol.
      descText.setText((String)principalModel.getValueAt(row,descrCol));

      NASUtil.setCursor(Frame.WAIT_CURSOR);
      nonMemberList.removeAll();
      memberList.removeAll();
      // Groups the user belonged to when the dialog opened, name mapped to name; the save step
      // compares the final lists with it.
      Hashtable userMembers = new Hashtable();

      String groupName = null;
      // Update the list of groups
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      // The panel
      KSPanel userPanel = new KSPanel();
      userPanel.setLayout( gridbag );

      /* User name */
      c.gridwidth = 1;
      gridbag.setConstraints( userLab=new NASLabel(NASUtil.getString("admin","labelUsername")), c );
      userPanel.add( userLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weighty = 1.0f; c.weightx = 1.0f;
      c.insets.right  = 10;
      gridbag.setConstraints( userLabSpot, c );
      userPanel.add( userLabSpot );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* User description */
      c.gridwidth = 1;
      gridbag.setConstraints( descLab=new NASLabel(NASUtil.getString("admin","labelDesc")), c );
      userPanel.add( descLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      gridbag.setConstraints( descText, c );
      userPanel.add( descText );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Password */
      c.gridwidth = 1;
      gridbag.setConstraints( passwordLab=new NASLabel(NASUtil.getString("admin","labelPasswd")), c );
      userPanel.add(passwordLab);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField password1 = new TextField( 15 );
      password1.setEchoChar('*');
      gridbag.setConstraints( password1, c );
      userPanel.add( password1 );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Confirm password */
      c.gridwidth = 1;
      gridbag.setConstraints( passwordConfirmLab=new NASLabel(NASUtil.getString("admin","labelConfPass")), c );
      userPanel.add(passwordConfirmLab);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      TextField password2 = new TextField( 15 );
      password2.setEchoChar('*');
      gridbag.setConstraints( password2, c );
      userPanel.add( password2 );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      // Group Membership
      c.gridwidth = 1; 
      gridbag.setConstraints( availableLab=new NASLabel(NASUtil.getString("admin","labelNotMember")), c );
      userPanel.add( availableLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridx = 3;
      gridbag.setConstraints( memberLab=new NASLabel(NASUtil.getString("admin","labelMember")), c );
      c.gridx = GridBagConstraints.RELATIVE;
      userPanel.add( memberLab );

      /* Available list */
      c.gridwidth = 1;
      c.gridheight = 9;
      c.weightx = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints( nonMemberList, c );
      userPanel.add(nonMemberList);
      nonMemberList.setBackground(Color.white);
      nonMemberList.addActionListener( new modUserMembers() );
      c.weightx = 1.0f;

      /* Member list */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 9;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 3;
      gridbag.setConstraints( memberList, c );
      c.gridx = GridBagConstraints.RELATIVE;
      userPanel.add( memberList );
      memberList.setBackground(Color.white);
      memberList.addActionListener( new modUserMembers() );

      /* Spacer between lists */
      c.gridwidth = 2; c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0f; c.weighty = 0.0f;
      c.gridx = 1; c.gridy = 2;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         userPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         userPanel.add(blankLab);
      c.gridy++;
      /* Add/Remove buttons */
      c.insets.left   = 5; c.insets.right  = 5;
      NASIconButton addUser = new NASIconButton("mvright.gif",NASUtil.getString("admin","cmdAddUserToGrp"));
      userPanel.add(addUser,c);
      addUser.addActionListener(new modUserMembers());
      c.gridy++;
      NASIconButton removeUser = new NASIconButton("mvleft.gif",NASUtil.getString("admin","cmdRemUserFromGrp"));
      userPanel.add(removeUser,c);
      removeUser.addActionListener(new modUserMembers());
      c.gridy++;
      c.insets.left   = 0; c.insets.right  = 0;
      NASLabel line;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
      userPanel.add(line);
      c.gridy++;

      // One member query per cached group, so ten cached groups cost ten round trips before the
      // dialog appears.
      Enumeration e = node.userAttr.allGroups.keys();
      while( e.hasMoreElements() ) {
         // After an init that took the NAS branch, selNode and node are the same object, so
         // tmpNode shares their packets.
         NASSvrNode tmpNode = (NASSvrNode)selNode;

         groupName = (String) e.nextElement();
         int packetLen = 3;
         packetLen = packetLen + groupName.length();
         packetLen = packetLen + 1;

         tmpNode.inPacket.resetInputArgs();
         tmpNode.inPacket.setMessageType(150);
         tmpNode.inPacket.appendInputArgument((short)46);
         tmpNode.inPacket.appendInputArgument((short)510);
         tmpNode.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
         tmpNode.inPacket.appendInputArgument(tmpNode.id);

         tmpNode.inPacket.appendInputArgument((short) packetLen); //Packet size

         tmpNode.inPacket.appendInputArgument("");
         tmpNode.inPacket.appendInputArgument(groupName);
         tmpNode.inPacket.appendInputArgument("");

         tmpNode.executeRPC();

         if(tmpNode.outPacket != null && tmpNode.outPacket.getCmdStatus() == 0 ) {
          try{

           short userRecs = tmpNode.outPacket.getShort();
           for (int i = 0; i < userRecs; i++) {
              long rc = tmpNode.outPacket.getLong();
              packetLen = tmpNode.outPacket.getShort();
              int bObjType = tmpNode.outPacket.getShort();
              short nNames = tmpNode.outPacket.getShort();
              for(int j = 0; j < nNames; j++){
                  String name = tmpNode.outPacket.getString();


                  /* If group has our user as a member set flag identifying it */
                  if(name.equals(userLabSpot.getText())){
                      userMembers.put(groupName, groupName);
                  }


                  int errCode = tmpNode.outPacket.getInt();
                  short nExtes = tmpNode.outPacket.getShort();
                  for(int k = 0; k < nExtes; k++){
                      byte dataType = tmpNode.outPacket.getByte();
                      byte elemType = tmpNode.outPacket.getByte();
                      if(elemType == 30) {
                          String strval = tmpNode.outPacket.getString();
                      }else{
                          if(elemType == 20) {
                              String strval = tmpNode.outPacket.getString();
                          }
                      }
                  }

              }

            }
          }catch(ArrayIndexOutOfBoundsException e1){
              KSDebug.println("*** Invalid return buffer size ***");
          }
         } else
            KSDebug.println("*** (KSUserPanel 2) Error getting User info ***");

      }

      // Set current group membership of user
      Enumeration k = userMembers.keys();
      // Right list: groups holding the user; left list: every other cached group.
      while (k.hasMoreElements()){
         memberList.addItem((String)k.nextElement());
      }

      // Set available
      e = node.userAttr.allGroups.keys();
      String tmpGrpName = null;
      while( e.hasMoreElements() ) {
         tmpGrpName = (String) e.nextElement();
         if (!userMembers.containsKey(tmpGrpName))
            nonMemberList.addItem(tmpGrpName);
      }


      // Create the dialog
      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgModifyUser"),userPanel,2);
      d.setHelpFromResource("urlAdminSecModUser");
      d.setSize(450,325);
      d.setDisposeOnHide(false);
      d.pack();
      userLabSpot.requestFocus();
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);

      // Let the user get us started
      showUserMod:
         for( ;; ) {

            d.setVisible(true);
            switch( d.getStatus() ) {
               case 3:

                  // Both fields blank keeps the current password; one blank asks for both, and two
                  // different entries are refused.
                  if( !password1.getText().equals("") && password2.getText().equals("")) {
                      NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedPassAndConf"));
                      continue;
                  } else if( !password1.getText().equals("") && !password2.getText().equals("") && !password1.getText().equals(password2.getText()) ) {
                      NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgPassMismatch"));
                      continue;
                  } else if( password1.getText().equals("") && !password2.getText().equals("")) {
                      NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedPassAndConf"));
                      continue;
                  }
                  break showUserMod;
               case 0:
                  parent.getSvrPane().requestFocus();
                  d.dispose();
                  return;
               default:
                  break showUserMod;
               }
         }
      d.dispose();

      NASUtil.setCursor(Frame.WAIT_CURSOR);

      // cryptedPass stays empty when no new password was typed.
      String cryptedPass = "";
      if (!password1.getText().equals(""))
            cryptedPass = parent.crypt(password1.getText());

      // Update the user's description and, if given, password
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)540);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      // Size patched later from bLength and startPos, as in the create request.
      int bLength = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument((short)0);
      int startPos = node.inPacket.getCurrentIndex();
      node.inPacket.appendInputArgument("");             // parent
      node.inPacket.appendInputArgument(userLabSpot.getText());
      // The element count must match the elements appended: 1 for the description alone, 2 when
      // the password element follows.
      if (password1.getText().equals(""))
        node.inPacket.appendInputArgument(1);              // Num elements
      else
        node.inPacket.appendInputArgument(2);              // Num elements

      node.inPacket.appendInputArgument((byte)1);        // Put operation
      node.inPacket.appendInputArgument((byte)30);       // Type
      node.inPacket.appendInputArgument(descText.getText());
      if (!password1.getText().equals("")) {
           node.inPacket.appendInputArgument((byte)2);        // Put operation
           node.inPacket.appendInputArgument((byte)20);       // Type
           node.inPacket.appendInputArgument(cryptedPass);
           node.inPacket.appendInputArgument(0);
      }
      node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
      node.executeRPC();

      // On success the description is replaced in allUsers, userPasswords is rewritten with
      // cryptedPass, and the grid's description cell is updated in place.
      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          // Update hash tables
          node.userAttr.allUsers.remove(userLabSpot.getText());
          node.userAttr.allUsers.put(userLabSpot.getText(),descText.getText());
          // Update password
          node.userAttr.userPasswords.remove(userLabSpot.getText());
          node.userAttr.userPasswords.put(userLabSpot.getText(),cryptedPass);
          // Update drawing pane
          principalModel.setValueAt(descText.getText(),row,descrCol);
      }else{
          KSDebug.println("*** Error modifying user ***");
      }

      /* Remove user from groups that were originally present */
      /* but not currently in the member list                 */

      for(int i=0; i<nonMemberList.getItemCount(); i++){
         // Groups now on the left that were in userMembers get a removal; for original {a, b}
         // ending as right {b, c}, a is removed here, c is added below and b gets no request.
         String pulledGroup = null;
         pulledGroup = nonMemberList.getItem(i);
         if ( userMembers.containsKey(pulledGroup)) {
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(150);
            node.inPacket.appendInputArgument((short)46);
            node.inPacket.appendInputArgument((short)530);
            node.inPacket.appendInputArgument((byte)30);
            node.inPacket.appendInputArgument(node.id);
            bLength = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument((short)0);
            startPos = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument("");             // parent
            node.inPacket.appendInputArgument(pulledGroup);
            node.inPacket.appendInputArgument(userLabSpot.getText());
            node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
            node.executeRPC();
            if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

            } else
               KSDebug.println("*** Error removing user ***");
         }
      }


      // Update each group with chosen member list
      for( int i = 0; i < memberList.getItemCount(); i++ ) {
         // Groups now on the right that were not in userMembers get an add request carrying the
         // description.
         String memberGroup = null;
         memberGroup = memberList.getItem(i);
         if ( !userMembers.containsKey(memberGroup)) {
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(150);
            node.inPacket.appendInputArgument((short)46);
            node.inPacket.appendInputArgument((short)520);
            node.inPacket.appendInputArgument((byte)30);
            node.inPacket.appendInputArgument(node.id);
            bLength = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument((short)0);
            startPos = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument("");             // parent
            node.inPacket.appendInputArgument(memberGroup);
            node.inPacket.appendInputArgument(userLabSpot.getText());
            node.inPacket.appendInputArgument(1);              // class
            node.inPacket.appendInputArgument(1);              // Num elements
            node.inPacket.appendInputArgument((byte)1);        // Put operation
            node.inPacket.appendInputArgument((byte)30);       // Type
            node.inPacket.appendInputArgument(descText.getText());
            node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
            node.executeRPC();
            if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

            }
            else
               KSDebug.println("*** Error adding user to new group ***");
         }
      }

      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
   }

   /**
    * Fills allPrincipals from two queries: one with userDef in the third string, one with "*" in
    * the second string. Each returned name is appended with the user label when its int field is 1
    * and the group label otherwise; the list is cleared first, so repeated searches do not pile
    * up.
    */
   private void getAllUsersAndGroups(String userDef){

      allPrincipals.removeAll();

      // After this, we need to populate the list of Users...define simple objType flag
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);
      // One per string plus the characters: "", "" and userDef give 3 + length, so "*" gives 4,
      // the same value written for the second query.
      node.inPacket.appendInputArgument((short) (3 + userDef.length())); //Packet size
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument(userDef);
      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{

            short userRecs = node.outPacket.getShort();
            for (int i = 0; i < userRecs; i++) {
              // The long and the first two shorts of each record are read only to advance the
              // cursor.
              long rc = node.outPacket.getLong();
              int packetLen = node.outPacket.getShort();
              int bObjType = node.outPacket.getShort();
              short nNames = node.outPacket.getShort();
              for(int j = 0; j < nNames; j++){

                  String name = node.outPacket.getString();

                  int userType = node.outPacket.getInt();
                  if(userType == 1)
                      allPrincipals.addItem(name+" "+NASUtil.getString("admin","str-user"));
                  else
                      allPrincipals.addItem(name+" "+NASUtil.getString("admin","str-group"));
                  // Extension values are skipped by reading them; element types 30 and 20 carry a
                  // string, others nothing beyond the two bytes.
                  short nExtes = node.outPacket.getShort();
                  for(int k = 0; k < nExtes; k++){
                      byte dataType = node.outPacket.getByte();
                      byte elemType = node.outPacket.getByte();
                      if(elemType == 30) {
                         String strval = node.outPacket.getString();
                      }else{
                          if(elemType == 20) {
                              String strval = node.outPacket.getString();
                          }
                      }
                  }

              }

           }
        }catch(ArrayIndexOutOfBoundsException e1){
            KSDebug.println("*** Invalid return buffer size ***");
        }
      } else
         KSDebug.println("*** (KSUserPanel 3) Error getting User info ***");

    // After this, we need to populate the list of Users...define simple objType flag
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);
      // Four: one each for the two empty strings and two for "*".
      node.inPacket.appendInputArgument((short) 4); //Packet size
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("*");
      node.inPacket.appendInputArgument("");
      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{

            short userRecs = node.outPacket.getShort();
            for (int i = 0; i < userRecs; i++) {
              long rc = node.outPacket.getLong();
              int packetLen = node.outPacket.getShort();
              int bObjType = node.outPacket.getShort();
              short nNames = node.outPacket.getShort();
              for(int j = 0; j < nNames; j++){

                  String name = node.outPacket.getString();
                  int userType = node.outPacket.getInt();
                  if(userType == 1)
                      allPrincipals.addItem(name+" "+NASUtil.getString("admin","str-user"));
                  else
                      allPrincipals.addItem(name+" "+NASUtil.getString("admin","str-group"));
                  short nExtes = node.outPacket.getShort();
                  for(int k = 0; k < nExtes; k++){
                      byte dataType = node.outPacket.getByte();
                      byte elemType = node.outPacket.getByte();
                      if(elemType == 30) {
                          String strval = node.outPacket.getString();
                      }else{
                          if(elemType == 20) {
                              String strval = node.outPacket.getString();
                          }
                      }
                  }

              }

            }
          }catch(ArrayIndexOutOfBoundsException e){
              KSDebug.println("*** Invalid return buffer size ***");
          }
      } else
         KSDebug.println("*** (KSUserPanel 4) Error getting User info ***");

   }

   /**
    * Shows every user and group with a filter and a search button; on OK each selected principal
    * becomes a new row in the open ACL grid with every permission unticked, unless a row with the
    * same text exists.
    */
   private void doAddUser() {

      JLabel userLab = null;

      // The dialog box
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      // The panel
      Panel userPanel = new Panel();
      userPanel.setLayout( gridbag );

      // A plain JPanel keeps its default FlowLayout, so the label, the filter field and the search
      // button sit side by side.
      JPanel filterPanel = new JPanel();
      GridBagConstraints flt_gbc = new GridBagConstraints();

      /* Filter */
      flt_gbc.anchor = GridBagConstraints.NORTHWEST;
      flt_gbc.insets.top = 10;

      gridbag.setConstraints(userLab=new NASLabel(NASUtil.getString("admin","labelUserFilter")),flt_gbc);
      filterPanel.add(userLab);

      flt_gbc = new GridBagConstraints();
      flt_gbc.anchor = GridBagConstraints.NORTHWEST;
      flt_gbc.fill = GridBagConstraints.HORIZONTAL;
      flt_gbc.insets.top = 10;
      flt_gbc.insets.left = 10;

      // A fresh filter field per dialog; setAccess reads this one when the search button fires.
      gridbag.setConstraints(userFilter=new NASTextField(20),flt_gbc);
      filterPanel.add(userFilter);

      flt_gbc = new GridBagConstraints();
      flt_gbc.anchor = GridBagConstraints.NORTHWEST;
      flt_gbc.insets.top = 10;
      flt_gbc.insets.left = 10;

      gridbag.setConstraints(btnUpdate,flt_gbc);
      filterPanel.add(btnUpdate);

      flt_gbc = new GridBagConstraints();
      flt_gbc.anchor = GridBagConstraints.NORTHWEST;
      flt_gbc.gridwidth = GridBagConstraints.REMAINDER;
      flt_gbc.fill = GridBagConstraints.HORIZONTAL;
      flt_gbc.insets.top = 10;

      gridbag.setConstraints(filterPanel,flt_gbc);
      userPanel.add(filterPanel);

      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.top = 10;
      c.insets.left = 10;
      gridbag.setConstraints(userLab=new NASLabel(NASUtil.getString("admin","labelAddUser")),c);
         userPanel.add(userLab);

      /* Grid */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.insets.right  = 10;
      c.insets.top = 10;
      c.insets.bottom = 10;
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      gridbag.setConstraints(allPrincipals,c);
      userPanel.add(allPrincipals);
      allPrincipals.setBackground(Color.white);
      // Filled with "*" before the dialog shows, so the list starts complete.
      getAllUsersAndGroups("*");

      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgAddUser"),userPanel,2);
      d.setHelpFromResource("urlAdminSecAddUser");
      d.setSize(350,275);

      // Let the user get us started
      d.setVisible(true);
      // Only status 3 applies the selection; any other close changes nothing.
      if( d.getStatus() == 3){
         // One shared false Boolean serves every new cell; Boolean is immutable, so cells cannot
         // affect each other through it.
         Boolean cur = new Boolean(false);
         String[] ace = allPrincipals.getSelectedItems();

         for( int i = 0; i < ace.length; i++ ) {

            Vector newUser = new Vector();


               // Make sure we don't duplicate principal on same ACL
               if (!duplicatePrincipal(ace[i])){
                   // The comparison uses the full text with its label, so a user and a group of
                   // the same name are distinct rows.
                   newUser.addElement(ace[i]);
                   // One unticked cell per permission column: with columns principal, READ and
                   // WRITE, 3 - 1 = 2 falses.
                   for(int k=0; k<(aclModel.getColumnCount()-1); k++){
                       newUser.addElement(cur);
                   }
                        aclModel.addRow(newUser);
               }
               else
                   NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgPrincipalExists"));

            }
      }
   }

   /**
    * Scans column 0 of aclModel for an exact match of the given principal text; returns false on
    * an empty grid.
    */
   private boolean duplicatePrincipal(String acl){

       int rows = aclModel.getRowCount();
       for (int i=0; i<rows; i++){
           if ( ((String)aclModel.getValueAt(i,0)).equals(acl))
                return true;
       }
       return false;
   }

    /**
    * Implementation of ActionListener for add/remove user to group actions when modifying a group
    */
   private class modGroupMembers implements ActionListener {

      public void addSelectedUser() {
         String name;
         int[] tmpList;
         // Add the selected user to the right list
         tmpList = nonMemberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = nonMemberList.getItem(tmpList[i]-i);
            memberList.addItem(name);
            nonMemberList.removeItem(name);
         }
      }
      public void removeSelectedUser() {
         String name;
         int[] tmpList;
         // Move the selected user back to the left list
         tmpList = memberList.getSelectedIndexes();
         for( int i = 0; i < tmpList.length; i++ ) {
            name = memberList.getItem(tmpList[i]-i);
            nonMemberList.addItem(name);
            memberList.removeItem(name);
         }
      }
      public void actionPerformed( java.awt.event.ActionEvent e ) {
         String cmd = e.getActionCommand();
         // Sometimes this is used as a list (double click only) sometimes as a button
         if( e.getSource() == nonMemberList )
            addSelectedUser();
         else if( e.getSource() == memberList )
            removeSelectedUser();
         if( cmd.equals(NASUtil.getString("admin","cmdAddUserToGrp")) )
            addSelectedUser();
         else if( cmd.equals(NASUtil.getString("admin","cmdRemUserFromGrp")) )
            removeSelectedUser();
      }
   }

   /**
    * Edits an existing group's description and members. It fetches the current members and all
    * users before building the dialog, and on OK sends the description update, then an add for
    * each newly chosen user and a removal for each dropped one.
    */
   private void doModifyGroupDialog(int row){


      TableColumnModel tcm = userGrid.getColumnModel();
      int descrCol = tcm.getColumnIndex(NASUtil.getString("admin","strDescr"));

      JLabel nmLab = null;
      JLabel descLab = null;
      JLabel blankLab = null;
      JLabel availableLab = null;
      JLabel memberLab = null;
      JLabel grpLabSpot = new NASLabel("");
      TextComponent descText = new TextField(15);

      // Bare group name from the row, shown as a fixed label so it cannot be renamed here.
      String showRow = (String)principalModel.getValueAt(row,0);
      int pos =  showRow.lastIndexOf(NASUtil.getString("admin","str-group"));
      showRow = showRow.substring(0,pos-1);
      grpLabSpot.setText(showRow);
      
      descText.setText((String)principalModel.getValueAt(row,descrCol));
      
      // Members at the time the dialog opened; the save step compares the final lists with it.
      Hashtable groupMembers = new Hashtable();
      memberList.removeAll();
      nonMemberList.removeAll();

      String userName = null;
      
      /* Download all group members */
      
      /* The group's info */
      int packetLen = 3;
      packetLen = packetLen + grpLabSpot.getText().length();
      packetLen = packetLen + 1;

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);

      node.inPacket.appendInputArgument((short) packetLen); //Packet size

      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument(grpLabSpot.getText());
      node.inPacket.appendInputArgument("");

      node.executeRPC();

      // Every name in the reply goes to the right list and into groupMembers.
      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{

              short userRecs = node.outPacket.getShort();
              for (int i = 0; i < userRecs; i++) {
                  long rc = node.outPacket.getLong();
                  packetLen = node.outPacket.getShort();
                  int bObjType = node.outPacket.getShort();
                  short nNames = node.outPacket.getShort();
                  for(int j = 0; j < nNames; j++){
                     String name = node.outPacket.getString();
                     userName = name;
                     /* Remember the current members */
                     memberList.addItem(userName);
                     groupMembers.put(userName,userName);
                     int errCode = node.outPacket.getInt();
                     short nExtes = node.outPacket.getShort();
                     for(int k = 0; k < nExtes; k++){
                        byte dataType = node.outPacket.getByte();
                        byte elemType = node.outPacket.getByte();
                        if(elemType == 30) {
                            String strval = node.outPacket.getString();
                        }else{
                              if(elemType == 20) {
                                 String strval = node.outPacket.getString();
                              }
                        }
                     }

                  }

              }
          }catch(ArrayIndexOutOfBoundsException e){
             KSDebug.println("*** Invalid return buffer size ***");
          }
      } else
         KSDebug.println("*** Error getting group info ***");


      /* After this, we need to populate the list of Users...define simple objType flag */
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);
      // Four, as in getAllUsersAndGroups: one per empty string and two for "*".
      node.inPacket.appendInputArgument((short) 4); //Packet size
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("*");
      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{

          short userRecs = node.outPacket.getShort();
          for (int i = 0; i < userRecs; i++) {
          long rc = node.outPacket.getLong();
          packetLen = node.outPacket.getShort();
          int bObjType = node.outPacket.getShort();
          short nNames = node.outPacket.getShort();
          for(int j = 0; j < nNames; j++){

              String name = node.outPacket.getString();
              int userType = node.outPacket.getInt();
              // Only type 1 names that are not already members go left, so groups never become
              // candidate members.
              if(userType == 1 && groupMembers.containsKey(name) == false){
                  nonMemberList.addItem(name);
              }
              
              short nExtes = node.outPacket.getShort();
              for(int k = 0; k < nExtes; k++){
                  byte dataType = node.outPacket.getByte();
                  byte elemType = node.outPacket.getByte();
                  if(elemType == 30) {
                      String strval = node.outPacket.getString();
                  }else{
                      if(elemType == 20) {
                          String strval = node.outPacket.getString();
                      }
                  }
              }

          }

        }
          }catch(ArrayIndexOutOfBoundsException e){
              KSDebug.println("*** Invalid return buffer size ***");
          }
      } else{
          KSDebug.println("*** Error getting all user info ***");
      }
      // The dialog box
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.NORTHWEST;

      // The panel
      KSPanel groupPanel = new KSPanel();
      groupPanel.setLayout( gridbag );

      /* Group name */
      c.gridwidth = 1;
      gridbag.setConstraints( nmLab=new NASLabel(NASUtil.getString("admin","labelGroupName")), c );
      groupPanel.add( nmLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weighty = 1.0f; c.weightx = 1.0f;
      c.insets.right  = 10;
      gridbag.setConstraints( grpLabSpot, c );
      groupPanel.add( grpLabSpot );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      /* Group description */
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets.top = 0;

      gridbag.setConstraints( descLab=new NASLabel(NASUtil.getString("admin","labelDesc")), c );
      groupPanel.add( descLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.insets.right  = 10;
      gridbag.setConstraints( descText, c );
      groupPanel.add( descText );
      c.insets.right  = 0; c.weightx = 0.0f; c.weighty = 0.0f;

      // Group members
      c.gridwidth = 1;
      gridbag.setConstraints( availableLab=new NASLabel(NASUtil.getString("admin","labelNonMembs")), c );
      groupPanel.add( availableLab );
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridx = 3;
      gridbag.setConstraints( memberLab=new NASLabel(NASUtil.getString("admin","labelMembs")), c );
      c.gridx = GridBagConstraints.RELATIVE;
      groupPanel.add( memberLab );

      /* Available list */
      c.gridwidth = 1; c.gridheight = 9;
      c.weightx = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints( nonMemberList, c );
      groupPanel.add(nonMemberList);
      nonMemberList.setBackground(Color.white);
      nonMemberList.addActionListener( new modGroupMembers() );
      c.weightx = 1.0f;

      /* Member list */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 9;
      c.weightx = 1.0f; c.weighty = 1.0f;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 3;
      gridbag.setConstraints( memberList, c );
      c.gridx = GridBagConstraints.RELATIVE;
      groupPanel.add( memberList );
      memberList.setBackground(Color.white);
      memberList.addActionListener( new modGroupMembers() );

      /* Spacer between lists */
      c.gridwidth = 2; c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 0.0f; c.weighty = 0.0f;
      c.gridx = 1; c.gridy = 2;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         groupPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         groupPanel.add(blankLab);
      c.gridy++;
      gridbag.setConstraints(blankLab = new NASLabel(),c);
         groupPanel.add(blankLab);
      c.gridy++;

      /* Add/Remove buttons */
         c.insets.left   = 5;
         c.insets.right  = 5;
         NASIconButton addUser = new NASIconButton("mvright.gif",NASUtil.getString("admin","cmdAddUserToGrp"));
         groupPanel.add(addUser,c);
         addUser.addActionListener(new modGroupMembers());
         c.gridy++;
         NASIconButton removeUser = new NASIconButton("mvleft.gif",NASUtil.getString("admin","cmdRemUserFromGrp"));
         groupPanel.add(removeUser,c);
         removeUser.addActionListener(new modGroupMembers());
         c.gridy++;
      c.insets.left   = 0;
      c.insets.right  = 0;
      NASLabel line;
      gridbag.setConstraints(line = new NASLabel(),c);
         groupPanel.add(line);
      c.gridy++;
      gridbag.setConstraints(line = new NASLabel(),c);
         groupPanel.add(line);
      c.gridy+=2;
      gridbag.setConstraints(line = new NASLabel(),c);
         groupPanel.add(line);
      c.gridy++;

      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgModGroup"),groupPanel,2);
      d.setHelpFromResource("urlAdminSecModGroup");
      d.setSize(450,275);
      grpLabSpot.requestFocus();

      // Let the user get us started
      d.setVisible(true);
      // No validation loop: status 3 saves at once, anything else leaves without a request.
      if( d.getStatus() == 3) {
         
        
         NASUtil.setCursor(Frame.WAIT_CURSOR);

         // Update the group's description
         node.inPacket.resetInputArgs();
         // One element, the description, under the same header as the user edit.
         node.inPacket.setMessageType(150);
         node.inPacket.appendInputArgument((short)46);
         node.inPacket.appendInputArgument((short)540);
         node.inPacket.appendInputArgument((byte)30);
         node.inPacket.appendInputArgument(node.id);
         int bLength = node.inPacket.getCurrentIndex();
         node.inPacket.appendInputArgument((short)0);
         int startPos = node.inPacket.getCurrentIndex();
         node.inPacket.appendInputArgument("");             // parent
         node.inPacket.appendInputArgument(grpLabSpot.getText());
         node.inPacket.appendInputArgument(1);              // Num elements
         node.inPacket.appendInputArgument((byte)1);        // Put operation
         node.inPacket.appendInputArgument((byte)30);       // Type
         node.inPacket.appendInputArgument(descText.getText());
         node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
         node.executeRPC();

         // On success allGroups and the grid's description cell take the new text.
         if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
             // Update description
             node.userAttr.allGroups.remove(grpLabSpot.getText());
             node.userAttr.allGroups.put(grpLabSpot.getText(), descText.getText());
             // Update drawing pane
             principalModel.setValueAt(descText.getText(),row,descrCol);
         }else{
             KSDebug.println("*** Error modifying user ***");
         }

         // Update each group with chosen member list
         for( int i = 0; i < memberList.getItemCount(); i++ ) {
            /*
            * Only perform add if current user is not equal to
            * members from original membership list.
            */
            if(!groupMembers.containsKey(memberList.getItem(i))){
               node.inPacket.resetInputArgs();
               node.inPacket.setMessageType(150);
               node.inPacket.appendInputArgument((short)46);
               node.inPacket.appendInputArgument((short)520);
               node.inPacket.appendInputArgument((byte)30);
               node.inPacket.appendInputArgument(node.id);
               bLength = node.inPacket.getCurrentIndex();
               node.inPacket.appendInputArgument((short)0);
               startPos = node.inPacket.getCurrentIndex();
               node.inPacket.appendInputArgument("");             // parent
               node.inPacket.appendInputArgument(grpLabSpot.getText());
               node.inPacket.appendInputArgument(memberList.getItem(i));
               node.inPacket.appendInputArgument(1);              // class
               node.inPacket.appendInputArgument(1);              // Num elements
               node.inPacket.appendInputArgument((byte)1);        // Put operation
               node.inPacket.appendInputArgument((byte)30);       // Type
               node.inPacket.appendInputArgument("");
               node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
               node.executeRPC();

               if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

               }else{
                       KSDebug.println("*** Error adding user to new group ***");
               }
            }
         }

         // Update each group by removing chosen nonMember list
         for( int i = 0; i < nonMemberList.getItemCount(); i++ ) {
            /*
            * Only perform remove if current user that was originally in group
            * has been deleted
            *
            */

            if(groupMembers.containsKey(nonMemberList.getItem(i))){

               node.inPacket.resetInputArgs();
               node.inPacket.setMessageType(150);
               node.inPacket.appendInputArgument((short)46);
               node.inPacket.appendInputArgument((short)530);
               node.inPacket.appendInputArgument((byte)30);
               node.inPacket.appendInputArgument(node.id);
               bLength = node.inPacket.getCurrentIndex();
               node.inPacket.appendInputArgument((short)0);
               startPos = node.inPacket.getCurrentIndex();
               node.inPacket.appendInputArgument("");             // parent
               node.inPacket.appendInputArgument(grpLabSpot.getText());
               node.inPacket.appendInputArgument(nonMemberList.getItem(i));
               node.inPacket.appendInputArgument(bLength,(short)(node.inPacket.getCurrentIndex()-startPos));
               node.executeRPC();

               if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {

               }else
                       KSDebug.println("*** Error removing user ***");
            }

         }
         // The default cursor is restored only on the save path, the only path that set the wait
         // cursor.
         NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      }
   }

    //handle removing ACL's
    public void removeACLDialog()
    {
       // Asks to confirm, then deletes the selected ACL on the server; namedACL and allACL lose it
       // only on success.
       String aclEntry;

       // No selection: returns before any cursor change.
       if( (aclEntry=(String)namedACL.getSelectedValue()) == null)
          return;

       NASUtil.setCursor(Frame.WAIT_CURSOR);

       GridBagLayout gridbag = new GridBagLayout();
       GridBagConstraints c = new GridBagConstraints();
       String confirmString = MessageFormat.format(NASUtil.getString("admin","msgConfRem"), aclEntry);
       KSPanel msgPanel = new KSPanel();
       msgPanel.setLayout(gridbag);
       c.anchor = GridBagConstraints.NORTHWEST;
       c.gridwidth = GridBagConstraints.REMAINDER;
       c.fill = GridBagConstraints.NONE;
       c.insets.left   = 10;
       c.insets.right  = 10;
       c.weightx = 1.0f;
       c.weighty = 1.0f;
       KSWrapLabel msg;
       gridbag.setConstraints(msg = new KSWrapLabel(confirmString), c);

       msgPanel.add(msg);

       // The dialog is built from the confirmation text; status 1 confirms the removal.
       NASModalDialog md = new NASModalDialog( NASUtil.getString("admin","dlgAdmin"), confirmString, 1 );
       NASUtil.setCursor(Frame.DEFAULT_CURSOR);
       md.setVisible( true );
       if( md.getStatus() == 1) {
          // The fixed class string has 16 characters, so an ACL named "Sales" gives 16 + 1 + 5 + 1
          // = 23.
          int packetLen = 0;
          packetLen = packetLen + "kiva:acl,general".length();
          packetLen = packetLen + 1;
          packetLen = packetLen + aclEntry.length();
          packetLen = packetLen + 1;

          // Remove the ACLEO
          node.inPacket.resetInputArgs();
          node.inPacket.setMessageType(150);
          node.inPacket.appendInputArgument((short)47);
          node.inPacket.appendInputArgument((short)530);
          node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
          node.inPacket.appendInputArgument(node.id);
          node.inPacket.appendInputArgument((short) packetLen); //Packet size

          node.inPacket.appendInputArgument("kiva:acl,general");
          node.inPacket.appendInputArgument(aclEntry);
          node.executeRPC();

          if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
            aclListModel.removeElement(aclEntry);
            node.userAttr.allACL.remove(aclEntry);
          }else{
            KSDebug.println("*** Error removing acl ***");
          }

       }
    }

    //handle modifying ACL's
    public void modifyACLDialog()
    {
       // Opens an existing ACL for editing. Two fetches of the same list run before the dialog
       // shows: the first collects every permission name so the grid's columns exist, the second
       // fills one row per principal. On OK the whole list is sent back, after a check on the
       // admin list that keeps at least one row with the admin permission.
       JLabel theLabel;
       JButton addButton = null;
       JButton removeButton = null;
       String aclEntry;

       if( (aclEntry=(String)namedACL.getSelectedValue()) == null)
          return;

       NASUtil.setCursor(Frame.WAIT_CURSOR);
       int packetLen;

       GridBagLayout gridbag;
       GridBagConstraints c;

      // Cleared so the columns reflect only this ACL's permissions.
      node.userAttr.allPermissions.clear();

      // Class string and entry name, each counted with one extra: "Sales" gives 16 + 1 + (5 + 1) =
      // 23.
      packetLen = "kiva:acl,general".length() + 1  + (aclEntry.length() + 1);
      // Fetch the ACL to learn its permission names
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType( 150 );
      node.inPacket.appendInputArgument((short)47);
      node.inPacket.appendInputArgument((short)520);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);

      node.inPacket.appendInputArgument((short)packetLen); //Send indication of entire packet length

      node.inPacket.appendInputArgument("kiva:acl,general");
      node.inPacket.appendInputArgument(aclEntry);

      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{
                int nAces, nPrivs, nNames;
                // Records with type 0 are skipped without reading further fields; others list
                // principals, each with two strings, an int and name/byte pairs, of which only the
                // names are used in this pass.
                short nAclRecs = node.outPacket.getShort();
                for (nAces = 0; nAces < nAclRecs; nAces++) {
                  long objID = node.outPacket.getLong();
                  node.outPacket.getShort();
                  short bObjType = node.outPacket.getShort();
                  if(bObjType != 0) {
                      short nPrincipals = node.outPacket.getShort();
                      for ( nPrivs=0; nPrivs < nPrincipals; nPrivs++) {
                        node.outPacket.getString();
                        node.outPacket.getString();
                        node.outPacket.getInt();

                        nNames = node.outPacket.getShort();
                        for(int j=0; j < nNames; j++){
                            String privName = node.outPacket.getString(); //read
                            node.outPacket.getByte();
                            // Every permission becomes a grid column
                            node.userAttr.allPermissions.put(privName, new Boolean(false));
                        }
                      }
                  }
                } 
          }catch(ArrayIndexOutOfBoundsException e){
            // Names read before a short reply ended still become columns.
            KSDebug.println("*** Invalid return buffer size ***");
          }
      }else{
            KSDebug.println("*** Error getting acl info ***");
      }


      // The dialog box
      gridbag = new GridBagLayout();
      c = new GridBagConstraints();

      // The panel
      dialogPanel = new KSPanel();
      dialogPanel.setLayout(gridbag);

      c.anchor = GridBagConstraints.NORTHWEST;

      /* Defaults panel */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.insets.right  = 10;
      c.insets.left   = 10;

      // The heading shows the ACL's name after the label.
      gridbag.setConstraints(theLabel=new NASLabel(NASUtil.getString("admin","labelAccessList")+" "+aclEntry),c);
      dialogPanel.add(theLabel);

      /* Defaults panel */
      KSPanel defaults = new KSPanel( 5, 5, 5, 5 );
      defaults.setLayout(new BorderLayout());

      // The column 0 will always be the list of users
      aclRow.removeAllElements();
      aclRow.addElement( NASUtil.getString("admin","strUserGrps")); 
      // Headings in enumeration order, as in doNewACLDialog.
      Enumeration ef = node.userAttr.allPermissions.keys();
      while( ef.hasMoreElements() )
         aclRow.addElement(ef.nextElement());
      aclModel = new DefaultTableModel( aclRow, 0 );

      aclGrid = new KSGrid( aclModel );
      aclGrid.getSelectionModel().addListSelectionListener(this);
      aclGrid.disableAutoResize();
     
      // Principal column 200 wide; permission columns 75 wide with check boxes.
      aclGrid.addColumn( NASUtil.getString("admin","strUserGrps"), 200, null );
      ef = node.userAttr.allPermissions.keys();
      String permit = null;
      while( ef.hasMoreElements() ) {
         permit = (String) ef.nextElement();
         aclGrid.addColumn( permit, 75, new DefaultCellEditor( new JCheckBox() ), KSGrid.createCheckBoxRenderer() );
      }

      defaults.add("Center", aclGrid);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0f;
      c.weighty = 1.0f;
      gridbag.setConstraints(defaults,c);
      dialogPanel.add(defaults);

      /* ACL buttons */
      c.weightx = 0.0f;
      c.weighty = 0.0f;
      defaults = new KSPanel( 10, 0, 0, 0 );
      defaults.setLayout(new GridLayout(1, 3, 5, 5));

         // Same three dialog buttons as for a new ACL.
         defaults.add(addButton = new KSButton(NASUtil.getString("admin","cmdAddUser")));
         addButton.addActionListener(new addPrincipal());

         defaults.add(addButton = new KSButton(NASUtil.getString("admin","cmdNewPermit")));
         addButton.addActionListener(new addPrincipal());

         defaults.add(removeButton = new KSButton(NASUtil.getString("admin","cmdRemove")));
         removeButton.addActionListener(new addPrincipal());


      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(defaults,c);
      dialogPanel.add(defaults);



      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgModAccessList"),dialogPanel,2);
      d.setHelpFromResource("urlAdminSecModACL");
      d.setSize(400,300);

      /* Fill the grid with users/groups and perms */
      
       packetLen = "kiva:acl,general".length() + 1 + aclEntry.length() + 1;

      // Fetch the ACL entries
      node.inPacket.resetInputArgs();
      // Second fetch of the same list, now that every column exists, to fill the rows.
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)47);
      node.inPacket.appendInputArgument((short)520);
      node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)packetLen); //Packet size

      node.inPacket.appendInputArgument("kiva:acl,general");
      node.inPacket.appendInputArgument(aclEntry);

      node.executeRPC();

      if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
          try{

           TableColumnModel tcm = aclGrid.getColumnModel();

           int nAces, nPrivs, nNames;
           short nAclRecs = node.outPacket.getShort();
           for (nAces = 0; nAces < nAclRecs; nAces++) {
              long objID = node.outPacket.getLong();
              node.outPacket.getShort();
              short bObjType = node.outPacket.getShort();
              if(bObjType != 0) {
                  short nPrincipals = node.outPacket.getShort();
                  for ( nPrivs=0; nPrivs < nPrincipals; nPrivs++) {
                    // Every permission is set false before each principal, so a row shows only
                    // that principal's own flags rather than ones left from the previous row.
                    resetAllPermissions();
                    node.outPacket.getString();
                    String principalName = node.outPacket.getString();
                    String principal;
                    // The int after the name selects the label, 1 for user and anything else for
                    // group, giving the text form the send step cuts back to a bare name.
                    if (node.outPacket.getInt() == 1)
                        principal = principalName+" "+NASUtil.getString("admin","str-user");
                    else
                        principal = principalName+" "+NASUtil.getString("admin","str-group");
                    nNames = node.outPacket.getShort();
                    for(int j=0; j < nNames; j++){
                        String privName = node.outPacket.getString(); //read
                        byte value = node.outPacket.getByte(); //01 (yes)
                        if(value == 1) { //Only set privs that are really set
                            node.userAttr.allPermissions.remove(privName);
                            node.userAttr.allPermissions.put(privName, new Boolean(true));
                        }
                    }

                    // Row values follow the grid's column order, skipping the principal heading,
                    // and take each flag from allPermissions.
                    Vector newPriv = new Vector();
                    newPriv.addElement(principal);
                    for(int k=0; k < tcm.getColumnCount(); k++){
                        String name = (String)tcm.getColumn(k).getIdentifier();
                        if(!name.equals(NASUtil.getString("admin","strUserGrps"))){
                            newPriv.addElement(node.userAttr.allPermissions.get(name));
                        }
                    }
                    aclModel.addRow(newPriv);
                  }
              }
             
            }
          }catch(ArrayIndexOutOfBoundsException e){
              KSDebug.println("*** Invalid return buffer size ***");
          }
        } else
            KSDebug.println("*** Error getting acl info ***");

      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      // Shown after loading so the grid is full when it appears; the wait cursor was reset just
      // before.
      d.setVisible(true);

      if( d.getStatus() == 3){
         int sizeLoc = 0; //Index of the packet size placeholder
         int paramLoc = 0; //Index to start of the packet body
         int permCountLoc = -1; //Index of the permission count placeholder
         TableColumnModel tcm = aclGrid.getColumnModel();

         if( aclEntry.equals( NASUtil.getString("admin","strAdminACL") )) { // Make sure we don't get locked out!
            // admin starts at 1 and drops to 0 once any row has strAdminPriv ticked; warn becomes
            // 1 when the row named node.username is not ticked. Rows alice ticked and
            // node.username unticked give admin 0 and warn 1, so a confirmation is asked; no
            // ticked row at all stops the save.
            int admin = 1;
            int warn = 0;
            for( int i = 0; i < aclModel.getRowCount(); i++ ) {
               String userName = (String) aclModel.getValueAt(i,0);
               int pos = userName.indexOf(NASUtil.getString("admin","str-user"));
               if(pos == -1)
                  pos = userName.indexOf(NASUtil.getString("admin","str-group"));
               userName = userName.substring(0,pos-1);
               
               // The admin list needs a column headed strAdminPriv; getColumnIndex throws
               // IllegalArgumentException if there is none.
               int modelIndex = tcm.getColumnIndex(NASUtil.getString("admin","strAdminPriv"));
               Boolean b = (Boolean)aclGrid.getValueAt(i,modelIndex);
               if( b.booleanValue() == true )
                  admin = 0;
               else if( userName.equals(node.username) )
                  warn = 1;
            }
            // Returning here skips the save entirely, so nothing of the dialog's edits is sent.
            if( admin != 0) {
               NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"),NASUtil.getString("admin","msgNeedAdminPriv"));
               return;
            } else if( warn != 0) {
               if( NASUtil.dialogYesNo(NASUtil.getString("admin","dlgAdmin"),MessageFormat.format(NASUtil.getString("admin","msgConfNoPriv"), node.username)) != 1 )
                  return;
            }
         }

         // Same request shape as doNewACLDialog's create: header with 47 and 540, patched size,
         // class string, name, row count, then per row an empty string, the bare name, a patched
         // count and name/flag pairs.
         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType( 150 );
         node.inPacket.appendInputArgument((short)47);
         node.inPacket.appendInputArgument((short)540);
         node.inPacket.appendInputArgument((byte)30); //Send bObjName as a string
         node.inPacket.appendInputArgument(node.id);

         sizeLoc = node.inPacket.getCurrentIndex();
         node.inPacket.appendInputArgument((short)0); //Placeholder for pkt size
         paramLoc = node.inPacket.getCurrentIndex();

         node.inPacket.appendInputArgument("kiva:acl,general");
         node.inPacket.appendInputArgument(aclEntry);
         node.inPacket.appendInputArgument((short)aclModel.getRowCount());

         for( int i = 0; i < aclModel.getRowCount(); i++ ) {

            permCountLoc = -1;
            String userName = (String) aclModel.getValueAt(i,0);

            int pos = userName.indexOf(NASUtil.getString("admin","str-user"));
            if(pos == -1)
               pos = userName.indexOf(NASUtil.getString("admin","str-group"));

            userName = userName.substring(0,pos-1);

            node.inPacket.appendInputArgument("");
            node.inPacket.appendInputArgument(userName);
            // This is the per-row count position, patched with nPerms after the permission loop.
            permCountLoc = node.inPacket.getCurrentIndex(); //Placeholder for the number of permissions
            node.inPacket.appendInputArgument((short)0);
            int nPerms = 0;
            Enumeration e1 = node.userAttr.allPermissions.keys();
            while( e1.hasMoreElements() ) {
               String permit1 = (String) e1.nextElement();
               int modelIndex = tcm.getColumnIndex(permit1);
               // One pair per allPermissions key, with flag 1 for a ticked box and 2 otherwise.
               nPerms++;
               node.inPacket.appendInputArgument(permit1);
               int flags = 0;

               Boolean b = (Boolean)aclGrid.getValueAt(i,modelIndex);
               if( b.booleanValue() == true )
                  flags = 1;
               else
                  flags = 2;
               node.inPacket.appendInputArgument((byte)flags);
            }
            node.inPacket.appendInputArgument(permCountLoc, (short)nPerms);
         }
         // Rearrange the packet
         node.inPacket.appendInputArgument(sizeLoc, (short) (node.inPacket.getCurrentIndex() - paramLoc));

         node.executeRPC();

         // Success changes no local state; the grid already shows the saved values.
         if(node.outPacket != null && node.outPacket.getCmdStatus() == 0 ) {
  
         }else{
            KSDebug.println("*** Error modifying acl info ***");
         }
       }
    }


    /**
     * Deletes the selected rows of the open ACL grid; for the admin list named by the resources
     * each row needs a yes first. Nothing is sent here; the change goes out when the ACL dialog is
     * saved.
     */
    public void doRemoveUser() {
      int selRows[] = aclGrid.getSelectedRows();

      if( selRows.length == 0)
         return;

      // The ACL tab's current selection decides whether the confirmation applies.
      String selItem = (String)namedACL.getSelectedValue();

      for(int item=0; item<selRows.length; item++){

         // Each earlier deletion shifts later rows up by one, so the item-th selected row is
         // reduced by item: selected 1 and 4 give 1, then 3.
         int row = selRows[item] - item;
         if( NASUtil.getString("admin","strKivaAdmin").equals(selItem) ) {
            String userGrp = (String)aclModel.getValueAt(row,0);

            if( NASUtil.dialogYesNo( NASUtil.getString("admin","dlgAdmin"), NASUtil.getString("admin","msgConfDelLastUser")+userGrp+"?" ) == 1)
               aclModel.removeRow(row);
          } else
             aclModel.removeRow(row);
      }
      // Repaints the dialog content holding the grid.
      dialogPanel.repaint(); 
   }
   
   /**
    * Asks for a permission name, refuses empty or existing names, then adds an unticked column for
    * it to the open ACL grid and the name to allPermissions; nothing is sent until the ACL dialog
    * is saved.
    */
   public void doNewPermission() {

      NASUtil.setCursor(Frame.WAIT_CURSOR);
      // The dialog box
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JLabel permName = null;

      // The panel
      Panel addPrivPanel = new Panel();
      addPrivPanel.setLayout(gridbag);
      c.anchor = GridBagConstraints.NORTHWEST;

      /* The Name of the new privilege */
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.insets.left = 10;
      gridbag.setConstraints(permName = new NASLabel(NASUtil.getString("admin","labelPermit")), c);
      addPrivPanel.add(permName);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.right = 10;
      c.weightx = 1.0f; c.weighty = 1.0f;
      TextField permText = new TextField(30);
      gridbag.setConstraints(permText, c);
      addPrivPanel.add(permText);

      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      // Create the dialog
      NASModalDialog d = new NASModalDialog(NASUtil.getString("admin","dlgNewPermit"),addPrivPanel,2);
      d.setHelpFromResource("urlAdminSecNewPermission");
      d.pack();
      d.setDisposeOnHide(false);
     // Let the user get us started
      showPriv:
         for( ;; ) {
            d.setVisible(true);
            switch ( d.getStatus() ) {
            case 3:
               if( permText.getText().equals("")) {
                  NASUtil.dialogOK(NASUtil.getString("admin","dlgNewPermit"), NASUtil.getString("admin","msgNeedPermitName"));
                  continue;
               }
               // Make sure names are unique!!!
               if(node.userAttr.allPermissions.containsKey(permText.getText())) {
                   // Uniqueness is checked against allPermissions, which mirrors the open grid's
                   // permission columns.
                   NASUtil.dialogOK(NASUtil.getString("admin","dlgNewPermit"),NASUtil.getString("admin","msgDupePermitName"));
                   continue;
               }
               break showPriv;
            case 0:
               d.dispose();
               return;
            default:
               break showPriv;
            }
         }

      d.dispose();
      
      // One false per existing row, so the new column is filled for every principal already
      // listed.
      Vector allUsers = new Vector();
      for(int i=0; i<aclModel.getRowCount(); i++){
            allUsers.addElement(new Boolean(false));
      }

      // DefaultTableModel.addColumn appends the identifier and gives every row its value from the
      // vector.
      aclModel.addColumn(permText.getText(), allUsers);
      // The grid gets the matching 75-wide check-box column; the key is put into allPermissions
      // only after this, so the send loops' getColumnIndex finds a column for it.
      aclGrid.addColumn(permText.getText(),75,new DefaultCellEditor( new JCheckBox() ), KSGrid.createCheckBoxRenderer());
      
      // Add to user's priv list
      node.userAttr.allPermissions.put(permText.getText(), new Boolean(false));
      return;
   }
   
   /**
    * Sets every allPermissions value to false while keeping its keys, so the set of permission
    * columns is unchanged; modifyACLDialog calls it before each principal's flags are read.
    */
   public void resetAllPermissions(){

      Boolean cur = new Boolean(false);
       Enumeration ef = node.userAttr.allPermissions.keys();
      while( ef.hasMoreElements() ){
         String privName =  (String)ef.nextElement();
         node.userAttr.allPermissions.remove(privName);
         node.userAttr.allPermissions.put(privName, cur);
      }

   }
}
