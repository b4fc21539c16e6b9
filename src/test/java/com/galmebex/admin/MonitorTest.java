/*
 * Drives the monitor panel against the stub server: its graph dialog, plots added for engines,
 * edits made in the plot table, the sampling thread, Stop and Start, logging samples to a file,
 * and removing servers. JUnit runs the tests in name order, and each test builds on what earlier
 * ones left behind. Later tests reuse plots added by b_ and c_, f_ok reads the log file set by
 * f_log, and g_ needs rows to exist. The panel, dialog, graph, table model and table are captured
 * once in open(). Tests read samples straight from the graph's elements and m_scanline, polling
 * with waitFor.
 */
package com.galmebex.admin;

import static com.galmebex.admin.AdminWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import adminstub.AdminServer;
import com.galmebex.tools.NASCheckBox;
import com.galmebex.tools.NASChoice;
import com.galmebex.tools.NASTextField;
import com.galmebex.tools.NASUtil;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Monitor tool: the graph dialog, its plots and their sampling (request 140) against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorTest {
   static NASMonitorPanel mon;
   static NASMonitorDialog dlg;
   static NASGraph graph;
   /**
    * Row i of this model and graph.m_elements at index i are taken to be the same plot by elem()
    * and addPlot().
    */
   static DefaultTableModel rows;
   static JTable table;

   @BeforeClass
   public static void open() throws Exception {
      AdminWindow.open();
      select(node("nas1", 2), "cmdMonitor");
      onEdt(() -> {
         // The toggle happens only when the node is collapsed, because toggling an expanded node
         // would collapse it.
         if (!tree.isExpanded(node("nas1", 2)))
            tree.toggleNode(node("nas1", 2));
      });
      mon = panel.monitorPanel;
      dlg = (NASMonitorDialog)get(mon, "monitorDialog");
      graph = (NASGraph)get(mon, "monitorCanvas");
      rows = (DefaultTableModel)get(mon, "dataModel");
      table = (JTable)get(get(mon, "grid"), "table");
   }

   static String s(String key) {
      return NASUtil.getString("admin", key);
   }

   /** Add Plot on the engine, choosing the attribute, scale and colour in its dialog. */
   static NASGraph.KSMonitorElement addPlot(String engine, String attr, String scale, String colour) throws Exception {
      select(node(engine, 7), "cmdSelNode");
      // The handler is registered before Add Plot is pressed, so it is ready for the dialog that
      // button opens. Choices 0, 1 and 2 in that dialog set the attribute, scale and colour.
      onDialog(d -> {
         find(d, NASChoice.class, null, 0).setSelectedItem(s(attr));
         find(d, NASChoice.class, null, 1).setSelectedItem(scale);
         find(d, NASChoice.class, null, 2).setSelectedItem(s(colour));
         press(d, NASUtil.getString("tools", "btnOK"));
      });
      onEdt(() -> press(mon, s("btnAddPlot")));
      // Relies on the new plot being added last to both the table and the graph's element list.
      return elem(rows.getRowCount() - 1);
   }

   static NASGraph.KSMonitorElement elem(int i) {
      return (NASGraph.KSMonitorElement)graph.m_elements.elementAt(i);
   }

   /** Chooses value in the cell's editor, as a user does in the table. */
   static void edit(int row, int col, String value) throws Exception {
      onEdt(() -> {
         // Opening the cell editor and choosing in its combo box changes the row the same way a
         // user's pick does.
         table.editCellAt(row, col);
         ((JComboBox)table.getEditorComponent()).setSelectedItem(value);
      });
   }

   static void waitFor(Callable<Boolean> c) throws Exception {
      // Polls up to 150 times, 100 ms apart (about 15 s). The final assert turns a timeout into a
      // test failure rather than a hang.
      for (int i = 0; i < 150 && !c.call(); i++)
         Thread.sleep(100);
      assertTrue(c.call());
   }

   /** dlm, stat, incremental, colour and scale of e. */
   static String desc(NASGraph.KSMonitorElement e) {
      // For example, a red plot at scale 1:1 gives colour -65536 (the RGB int of 0xFFFF0000) and
      // scale 1.0.
      return e.m_dlmId + " " + e.m_statId + " " + e.m_interval + " " + e.m_color.getRGB() + " " + e.m_scale;
   }

   /** Valid samples of e, oldest first. */
   static long[] samples(NASGraph.KSMonitorElement e) {
      // The sampler keeps writing to the array, so a snapshot is filtered. Slots holding -1 are
      // skipped.
      return Arrays.stream(e.m_dataArray.clone()).filter(v -> v != -1).toArray();
   }

   @Test
   public void a_monitorOpensGraphAndIntervalChoiceSetsSampling() throws Exception {
      assertFalse(dlg.isVisible());
      select(node("kxs", 7), "cmdSelNode");
      assertTrue(dlg.isVisible());
      assertTrue(find(mon, JButton.class, s("btnAddPlot"), 0).isEnabled());
      NASChoice interval = (NASChoice)get(mon, "timeInterval");
      onEdt(() -> interval.setSelectedIndex(3));
      // Interval choice 3 sets the graph's timescale to 60, and choice 0 sets it back to 2.
      assertEquals(60L, get(graph, "m_timescale"));
      onEdt(() -> interval.setSelectedIndex(0));
      assertEquals(2L, get(graph, "m_timescale"));
   }

   @Test
   public void b_addPlotSamplesOverTheSecondConnection() throws Exception {
      NASGraph.KSMonitorElement load = addPlot("kxs", "valCpuLoad", "1:1", "valRed");
      NASGraph.KSMonitorElement count = addPlot("kjs", "valReqInt", "1:10", "valGreen");
      assertEquals(Arrays.asList("nas1 - kjs (61:10819)", s("valReqInt"), s("valGreen"), "1:10"),
            rows.getDataVector().lastElement());
      // Scale "1:1" becomes 1.0 and "1:10" becomes 10.0. Red is -65536 and green is -16711936
      // (0xFF00FF00).
      assertEquals("18 10 false -65536 1.0", desc(load));
      assertEquals("11 20 true -16711936 10.0", desc(count));
      waitFor(() -> samples(load).length >= 4 && samples(count).length >= 3);
      long[] l = samples(load);
      // Values within 5 to 95 that are not all equal show the CPU load is really being sampled.
      assertTrue(Arrays.stream(l).allMatch(v -> v >= 5 && v <= 95));
      assertTrue(Arrays.stream(l).distinct().count() > 1);
      assertTrue(Arrays.stream(samples(count)).allMatch(v -> v > 0));
      // Sampling must use the node's separate monitor connection, not the engine's own rpc.
      assertNotSame(load.m_node.getKES().rpc, load.m_node.getMonitorRPC());
   }

   @Test
   public void c_editingARowChangesItsPlot() throws Exception {
      NASGraph.KSMonitorElement kxs = addPlot("kxs", "valCpuLoad", "1:1", "valBlue");
      addPlot("kjs", "valReqInt", "1:1", "valBlue");
      int n = rows.getRowCount();
      edit(n - 2, 1, s("valDiskIO"));
      edit(n - 1, 1, s("valTotReq"));
      edit(n - 1, 2, s("valRed"));
      edit(n - 1, 3, "1:1,000");
      assertEquals("18 20 false -16776961 1.0", desc(elem(n - 2)));
      // Changing a row's attribute replaces its graph element with a new object rather than
      // changing the old one.
      assertNotSame(kxs, elem(n - 2));
      NASGraph.KSMonitorElement e = elem(n - 1);
      // "1:1,000" becomes a scale of 1000.0, and blue earlier gave -16776961 (0xFF0000FF).
      assertEquals("11 20 false -65536 1000.0", desc(e));
      waitFor(() -> samples(e).length >= 2);
      long[] t = samples(e);
      // The newest sample of the total must be above the oldest, so the count grows.
      assertTrue(t[t.length - 1] > t[0]);
   }

   @Test
   public void d_removePlotAsksYesOrNo() throws Exception {
      addPlot("kcs", "valThreads", "1:1", "valPink");
      int n = rows.getRowCount();
      onEdt(() -> {
         table.clearSelection();
         press(mon, s("btnRemPlot"));
      });
      // With no row selected, Remove Plot only shows the msgNeedPlot message.
      assertTrue(dialogs.lastElement().toString().contains(s("msgNeedPlot")));
      onEdt(() -> table.setRowSelectionInterval(n - 1, n - 1));
      onDialog(d -> press(d, NASUtil.getString("tools", "btnNo")));
      onEdt(() -> press(mon, s("btnRemPlot")));
      // Answering No keeps the row.
      assertEquals(n, rows.getRowCount());
      onEdt(() -> press(mon, s("btnRemPlot")));
      // The second press removes the selected row from both the table and the graph.
      assertEquals(n - 1, rows.getRowCount());
      assertEquals(n - 1, graph.m_elements.size());
   }

   @Test
   public void e_aStopWhileTheServerIsSlowToAnswerLeavesTheGraphWorking() throws Exception {
      ThreadMXBean threads = ManagementFactory.getThreadMXBean();
      CountDownLatch done = new CountDownLatch(1);
      // While the test holds the stub's monitor, the server answers nothing, so the sampler stays
      // blocked mid-request.
      synchronized (stub) { // the stand-in answers nothing while this is held
         // Waits until the sampler thread holds the graph's monitor, matched by identity hash
         // through ThreadMXBean, so Stop arrives while it is stuck inside the graph's lock.
         waitFor(() -> Arrays.stream(threads.getThreadInfo(new long[] {graph.runner.getId()}, true, false)[0]
               .getLockedMonitors()).anyMatch(m -> m.getIdentityHashCode() == System.identityHashCode(graph)));
         // invokeLater returns at once, so the test thread can go on and release the stub's lock.
         // The 500 ms sleep lets Stop run while the sampler is still blocked.
         SwingUtilities.invokeLater(() -> press(dlg, s("btnStop")));
         Thread.sleep(500);
      }
      SwingUtilities.invokeLater(() -> {
         graph.setInterval(2);
         done.countDown();
      });
      // If the event dispatch thread were stuck behind the graph's lock, setInterval would never
      // run and this 10 s wait would fail.
      assertTrue(done.await(10, TimeUnit.SECONDS));
      onEdt(() -> press(dlg, s("btnStart")));
   }

   @Test
   public void e_stopHoldsSamplingAndStartGoesOn() throws Exception {
      int was = graph.m_scanline;
      // just after a sample, so Stop finds the sampler in its wait, not holding the graph's lock
      waitFor(() -> graph.m_scanline != was && graph.runner.getState() == Thread.State.TIMED_WAITING);
      onEdt(() -> press(dlg, s("btnStop")));
      int at = graph.m_scanline;
      Thread.sleep(2500);
      assertEquals(at, graph.m_scanline);
      onEdt(() -> press(dlg, s("btnStart")));
      waitFor(() -> graph.m_scanline != at);
      // After Start, the dialog's first button shows the Stop label again.
      assertEquals(s("btnStop"), find(dlg, JButton.class, null, 0).getText());
      onEdt(() -> press(dlg, s("btnClose")));
      assertFalse(dlg.isVisible());
   }

   /** Waits for two sample rounds to end, so a round already under way does not count alone. */
   static void twoRounds() throws Exception {
      int at = graph.m_scanline;
      waitFor(() -> graph.m_scanline != at);
      int then = graph.m_scanline;
      waitFor(() -> graph.m_scanline != then);
   }

   @Test
   public void f_aLogFileThatCannotBeOpenedLeavesSamplingOn() throws Exception {
      // The "none" folder does not exist inside the fresh temp directory, so the log file cannot
      // be opened. twoRounds() then proves sampling went on anyway.
      File bad = new File(Files.createTempDirectory("monitor").toFile(), "none/monitor.log");
      onDialog(d -> {
         // doClick toggles the box from whatever state the options dialog opens with.
         find(d, NASCheckBox.class, null, 0).doClick();
         find(d, NASTextField.class, null, 0).setText(bad.getPath());
         press(d, NASUtil.getString("tools", "btnOK"));
      });
      onEdt(() -> press(mon, s("btnOptions")));
      twoRounds();
   }

   @Test
   public void f_logToFileWritesTheSamples() throws Exception {
      File log = File.createTempFile("monitor", ".log");
      log.deleteOnExit();
      onDialog(d -> {
         find(d, NASCheckBox.class, null, 0).doClick();
         find(d, NASTextField.class, null, 0).setText(log.getPath());
         press(d, NASUtil.getString("tools", "btnOK"));
      });
      onEdt(() -> press(mon, s("btnOptions")));
      // The expected line for the red kxs CPU-load plot at scale 1:1: server, engine and port, RGB
      // components, scale in angle brackets, then the attribute name and "=".
      String line = "nas1 kxs (10818) [255,0,0] <1.0> <" + s("valCpuLoad") + ">=";
      waitFor(() -> new String(Files.readAllBytes(log.toPath())).contains(line));
   }

   @Test
   public void f_okInTheOptionsAgainKeepsWhatTheLogHolds() throws Exception {
      File log = new File((String)get(mon, "logFilename"));
      twoRounds();
      String was = new String(Files.readAllBytes(log.toPath()));
      onDialog(d -> press(d, NASUtil.getString("tools", "btnOK")));
      onEdt(() -> press(mon, s("btnOptions")));
      twoRounds();
      // Pressing OK again with the same options must append to the log, not truncate it, so the
      // file still begins with its earlier contents.
      assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith(was));
   }

   @Test
   public void f_optionsOkWithTheBoxUncheckedStopsLogging() throws Exception {
      File log = new File((String)get(mon, "logFilename"));
      onDialog(d -> {
         find(d, NASCheckBox.class, null, 0).setSelected(false);
         press(d, NASUtil.getString("tools", "btnOK"));
      });
      onEdt(() -> press(mon, s("btnOptions")));
      // One round lets any write already under way finish. The two rounds after it must leave the
      // file size unchanged.
      twoRounds();
      long size = log.length();
      twoRounds();
      assertEquals(size, log.length());
   }

   @Test
   public void f_removingTheGraphEndsItsSamplingAndShowingItAgainStartsIt() throws Exception {
      Thread old = graph.runner;
      onEdt(() -> dlg.dispose());
      // Disposing the dialog must end the sampler thread within 10 s.
      old.join(10000);
      assertFalse(old.isAlive());
      select(node("kxs", 7), "cmdSelNode");
      assertTrue(dlg.isVisible());
      twoRounds();
      // Showing the graph again starts a new sampler thread rather than reusing the old one.
      assertNotSame(old, graph.runner);
   }

   @Test
   public void g_aRemovingAServerKeepsThePlotsOfOneWhoseNameBeginsTheSame() throws Exception {
      // A second server named "nas", a prefix of "nas1", is added so that deleting it can be
      // checked against nas1's plots.
      AdminServer other = addServer("nas", "user admin admin\nserver 30 nas localhost cluster1\n"
            + "engine kxs 10838 60 running\nengine kjs 10839 61 running\n");
      int n = rows.getRowCount();
      assertTrue(n > 0);
      select(node("nas", 2), "cmdSelNode");
      onEdt(() -> tree.deleteSelectedNode());
      assertEquals(null, node("nas", 2));
      // Deleting "nas" must leave every plot of "nas1" in both the table and the graph.
      assertEquals(n, rows.getRowCount());
      assertEquals(n, graph.m_elements.size());
      other.stop();
   }

   @Test
   public void g_removingTheServerRemovesItsPlots() throws Exception {
      select(node("nas1", 2), "cmdSelNode");
      onEdt(() -> tree.deleteSelectedNode());
      assertEquals(0, rows.getRowCount());
      assertEquals(0, graph.m_elements.size());
      // With no plots left, Remove Plot is disabled.
      assertFalse(find(mon, JButton.class, s("btnRemPlot"), 0).isEnabled());
   }
}
