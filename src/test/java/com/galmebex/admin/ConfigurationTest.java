/*
 * Exercises the Configuration tool on nas1 through the shared AdminWindow. Each change is checked
 * in the panel's fields and also in the stub server, through its World records or through cfg,
 * which sends its own config read. click, tab and shown first put the wanted node or tab on
 * screen; set and press then edit fields and click buttons on the event thread. Refusal tests
 * snapshot the held values with held() and compare afterwards, so a refused Apply must write
 * nothing.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adminstub.World;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASIntegerField;
import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.BeforeClass;
import org.junit.Test;

/** Configuration tool: group, server, process, LDAP, EJB and cluster jobs against the stand-in. */
public class ConfigurationTest {
   /**
    * This class's open hides AdminWindow.open, so AdminWindow members are named in full rather
    * than imported statically.
    */
   @BeforeClass
   public static void open() throws Exception {
      AdminWindow.open();
   }

   static String s(String key) {
      return NASUtil.getString("admin", key);
   }

   static NASSvrNode svr() {
      return (NASSvrNode)AdminWindow.node("nas1", 2);
   }

   /**
    * The stub's own record of nas1, found by the node's id; tests read it directly, not through
    * the window.
    */
   static World.Server world() {
      return AdminWindow.stub.world.server(svr().id);
   }

   /** The first process of nas1 of this type (10 kxs, 20 kjs, 30 kcs) or on this port. */
   static NASProcessNode proc(int typeOrPort) {
      // Type and port are matched in one test; the ports shown are five digits, so none equals a
      // type code. Returns the first match in processList order.
      for (Object o : svr().processList)
         if (((NASProcessNode)o).type == typeOrPort || ((NASProcessNode)o).port == typeOrPort)
            return (NASProcessNode)o;
      return null;
   }

   /** Sets fields: field, text, field, text ... */
   static void set(Object... f) throws Exception {
      // Arguments come in pairs, field then text, and all are set in one event-thread task.
      AdminWindow.onEdt(() -> {
         for (int i = 0; i < f.length; i += 2)
            ((JTextComponent)f[i]).setText((String)f[i + 1]);
      });
   }

   static String text(JTextComponent... f) {
      String s = "";
      for (JTextComponent t : f)
         s += " " + t.getText();
      return s.trim();
   }

   static void press(Container c, String key) throws Exception {
      // Fails with the key as message when no button has that label, instead of passing silently.
      AdminWindow.onEdt(() -> assertTrue(key, AdminWindow.press(c, s(key))));
   }

   static void command(String key) throws Exception {
      AdminWindow.onEdt(() -> AdminWindow.panel.actionPerformed(new ActionEvent(AdminWindow.frame, ActionEvent.ACTION_PERFORMED,
            NASUtil.getCmdString("admin", key))));
   }

   /** Selects node as a click on it does, in the configuration tool, nas1 expanded. */
   static void click(Object node) throws Exception {
      // The server is selected and expanded first so the process nodes are in the tree before node
      // is selected.
      AdminWindow.select(svr(), "cmdConfiguration");
      shown();
      AdminWindow.onEdt(() -> AdminWindow.tree.setSelectedNode(node));
      command("cmdSelNode");
   }

   /** Shows tab i (server, LDAP, EJB, cluster) of nas1 in the configuration tool. */
   static NASBasePanel tab(int i) throws Exception {
      AdminWindow.select(svr(), "cmdConfiguration");
      NASTabPanel tabs = (NASTabPanel)AdminWindow.get(AdminWindow.panel.svrPanel, "tabPanel");
      // The card is read after the switch has finished, so it is tab i's panel.
      AdminWindow.onEdt(() -> tabs.setSelectedIndex(i));
      return (NASBasePanel)tabs.getSelectedCard();
   }

   /** The number of process nodes under nas1 once it is expanded in the tree. */
   static int shown() throws Exception {
      NASSvrNode n = svr();
      AdminWindow.onEdt(() -> {
         // toggleNode flips the state, so only a collapsed server is toggled.
         if (!AdminWindow.tree.isExpanded(n))
            AdminWindow.tree.toggleNode(n);
      });
      return AdminWindow.tree.tree.getChildCount(n);
   }

