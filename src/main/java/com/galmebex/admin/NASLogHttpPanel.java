/*
 * Settings panel for HTTP logging to a database on the server node selected in the tree. A master
 * checkbox controls two boxes: data-source connection fields, and a general box with max entries
 * and write interval. refresh copies the node's cached values into the inputs and enables or
 * disables them to match the flag, and itemStateChanged does the same when the user toggles the
 * box. apply validates the two numbers, then compares each input with the node cache, writes every
 * changed value into the cache and into a type-100 request as a tagged entry, patches in the entry
 * count and byte size, and sends it. On a failed send the cache is reloaded from the server, and
 * an authorization failure gets a new ticket and at most one rerun.
 */
package com.galmebex.admin;

import com.galmebex.tools.InvalidInputException;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASLabel;
import com.galmebex.tools.NASPasswordField;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

public class NASLogHttpPanel extends NASBasePanel implements ItemListener
{
   NASLogHttpPanel(KSAdminPanel parent)
   {
      // mainPane and treePane used in this class are inherited from NASBasePanel, since they are
      // not declared here.
      super(parent);   
      NASLabel tmpLabel = null;
      GridBagConstraints gbc = null;
      NASBoxPanel bp = null;
      
      logDb = new NASCheckBox(NASUtil.getString("admin","labelHttpLog"));
      // Registering this panel means toggling the box enables or disables every other input
      // through itemStateChanged.
      logDb.addItemListener(this);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      // REMAINDER ends the row, so the checkbox sits alone above both boxes.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 10;
      gbc.insets.left = 10;
      gbc.insets.right = 10;
      gbc.weightx = 1.0;
      mainPane.add(logDb, gbc);

      /**********************log to db panel*****************************/
      bp = new NASBoxPanel(NASUtil.getString("admin","labelLogToDb"));
      bp.setLayout(new GridBagLayout());
      
      tmpLabel = NASUtil.getLabel("admin", "labelDataSrc");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      // Labels take one cell and fields take either one cell or REMAINDER, so data source and user
      // share a row, database and password share the next, and table name is alone.
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      bp.add(tmpLabel, gbc);
      logDbSrc = new NASTextField(10);
      logDbSrc.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.weightx = 1.0;
      bp.add(logDbSrc, gbc);

      tmpLabel = NASUtil.getLabel("admin", "labelUsername");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      bp.add(tmpLabel, gbc);
      logDbUser = new NASTextField(10);
      logDbUser.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.weightx = 1.0;
      bp.add(logDbUser, gbc);

      tmpLabel = NASUtil.getLabel("admin", "labelDb");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      bp.add(tmpLabel, gbc);
      logDbName = new NASTextField(10);
      logDbName.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.weightx = 1.0;
      bp.add(logDbName, gbc);

      tmpLabel = NASUtil.getLabel("admin", "labelPasswd");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      bp.add(tmpLabel, gbc);
      logDbPasswd = new NASPasswordField(10);
      logDbPasswd.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.weightx = 1.0;
      bp.add(logDbPasswd, gbc);

      tmpLabel = NASUtil.getLabel("admin", "labelTableName");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      // Only the last row gets a bottom inset, which leaves padding between the fields and the box
      // border.
      gbc.insets.bottom = 10;
      bp.add(tmpLabel, gbc);
      logDbTable = new NASTextField(10);
      logDbTable.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.insets.bottom = 10;
      gbc.weightx = 1.0;
      bp.add(logDbTable, gbc);
      
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      // HORIZONTAL fill stretches the box across the full pane width instead of sizing it to its
      // fields.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.left = 10;
      gbc.insets.right = 10;
      gbc.weightx = 1.0;
      mainPane.add(bp, gbc);


      /************************General Panel**********************/
      bp = new NASBoxPanel(NASUtil.getString("admin", "sectGeneral"));
      bp.setLayout(new GridBagLayout());

      tmpLabel = NASUtil.getLabel("admin", "labelMaxEntries");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      bp.add(tmpLabel, gbc);
      logMaxEntries = new NASIntegerField();
      logMaxEntries.setColumns(10);
      logMaxEntries.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.weightx = 1.0;
      bp.add(logMaxEntries, gbc);

      tmpLabel = NASUtil.getLabel("admin", "labelWriteInt");
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      gbc.insets.bottom = 10;
      bp.add(tmpLabel, gbc);
      logWriteInterval = new NASIntegerField();
      logWriteInterval.setColumns(10);
      logWriteInterval.setLabel(tmpLabel);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 6;
      gbc.insets.bottom = 10;
      gbc.weightx = 1.0;
      bp.add(logWriteInterval, gbc);
      
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets.top = 6;
      gbc.insets.left = 10;
      gbc.insets.right = 10;
      gbc.weightx = 1.0;
      mainPane.add(bp, gbc);

      addFiller();
      addDefaultButtons();
  }

  public void reset()
  {
     // Only the two numeric fields get defaults here: 100 for max entries and 60 for the write
     // interval; the checkbox and text fields keep their contents.
     logMaxEntries.setText(100);
     logWriteInterval.setText(60);
  }

