/*
 * Drives the admin window's Database tool through its Swing components and checks driver tree
 * rows, field values, node fields and the dialogs it shows. Setup opens the window once, keeps the
 * Database panel in the shared static db, and expands nas1 so its drivers appear as tree rows. The
 * helpers push text, clicks and button presses onto the event thread via onEdt. Tests run in name
 * order and share the server's state, so later tests depend on earlier ones: e_ makes ORACLE
 * priority 3 with maxThread 20, and g_ and h_ expect that.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.tools.NASUtil;
import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Database tool (drivers, their runtime settings and library / priority / enable) against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseTest {
   /**
    * Looked up once in open(). Every field, click and press helper finds its components in this
    * panel, so it must be set before any test runs.
    */
   static NASDbPanel db;

   @BeforeClass
   public static void open() throws Exception {
      AdminWindow.open();
      // The component named "databasePanel" is fetched from AdminWindow.panel. The cast fails if
      // it is not a NASDbPanel.
      db = (NASDbPanel)AdminWindow.get(AdminWindow.panel, "databasePanel");
      showDrivers();
   }

   /** The Database tool with nas1 expanded, so its drivers are rows of the tree. */
   static void showDrivers() throws Exception {
      AdminWindow.select(AdminWindow.node("nas1", 2), "cmdDatabase");
      AdminWindow.onEdt(() -> {
         // toggleNode flips the expanded state, so it is only called when nas1 is collapsed.
         // Calling it on an expanded node would hide the driver rows that rows() walks.
         if (!AdminWindow.tree.isExpanded(AdminWindow.node("nas1", 2)))
            AdminWindow.tree.toggleNode(AdminWindow.node("nas1", 2));
      });
   }

   static NASDbNode pick(String name) throws Exception {
      // Selecting with cmdSelNode makes the panel show this driver's settings. The node is
      // returned so tests can also check its fields directly.
      NASDbNode n = (NASDbNode)AdminWindow.node(name, 8);
      AdminWindow.select(n, "cmdSelNode");
      return n;
   }

   static JTextComponent field(String name) throws Exception {
      // Fields are found by component name, not by label. A named component that is not a text
      // component makes the cast throw.
      return (JTextComponent)AdminWindow.get(db, name);
   }

   static void set(String name, String text) throws Exception {
      JTextComponent f = field(name);
      AdminWindow.onEdt(() -> f.setText(text));
   }

   static void press(String key) throws Exception {
      // Buttons are matched by their caption, taken from the "admin" bundle under key. Components
      // are not matched by name here.
      AdminWindow.onEdt(() -> AdminWindow.press(db, NASUtil.getString("admin", key)));
   }

   static void click(String button) throws Exception {
      AbstractButton b = (AbstractButton)AdminWindow.get(db, button);
      // doClick fires the button's listeners as a user click would, including toggling a check
      // box.
      AdminWindow.onEdt(() -> b.doClick());
   }

   static String lastDialog() {
      // lastElement throws when no dialog has been recorded yet. Tests call it only after a step
      // that is expected to show one.
      return (String)AdminWindow.dialogs.lastElement();
   }

   /** Selects nas1, View > Refresh (a new login reads the drivers again), back to the Database tool. */
   static void refreshServer() throws Exception {
      // nas1 is selected first so that doRefresh acts on the server. showDrivers then returns to
      // the Database tool and expands nas1 again.
      AdminWindow.select(AdminWindow.node("nas1", 2), "cmdSelNode");
      AdminWindow.onEdt(() -> AdminWindow.panel.doRefresh());
      showDrivers();
   }

   static String rows() {
      String s = "";
      // Starts at the row just below nas1 and stops at the first node that is not a NASDbNode, so
      // only the drivers directly under the server are collected. Each node's toString is followed
      // by a comma, giving for example "1: ODBC,2: ORACLE,3: SYBASE,". If nas1 is collapsed, the
      // result is "".
      for (int i = AdminWindow.tree.indexOf("nas1", 2) + 1; AdminWindow.tree.getNode(i) instanceof NASDbNode; i++)
         s += AdminWindow.tree.getNode(i) + ",";
      return s;
   }

   @Test
   public void a_driversAppearUnderTheServerAtLogin() throws Exception {
      assertEquals("1: ODBC,2: ORACLE,3: SYBASE,", rows());
      assertEquals(16, ((NASDbNode)AdminWindow.node("ORACLE", 8)).maxThread);
   }

   @Test
   public void b_selectShowsSettingsAndRefreshReloadsThem() throws Exception {
      NASDbNode n = pick("ORACLE");
      assertEquals("16", field("db_maxThread").getText());
      assertTrue(field("db_rsInitRows").isShowing());
      // the stand-in's value changes behind the window's back
      assertTrue(n.saveUsingKJS(n.getServer().getRunningKJS(), n.dlmID, n.connTimeout, n.minThread, 12, n.cacheMaxConns,
            n.cacheFreeSlots, n.cacheTimeout, n.cacheInterval, n.rsInitRows, n.rsMaxRows, n.rsMaxSize, n.sqlDebug, n.sqlParser));
      // The save above resends every current value of ORACLE except maxThread, which becomes 12
      // instead of 16. After the refresh, both the node and the field must show 12, so the panel
      // has reread the server rather than kept its own copy.
      AdminWindow.onEdt(() -> AdminWindow.panel.doRefresh());
      assertEquals(12, n.maxThread);
      assertEquals("12", field("db_maxThread").getText());
   }

   @Test
   public void c_runtimeApplyIsKeptByTheServer() throws Exception {
      pick("ODBC");
      set("db_maxThread", "24");
      set("db_rsInitRows", "50");
      click("debug");
      press("btnApplyChgs");
      // Picking ODBC again reloads the fields from the node, so the checks read what the apply
      // stored, not what was typed.
      NASDbNode n = pick("ODBC");
      assertEquals("24", field("db_maxThread").getText());
      assertEquals("50", field("db_rsInitRows").getText());
      assertEquals(1, n.sqlDebug);
   }

   @Test
   public void d_emptyAndOutOfRangeValuesAreRefused() throws Exception {
      // Each row is {field, bad text, text the refusal dialog must contain}.
      String[][] bad = {{"db_connTimeout", "", "Fill in every field"}, {"db_minThread", "1000", "24"},
            {"db_connTimeout", "4", "5"}, {"db_rsMaxRows", "10000", "9999"}};
      pick("ODBC");
      for (String[] b : bad) {
         // Undo puts back the stored values before each case, so exactly one field is bad per
         // apply and the earlier case's text plays no part.
         press("btnUndoChgs");
         set(b[0], b[1]);
         int shown = AdminWindow.dialogs.size();
         press("btnApplyChgs");
         // Each refused apply must add exactly one dialog.
         assertEquals(shown + 1, AdminWindow.dialogs.size());
         assertTrue(lastDialog(), lastDialog().contains(b[2]));
      }
      NASDbNode n = pick("ODBC");
      // After all four refusals, ODBC still has minThread 8 and connTimeout 60, so none of the bad
      // values was stored.
      assertEquals(8, n.minThread);
      assertEquals(60, n.connTimeout);
   }

   @Test
   public void e_priorityLibraryAndRuntimeInOneApply() throws Exception {
      pick("ORACLE");
      // incButton renumbers the rows at once, before any apply. ORACLE becomes 3 and SYBASE 2,
      // while the tree order stays the same until a refresh.
      click("incButton");
      assertEquals("1: ODBC,3: ORACLE,2: SYBASE,", rows());
      set("db_library", "/opt/lib/new.so");
      set("db_maxThread", "20");
      press("btnApplyChgs");
      // One apply carries the priority, library and maxThread changes together, and the dialog
      // must show the msgDADChange text.
      assertTrue(lastDialog().contains(NASUtil.getString("admin", "msgDADChange")));
      refreshServer();
      // After the refresh, the drivers are reread and listed in priority order, with SYBASE second
      // and ORACLE last.
      assertEquals("1: ODBC,2: SYBASE,3: ORACLE,", rows());
      pick("ORACLE");
      assertEquals("/opt/lib/new.so", field("db_library").getText());
      assertEquals("3", field("priorityField").getText());
      assertEquals("20", field("db_maxThread").getText());
   }

   @Test
   public void f_enableLoadsTheDriver() throws Exception {
      pick("SYBASE");
      AbstractButton enable = (AbstractButton)AdminWindow.get(db, "enableDriver");
      // SYBASE starts disabled, so its runtime fields cannot be edited.
      assertFalse(field("db_maxThread").isEnabled());
      click("enableDriver"); // no library yet: the load fails
      assertTrue(lastDialog().contains(NASUtil.getString("admin", "errLoadDAD")));
      // After the failed load, the check box is left unticked.
      assertFalse(enable.isSelected());
      set("db_library", "/opt/lib/syb.so");
      // The library is applied first, so the next enable finds one to load.
      press("btnApplyChgs");
      click("enableDriver");
      assertTrue(enable.isSelected());
      assertTrue(field("db_maxThread").isEnabled());
      assertEquals("32", field("db_maxThread").getText());
      // This second apply sends the enabled state. The refresh then checks that the server kept
      // both enable and library.
      press("btnApplyChgs");
      refreshServer();
      NASDbNode n = pick("SYBASE");
      assertTrue(n.enable);
      assertEquals("/opt/lib/syb.so", n.library);
   }

   @Test
   public void g_resetFillsDefaultsAndUndoRestores() throws Exception {
      pick("ORACLE");
      // Reset fills the fields only: priority 1, maxThread 32, rsInitRows 25. Undo then brings
      // back the stored 3 and 20 from e_, and the unchanged rows show nothing was sent.
      press("btnReset");
      assertEquals("1", field("priorityField").getText());
      assertEquals("32", field("db_maxThread").getText());
      assertEquals("25", field("db_rsInitRows").getText());
      press("btnUndoChgs");
      assertEquals("3", field("priorityField").getText());
      assertEquals("20", field("db_maxThread").getText());
      assertEquals("1: ODBC,2: SYBASE,3: ORACLE,", rows());
   }

   @Test
   public void h_priorityOutOfRangeIsRefused() throws Exception {
      NASDbNode n = pick("ODBC");
      set("priorityField", "4");
      // With three drivers, priority 4 must be refused with errDADChange text.
      press("btnApplyChgs");
      assertTrue(lastDialog().contains(NASUtil.getString("admin", "errDADChange")));
      // priority is a String on the node, so it is compared with "1". The refresh confirms the
      // server order is unchanged.
      assertEquals("1", n.priority);
      refreshServer();
      assertEquals("1: ODBC,2: SYBASE,3: ORACLE,", rows());
   }

   @Test
   public void i_emptyPriorityIsRefusedLikeAnyEmptyField() throws Exception {
      NASDbNode n = pick("ODBC");
      set("priorityField", "");
      set("db_library", "/opt/lib/other.so");
      int shown = AdminWindow.dialogs.size();
      // The empty priority refuses the whole apply, so the valid library change typed with it is
      // not stored either.
      press("btnApplyChgs");
      assertEquals(shown + 1, AdminWindow.dialogs.size());
      assertTrue(lastDialog(), lastDialog().contains("Fill in every field"));
      assertEquals("1", n.priority);
      // Undo drops the pending empty priority and library edit, so the panel is left showing the
      // stored values.
      press("btnUndoChgs");
   }
}
