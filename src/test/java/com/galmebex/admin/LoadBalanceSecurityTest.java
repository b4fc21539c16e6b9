/*
 * Exercises the Load balance and Security tools of nas1 through AdminWindow's static helpers,
 * checking results against the server node. The load balance tests move the scheme, sliders and
 * interval fields, then check totals, refusals, undo, reset and what a refresh reads back. The
 * security tests create, modify and remove users, groups and access lists through the dialogs. The
 * onDialog handlers are always registered before the button that opens each dialog. Some steps
 * send raw request 150 packets on the node, as another administrator's tool would, to change or
 * read server state directly; nas2 is added only when the copy test needs it.
 */
package com.galmebex.admin;

import static com.galmebex.admin.AdminWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.tools.KSList;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSTabPanel;
import com.galmebex.tools.NASBoxPanel;
import com.galmebex.tools.NASUtil;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Load balance and Security tools against the stand-in admin server. */
public class LoadBalanceSecurityTest {
   /**
    * Button captions from the "tools" bundle, read once in start(). Dialog buttons are pressed by
    * these labels, so they are null until setup has run.
    */
   static String OK, NO;

   @BeforeClass
   public static void start() throws Exception {
      open();
      OK = NASUtil.getString("tools", "btnOK");
      NO = NASUtil.getString("tools", "btnNo");
   }

   static String s(String key) {
      return NASUtil.getString("admin", key);
   }

   static NASSvrNode svr() {
      return (NASSvrNode)node("nas1", 2);
   }

   static KSLoadBalancePanel lb() throws Exception {
      // The server is selected with cmdLoadBalance before the panel field is returned, so the
      // panel shows nas1's values.
      select(svr(), "cmdLoadBalance");
      return panel.loadbPanel;
   }

   static String values(KSLoadBalancePanel p) {
      // The six values are joined with spaces in a fixed order: cpu, hardDrive, memThrash,
      // appCount, serverLoad, maxHops. Tests compare whole strings such as "40 20 30 10 30 2".
      return p.lb_cpu.getText() + " " + p.lb_hardDrive.getText() + " " + p.lb_memThrash.getText() + " "
            + p.lb_appCount.getText() + " " + p.lb_serverLoad.getText() + " " + p.lb_maxHops.getText();
   }

   @Test
   public void schemeAndSlidersAreAppliedAndReadBackByRefresh() throws Exception {
      KSLoadBalancePanel p = lb();
      assertEquals("40 20 30 10 30 2", values(p));
      onEdt(() -> p.lbScheme.setSelectedItem(s("labelLBPerServer")));
      // In the per-server scheme, the response time field reads 100 and the weights read 0 0 0 0,
      // with serverLoad 100 and maxHops 2.
      assertEquals("100 0 0 0 0 100 2", p.lb_svrRespTime.getText() + " " + values(p));
      onEdt(() -> p.lbScheme.setSelectedItem(s("labelLBPerUser")));
      onEdt(() -> p.cpuSlider.setValue(45));
      assertEquals("110 100", p.serverTotal.getText() + " " + p.appLogicsTotal.getText());
      onEdt(() -> {
         p.diskSlider.setValue(15);
         p.lb_maxHops.setText("3");
         press(p, s("btnApplyChgs"));
      });
      svr().loadbal_attr = new KSKESLoadBalAttr(); // forget what was sent: Refresh reads it back
      // The refresh is driven by the cmdRefresh command string, as the View menu would send it.
      onEdt(() -> panel.actionPerformed(new ActionEvent(frame,
            ActionEvent.ACTION_PERFORMED, NASUtil.getCmdString("admin", "cmdRefresh"))));
      assertEquals("45 15 35 5 100 3", values(lb()));
      assertEquals(s("labelLBPerUser"), p.lbScheme.getSelectedItem());
   }

