/*
 * Drives the window program's transaction tool through its Swing components on the event thread
 * and checks each change against what the console program reads back from the same admin server.
 * Helpers open a node's panel on a chosen tab, type into text fields by position, press buttons by
 * string key, select table rows by cell value and read a transaction's state. Each test then
 * applies, undoes or resets through those pages and calls console to log on to the shared server
 * and list or query it. Names such as tree, panel, stub and dialogs come from the static import of
 * AdminWindow, and the window is opened once for the whole class, so tests share server state.
 * Several tests delete what they create.
 */
package com.galmebex.admin;

import static com.galmebex.admin.AdminWindow.*;
import static org.junit.Assert.*;

import adminstub.AdminServer;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import org.junit.BeforeClass;
import org.junit.Test;

/** The transaction tool of the window program, against the stand-in the console program reads too. */
public class TransactionTest {
   /**
    * Runs once before any test, so every test works on the window and server as earlier tests left
    * them.
    */
   @BeforeClass
   public static void start() throws Exception { open(); }

   /**
    * Tests pass string keys rather than literal labels, and this looks each key up in the admin
    * strings through NASUtil.
    */
   static String s(String key) { return NASUtil.getString("admin", key); }

   /**
    * Each call is a fresh console session: a logon to nas1 at the shared server's port as
    * admin/admin, then the given commands, returning everything printed.
    */
   static String console(String cmds) {
      return TxnmgrAdminTest.run("logon nas1 localhost " + stub.getPort() + " admin admin\n" + cmds);
   }

   /**
    * Nothing in this file clears dialogs, so a match may come from any earlier step or test.
    */
   static boolean seen(String text) { return dialogs.toString().contains(text); }

   /** The transaction tool on nas1 (expanded), a click on the node, tab i of the panel field. */
   static Container show(String name, int type, String field, int i) throws Exception {
      // nas1 is selected with the cmdTransaction tool first, and expanding it then lets node(name,
      // type) find its children, such as kjs with type 7 or logPvol with type 3.
      KSSvrNode svr = node("nas1", 2);
      select(svr, "cmdTransaction");
      // The check keeps toggleNode from collapsing a server that is already open.
      onEdt(() -> {
         if (!tree.isExpanded(svr))
            tree.toggleNode(svr);
      });
      click(node(name, type));
      // Returns card i of the tabPanel inside the named field of panel; for example, txnSvrPanel
      // tab 1 holds the resource manager table and tab 2 holds the transactions.
      NASTabPanel t = (NASTabPanel)get(get(panel, field), "tabPanel");
      onEdt(() -> t.setSelectedIndex(i));
      return (Container)t.getSelectedCard();
   }

   /** A click on a node (a tool change moves the selection up to the server). */
   static void click(KSSvrNode n) throws Exception {
      // Selection and the cmdSelNode action run in one event-thread task, so the panel acts on the
      // node just selected.
      onEdt(() -> {
         tree.setSelectedNode(n);
         panel.actionPerformed(new ActionEvent(tree, 0, NASUtil.getCmdString("admin", "cmdSelNode")));
      });
   }

   /** Types the values into the text fields of c in order, skipping those given as null. */
   static void type(Container c, String... values) throws Exception {
      // Index n counts text components of c in find's order, and a null still advances n, so
      // type(page, null, "/t/root") sets only the second field.
      onEdt(() -> {
         for (int n = 0; n < values.length; n++)
            if (values[n] != null)
               find(c, JTextComponent.class, null, n).setText(values[n]);
      });
   }

   /**
    * Uses the same index order as type.
    */
   static String text(Container c, int n) { return find(c, JTextComponent.class, null, n).getText(); }

   static void press(Container c, String key) throws Exception {
      // The key is resolved to its label before the button with that label is pressed.
      onEdt(() -> AdminWindow.press(c, s(key)));
   }

   static void pick(JTable t, int col, Object v) throws Exception {
      // Start and end are the same row, so exactly one row is selected.
      onEdt(() -> t.setRowSelectionInterval(row(t.getModel(), col, v), row(t.getModel(), col, v)));
   }

