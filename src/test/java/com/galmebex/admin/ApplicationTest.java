/*
 * Exercises the Application tool of the shared AdminWindow against the stub server. Each test
 * selects a server or group node, queues handlers for the modal dialogs an action will open, and
 * presses buttons by their localized labels. It then checks the grid, the fields or the dialog
 * texts, usually after a Refresh has read the values back from the stub. The window, nas1 and,
 * once added, nas2 are shared by every test in the JVM, so what one test applies stays for the
 * next.
 */
package com.galmebex.admin;

import static com.galmebex.admin.AdminWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galmebex.tools.KSGrid;
import com.galmebex.tools.KSList;
import com.galmebex.tools.NASUtil;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Application tool against the stand-in: paths, extensions, components, access and Deploy. */
public class ApplicationTest {
   /**
    * Handlers find buttons by their shown text, so the OK label is taken from the same resource
    * key the window uses.
    */
   static String OK;

   @BeforeClass
   public static void start() throws Exception {
      open();
      OK = NASUtil.getString("tools", "btnOK");
   }

   static String s(String key) {
      return NASUtil.getString("admin", key);
   }

   /**
    * 1001 is ActionEvent.ACTION_PERFORMED; the command runs on the event thread and the call waits
    * for it.
    */
   static void command(String key) throws Exception {
      onEdt(() -> panel.actionPerformed(new ActionEvent(frame, 1001, NASUtil.getCmdString("admin", key))));
   }

   static NASSvrNode nas1() {
      return (NASSvrNode)node("nas1", 2);
   }

   /** nas2: a second stand-in (its own world: kxs 10828, no components) added by File > New > Server. */
   static NASSvrNode nas2() throws Exception {
      // The stub is added only while no nas2 node shows, so it starts once per JVM and later calls
      // reuse it.
      if (node("nas2", 2) == null) {
         addServer("nas2", "user admin admin\nserver 30 nas2 localhost cluster1\n"
               + "engine kxs 10828 60 running\nengine kjs 10829 61 running\n");
      }
      return (NASSvrNode)node("nas2", 2);
   }

   /** View > Refresh on the server: it logs in again and reads everything back. */
   static NASSvrNode refresh(NASSvrNode svr) throws Exception {
      // The server is selected first so Refresh acts on it; returning svr lets calls chain, as in
      // select(refresh(nas1()), ...).
      select(svr, "cmdApplication");
      command("cmdRefresh");
      return svr;
   }

   /** Clicks the server's group node with the Application tool (the server expanded). */
   static KSAppLogicPanel group(NASSvrNode svr, String name) throws Exception {
      select(svr, "cmdApplication");
      onEdt(() -> {
         // toggleNode flips the state, so only a collapsed server is toggled; toggling an expanded
         // one would close it.
         if (!tree.isExpanded(svr))
            tree.toggleNode(svr);
         // The group is looked up with the server's index, since both stubs can hold an Orders
         // group.
         tree.setSelectedNode(tree.getNode(tree.indexOf(name, 9, tree.indexOf(svr))));
         panel.actionPerformed(new ActionEvent(tree, 1001, NASUtil.getCmdString("admin", "cmdSelNode")));
      });
      return panel.appLogicPanel;
   }

   /** Row r of the components grid (the first columns): component, type, enabled, mode, sticky. */
   static String row(KSAppLogicPanel p, int r, int columns) {
      // Example: five columns of the first Orders row give "OrderEntry Java true Local false";
      // substring(1) drops the leading space, so columns must be at least 1.
      String b = "";
      for (int c = 0; c < columns; c++)
         b += " " + p.dataModel.getValueAt(r, c);
      return b.substring(1);
   }