   @Test
   public void applyRefusesTotalsOtherThan100AndUndoAndResetRestore() throws Exception {
      KSLoadBalancePanel p = lb();
      String shown = values(p), cpu = svr().loadbal_attr.lb_cpu;
      onEdt(() -> {
         // Adding 10 to cpu moves the total away from 100. Apply must then show msgValsNot100 and
         // leave the server's lb_cpu unchanged.
         p.cpuSlider.setValue(p.cpuSlider.getValue() + 10);
         press(p, s("btnApplyChgs"));
      });
      assertTrue(said("msgValsNot100"));
      assertEquals(cpu, svr().loadbal_attr.lb_cpu);
      onEdt(() -> press(p, s("btnUndoChgs")));
      assertEquals(shown, values(p));
      onEdt(() -> press(p, s("btnReset")));
      // Reset fills these default values into the panel fields.
      assertEquals("35 25 35 5 40 1", values(p));
   }

   @Test
   public void applyWithAnEmptyIntervalFieldSaysSoAndSendsNothing() throws Exception {
      KSLoadBalancePanel p = lb();
      // The server's values are read before and after the apply, so the check compares against the
      // server rather than the panel.
      svr().getLoadBValues();
      String hops = svr().loadbal_attr.lb_maxHops;
      onEdt(() -> {
         p.lb_maxHops.setText("");
         press(p, s("btnApplyChgs"));
      });
      assertTrue(said("errEmptyEntry"));
      svr().getLoadBValues();
      assertEquals(hops, svr().loadbal_attr.lb_maxHops);
      // Undo puts the emptied field back, so the later tests do not start with an empty maxHops.
      onEdt(() -> press(p, s("btnUndoChgs")));
   }

   @Test
   public void applyRefusedAgainAfterANewTicketIsReportedNotResent() throws Exception {
      KSLoadBalancePanel p = lb();
      // The real ticket table is kept here. The finally block restores it and merges in any
      // tickets added meanwhile, so logins made during the apply stay valid.
      Hashtable kept = stub.world.tickets;
      int[] logins = {0};
      // The replacement table refuses every ticket until 20 logins have been counted, and put
      // counts each login.
      stub.world.tickets = new Hashtable() { // every ticket refused, until the 20th login
         public synchronized boolean containsKey(Object ticket) {
            return logins[0] >= 20 && super.containsKey(ticket);
         }

         public synchronized Object put(Object ticket, Object user) {
            logins[0]++;
            return super.put(ticket, user);
         }
      };
      try {
         onEdt(() -> press(p, s("btnApplyChgs")));
      } finally {
         kept.putAll(stub.world.tickets);
         stub.world.tickets = kept;
      }
      // Exactly one login happens during the refused apply. The repeated refusal is then reported
      // with msgFailSvrChg, filled in with nas1, the host and the server's reason.
      assertEquals(1, logins[0]);
      assertTrue(dialogs.lastElement().toString().contains(MessageFormat.format(s("msgFailSvrChg"),
            "nas1", svr().host, "kas> client not authorized to run admin command")));
   }

   static KSUserPanel security() throws Exception {
      select(svr(), "cmdSecurity");
      return panel.securityPanel;
   }

   /** The access lists tab: the users-and-groups tab has buttons of the same names. */
   static Container acl(KSUserPanel p) {
      // The first NASBoxPanel found in the Security panel is the access lists tab. Its buttons are
      // pressed there by label, so they are not confused with the same-named buttons on the users
      // tab.
      return find(p, NASBoxPanel.class, null, 0);
   }

   static Container users(KSUserPanel p) {
      return (Container)find(p, KSTabPanel.class, null, 0).getItem(0);
   }

   /** The rows of the user grid, sorted: "name (user)" or "name (group)", then the description. */
   static String principals(KSUserPanel p) {
      // The TreeSet sorts the rows so grid order does not matter. Its toString gives "[a, b]", and
      // the contains checks rely on the ", " between rows.
      TreeSet<String> rows = new TreeSet<String>();
      for (int r = 0; r < p.principalModel.getRowCount(); r++)
         rows.add(p.principalModel.getValueAt(r, 0) + " " + p.principalModel.getValueAt(r, 1));
      return rows.toString();
   }

