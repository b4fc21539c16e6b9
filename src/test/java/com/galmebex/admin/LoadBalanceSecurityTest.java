package com.galmebex.admin;

import static com.galmebex.admin.AdminWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.tools.KSList;
import com.galmebex.tools.NASUtil;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Load balance and Security tools against the stand-in admin server. */
public class LoadBalanceSecurityTest {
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
      select(svr(), "cmdLoadBalance");
      return panel.loadbPanel;
   }

   static String values(KSLoadBalancePanel p) {
      return p.lb_cpu.getText() + " " + p.lb_hardDrive.getText() + " " + p.lb_memThrash.getText() + " "
            + p.lb_appCount.getText() + " " + p.lb_serverLoad.getText() + " " + p.lb_maxHops.getText();
   }

   @Test
   public void schemeAndSlidersAreAppliedAndReadBackByRefresh() throws Exception {
      KSLoadBalancePanel p = lb();
      assertEquals("40 20 30 10 30 2", values(p));
      onEdt(() -> p.lbScheme.setSelectedItem(s("labelLBPerServer")));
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
         p.cpuSlider.setValue(p.cpuSlider.getValue() + 10);
         press(p, s("btnApplyChgs"));
      });
      assertTrue(said("msgValsNot100"));
      assertEquals(cpu, svr().loadbal_attr.lb_cpu);
      onEdt(() -> press(p, s("btnUndoChgs")));
      assertEquals(shown, values(p));
      onEdt(() -> press(p, s("btnReset")));
      assertEquals("35 25 35 5 40 1", values(p));
   }

   @Test
   public void applyWithAnEmptyIntervalFieldSaysSoAndSendsNothing() throws Exception {
      KSLoadBalancePanel p = lb();
      svr().getLoadBValues();
      String hops = svr().loadbal_attr.lb_maxHops;
      onEdt(() -> {
         p.lb_maxHops.setText("");
         press(p, s("btnApplyChgs"));
      });
      assertTrue(said("errEmptyEntry"));
      svr().getLoadBValues();
      assertEquals(hops, svr().loadbal_attr.lb_maxHops);
      onEdt(() -> press(p, s("btnUndoChgs")));
   }

   @Test
   public void applyRefusedAgainAfterANewTicketIsReportedNotResent() throws Exception {
      KSLoadBalancePanel p = lb();
      Hashtable kept = stub.world.tickets;
      int[] logins = {0};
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
      assertEquals(1, logins[0]);
      assertTrue(dialogs.lastElement().toString().contains(MessageFormat.format(s("msgFailSvrChg"),
            "nas1", svr().host, "kas> client not authorized to run admin command")));
   }

   static KSUserPanel security() throws Exception {
      select(svr(), "cmdSecurity");
      return panel.securityPanel;
   }

   /** The rows of the access list dialog: principal, then the rights granted. */
   static String rows(KSUserPanel p) {
      String b = "";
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
      String[] read = {null};
      pick(p, acl);
      onDialog(d -> {
         read[0] = rows(p);
         edit.accept(p);
         press(d, OK);
      });
      for (Consumer<JDialog> n : next)
         onDialog(n);
      onEdt(() -> press(p, s("btnModify")));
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
      SwingUtilities.invokeLater(() -> { // the dialog shows again after each refusal
         press(p, s("btnNew"));
         done[0] = true;
      });
      until(() -> d[0] != null && d[0].isShowing() && said("msgNeedAclName"));
      onEdt(() -> {
         find(d[0], TextField.class, null, 0).setText("admin");
         press(d[0], OK);
      });
      until(() -> d[0].isShowing() && said("msgDupeAclName"));
      onDialog(a -> { // Add: users matching the filter, and all groups
         find(a, JTextField.class, null, 0).setText("a*");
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
      assertEquals("alice (user) [READ]; administrators (group) [EXECUTE]; ", modify(p, "sales", q -> {}));
   }

   @Test
   public void modifiedEntriesAreReadBackAndTheAdminListCannotLockOut() throws Exception {
      KSUserPanel p = security();
      String admin = "admin (user) [READ, WRITE, administer]; administrators (group) [READ, ";
      assertEquals(admin + "WRITE, administer]; ", modify(p, "admin", q -> set(q, 1, "WRITE", false)));
      String sent = admin + "administer]; ";
      assertEquals(sent, modify(p, "admin", q -> {
         set(q, 0, "administer", false);
         set(q, 1, "administer", false);
      }));
      assertTrue(said("msgNeedAdminPriv"));
      modify(p, "admin", q -> set(q, 0, "administer", false), w -> press(w, NO));
      assertTrue(dialogs.lastElement().toString().startsWith("User admin will no longer"));
      assertEquals(sent, modify(p, "admin", q -> {}));
   }

   @Test
   public void removeAsksAndSendsOnYesOnly() throws Exception {
      KSUserPanel p = security();
      pick(p, "reports");
      onDialog(d -> press(d, NO));
      onEdt(() -> press(p, s("cmdRemove")));
      assertTrue(p.aclListModel.contains("reports"));
      onEdt(() -> press(p, s("cmdRemove")));
      assertFalse(p.aclListModel.contains("reports"));
      p.node.getSecurityValues();
      assertFalse(p.node.userAttr.allACL.containsKey("reports"));
   }
}