   static int row(TableModel m, int col, Object v) {
      // Scans from the last row upward and returns the first match, or -1 if nothing matches or
      // the table is empty. Because the match uses v.equals, the value's type must match the
      // cell's: an Integer TID does not equal a String.
      int r = m.getRowCount() - 1;
      while (r >= 0 && !v.equals(m.getValueAt(r, col)))
         r--;
      return r;
   }

   /**
    * Looks up tid in column col of the page's first table and returns the next column's cell, such
    * as TID in column 1 and state in column 2. It returns null once the row is gone, as 1004 is
    * after Force Finish.
    */
   static Object state(Container page, int col, int tid) {
      TableModel m = find(page, JTable.class, null, 0).getModel();
      return row(m, col, tid) < 0 ? null : m.getValueAt(row(m, col, tid), col + 1);
   }

   /** Opens the details of tid, presses the keys' buttons, closes; gives its text and [enabled actions]. */
   static String details(Container page, int col, int tid, String... keys) throws Exception {
      // The dialog text and the tags for enabled actions are captured before any key is pressed,
      // so the result shows the state the dialog opened in. For transaction 1001 it ends in
      // "[Abort]".
      JDialog d = (JDialog)get(page, "detailDialog");
      StringBuffer b = new StringBuffer();
      pick(find(page, JTable.class, null, 0), col, tid);
      onEdt(() -> {
         AdminWindow.press(page, s("btnDetail"));
         b.append(AdminWindow.text(d.getContentPane()));
         // Tags follow a fixed order (Abort, Force Abort, Commit, Force Finish), which the tests'
         // expected endings rely on.
         for (String k : new String[] {"btnAbort", "btnForceAbort", "btnCommit", "btnForceFinish"})
            b.append(find(d, AbstractButton.class, s(k), 0).isEnabled() ? "[" + s(k) + "]" : "");
         for (String k : keys)
            AdminWindow.press(d, s(k));
         AdminWindow.press(d, s("btnClose"));
      });
      // Close must have hidden the dialog after the pressed keys have run.
      assertFalse(d.isVisible());
      return b.toString();
   }

   @Test
   public void treeShowsTheKjsItsVolumesAndDisks() throws Exception {
      // Showing the tool must already have loaded stockRM into nas1's resourceList. The volume and
      // disk panels are then read as alternating label and value lines.
      show("nas1", 2, "txnSvrPanel", 0);
      assertTrue(((NASSvrNode)node("nas1", 2)).resourceList.containsKey("stockRM"));
      click(node("logPvol", 3));
      String pv = AdminWindow.text((Container)get(panel, "txnPhysVolPanel"));
      assertTrue(pv, pv.contains("logPvol\n" + s("labelStatus") + "\n" + s("strNormal") + "\n" + s("labelTotalSize") + "\n6000 KB"));
      click(node("Disk 1", 4));
      String disk = AdminWindow.text((Container)get(panel, "txnDiskPanel"));
      assertTrue(disk, disk.contains("Disk 1\n" + s("labelPath") + "\n/opt/appserver/txn/disk1\n" + s("labelSize") + "\n6000 KB"));
   }

   @Test
   public void directoryRootsAppliedAreReadBack() throws Exception {
      Container page = show("nas1", 2, "txnSvrPanel", 0);
      // The first Apply has an empty mirror field and raises errEmptyEntry. The second sets the
      // mirror equal to the root and raises errDupRootDir. Neither change reaches the server,
      // whose root stays /opt/appserver/txn.
      type(page, "/t/root", "");
      press(page, "btnApplyChgs");
      type(page, null, "/t/root");
      press(page, "btnApplyChgs");
      assertTrue(seen(s("errEmptyEntry")) && seen(s("errDupRootDir")) && console("list configuration\n").contains("root: /opt/appserver/txn\n"));
      // With a distinct mirror, Apply succeeds, and the console shows root and mirror together.
      type(page, null, "/t/mirror");
      press(page, "btnApplyChgs");
      assertTrue(console("list configuration\n").contains("root: /t/root\n\tMirror Directory root is /t/mirror\n"));
      // Refreshing and reopening the page makes the fields show values read back from the server,
      // not the ones typed.
      onEdt(() -> panel.doRefresh());
      page = show("nas1", 2, "txnSvrPanel", 0);
      assertEquals("/t/root /t/mirror", text(page, 0) + " " + text(page, 1));
   }