   /** An int config value the stand-in holds for nas1 (pid -1) or one of its engines. */
   static int cfg(int param, int pid, int prop) {
      // Builds its own message of type 110 with the session's ticket, so the values come straight
      // from the stub, not from panel fields.
      NASSvrNode n = svr();
      KSRPCPacket p = new KSRPCPacket();
      p.setMessageType(110);
      p.setTicket(n.rpcTicket);
      p.appendInputArgument((short)param);
      // 30 when pid is negative (nas1 itself), 60 for an engine, whose id then follows the server
      // id.
      p.appendInputArgument((byte)(pid < 0 ? 30 : 60));
      p.appendInputArgument(n.id);
      if (pid >= 0) p.appendInputArgument((short)pid);
      p.appendInputArgument((short)1);
      p.appendInputArgument((byte)0);
      p.appendInputArgument((short)prop);
      // The reply holds a short, then an int for param 161 or a byte otherwise, then the value.
      // Example: cfg(11, -1, 10) returns nas1's minimum threads, as the threads test shows.
      KSRPCPacket r = n.executeRPC(p, 10);
      r.getShort();
      if (param == 161) r.getInt(); else r.getByte();
      return r.getInt();
   }

   static void stopKillStart(Container c, String... keys) throws Exception {
      // Step i expects said[i] in the first dialog after its press.
      String[] said = {"nas1 stopped", "nas1 killed", "nas1 started"};
      for (int i = 0; i < 3; i++) {
         int n = AdminWindow.dialogs.size();
         press(c, keys[i]);
         assertTrue(AdminWindow.dialogs.elementAt(n).toString().contains(said[i]));
         // After stop and kill every engine is stopped, the mode is 6 and no process is listed;
         // after start the mode is 3, there is one process per engine, and the tree shows the same
         // count.
         for (Object e : world().engines)
            assertEquals(i < 2 ? "stopped" : "running", ((World.Engine)e).status);
         assertEquals(i < 2 ? 6 : 3, svr().mode);
         assertEquals(i < 2 ? 0 : world().engines.size(), svr().processList.size());
         assertEquals(svr().processList.size(), shown());
      }
   }

   @Test
   public void groupStopKillStartAllServers() throws Exception {
      // Type 1 is a group node, here found by its localized name.
      AdminWindow.select(AdminWindow.node(s("strAllRegSvrs"), 1), "cmdConfiguration");
      stopKillStart(AdminWindow.panel.groupPanel, "btnStopGroup", "btnKillGroup", "btnStartGroup");
   }

   @Test
   public void serverTabStopKillStart() throws Exception {
      stopKillStart(tab(0), "btnStopSvr", "btnKillSvr", "btnStartSvr");
   }

   @Test
   public void serverTabAppliesThreadsAndRestartsShownAfterRefresh() throws Exception {
      NASSvrNASPanel p = (NASSvrNASPanel)tab(0);
      set(p.minthreads, "6", p.maxthreads, "40", p.maxRestarts, "9");
      press(p, "btnApplyChgs");
      // Threads are param 11 with props 10 and 20, restarts param 31 with prop 20, all on nas1
      // itself.
      assertEquals("6 40 9", cfg(11, -1, 10) + " " + cfg(11, -1, 20) + " " + cfg(31, -1, 20));
      set(p.minthreads, "7");
      press(p, "btnUndoChgs");
      assertEquals("6", p.minthreads.getText());
      command("cmdRefresh");
      p = (NASSvrNASPanel)tab(0);
      assertEquals("6 40 9", text(p.minthreads, p.maxthreads, p.maxRestarts));
      // Reset puts 8 64 10 in the fields only; the server keeps 6 until Apply.
      press(p, "btnReset");
      assertEquals("8 64 10", text(p.minthreads, p.maxthreads, p.maxRestarts));
      assertEquals(6, cfg(11, -1, 10));
   }

