/*
 * Shows and edits, for the server node selected in the tree, which process events should raise a
 * notification and what follows one: mail addresses, a mail server and a script. init() and
 * reset() pull the node's current settings with a type 92 RPC and fill the checkboxes and fields
 * from it. apply() sends all four settings back in one type 93 RPC, and when the server answers
 * that the client is not authorized it gets a new ticket and resends once. The poll button asks
 * the node for its recorded events with a type 90 RPC, matches each against the node's process
 * list and the checkboxes, and shows the matching lines in a dialog. Every RPC goes through the
 * selected node's shared inPacket and outPacket, so each call resets the input arguments first and
 * reads the whole reply before the next call.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSButton;
import com.galmebex.tools.KSLabel;
import com.galmebex.tools.KSPanel;
import com.galmebex.tools.KSTextArea;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASModalDialog;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

class KSEventPanel extends NASBasePanel
{
  Choice         events;
  NASCheckBox    kxsDown;
  NASCheckBox    kjsDown;
  NASCheckBox    kcsDown;
  NASCheckBox    restartsExceeded;
  KSTextArea     emailAddress;
  NASTextField   emailServer;
  NASTextField   script;
  KSButton       eventPoll;
  
  /**
   * Base path with backslash separators; init() appends a backslash and host:port, so host h1 on
   * port 10817 gives a key ending in Events\h1:10817.
   */
  String         eventKey = "Application Server\\4.0\\NASA\\Events";
  String         serverEventKey;
  /**
   * Set by init() and the poll button; NotifyEventOptions and RetrieveEventOptions read the tree
   * selection again instead of using this field.
   */
  KSSvrNode      selNode;
  KSAdminPanel   m_parent;
  boolean        retrying;   // set while apply() resends after a new ticket
    
  /**
   * Stacks the event box above the action box in mainPane, then adds the filler and the default
   * buttons from the base panel.
   */
  KSEventPanel(KSAdminPanel parentWnd)
  {
    super(parentWnd);
    GridBagConstraints gbc;

    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Only the first box gets a top inset; the action box sits directly below it.
    gbc.insets.top = 6;
    gbc.insets.left = 6;
    gbc.insets.right = 6;  
    gbc.weightx = 1;  // 1 means the field will get any leftover horizontal space
    mainPane.add(setupEventSection(), gbc);  
    
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets.left = 6;
    gbc.insets.right = 6;  
    gbc.weightx = 1;  // 1 means the field will get any leftover horizontal space
    mainPane.add(setupActionSection(), gbc);

    NASUtil.addFiller(mainPane);  
    addDefaultButtons();
  }

  /**
   * Builds the boxed group of four checkboxes whose states become the flag string in
   * NotifyEventOptions and are set from it in RetrieveEventOptions.
   */
  private Component setupEventSection()
  {
    GridBagConstraints gbc = null;
    Container cp = null;
    
    cp = new NASBoxPanel(NASUtil.getString("admin", "labelEvents"));
    
    cp.setLayout(new GridBagLayout());
    kxsDown = new NASCheckBox(NASUtil.getString("admin", "labelKxsDown"));
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // A top inset on the first checkbox and a bottom inset on the last one pad the group inside
    // its box; the rows between have only a left inset.
    gbc.insets.top = 10;
    gbc.insets.left = 10;
    gbc.weightx = 1;
    cp.add(kxsDown, gbc);

    kjsDown = new NASCheckBox(NASUtil.getString("admin", "labelKjsDown"));
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets.left = 10;
    cp.add(kjsDown, gbc);

    kcsDown = new NASCheckBox(NASUtil.getString("admin", "labelKcsDown"));
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets.left = 10;
    cp.add(kcsDown, gbc);
    
    restartsExceeded = new NASCheckBox(NASUtil.getString("admin", "labelRestartsExceeded"));
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets.left = 10;
    gbc.insets.bottom = 10;
    cp.add(restartsExceeded, gbc);
    
    return cp;
  }
  
  /**
   * Builds the action box: a label and input for the addresses, the mail server and the script,
   * then the poll button in the lower right corner.
   */
  private Component setupActionSection()
  {
    GridBagConstraints gbc = null;
    KSLabel label = null;
    Container cp = null;
    
    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;    
    cp = new NASBoxPanel(NASUtil.getString("admin", "labelActions"));
    cp.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 10;
    gbc.insets.top = 10;
    label = new KSLabel(NASUtil.getString("admin", "labelEmailAddr"));
    cp.add(label, gbc);

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // BOTH lets the address area grow in both directions inside its cell.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.left = 10;
    gbc.insets.top = 10;
    emailAddress = new KSTextArea("", 2, 1, 1);
    cp.add(emailAddress, gbc);

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 10;
    gbc.insets.top = 10;
    label = new KSLabel(NASUtil.getString("admin", "labelMailSvr"));
    cp.add(label, gbc);

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.left = 10;
    gbc.insets.right = 10;
    gbc.insets.top = 10;
    // The server and script fields take the spare width and keep a right margin of 10.
    gbc.weightx = 1;
    emailServer = new NASTextField(45);
    cp.add(emailServer, gbc);

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 10;
    gbc.insets.top = 10;
    label = new KSLabel(NASUtil.getString("admin", "labelScript"));
    cp.add(label, gbc);

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.left = 10;
    gbc.insets.right = 10;
    gbc.insets.top = 10;
    gbc.weightx = 1;
    script = new NASTextField(45);
    cp.add(script, gbc);
    
    gbc = new GridBagConstraints();
    // A plain Panel uses FlowLayout, which ignores the GridBagConstraints passed to add(), so the
    // button keeps its preferred size.
    Container ctrlPanel = new Panel();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.NONE;
    eventPoll = new KSButton(NASUtil.getString("admin", "btnPollEvents"));
    // actionPerformed recognizes this button by comparing the action command with the same
    // localized btnPollEvents string, so the command must equal that text.
    eventPoll.addActionListener(this);
    ctrlPanel.add(eventPoll, gbc);

    /* Keep the button panel in the lower right corner of the box
     * without stretching it
     */
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill=GridBagConstraints.NONE;
    gbc.anchor=GridBagConstraints.SOUTHEAST;
    gbc.insets.left=10;
    gbc.insets.top=10;
    cp.add(ctrlPanel,gbc);

    return cp;
  }

  /**
   * Loads the panel for the current tree selection, either clearing the fields or fetching the
   * node's settings.
   */
  public void init()
  {

    NASSvrNode node = null;


    selNode = (KSSvrNode)treePane.getSelectedNode();

    // For no selection or a non-server node, only the three text fields are cleared; the
    // checkboxes keep their previous state and no RPC is made.
    if (selNode == null || selNode.type != KSSvrNode.NAS)
      {
        emailAddress.setUndo("");
        emailServer.setText("");
        script.setText("");
        return;
      }

    node = (NASSvrNode)selNode;

    // serverEventKey is built only here, from the node's host and port.
    serverEventKey = eventKey + "\\" + node.host + ":" + node.port;
    RetrieveEventOptions();
    repaint();
  }

  /**
   * Shows the wait cursor for the send and restores it once done.
   */
  public void apply()
  {
    NASUtil.setCursor(Frame.WAIT_CURSOR);
    NotifyEventOptions();
    // This check runs after the settings were already sent, so it only warns; addresses with an
    // empty mail server are still sent.
    if (emailAddress.getText().length() > 0 && emailServer.getText().length() == 0)
    {
      
      NASUtil.dialogOK(NASUtil.getString("admin","dlgNeedMailSvr"), NASUtil.getString("admin","msgSpecMailSvr"));
      
    }
    
    NASUtil.setCursor(Frame.DEFAULT_CURSOR);
  }


  /**
   * Restores the base state, then reloads the settings from the server; if that RPC fails, the
   * checkboxes and fields keep their current contents.
   */
  protected void reset()
  {
    super.reset();
    RetrieveEventOptions();
  }
  
  /**
   * Sends the panel's settings to the selected server node and handles a failed reply, an error
   * status or a rejected ticket.
   */
  void NotifyEventOptions()
  { 

  String        chg = "";
  KSSvrNode     selected;
  NASSvrNode    node;

    selected = (KSSvrNode)treePane.getSelectedNode();
    if (selected == null || selected.type != KSSvrNode.NAS)
    return;
    node = (NASSvrNode)selected;

        
    // Selected flags are joined without separators and a space is appended, e.g. the first and
    // last boxes give "kxsrsx " and none gives " ".
    if (kxsDown.isSelected()) chg = chg + "kxs";
    if (kjsDown.isSelected()) chg = chg + "kjs";
    if (kcsDown.isSelected()) chg = chg + "kcs";
    if (restartsExceeded.isSelected()) chg = chg + "rsx";
    chg = chg + " ";

    // Clearing earlier arguments first keeps leftovers from a previous RPC out of this request.
    node.inPacket.resetInputArgs();
    node.inPacket.setMessageType(93);
    node.inPacket.appendInputArgument(chg);    
    // Only the address list has its whitespace stripped; the server and script fields are sent as
    // typed.
    node.inPacket.appendInputArgument(stripWhiteSpaces(emailAddress.getText()));
    node.inPacket.appendInputArgument(emailServer.getText());
    node.inPacket.appendInputArgument(script.getText());
    node.executeRPC();
    // A null reply means no answer came back; the dialog names the node and host.
    if ( node.outPacket == null )
    {
      NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"), 
                      MessageFormat.format(NASUtil.getString("admin","msgErrOnSvrChg"), 
                                           new Object[]{node.name, node.host} ));
                                           
      // Reloading from the server replaces the unsent edits with the node's current values.
      reset();
      
      NASUtil.setCursor(Frame.DEFAULT_CURSOR);
      
      return;
    }
    if ( node.outPacket.getCmdStatus() != 0 )
    {
      NASUtil.printError("Error setting event notification options");
      String outStr = node.outPacket.getStatusString();
      
      // Only this status prefix leads to a new ticket and a resend; any other error status goes to
      // the failure dialog.
      if (outStr != null && outStr.startsWith("kas> client not authorized to run admin command"))
      {
        /* In this case, the KAS thinks our ticket has expired.  Get a new one and try to
           send them again */
        node.getNewTicket();
        // The retry goes through apply(), which sends the settings again and repeats the
        // mail-server check. It runs once: a further authorization failure is reported below.
        if (node.isEnabled() && !retrying)
        {
          // The flag is cleared after the nested call returns, so a later Apply can retry again,
          // while the nested call sees it set and shows the dialog on a second failure.
          retrying = true;
          apply();
          retrying = false;
          return;
        }
        else
        {
          NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"), 
                         MessageFormat.format(NASUtil.getString("admin","msgFailSvrChg"), 
                                         new Object[]{node.name, node.host, outStr} ));
          reset();
          
          NASUtil.setCursor(Frame.DEFAULT_CURSOR);
          
          return;
        }
      }
      else
      {
        NASUtil.dialogOK(NASUtil.getString("admin","dlgAdmin"), 
                       MessageFormat.format(NASUtil.getString("admin","msgFailSvrChg"), 
                                         new Object[]{node.name, node.host, outStr} ));
        reset();
        
        NASUtil.setCursor(Frame.DEFAULT_CURSOR);
        
        return;
      }
    }
  }
    
  /**
   * Fetches the node's settings with a type 92 RPC and reads four strings in order: flags,
   * addresses, mail server, script, the same order NotifyEventOptions sends them.
   */
  void RetrieveEventOptions()
  {

  KSSvrNode   selected;
  NASSvrNode  node;

    String      flags;
    String      addr;
    String      email;
    String      script;
    boolean     state;


    selected = (KSSvrNode)treePane.getSelectedNode();
    if (selected == null || selected.type != KSSvrNode.NAS)
      return;
    node = (NASSvrNode)selected;

    node.inPacket.resetInputArgs();
    node.inPacket.setMessageType(92);
    node.executeRPC();
    // On failure nothing is updated and the panel keeps what it showed.
    if (node.outPacket == null || node.outPacket.getCmdStatus() != 0 )
      {
        NASUtil.printError("Error getting event notification options");
        return;
      }

    // - - - - - - - - - - - - - - - - - -
    // Update the section on event options
    // - - - - - - - - - - - - - - - - - -
    // Retrieve flags which indicate what events to notify of
    flags = node.outPacket.getString();
    // A missing string counts as empty, so every checkbox is cleared.
    if (flags == null)
      flags = "";
    
    // Each flag is found by substring search, so order does not matter: "rsxkjs " selects the
    // second and fourth boxes.
    state = (flags.indexOf("kxs") != -1);
    kxsDown.setSelected(state);
    state = (flags.indexOf("kjs") != -1);
    kjsDown.setSelected(state);
    state = (flags.indexOf("kcs") != -1);
    kcsDown.setSelected(state);
    state = (flags.indexOf("rsx") != -1);
    restartsExceeded.setSelected(state);


    // - - - - - - - - - - - - - - - - - - - - -
    // Update the section on action to occur for events
    // - - - - - - - - - - - - - - - - - - - - -
    email = node.outPacket.getString();
    if (email == null)
      email = "";
    emailAddress.setText(email);
    addr = node.outPacket.getString();
    if (addr == null)
      addr = "";
    emailServer.setText(addr);
    
    script = node.outPacket.getString();
    if (script == null)
      script = "";
    // The local variable named script hides the field, hence this.script.
    this.script.setText(script);
        
    return;  
  }
  