   @Test
   public void resourceManagersAddModifyRemoveApplyAndUndo() throws Exception {
      Container page = show("nas1", 2, "txnSvrPanel", 1);
      TableModel m = (TableModel)get(page, "resMgrTableModel");
      JTable grid = find(page, JTable.class, null, 0);
      // onDialog gets the steps before btnAdd is pressed, because that button opens the dialog
      // they fill in.
      onDialog(d -> {
         find(d, JTextComponent.class, null, 0).setText("payRM");
         find(d, JTextComponent.class, null, 1).setText("Oracle_XA+Acc=P/u/p+SesTm=9");
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      press(page, "btnAdd");
      pick(grid, 0, "stockRM");
      onDialog(d -> {
         // Toggles the first checkbox in stockRM's Modify dialog.
         find(d, JCheckBox.class, null, 0).doClick();
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      press(page, "btnModify");
      pick(grid, 0, "ordersRM");
      // One Apply sends the add, the modify and the remove together; the listing then counts 2
      // managers, with stockRM first and payRM enabled on oracle.
      press(page, "btnRemove");
      press(page, "btnApplyChgs");
      String out = console("list resourcemanager\n");
      assertTrue(out, out.contains("is 2\n\tName: stockRM") && out.contains("Is Enabled: 1\n\tName: payRM\n"
            + "\tOpen String: Oracle_XA+Acc=P/u/p+SesTm=9\n\tDatabase: oracle"));
      // A second removal of payRM only leaves the table. Undo restores payRM to row 1 and column 4
      // of row 0 to true, and a later Apply keeps payRM on the server.
      pick(grid, 0, "payRM");
      press(page, "btnRemove");
      assertEquals(-1, row(m, 0, "payRM"));
      press(page, "btnUndoChgs");
      assertEquals("[payRM, true]", "[" + m.getValueAt(1, 0) + ", " + m.getValueAt(0, 4) + "]");
      press(page, "btnApplyChgs");
      assertTrue(console("list resourcemanager\n").contains("Name: payRM"));
   }

   @Test
   public void transactionsOfServerAndProcessAbortedAndForced() throws Exception {
      // TIDs are in column 1 on the server page and in column 0 on the process page. 1001 is
      // active and offers only Abort, 1003 offers the three other actions, and 1004 offers only
      // Force Finish.
      Container page = show("nas1", 2, "txnSvrPanel", 2);
      String text = details(page, 1, 1001, "btnAbort");
      assertTrue(text, text.endsWith("0001a3f2c0de0001\n" + s("labelStatus") + "\nactive\n" + s("labelOriginator")
            + "\nappl61\n" + s("labelParticipant") + "\nappl61\n\n[Abort]"));
      text = details(page, 1, 1003, "btnForceAbort");
      assertTrue(text, text.endsWith("appl61\nappl7@host2\n\n[Force Abort][Commit][Force Finish]"));
      assertTrue(details(page, 1, 1004, "btnForceFinish").endsWith("\n[Force Finish]"));
      // After the actions, 1001 and 1003 read aborted, and 1004 has left the table.
      assertEquals("[aborted, aborted, null]", "[" + state(page, 1, 1001) + ", " + state(page, 1, 1003) + ", " + state(page, 1, 1004) + "]");
      assertTrue(console("query transaction 1003\n").contains("State : aborted"));
      page = show("kjs", 7, "txnProcPanel", 1);
      assertEquals("inactive", state(page, 0, 1002));
      // Abort is pressed twice on 1002: the first press aborts it, and the second raises
      // errCannotAbort.
      details(page, 0, 1002, "btnAbort", "btnAbort");
      assertEquals("aborted", state(page, 0, 1002));
      assertTrue(seen(s("errCannotAbort")));
   }

   /** Commit in the details dialog on a prepared transaction (1003 of a stand-in of its own) commits it. */
   @Test
   public void preparedTransactionCommitted() throws Exception {
      Container page = show("nas1", 2, "txnSvrPanel", 2);
      // A second server built from world.txt holds its own 1003, still prepared, since the shared
      // server's 1003 may already be aborted by another test.
      AdminServer two = startStub(new String(Files.readAllBytes(new File(AdminServer.class.getResource("/world/world.txt").toURI()).toPath())));
      KSRPC rpc = new KSRPC("localhost", two.getPort());
      KSRPCPacket in = new KSRPCPacket();
      // The reply's long becomes the ticket used for later calls on this connection.
      in.setMessageType(10);
      in.appendInputArgument("admin");
      in.appendInputArgument("admin");
      in.setTicket(rpc.executeRPC(in, 10000).getLong());
      TxnmgrUtil encina = new TxnmgrUtil(rpc, in, 30, (short)61);
      NASTxnDetailDialog d = (NASTxnDetailDialog)get(page, "detailDialog");
      onEdt(() -> {
         // display must accept 1003 before Commit is pressed; afterwards the console logged on to
         // the second server must report committed.
         assertTrue(d.display(encina, 1003));
         AdminWindow.press(d, s("btnCommit"));
      });
      rpc.close();
      assertTrue(TxnmgrAdminTest.run("logon nas1 localhost " + two.getPort() + " admin admin\nquery transaction 1003\n").contains("State : committed"));
      two.stop();
   }

   /** Adds a resource manager of this name in the Add dialog (open string Oracle_XA+Acc=P/u/p+SesTm=9). */
   static void add(Container page, String name) throws Exception {
      // As in the resource manager test, the dialog steps are registered before btnAdd opens the
      // dialog.
      onDialog(d -> {
         find(d, JTextComponent.class, null, 0).setText(name);
         find(d, JTextComponent.class, null, 1).setText("Oracle_XA+Acc=P/u/p+SesTm=9");
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      press(page, "btnAdd");
   }

   /** A resource manager added and then changed (in its dialog or in place) before Apply is created with the change. */
   @Test
   public void newResourceManagerChangedBeforeApplyIsCreated() throws Exception {
      Container page = show("nas1", 2, "txnSvrPanel", 1);
      JTable grid = find(page, JTable.class, null, 0);
      // modRM is changed in its Modify dialog and tglRM in place, both before any Apply, and the
      // server must show each with Is Enabled 1.
      add(page, "modRM");
      pick(grid, 0, "modRM");
      onDialog(d -> {
         find(d, JCheckBox.class, null, 0).doClick();
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      press(page, "btnModify");
      press(page, "btnApplyChgs");
      assertTrue(console("list resourcemanager\n").contains("Name: modRM\n\tOpen String: Oracle_XA+Acc=P/u/p+SesTm=9\n\tDatabase: oracle\n\tThread Mode: single_association\n\tIs Enabled: 1"));
      add(page, "tglRM");
      pick(grid, 0, "tglRM");
      onEdt(() -> {
         // editCellAt starts editing column 4 of tglRM's row, so getEditorComponent returns that
         // checkbox to click.
         grid.editCellAt(row(grid.getModel(), 0, "tglRM"), 4);
         ((JCheckBox)grid.getEditorComponent()).doClick();
      });
      press(page, "btnApplyChgs");
      // The same session deletes both managers, so later tests see the earlier list.
      String out = console("list resourcemanager\ndelete resourcemanager modRM\ndelete resourcemanager tglRM\n");
      assertTrue(out, out.contains("Name: tglRM\n\tOpen String: Oracle_XA+Acc=P/u/p+SesTm=9\n\tDatabase: oracle\n\tThread Mode: single_association\n\tIs Enabled: 1"));
   }

   /** A create the server refuses at Apply is told and kept, and the next Apply sends it again. */
   @Test
   public void refusedResourceManagerKeptForTheNextApply() throws Exception {
      Container page = show("nas1", 2, "txnSvrPanel", 1);
      // dupRM is created through the console first, so the window's create at Apply fails with
      // errSaveRM. Once the console deletes it, the kept entry is sent again with the window's
      // open string.
      console("create resourcemanager dupRM sybase -Uu -Pp -Nn -Ll\n");
      add(page, "dupRM");
      press(page, "btnApplyChgs");
      assertTrue(seen(s("errSaveRM")));
      console("delete resourcemanager dupRM\n");
      press(page, "btnApplyChgs");
      String out = console("list resourcemanager\ndelete resourcemanager dupRM\n");
      assertTrue(out, out.contains("Name: dupRM\n\tOpen String: Oracle_XA+Acc=P/u/p+SesTm=9"));
   }

   /** reload with a process selected: the server panel leaves itself as it is, the process panel shows the node again. */
   @Test
   public void reloadWithAProcessSelected() throws Exception {
      Container page = show("kjs", 7, "txnProcPanel", 0);
      // The typed path is never applied, so after both reloads the field must still show the path
      // read before typing.
      String path = text(page, 0);
      type(page, "/typed/not/applied");
      onEdt(() -> {
         panel.txnSvrPanel.reload();
         panel.txnProcPanel.reload();
      });
      assertEquals(path, text(page, 0));
   }

   @Test
   public void processConfigurationApplyUndoReset() throws Exception {
      Container page = show("kjs", 7, "txnProcPanel", 0);
      assertEquals("/opt/appserver/txn/logvol", text(page, 0));
      // The fields in order are path, size, minimum thread and maximum thread. A size of 5000
      // becomes 1250 pages, which is 5000 / 4, matching the 1500 pages the disk lists for 6000 KB.
      type(page, "/t/logvol", "5000", "4", "40");
      press(page, "btnApplyChgs");
      String out = console("list configuration\nquery lvol logVol\n");
      assertTrue(out, out.contains("Path: /t/logvol\n\tMinimum thread: 4\n\tMaximum thread: 40") && out.contains("(in pages): 1250"));
      type(page, "/elsewhere");
      // Undo returns to the applied /t/logvol; Reset then sets fields 2 and 3 to 0 and 32, not the
      // applied 4 and 40.
      press(page, "btnUndoChgs");
      assertEquals("/t/logvol", text(page, 0));
      press(page, "btnReset");
      assertEquals("0 32", text(page, 2) + " " + text(page, 3));
   }

   @Test
   public void processConfigurationChecksRefuseBadValues() throws Exception {
      Container page = show("kjs", 7, "txnProcPanel", 0);
      // Minimum 9 with maximum 8 raises errThreadMaxTooLow. Size 6004 exceeds the disk's 6000,
      // while the minimum of 9 stays typed.
      type(page, null, null, "9", "8");
      press(page, "btnApplyChgs");
      type(page, null, "6004", null, "50");
      press(page, "btnApplyChgs");
      assertTrue(seen(s("errThreadMaxTooLow")) && seen(s("prSize") + " must be at most 6000."));
      type(page, null, "400");
      press(page, "btnApplyChgs");
      // Size 400 fails with errSaveSize, yet the thread values 9 and 50 are saved.
      assertTrue(seen(s("errSaveSize")) && console("list configuration\n").contains("Minimum thread: 9\n\tMaximum thread: 50"));
   }

   @Test
   public void bothProgramsReadAMirroredVolumeAlike() throws Exception {
      show("nas1", 2, "txnSvrPanel", 0);
      // The console adds a mirror as dirty; getTransactionInfo then rereads kjs, whose physVolList
      // must list both volumes in the console's order. The mirror is removed at the end.
      String out = console("add mirror logVol mirPvol /opt/appserver/txn/disk3\nquery lvol logVol\n");
      assertTrue(out, out.contains("\t\tlogPvol (clean)\n\t\tmirPvol (dirty)\n\tLogical volume is currently mounted."));
      NASProcessNode kjs = (NASProcessNode)node("kjs", 7);
      onEdt(() -> kjs.getTransactionInfo());
      assertEquals("[logPvol, mirPvol]", kjs.physVolList.toString());
      console("remove mirror logVol mirPvol\n");
   }

   @Test
   public void transactionViewShownAgainAfterACollapseListsEachVolumeOnce() throws Exception {
      show("kjs", 7, "txnProcPanel", 0);
      // Collapsing kjs and clicking nas1 shows the transaction view again; the whole tree is then
      // scanned, and logPvol must appear only once.
      KSSvrNode kjs = node("kjs", 7);
      onEdt(() -> {
         if (tree.isExpanded(kjs))
            tree.toggleNode(kjs);
      });
      click(node("nas1", 2));
      int volumes = 0;
      for (int i = 0; i < tree.tree.size(); i++)
         if (String.valueOf(tree.getNode(i)).equals("logPvol"))
            volumes++;
      assertEquals(1, volumes);
   }
}