   static int row(KSUserPanel p, String principal) {
      // Matches column 0 exactly, for example "dora (user)". It returns -1 when no row matches.
      for (int r = 0; r < p.principalModel.getRowCount(); r++)
         if (p.principalModel.getValueAt(r, 0).equals(principal))
            return r;
      return -1;
   }

   /** Sends request 150 with these arguments on n, as another administrator's tool would. */
   static void send(NASSvrNode n, Object... args) {
      // Each argument is appended with the overload for its boxed type, and anything else is cast
      // to String, which throws for other types. executeRPC then sends the packet, and members
      // reads the reply from outPacket.
      n.inPacket.resetInputArgs();
      n.inPacket.setMessageType(150);
      for (Object a : args) {
         if (a instanceof Short)
            n.inPacket.appendInputArgument(((Short)a).shortValue());
         else if (a instanceof Byte)
            n.inPacket.appendInputArgument(((Byte)a).byteValue());
         else if (a instanceof Long)
            n.inPacket.appendInputArgument(((Long)a).longValue());
         else if (a instanceof Integer)
            n.inPacket.appendInputArgument(((Integer)a).intValue());
         else
            n.inPacket.appendInputArgument((String)a);
      }
      n.executeRPC();
   }

   /** 46/520 on n: user name with no attributes is made, then joins each group. */
   static void addUser(NASSvrNode n, String name, String... groups) throws Exception {
      onEdt(() -> {
         // The first send has an empty group field. Each later send repeats it with one group
         // name.
         send(n, (short)46, (short)520, (byte)30, n.id, (short)0, "", "", name, 1, 0);
         for (String g : groups)
            send(n, (short)46, (short)520, (byte)30, n.id, (short)0, "", g, name, 1, 0);
      });
   }

   /** The members of group g on n, as the server lists them (46/510). */
   static String members(NASSvrNode n, String g) throws Exception {
      Vector names = new Vector();
      onEdt(() -> {
         send(n, (short)46, (short)510, (byte)30, n.id, (short)0, "", g, "");
         KSRPCPacket r = n.outPacket;
         // These fields of the reply are skipped. Every field must be read in order, or the next
         // member name would be taken from the wrong place.
         r.getShort();
         r.getLong();
         r.getShort();
         r.getShort();
         // A count of members follows. Each member is a name, an int, and a counted list of
         // two-byte entries; an extra string follows only when the second byte is 20 or 30.
         for (int i = r.getShort(); i > 0; i--) {
            names.addElement(r.getString());
            r.getInt();
            for (int k = r.getShort(); k > 0; k--) {
               r.getByte();
               byte tag = r.getByte();
               if (tag == 20 || tag == 30)
                  r.getString();
            }
         }
      });
      return names.toString();
   }