/**
 * Dispatches on the action command compared with localized button strings: apply, undo, a no-op
 * reset, and event polling.
 */
public void actionPerformed(ActionEvent evt)
{
  NASSvrNode    node;
  NASProcessNode              pProcessNode;
  long                        startTime;
  long                        endTime;
  long                        diffTime;
  byte                        type;

  /*** Variables related to getting server messages */
  short                       count;
  long                        server;
  byte                        kind;
  short                       month, day, year;
  short                       hour, min, sec;
  int                         used,limit;
  int                         restartCnt;
  GridBagLayout               gbl;
  GridBagConstraints          gbc;

  String                      outMsg;
  String                      timeStamp;
  NASModalDialog              modalDlg;

  short processId;


  startTime = -1;
  endTime   = -1;
  outMsg    = "";
  node      = null;
  
  String cmd = evt.getActionCommand();

  // The panel's own apply() sends the settings before the base class apply runs.
  if (cmd.equals(NASUtil.getString("admin", "btnApplyChgs")))
    {
      apply();
      super.apply();
      return;
    }
  else if (cmd.equals(NASUtil.getString("admin", "btnUndoChgs")))
    {
      reset();
    }
  else if (cmd.equals(NASUtil.getString("admin", "btnReset")))
    {
      // The Reset button returns without changing anything here.
      return;
    }
  else if (cmd.equals(NASUtil.getString("admin", "btnPollEvents")))
    {
      // Polling reads the tree selection afresh and does nothing unless it is a server node.
      selNode = (KSSvrNode)treePane.getSelectedNode();
      if (selNode == null || selNode.type != KSSvrNode.NAS )
        return;
      node = (NASSvrNode)selNode;
      node.inPacket.resetInputArgs();
      // The request carries a byte argument and the node's id.
      node.inPacket.setMessageType(90);
      node.inPacket.appendInputArgument((byte)40);
      node.inPacket.appendInputArgument(node.id);
      node.executeRPC();
      if ( node.outPacket != null && node.outPacket.getCmdStatus() == 0 )
        {
          try
            {
              // The reply starts with a record count; each record is read field by field in a
              // fixed order.
              count = node.outPacket.getShort();
              // The wait cursor is set only after the count is read, and the catch block restores
              // it if a later read fails.
              NASUtil.setCursor(Frame.WAIT_CURSOR);
              
              for (int i = 0; i < count; i++)
                {
                  
                  // Every field, used or not, must be read so the next record starts at the right
                  // position.
                  server = node.outPacket.getLong();
                  processId = node.outPacket.getShort();
                  kind = node.outPacket.getByte();
                  year = node.outPacket.getShort();
                  month = node.outPacket.getShort();
                  day = node.outPacket.getShort();
                  hour = node.outPacket.getShort();
                  // Masking with (short)0xffff and casting back to short leaves the value as read,
                  // so min stays a signed short.
                  min = (short)(node.outPacket.getShort() & (short)0xffff);
                  sec = node.outPacket.getShort();
                  // These masks widen to int without sign extension, so a raw short of -1 becomes
                  // 65535.
                  used = node.outPacket.getShort() & 0xffff;
                  limit = node.outPacket.getShort() & 0xffff;
                  restartCnt = node.outPacket.getInt();
                  // This int is read and discarded to move past it.
                  node.outPacket.getInt();
                  
                  // The timestamp has no zero padding, so a minute of 5 prints as "5", not "05".
                  timeStamp = " "+ String.valueOf(year) + "/" + 
                    String.valueOf(month) + "/" + String.valueOf(day) + " " + 
                    String.valueOf(hour) + ":" + String.valueOf(min) + ":" + 
                    String.valueOf(sec);
                    
                  // Kind 20 records use the crash message keys, kind 10 records the restart
                  // message keys; each adds a line only when the checkbox for that process type is
                  // selected.
                  if (kind == 20)
                    {
                      
                      // Finds the process with the record's id in the node's process list; records
                      // with no match add nothing.
                      for (int k = 0 ; k < node.processList.size(); k++)
                        {
                          pProcessNode = (NASProcessNode)node.processList.elementAt(k);
                          if (processId == pProcessNode.id)
                            {
                              type = pProcessNode.type;
                              if (type == 10 && kxsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgKxsCrash")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              else if (type == 20 && kjsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgKjsCrash")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              else if (type == 30 && kcsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgKcsCrash")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              // The loop stops at the first process with a matching id whether or
                              // not a line was added, so with duplicate ids only the first counts.
                              break;
                            }
                        }
                    }
                  else if (kind == 10)
                    {
                      
                      for (int k = 0 ; k < node.processList.size(); k++)
                        {
                          pProcessNode = (NASProcessNode)node.processList.elementAt(k);
                          if (processId == pProcessNode.id)
                            {
                              type = pProcessNode.type;
                              if (type == 10 && kxsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgRestartsExceeded")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              else if (type == 20 && kjsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgKjsRestarts")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              else if (type == 30 && kcsDown.isSelected())
                                {
                                  outMsg = outMsg + NASUtil.getString("admin", "msgKcsRestarts")
                                                  + timeStamp + "." + System.getProperty("line.separator");
                                  break;
                                }
                              break;
                            }
                        }
                    }
                }              
              // Builds the dialog contents: a heading with the node name above a read-only text
              // area holding the collected lines, which is empty when nothing matched.
              gbl = new GridBagLayout();
              gbc = new GridBagConstraints();
              gbc.anchor = GridBagConstraints.NORTHWEST;
              
              Container pollPanel = new KSPanel();
              pollPanel.setLayout(gbl);
              
              KSLabel headingLabel = new KSLabel(MessageFormat.format(NASUtil.getString(
                                                                                   "admin","labelEventNotify"), 
                                                                 new Object[]{node.name}));
              gbc.gridwidth = GridBagConstraints.REMAINDER;
              gbc.fill =  GridBagConstraints.NONE;
              gbc.weightx = 1;
              gbc.insets.bottom = 5;
              gbc.insets.left = 5;
              gbl.setConstraints(headingLabel, gbc);
              pollPanel.add(headingLabel);
              
              TextComponent output = new KSNoEditTextArea(10 , 10);
              // The same constraints object is reused, so the heading's insets and weight are
              // reset before the text area is added.
              gbc.insets.bottom = 0;
              gbc.insets.left = 0;
              gbc.gridwidth = GridBagConstraints.REMAINDER;
              gbc.fill =  GridBagConstraints.HORIZONTAL;
              gbc.insets.bottom = 0;
              gbc.weightx=0;
              gbl.setConstraints(output, gbc);
              output.setText(outMsg);
              output.setEditable(false);
              pollPanel.add(output);
              
              // The dialog is sized to a fixed 450 by 275, and the cursor is restored before it is
              // shown.
              modalDlg = new NASModalDialog(NASUtil.getString("admin","dlgPollEvents"),pollPanel,0);
              modalDlg.setSize(450,275);
              NASUtil.setCursor(Frame.DEFAULT_CURSOR);
              
              modalDlg.setVisible(true);
            }
          catch( ArrayIndexOutOfBoundsException ex)
            {
              // A reply shorter than the count implies ends here: no dialog is shown and the
              // cursor is restored.
              NASUtil.printError("Invalid return buffer size"); 
              NASUtil.setCursor(Frame.DEFAULT_CURSOR);
            }
        }
      else
        {
          NASUtil.printError("Error getting event info");
          return;
        }
    }
}

private String stripWhiteSpaces(String selectString)
{
  String myString = selectString;
  myString = myString.trim();
  int myIndex = 0;
  while(myIndex != -1)
    {
      // The tail substring starts at the found character, so trim() removes that character and the
      // whitespace after it; each pass removes at least one character, so the loop ends.
      myIndex = myString.indexOf('\n');
      if (myIndex != -1)
        myString = myString.substring(0,myIndex) + 
                   myString.substring(myIndex,myString.length()).trim();  
    }
  myIndex = 0;
  while(myIndex != -1)
    {
      // Same pass for tabs; the newline pass already removed any tab that followed a newline.
      myIndex = myString.indexOf('\t');
      if (myIndex != -1)
        myString = myString.substring(0,myIndex) + 
                   myString.substring(myIndex,myString.length()).trim();  
    }
  
  myIndex = 0;
  while(myIndex != -1)
    {
      // Same pass for spaces; when it finishes, no space remains in the string.
      myIndex = myString.indexOf(' ');
      if (myIndex != -1)
        myString = myString.substring(0,myIndex) + 
                   myString.substring(myIndex,myString.length()).trim();  
    }
  return myString;
}


}  // END CLASS Definition KSEventPanel