   @Test
   public void serverTabSendsMaxThreadsAgainAfterTheServerRefusedIt() throws Exception {
      NASSvrNASPanel p = (NASSvrNASPanel)tab(0);
      // One above the held maximum, so a later match proves the second Apply wrote it.
      String max = String.valueOf(cfg(11, -1, 20) + 1);
      // while the stand-in doesn't know nas1 it answers the set with a failure status
      World.Server w = world();
      int at = AdminWindow.stub.world.servers.indexOf(w);
      int n = AdminWindow.dialogs.size();
      // Without its record the stub refuses the set; finally puts the record back at the same
      // index for later lookups.
      AdminWindow.stub.world.servers.removeElement(w);
      try {
         set(p.maxthreads, max);
         press(p, "btnApplyChgs");
      } finally {
         AdminWindow.stub.world.servers.insertElementAt(w, at);
      }
      assertTrue(AdminWindow.dialogs.elementAt(n).toString().contains(MessageFormat.format(s("msgFailSvrChg"), "nas1", svr().host, "")));
      // The field still holds max, so the second Apply sends it again without retyping.
      press(p, "btnApplyChgs");
      assertEquals(max, String.valueOf(cfg(11, -1, 20)));
   }

   @Test
   public void processPanelRunsKjsAndKcsAndAppliesThreads() throws Exception {
      KSProcessPanel p = AdminWindow.panel.processPanel;
      String[][] runs = {{"btnDisableProc", "disabled", s("txtEngRunDisabled")}, {"btnStopProc", "stopped", "Stopped"},
            {"btnStartProc", "running", s("txtEngRunning")}};
      // Runs for type 20, then type 30.
      for (int type = 20; type <= 30; type += 10) {
         NASProcessNode n = proc(type);
         click(n);
         assertEquals(s("txtEngRunning"), p.status.getText());
         for (String[] r : runs) {
            press(p, r[0]);
            assertEquals(r[1] + " " + r[2], World.engine(world(), n.id).status + " " + p.status.getText());
         }
         set(p.minThreads, "5", p.maxThreads, "30");
         // Apply, a check on the engine, Undo, a click that re-reads the panel, then Reset back to
         // 8 64.
         press(p, "btnApplyChgs");
         assertEquals("5 30", cfg(11, n.id, 10) + " " + cfg(11, n.id, 20));
         set(p.minThreads, "9");
         press(p, "btnUndoChgs");
         click(n);
         assertEquals("5 30", text(p.minThreads, p.maxThreads));
         press(p, "btnReset");
         assertEquals("8 64", text(p.minThreads, p.maxThreads));
      }
   }

   static void fill(JDialog d, String type, int port) {
      AdminWindow.find(d, NASChoice.class, null, 0).setSelectedItem(type);
      AdminWindow.find(d, NASIntegerField.class, null, 0).setText(String.valueOf(port));
      AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
   }

   /** Runs r on the event thread once d is on show again. */
   static void whenShown(JDialog d, Runnable r) {
      SwingUtilities.invokeLater(() -> {
         // Re-posts itself on each turn of the event loop until d is visible again, then runs r.
         if (d.isVisible()) r.run(); else whenShown(d, r);
      });
   }

   @Test
   public void newProcessRefusesATakenPortAndDeleteRemovesItButNotTheKxs() throws Exception {
      int taken = proc(20).port;
      // An array, so the first lambda can store the dialog for the second.
      JDialog[] dlg = {null};
      AdminWindow.onDialog(d -> fill(dlg[0] = d, "kcs", taken));
      AdminWindow.onDialog(d -> {
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
         // OK closes the error; once the new-process dialog shows again it gets the free port
         // 10840 here, not through AdminWindow's reshow handling.
         whenShown(dlg[0], () -> fill(dlg[0], "kcs", 10840));
      });
      click(svr());
      command("cmdNewProcess");
      assertTrue(AdminWindow.dialogs.toString().contains(MessageFormat.format(s("errPortTaken"), "" + taken)));
      NASProcessNode added = proc(10840);
      assertEquals("30 10840", added.type + " " + World.engine(world(), added.id).port);
      assertEquals(svr().processList.size(), shown());
      click(added);
      command("cmdDelete");
      assertEquals(null, proc(10840));
      // Gone from the list and the tree, and the right pane falls back to the server panel.
      assertEquals(-1, AdminWindow.tree.indexOf(added));
      assertSame(AdminWindow.panel.svrPanel, AdminWindow.card());
      assertEquals(svr().processList.size(), world().engines.size());
      click(proc(10));
      // Deleting the kxs is refused with msgNoDelKxs, and the engine keeps type 10.
      command("cmdDelete");
      assertTrue(AdminWindow.dialogs.lastElement().toString().contains(s("msgNoDelKxs")));
      assertEquals(10, World.engine(world(), proc(10).id).type);
   }