   /** The access dialog of a row (the group's for -1): adds the principals, OK; returns who had access. */
   static String access(KSAppLogicPanel p, int row, String... add) throws Exception {
      Vector had = new Vector();
      // Queued before the press, because AdminWindow hands the next queued handler to the dialog
      // as it opens.
      onDialog(d -> {
         KSList all = find(d, KSList.class, null, 0);
         // The second list is copied before any additions, so the result shows who had access
         // before this call.
         had.addAll(Arrays.asList(find(d, KSList.class, null, 1).getItems()));
         for (String a : add) { // a double click moves the principal across
            // The principal is selected by its text and each listener is called, as a double click
            // does; a missing name selects index -1.
            all.select(Arrays.asList(all.getItems()).indexOf(a));
            for (ActionListener l : all.getActionListeners())
               l.actionPerformed(new ActionEvent(all, 1001, a));
         }
         press(d, OK);
      });
      onEdt(() -> {
         // addRowSelectionInterval adds to any earlier selection rather than replacing it.
         if (row >= 0)
            p.grid.addRowSelectionInterval(row, row);
         press(p, s(row < 0 ? "btnSetAppGroupAcess" : "btnSetLogicAcess"));
      });
      // The modal dialog runs its own event loop inside the press, where the handler runs and
      // closes it, so had is filled once onEdt returns.
      return had.toString();
   }

   @Test
   public void pathsAreAppliedReadBackByRefreshAndUndone() throws Exception {
      select(nas1(), "cmdApplication");
      NASAppPathPanel p = panel.pathPanel;
      onEdt(() -> {
         p.javaAppLogic.setText("/a");
         p.query.setText("/q");
         p.htmlPage.setText("/h");
         p.htmlTemplate.setText("/t");
         p.applicationJar.setText("/j.jar");
         press(p, s("btnApplyChgs"));
      });
      // Refresh re-reads the paths from the stub, and the same panel p is checked afterwards, so
      // the tool must keep one path panel.
      select(refresh(nas1()), "cmdApplication");
      onEdt(() -> {
         p.query.setText("/x");
         // Undo must restore the applied "/q" read back from the stub, not the edited "/x".
         press(p, s("btnUndoChgs"));
      });
      assertEquals("/a /q /h /t /j.jar", p.javaAppLogic.getText() + " " + p.query.getText() + " "
            + p.htmlPage.getText() + " " + p.htmlTemplate.getText() + " " + p.applicationJar.getText());
   }

   @Test
   public void theSecondServerStaysSelectedWhenTheToolShowsOrLeavesTheGroups() throws Exception {
      NASSvrNode two = nas2();
      // nas1 is expanded so the tree has more rows when the tool changes; the checks compare node
      // objects, not positions.
      select(nas1(), "cmdConfiguration");
      onEdt(() -> {
         if (!tree.isExpanded(nas1()))
            tree.toggleNode(nas1());
      });
      select(two, "cmdApplication");
      assertSame(two, panel.pathPanel.node);
      select(two, "cmdConfiguration");
      assertSame(two, tree.getSelectedNode());
   }

   @Test
   public void extensionsAreListedWithTheirEngines() throws Exception {
      select(nas1(), "cmdApplication");
      Vector rows = new Vector();
      onDialog(d -> {
         JTable t = find(d, JTable.class, null, 0);
         // Every row is read as first column = second column before OK closes the dialog.
         for (int r = 0; r < t.getRowCount(); r++)
            rows.add(t.getValueAt(r, 0) + "=" + t.getValueAt(r, 1));
         press(d, OK);
      });
      onEdt(() -> press(panel.pathPanel, s("btnViewExt")));
      assertEquals("[Security:  LdapAuth=KXS, Security:  Crypto=KCS/KJS, Mail:  SmtpSender=KJS]", rows.toString());
   }

   @Test
   public void installJarSendsTheNamedFile() throws Exception {
      select(nas1(), "cmdApplication");
      NASAppPathPanel p = panel.pathPanel;
      assertTrue(find(p, AbstractButton.class, s("btnInstallJar"), 0) != null);
      // Exactly one more dialog, the file dialog, means no failure message followed.
      int shown = dialogs.size();
      onDialog(d -> {
         find(d, TextField.class, null, 0).setText("/opt/appserver/apps/orders.jar");
         press(d, OK);
      });
      onEdt(() -> press(p, s("btnInstallJar")));
      assertEquals(shown + 1, dialogs.size()); // the file dialog only, no failure message
   }