   /** Moves the named items of the dialog's list (0 the left one) across, as a double click does. */
   static void move(JDialog d, int list, String... items) {
      KSList l = find(d, KSList.class, null, list);
      for (String a : items) {
         // The item is selected, then every action listener gets an event whose command is the
         // item, as a double click gives. An absent item makes indexOf return -1.
         l.select(Arrays.asList(l.getItems()).indexOf(a));
         for (ActionListener x : l.getActionListeners())
            x.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, a));
      }
   }

   @Test
   public void usersAndGroupsAreListedMadeModifiedAndRemoved() throws Exception {
      KSUserPanel p = security();
      assertTrue(principals(p).contains("alice (user) Alice Smith, bob (user) Bob Jones, "
            + "developers (group) Application developers"));
      onDialog(d -> { // New User: dora, in developers
         // The dialog's text fields are filled in order with name, full name and the password
         // twice.
         String[] v = {"dora", "Dora Diaz", "pw", "pw"};
         for (int i = 0; i < v.length; i++)
            find(d, TextField.class, null, i).setText(v[i]);
         move(d, 0, "developers");
         press(d, OK);
      });
      // The New User handler is queued before the button is pressed, so it answers the dialog that
      // this press opens.
      onEdt(() -> press(users(p), s("btnNewUser")));
      onDialog(d -> { // New Group: ops, with dora
         find(d, TextField.class, null, 0).setText("ops");
         find(d, TextField.class, null, 1).setText("Operators");
         move(d, 0, "dora");
         press(d, OK);
      });
      onEdt(() -> press(users(p), s("btnNewGrp")));
      assertTrue(principals(p).contains("dora (user) Dora Diaz, ops (group) Operators"));
      // Membership is read straight from the server with request 150, not from the panel.
      assertEquals("[dora]", members(p.node, "ops"));
      assertTrue(members(p.node, "developers").contains("dora"));

      onDialog(d -> { // Modify: a new description, and dora leaves developers
         find(d, TextField.class, null, 0).setText("Dora D.");
         move(d, 1, "developers");
         press(d, OK);
      });
      onEdt(() -> {
         p.userGrid.addRowSelectionInterval(row(p, "dora (user)"), row(p, "dora (user)"));
         press(users(p), s("btnModify"));
      });
      // The security values are reread so that userAttr reflects what the server stored.
      p.node.getSecurityValues();
      assertEquals("Dora D.", p.node.userAttr.allUsers.get("dora"));
      assertFalse(members(p.node, "developers").contains("dora"));

      onEdt(() -> { // Remove both, answered Yes
         p.userGrid.clearSelection();
         p.userGrid.addRowSelectionInterval(row(p, "dora (user)"), row(p, "dora (user)"));
         p.userGrid.addRowSelectionInterval(row(p, "ops (group)"), row(p, "ops (group)"));
         press(users(p), s("cmdRemove"));
      });
      assertFalse(principals(p).contains("dora") || principals(p).contains("ops"));
      p.node.getSecurityValues();
      assertFalse(p.node.userAttr.allUsers.containsKey("dora"));
      assertFalse(p.node.userAttr.allGroups.containsKey("ops"));
   }

   @Test
   public void userModifyFollowsTheUserGridSelection() throws Exception {
      KSUserPanel p = security();
      onEdt(() -> {
         // The access list selection is cleared so that only the user grid selection decides
         // whether Modify is enabled.
         p.namedACL.clearSelection();
         p.userGrid.addRowSelectionInterval(0, 0);
      });
      assertTrue(p.principalModify.isEnabled());
      onEdt(() -> p.userGrid.clearSelection());
      assertFalse(p.principalModify.isEnabled());
   }

   @Test
   public void removingPrincipalsWhenOneIsRefusedRemovesOnlyTheSelected() throws Exception {
      addUser(svr(), "erin");
      addUser(svr(), "fred");
      addUser(svr(), "gus");
      svr().getSecurityValues(); // as View > Refresh reads them
      KSUserPanel p = security();
      TreeMap<Integer, String> rows = new TreeMap<Integer, String>();
      for (String u : new String[] {"erin", "fred", "gus"})
         rows.put(row(p, u + " (user)"), u);
      // The three new users' rows are sorted by index, and the first and last are the ones that
      // get removed.
      int first = rows.firstKey(), last = rows.lastKey();
      String kept = (String)p.principalModel.getValueAt(last - 1, 0);
      // The row just above the last is not selected, so it must survive. Its " (user)" or "
      // (group)" suffix is cut at the last space so the name matches the userAttr keys.
      kept = kept.substring(0, kept.lastIndexOf(' '));
      // another administrator removes the first one meanwhile: its removal is refused
      onEdt(() -> send(svr(), (short)46, (short)530, (byte)30, svr().id, (short)0, "", "", rows.get(first)));
      onEdt(() -> {
         p.userGrid.addRowSelectionInterval(first, first);
         p.userGrid.addRowSelectionInterval(last, last);
         press(users(p), s("cmdRemove"));
      });
      p.node.getSecurityValues();
      assertFalse(p.node.userAttr.allUsers.containsKey(rows.get(last)));
      // Only the selected last user is gone, and the unselected row above it still exists as a
      // user or a group.
      assertTrue(p.node.userAttr.allUsers.containsKey(kept) || p.node.userAttr.allGroups.containsKey(kept));
   }

   /** nas2: a second stand-in with the same users, groups and access lists, added by File > New > Server. */
   static NASSvrNode nas2() throws Exception {
      // nas2 is added only on the first call. Later calls reuse the node already in the tree.
      if (node("nas2", 2) == null) {
         addServer("nas2", "user admin admin\nserver 30 nas2 localhost cluster1\n"
               + "engine kxs 10838 60 running\n");
      }
      return (NASSvrNode)node("nas2", 2);
   }

   @Test
   public void copiedGroupMembersAreAllCopied() throws Exception {
      NASSvrNode two = nas2();
      addUser(svr(), "hana", "developers");
      KSUserPanel p = security();
      // Users and groups are copied from the nas1 panel. After nas2 is selected, the same panel is
      // copied to nas2, and nas2's developers must then hold all three members, including hana.
      onEdt(() -> svr().userAttr.copyFrom(p));
      select(two, "cmdSecurity");
      onEdt(() -> svr().userAttr.copyTo(p));
      assertEquals("[alice, bob, hana]", members(two, "developers"));
   }

   /** The rows of the access list dialog: principal, then the rights granted. */
   static String rows(KSUserPanel p) {
      String b = "";
      // For each row, the names of the columns holding TRUE are collected in a sorted set, giving
      // for example "alice (user) [READ]; ".
      for (int r = 0; r < p.aclModel.getRowCount(); r++) {
         TreeSet<String> granted = new TreeSet<String>();
         for (int c = 1; c < p.aclModel.getColumnCount(); c++)
            if (Boolean.TRUE.equals(p.aclModel.getValueAt(r, c)))
               granted.add(p.aclModel.getColumnName(c));
         b += p.aclModel.getValueAt(r, 0) + " " + granted + "; ";
      }
      return b;
   }

   /** Modify on acl, edit, OK (next answers the dialogs that follow): the rows read before edit. */
   static String modify(KSUserPanel p, String acl, Consumer<KSUserPanel> edit, Consumer<JDialog>... next)
         throws Exception {
      // Rows are read inside the handler before edit runs, so the returned string is what the
      // dialog opened with, which is what the server held. The next handlers are queued in order
      // for the dialogs that follow.
      String[] read = {null};
      pick(p, acl);
      onDialog(d -> {
         read[0] = rows(p);
         edit.accept(p);
         press(d, OK);
      });
      for (Consumer<JDialog> n : next)
         onDialog(n);
      onEdt(() -> press(acl(p), s("btnModify")));
      return read[0];
   }

   static void pick(KSUserPanel p, String acl) throws Exception {
      onEdt(() -> p.namedACL.setSelectedValue(acl, false));
   }

   static void set(KSUserPanel p, int row, String right, boolean on) {
      p.aclModel.setValueAt(Boolean.valueOf(on), row, p.aclModel.findColumn(right));
   }

   static boolean said(String key) {
      return dialogs.toString().contains(s(key));
   }

   static void until(BooleanSupplier c) throws Exception {
      // Polls up to 500 times at 10 ms, about five seconds, then asserts once more so a timeout
      // fails the test.
      for (int i = 0; i < 500 && !c.getAsBoolean(); i++)
         Thread.sleep(10);
      assertTrue(c.getAsBoolean());
   }

   @Test
   public void newAccessListIsSentAndListedEmptyOrTakenNamesRefused() throws Exception {
      KSUserPanel p = security();
      assertTrue(p.aclListModel.contains("admin"));
      assertFalse(p.aclListModel.contains("EJB:CartBean"));
      assertTrue(p.node.userAttr.allACL.containsKey("EJB:CartBean"));
      JDialog[] d = {null};
      boolean[] done = {false};
      onDialog(x -> press(d[0] = x, OK));
      // The New press runs later on the event thread, which leaves this thread free to poll while
      // the dialog reopens after each refusal. done is set once the press returns.
      SwingUtilities.invokeLater(() -> { // the dialog shows again after each refusal
         press(acl(p), s("btnNew"));
         done[0] = true;
      });
      // The first OK has an empty name, so it must bring msgNeedAclName. The name "admin" that
      // follows is already taken and must bring msgDupeAclName.
      until(() -> d[0] != null && d[0].isShowing() && said("msgNeedAclName"));
      onEdt(() -> {
         find(d[0], TextField.class, null, 0).setText("admin");
         press(d[0], OK);
      });
      until(() -> d[0].isShowing() && said("msgDupeAclName"));
      onDialog(a -> { // Add: users matching the filter, and all groups
         find(a, JTextField.class, null, 0).setText("a*");
         // The filter "a*" and the button with an empty caption must list these four. The first
         // three are selected for adding.
         press(a, "");
         KSList list = find(a, KSList.class, null, 0);
         assertEquals("admin (user), alice (user), administrators (group), developers (group)",
               String.join(", ", list.getItems()));
         for (int i = 0; i < 3; i++)
            list.select(i);
         press(a, OK);
      });
      onDialog(n -> {
         find(n, TextField.class, null, 0).setText("EXECUTE");
         press(n, OK);
      });
      // READ is ticked on row 1 and the new EXECUTE right on row 2, then row 0 (admin) is removed.
      // This leaves alice with READ and administrators with EXECUTE.
      onEdt(() -> {
         find(d[0], TextField.class, null, 0).setText("sales");
         press(d[0], s("cmdAddUser"));
         set(p, 1, "READ", true);
         press(d[0], s("cmdNewPermit"));
         set(p, 2, "EXECUTE", true);
         p.aclGrid.addRowSelectionInterval(0, 0);
         press(d[0], s("cmdRemove"));
         press(d[0], OK);
      });
      until(() -> done[0]);
      assertTrue(p.aclListModel.contains("sales"));
      // A Modify with no edit returns the rows the server stored for "sales".
      assertEquals("alice (user) [READ]; administrators (group) [EXECUTE]; ", modify(p, "sales", q -> {}));
   }

   @Test
   public void modifiedEntriesAreReadBackAndTheAdminListCannotLockOut() throws Exception {
      KSUserPanel p = security();
      String admin = "admin (user) [READ, WRITE, administer]; administrators (group) [READ, ";
      // The returned rows are those from before the edit. The following Modify shows that WRITE
      // was removed from administrators.
      assertEquals(admin + "WRITE, administer]; ", modify(p, "admin", q -> set(q, 1, "WRITE", false)));
      String sent = admin + "administer]; ";
      assertEquals(sent, modify(p, "admin", q -> {
         set(q, 0, "administer", false);
         set(q, 1, "administer", false);
      }));
      // Clearing administer on both rows is refused with msgNeedAdminPriv.
      assertTrue(said("msgNeedAdminPriv"));
      // Clearing it only for the admin user brings a warning, which is answered No. The last
      // Modify shows that the server still holds the earlier rows.
      modify(p, "admin", q -> set(q, 0, "administer", false), w -> press(w, NO));
      assertTrue(dialogs.lastElement().toString().startsWith("User admin will no longer"));
      assertEquals(sent, modify(p, "admin", q -> {}));
   }

   @Test
   public void removeAsksAndSendsOnYesOnly() throws Exception {
      KSUserPanel p = security();
      pick(p, "reports");
      // The first Remove is answered No and "reports" stays. The second press, with no handler
      // queued, removes it from the list and, as the reread shows, from the server.
      onDialog(d -> press(d, NO));
      onEdt(() -> press(acl(p), s("cmdRemove")));
      assertTrue(p.aclListModel.contains("reports"));
      onEdt(() -> press(acl(p), s("cmdRemove")));
      assertFalse(p.aclListModel.contains("reports"));
      p.node.getSecurityValues();
      assertFalse(p.node.userAttr.allACL.containsKey("reports"));
   }
}