   static void ldapDialog(JDialog d, int field, String value) {
      // field indexes the dialog's NASTextFields: 0 is the host and 1 the port, as the LDAP test
      // uses them.
      AdminWindow.find(d, NASTextField.class, null, field).setText(value);
      AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
   }

   /** host:port of each row of t, as read from the stand-in by the panel's refresh. */
   static String rows(JTable t) {
      String s = "";
      // Reads the model, not the view, so the rows come in model order.
      for (int i = 0; i < t.getRowCount(); i++)
         s += " " + t.getModel().getValueAt(i, 0) + ":" + t.getModel().getValueAt(i, 1);
      return s.trim();
   }

   @Test
   public void ldapTabAddsModifiesRemovesAndApplies() throws Exception {
      NASSvrLdapPanel p = (NASSvrLdapPanel)tab(1);
      JTable t = AdminWindow.find(p, JTable.class, null, 0);
      assertEquals("ldap.example.com:389", rows(t));
      AdminWindow.onDialog(d -> {
         NASTextField backend = AdminWindow.find(d, NASTextField.class, null, 3);
         if (backend != null) // the dialog's fourth text field names the backend
            backend.setText("LdapBackend2");
         ldapDialog(d, 0, "ldap2.example.com");
      });
      // Add opens the dialog filled by the handler above; Modify then sets row 0's port to 636.
      press(p, "btnAdd");
      AdminWindow.onEdt(() -> t.setRowSelectionInterval(0, 0));
      AdminWindow.onDialog(d -> ldapDialog(d, 1, "636"));
      press(p, "btnModify");
      press(p, "btnApplyChgs");
      // After Apply the modified entry comes first and the added one follows at 389; column 5
      // holds each backend.
      assertEquals("ldap.example.com:636 ldap2.example.com:389", rows(t));
      assertEquals("LdapBackend1 LdapBackend2", t.getModel().getValueAt(0, 5) + " " + t.getModel().getValueAt(1, 5));
      AdminWindow.onEdt(() -> t.setRowSelectionInterval(1, 1));
      press(p, "btnRemove");
      press(p, "btnApplyChgs");
      assertEquals("ldap.example.com:636", rows(t));
   }

   @Test
   public void ejbDefaultsGoToEveryRunningKjsAndAreReadBack() throws Exception {
      // Adds a kjs on 10850 first so Apply has to reach more than one kjs.
      AdminWindow.onDialog(d -> fill(d, "kjs", 10850));
      click(svr());
      command("cmdNewProcess");
      NASSvrEjbPanel p = (NASSvrEjbPanel)tab(2);
      assertEquals("14400 60", text(p.sessionTimeout, p.passivationTimeout));
      set(p.sessionTimeout, "3600", p.passivationTimeout, "600");
      press(p, "btnApplyChgs");
      String held = "";
      // Two pairs are expected, so nas1 must hold exactly two kjs at this point.
      for (Object o : svr().processList)
         if (((NASProcessNode)o).type == 20)
            held += cfg(161, ((NASProcessNode)o).id, 112) + " " + cfg(161, ((NASProcessNode)o).id, 113) + " ";
      assertEquals("3600 600 3600 600 ", held);
      command("cmdRefresh");
      p = (NASSvrEjbPanel)tab(2);
      assertEquals("3600 600", text(p.sessionTimeout, p.passivationTimeout));
      set(p.sessionTimeout, "1");
      press(p, "btnUndoChgs");
      assertEquals("3600", p.sessionTimeout.getText());
      press(p, "btnReset");
      assertEquals("14400 60", text(p.sessionTimeout, p.passivationTimeout));
   }