   /** deployGUI, the stand-in in stubs/bin that the test run puts on the PATH, is started. */
   @Test
   public void launchStartsDeployGui() throws Exception {
      // Only growth of the log counts, so a log left from earlier runs does no harm.
      File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "deployGUI.log");
      long before = log.length();
      select(nas1(), "cmdApplication");
      onEdt(() -> press(panel.pathPanel, s("btnLaunchNASDM")));
      // The program runs apart from the test, so the log is polled up to 500 times 10 ms, about
      // five seconds.
      for (int i = 0; i < 500 && log.length() == before; i++)
         Thread.sleep(10);
      assertTrue(log.length() > before);
   }

   @Test
   public void componentEditsAreAppliedAndReadBackAndTogglesUndone() throws Exception {
      KSAppLogicPanel p = group(nas1(), "Orders");
      assertEquals("OrderEntry Java true Local false", row(p, 0, 5));
      onEdt(() -> {
         press(p, s("btnToggleOn"));
         press(p, s("btnToggleMode"));
         press(p, s("btnTogSticky"));
      });
      // Undo below must bring row 1 back to what the stub holds.
      assertEquals("OrderStatus C++ false Distributed true", row(p, 1, 5));
      onEdt(() -> press(p, s("btnUndoChgs")));
      assertEquals("OrderStatus C++ true Global true", row(p, 1, 5));
      onEdt(() -> { // cell edits of the first row
         p.grid.addRowSelectionInterval(0, 0);
         // Columns 2, 3 and 4 hold enabled, mode and sticky; the mode takes the localized Global
         // text.
         p.dataModel.setValueAt(false, 0, 2);
         p.dataModel.setValueAt(s("strGlobal"), 0, 3);
         p.dataModel.setValueAt(true, 0, 4);
         press(p, s("btnApplyChgs"));
      });
      // The values are read after Refresh and a fresh group click, so they come from the stub, not
      // from the edited grid.
      assertEquals("OrderEntry Java false Global true", row(group(refresh(nas1()), "Orders"), 0, 5));
   }

   @Test
   public void distributedComponentOnAnUnregisteredServerIsNotApplied() throws Exception {
      KSAppLogicPanel p = group(nas1(), "Orders");
      onEdt(() -> {
         p.grid.addRowSelectionInterval(2, 2);
         p.dataModel.setValueAt(true, 2, 4);
         press(p, s("btnApplyChgs"));
      });
      // replace fills only the {0} placeholder, with the component's name.
      assertTrue(dialogs.toString().contains(s("msgNotAllReg").replace("{0}", "Servlet Checkout")));
      // After Refresh sticky is still false, so nothing of the refused row was written.
      assertEquals("Servlet Checkout Java true Distributed false", row(group(refresh(nas1()), "Orders"), 2, 5));
   }

   @Test
   public void propertiesEditTheServersOfADistributedComponent() throws Exception {
      String two = nas2().ipAddr + ":" + nas2().kxsPort;
      KSAppLogicPanel p = group(nas1(), "Orders");
      // Handlers are taken in opening order: the properties dialog first, then the list dialog its
      // Add button opens.
      onDialog(d -> { // remove the unregistered (sticky) server, add nas2
         KSGrid g = find(d, KSGrid.class, null, 0);
         for (int r = 0; r < g.getRowCount(); r++)
            if (g.getValueAt(r, 0).equals("10.0.0.8:10818"))
               g.addRowSelectionInterval(r, r);
         press(d, s("cmdRemove"));
         press(d, s("cmdAdd"));
         press(d, OK);
      });
      onDialog(d -> {
         KSList l = find(d, KSList.class, null, 0);
         l.select(Arrays.asList(l.getItems()).indexOf("nas2"));
         press(d, OK);
      });
      onEdt(() -> {
         p.grid.addRowSelectionInterval(3, 3);
         press(p, s("btnLogicProps"));
      });
      // Read from the refreshed server's data, not the grid; the TreeMap sorts the servers so the
      // string has a fixed order.
      KSAppLogic invoice = (KSAppLogic)((Vector)refresh(nas1()).allGuids.elementAt(1)).elementAt(4);
      assertEquals("Servlet Invoice", invoice.getName());
      assertEquals("{127.0.0.1:10818=1, " + two + "=1}", new TreeMap(invoice.deployedServers).toString());
   }

   @Test
   public void cancelledPropertiesLeaveAGlobalComponentGlobal() throws Exception {
      KSAppLogicPanel p = group(nas1(), "Orders");
      assertEquals("OrderStatus C++ true Global true", row(p, 1, 5));
      onDialog(d -> press(d, NASUtil.getString("tools", "btnCancel")));
      onEdt(() -> { // mode set to Distributed, its servers shown and cancelled, then Undo
         p.grid.addRowSelectionInterval(1, 1);
         p.dataModel.setValueAt(s("strDist"), 1, 3);
         press(p, s("btnLogicProps"));
         // Undo must drop the unapplied mode change and leave Global.
         press(p, s("btnUndoChgs"));
      });
      assertEquals("OrderStatus C++ true Global true", row(p, 1, 5));
   }

   @Test
   public void accessListsAreWrittenAndReadBackOnASecondOpening() throws Exception {
      KSAppLogicPanel p = group(nas1(), "Orders");
      // The second call adds nobody and shows what the first wrote.
      assertEquals("[]", access(p, 2, "alice (user)"));
      assertEquals("[alice (user)]", access(p, 2));
      // Group access reaches every row: row 2 then has both principals, row 0 only bob.
      access(p, -1, "bob (user)"); // the group: added to every component's list, or a new list
      assertEquals("[alice (user), bob (user)]", access(p, 2));
      assertEquals("[bob (user)]", access(p, 0));
   }

   @Test
   public void filterUpdateKeepsThePrincipalsWithAccess() throws Exception {
      KSAppLogicPanel p = group(nas1(), "Orders");
      access(p, 3, "alice (user)");
      onDialog(d -> {
         // The principals with access must survive the filter's refresh.
         find(d, JButton.class, null, 0).doClick(); // the filter's update button
         press(d, OK);
      });
      onEdt(() -> {
         p.grid.addRowSelectionInterval(3, 3);
         press(p, s("btnSetLogicAcess"));
      });
      assertTrue(access(p, 3).contains("alice (user)"));
   }

   @Test
   public void deployCopiesTheGroupAndItsAccessListsToTheChosenServer() throws Exception {
      NASSvrNode two = nas2();
      KSAppLogicPanel p = group(nas1(), "Orders");
      access(p, 1, "developers (group)");
      // Two handlers in order: OK on the warning about unregistered servers, then the target
      // dialog, where nas2 is picked in its own server tree.
      onDialog(d -> press(d, OK)); // components on servers not registered here: deploy anyway
      onDialog(d -> { // deploy to nas2 only
         KSSvrPane t = find(d, KSSvrPane.class, null, 0);
         t.setSelectedNode(t.getNode(t.indexOf("nas2", 2)));
         press(d, OK);
      });
      onEdt(() -> press(p, s("btnDeployAppGroup")));
      String log = dialogs.lastElement().toString();
      assertTrue(log, log.contains(two.port + ": 5 components deployed") && log.contains(nas1().port + ": left out"));
      // Read back on nas2 after Refresh: the four names in grid order, and row 1's access list
      // copied with them.
      KSAppLogicPanel q = group(refresh(two), "Orders");
      assertEquals("OrderEntry OrderStatus Servlet Checkout Servlet Invoice",
            row(q, 0, 1) + " " + row(q, 1, 1) + " " + row(q, 2, 1) + " " + row(q, 3, 1));
      assertTrue(access(q, 1).contains("developers (group)"));
      // Deploy copies, so nas1 keeps its four rows.
      assertEquals(4, group(nas1(), "Orders").dataModel.getRowCount());
   }
}