   public void refresh()
   {
      // The cast needs the selection to be a NASSvrNode or null; NASLogPanel checks the type
      // before calling this.
      NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
      if ( node == null )
      {
         return;
      }
      logDb.setSelected(node.logHttpDb);
      logDbSrc.setText(node.logHttpDbSrc);
      logDbName.setText(node.logHttpDbName);
      logDbUser.setText(node.logHttpDbUser);
      logDbPasswd.setText(node.logHttpDbPasswd);
      logDbTable.setText(node.logHttpDbTable);
      logMaxEntries.setText(node.logHttpMaxEntries);
      logWriteInterval.setText(node.logHttpWriteInterval);
      // The enabled state follows the cached flag, which equals the checkbox value just set above.
      if ( node.logHttpDb )
      {
         enableLog();
      }
      else
      {
         disableLog();
      }
   }
   
   /**
    * Enables all seven inputs below the checkbox; the checkbox itself is never disabled, so
    * logging can always be switched back on.
    */
   private void enableLog()
   {
      enableLogToDb();
      logMaxEntries.setEnabled(true);
      logWriteInterval.setEnabled(true);
   }
   
   private void disableLog()
   {
      disableLogToDb();
      logMaxEntries.setEnabled(false);
      logWriteInterval.setEnabled(false);
   }
   
   private void enableLogToDb()
   {
      logDbSrc.setEnabled(true);
      logDbUser.setEnabled(true);
      logDbName.setEnabled(true);
      logDbPasswd.setEnabled(true);
      logDbTable.setEnabled(true);
   }
   
   private void disableLogToDb()
   {
      logDbSrc.setEnabled(false);
      logDbUser.setEnabled(false);
      logDbName.setEnabled(false);
      logDbPasswd.setEnabled(false);
      logDbTable.setEnabled(false);
   }