   @Test
   public void ejbApplyWithAClearedCacheSizeSaysSoAndRestoresTheCursor() throws Exception {
      NASSvrEjbPanel p = (NASSvrEjbPanel)tab(2);
      String held = p.cacheSize.getText();
      set(p.cacheSize, "");
      // A cleared cache size fails at Apply with msgEJBSetError; the field gets its old text back
      // and the frame cursor must be the default again.
      int n = AdminWindow.dialogs.size();
      press(p, "btnApplyChgs");
      assertTrue(AdminWindow.dialogs.elementAt(n).toString().contains(s("msgEJBSetError")));
      assertEquals(held, p.cacheSize.getText());
      assertEquals(Cursor.DEFAULT_CURSOR, AdminWindow.frame.getCursor().getType());
   }

   /** Sets the fields, presses Apply and expects the refusal: key, value name, limit. */
   static void refuse(Container p, String key, String name, int limit, Object... fields) throws Exception {
      set(fields);
      int n = AdminWindow.dialogs.size();
      press(p, "btnApplyChgs");
      // Example: min threads 0 gives the errTooSmall text formatted with the localized prMinThread
      // and 1.
      assertTrue(AdminWindow.dialogs.elementAt(n).toString().contains(
            MessageFormat.format(NASUtil.getString("tools", key), s(name), "" + limit)));
   }

   static String held() {
      // nas1's threads and restarts, then the first kjs's threads and its session and passivation
      // timeouts.
      int k = proc(20).id;
      return cfg(11, -1, 10) + " " + cfg(11, -1, 20) + " " + cfg(31, -1, 20) + " " + cfg(11, k, 10) + " "
            + cfg(11, k, 20) + " " + cfg(161, k, 112) + " " + cfg(161, k, 113);
   }

   @Test
   public void applyChecksRefuseBadValues() throws Exception {
      String held = held();
      NASSvrNASPanel n = (NASSvrNASPanel)tab(0);
      refuse(n, "errTooSmall", "prMinThread", 1, n.minthreads, "0", n.maxthreads, "40", n.maxRestarts, "5");
      // Fields set by earlier calls stay, so maxRestarts keeps 5 here.
      refuse(n, "errTooLarge", "prMaxThread", 999, n.minthreads, "6", n.maxthreads, "1000");
      refuse(n, "errTooLarge", "prMinThread", 40, n.minthreads, "41", n.maxthreads, "40");
      refuse(n, "errTooSmall", "prMaxRestarts", 1, n.minthreads, "6", n.maxRestarts, "0");
      NASSvrEjbPanel e = (NASSvrEjbPanel)tab(2);
      // Passivation 200 over session 100 is refused with 100 as the limit.
      refuse(e, "errTooLarge", "prPassivationTimeout", 100, e.sessionTimeout, "100", e.passivationTimeout, "200");
      refuse(e, "errTooSmall", "prSessionTimeout", 0, e.sessionTimeout, "-1");
      KSProcessPanel p = AdminWindow.panel.processPanel;
      click(proc(20));
      refuse(p, "errTooLarge", "prMinThread", 30, p.minThreads, "40", p.maxThreads, "30");
      // No refusal may have changed what the stub holds.
      assertEquals(held, held());
   }

   @Test
   public void clusterTabShowsNameBackupsAndMembersByRank() throws Exception {
      NASSvrClusterPanel c = (NASSvrClusterPanel)tab(3);
      String m = "";
      for (int i = 0; i < c.members.getModel().getSize(); i++)
         m += " " + c.members.getModel().getElementAt(i);
      // Name, backup count, then the members in list order.
      assertEquals("cluster1 1 nas1 nas1-backup", c.clusterName.getText() + " " + c.hotBackups.getText() + m);
   }
}