   protected void apply()
   {
      NASSvrNode node = (NASSvrNode)treePane.getSelectedNode();
      if ( node == null )
         return;

      try
      {
         // The minimums are 1 for max entries and 5 for the write interval; checkMin throws
         // InvalidInputException when a value is lower.
         NASUtil.checkMin(logMaxEntries.getInt(), 1,
            NASUtil.getString("admin","prMaxEntries"));
         NASUtil.checkMin(logWriteInterval.getInt(), 5,
            NASUtil.getString("admin","prWriteInt"));
      }
      catch ( InvalidInputException e )
      {
         // Returning here leaves the node cache, the packet and the cursor untouched.
         return;
      }
         
      NASUtil.setCursor( Cursor.WAIT_CURSOR);

      KSRPCPacket out = null;
      // The node's shared request packet; resetting it drops arguments left from any earlier
      // request.
      KSRPCPacket in = node.inPacket;
      int numChanged = 0;
      
      in.resetInputArgs();
      in.setMessageType(100);
      in.appendInputArgument((short)26);
      in.appendInputArgument((byte)40);
      in.appendInputArgument(node.id);
      
      // sizeIdx marks a placeholder short for the settings byte length and numChangedIdx a
      // placeholder for the entry count; both are overwritten once the entries are known.
      int sizeIdx = in.getCurrentIndex();
      in.appendInputArgument((short)0);
      int numChangedIdx = in.getCurrentIndex();
      // startByte equals numChangedIdx, so the size patched in later covers the count, the zero
      // marker byte and every entry, but not the size short itself.
      int startByte = in.getCurrentIndex();
      in.appendInputArgument((short)0); //the number of attributes altered
      in.appendInputArgument((byte)0); //signals beginning of settings
      
      if ( logDb.isSelected() != node.logHttpDb )
      {
         // The cache is updated as each entry is added, so the next apply compares against the new
         // value; a failed call reads the values back from the server.
         node.logHttpDb = logDb.isSelected();
         // Each entry is a short tag, a byte, then the value; the tag tells the server which
         // setting the value replaces.
         in.appendInputArgument((short)20);
         in.appendInputArgument(
            (byte)20);
         in.appendInputArgument(node.logHttpDb ? (byte)1 : (byte)0);
         numChanged++;
      }
      // String equals decides whether an entry is sent; a null cached value never equals the field
      // text, so that field is always sent.
      if ( !logDbSrc.getText().equals(node.logHttpDbSrc) )
      {
         node.logHttpDbSrc = logDbSrc.getText();
         in.appendInputArgument((short)50);
         in.appendInputArgument((byte)10);
         in.appendInputArgument(node.logHttpDbSrc);
         numChanged++;
      }
      if ( !logDbName.getText().equals(node.logHttpDbName) )
      {
         node.logHttpDbName = logDbName.getText();
         in.appendInputArgument((short)60);
         in.appendInputArgument((byte)10);
         in.appendInputArgument(node.logHttpDbName);
         numChanged++;
      }
      if ( !logDbUser.getText().equals(node.logHttpDbUser) )
      {
         node.logHttpDbUser = logDbUser.getText();
         in.appendInputArgument((short)70);
         in.appendInputArgument((byte)10);
         in.appendInputArgument(node.logHttpDbUser);
         numChanged++;
      }
      if ( !logDbPasswd.getText().equals(node.logHttpDbPasswd) )
      {
         node.logHttpDbPasswd = logDbPasswd.getText();
         in.appendInputArgument((short)80);
         in.appendInputArgument((byte)10);
         in.appendInputArgument(node.logHttpDbPasswd);
         numChanged++;
      }
      if ( !logDbTable.getText().equals(node.logHttpDbTable) )
      {
         node.logHttpDbTable = logDbTable.getText();
         in.appendInputArgument((short)90);
         in.appendInputArgument((byte)10);
         in.appendInputArgument(node.logHttpDbTable);
         numChanged++;
      }
      // getInt is read again here; the value already passed the minimum check above.
      if ( logMaxEntries.getInt() != node.logHttpMaxEntries )
      {
         node.logHttpMaxEntries = logMaxEntries.getInt();
         in.appendInputArgument((short)140);
         in.appendInputArgument(
            (byte)40);
         in.appendInputArgument(node.logHttpMaxEntries);
         numChanged++;
      }
      if ( logWriteInterval.getInt() != node.logHttpWriteInterval )
      {
         node.logHttpWriteInterval = logWriteInterval.getInt();
         in.appendInputArgument((short)150);
         in.appendInputArgument((byte)40);
         in.appendInputArgument(node.logHttpWriteInterval);
         numChanged++;
      }
      // When no input differs from the cache, nothing is sent and only the cursor is restored.
      if ( numChanged > 0 )
      {
         // Overwrites the placeholders in place; for example, changing the table name and the
         // write interval patches a count of 2.
         in.appendInputArgument(numChangedIdx, (short)numChanged);
         in.appendInputArgument(sizeIdx, (short)(
            in.getCurrentIndex() - startByte));
         out = node.executeRPC(in, KSAdminConsts.MAXTIMEOUT);
         // A null reply means the send failed; the cache already holds the new values, so they are
         // read back from the server and redisplayed.
         if ( out == null )
         {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
               MessageFormat.format(
               NASUtil.getString("admin","msgErrOnSvrChg"),
               new Object[] {node.name, node.host}));
            node.getLoggingValues();
            refresh();
            NASUtil.setCursor( Cursor.DEFAULT_CURSOR);
            return;
         }
         // A status of 1 marks a failed command, and its status string shows whether missing
         // authorization was the cause.
         int errCode = out.getCmdStatus();
         if (  errCode == 1 )
         {
            //command failed
            String msg = out.getStatusString();
            //see if it is due to lack of authorization
            if ( msg == null
               || !msg.startsWith("kas> client not authorized to run admin command") )
            {
               // Any failure other than missing authorization is reported, and the cache and
               // inputs are restored from the server's values.
               NASUtil.doDialogError(
                  MessageFormat.format(
                  NASUtil.getString("admin","msgFailSvrChg"),
                  new Object[] {node.name, node.host, msg}));
               node.getLoggingValues();
               refresh();
               NASUtil.setCursor( Cursor.DEFAULT_CURSOR);
               return;
            }

            //try to get a new ticket
            node.getNewTicket();
            // The node is disabled when no new ticket could be obtained, so the change is reported
            // as failed, as is a second authorization failure in the rerun.
            if ( !node.isEnabled() || retrying )
            {
               NASUtil.doDialogError(
                  MessageFormat.format(
                  NASUtil.getString("admin","msgFailSvrChg"),
                  new Object[] {node.name, node.host, msg}));
               node.getLoggingValues();
               refresh();
               NASUtil.setCursor( Cursor.DEFAULT_CURSOR);
               return;
            }
            //run again with the new ticket, against the values the server keeps
            node.getLoggingValues();
            // retrying is set for the nested call so a second authorization failure is reported
            // instead of fetching tickets again, and it is cleared once the call returns.
            retrying = true;
            // The rerun rebuilds the request by comparing the unchanged inputs with the reloaded
            // cache, so the user's changes are detected and sent again.
            apply();
            retrying = false;
         }
      }
      // Reached after a success, when nothing changed, or after a nested rerun, which restores the
      // cursor itself as well.
      NASUtil.setCursor( Cursor.DEFAULT_CURSOR);
   }

   /**
    * Master checkbox; itemStateChanged recognizes it by its label text.
    */
   NASCheckBox logDb;
   NASTextField logDbSrc;
   NASTextField logDbName;
   NASTextField logDbUser;
   NASPasswordField logDbPasswd;
   NASTextField logDbTable;
   NASIntegerField logMaxEntries;
   NASIntegerField logWriteInterval;
   boolean retrying;   // set while apply() reruns after a new ticket

   public void itemStateChanged(ItemEvent e)
   {
      Object src = e.getSource();
      if ( src instanceof NASCheckBox == false )
        return;
      NASCheckBox cb = (NASCheckBox)src;
      String label = cb.getText();
      // The source is matched by comparing its text with the same resource string used to build
      // logDb in the constructor.
      if ( label.equals(NASUtil.getString("admin","labelHttpLog")) )
      {
         if ( cb.isSelected() )
            enableLog();
         else
            disableLog();
      }
   }
}
