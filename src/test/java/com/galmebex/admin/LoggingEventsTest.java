/*
 * Drives the logging panels (server and HTTP log tabs) and the events panel through the shared
 * AdminWindow harness, checking what the widgets show and which requests the server node sends.
 * The window, node and panels are looked up once in open() and shared by every test, so a value
 * one test applies on the stub server is what the next test finds there. Requests are watched or
 * answered by replacing svr.rpc with a KSRPC subclass whose executeRPC records, answers or
 * disturbs the packet before passing it on. Nothing puts the original rpc back, so each
 * replacement stays in force until the next one. set() turns a recorded set request into a short
 * string the tests compare.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASTabPanel;
import com.galmebex.tools.NASUtil;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.TextComponent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logging tool (server and HTTP log tabs) and Events tool, against the stand-in. */
public class LoggingEventsTest {
   /**
    * Its rpc field is swapped by spy(), answerSets() and the retry test, and dropTicket() reads
    * the ticket from its inPacket.
    */
   static NASSvrNode svr;
   static NASLogSvrPanel svrLog;
   static NASLogHttpPanel httpLog;
   static KSEventPanel events;
   /**
    * Label of the Apply button, read from the admin resources once and passed to AdminWindow.press
    * for each panel.
    */
   static String APPLY;

   @BeforeClass
   public static void open() throws Exception {
      // The window must be open before the node and panel lookups below, which read from it.
      AdminWindow.open();
      APPLY = s("btnApplyChgs");
      svr = (NASSvrNode)AdminWindow.node("nas1", 2);
      svrLog = (NASLogSvrPanel)AdminWindow.get(AdminWindow.panel.logPanel, "svrPanel");
      httpLog = (NASLogHttpPanel)AdminWindow.get(AdminWindow.panel.logPanel, "httpPanel");
      events = AdminWindow.panel.eventPanel;
   }

   /** Shows the log tab (0 server, 1 HTTP) after a View > Refresh when refresh is true. */
   static void logTab(boolean refresh, int tab) throws Exception {
      // Refreshing first reloads the panel from the server, so the widgets show stored values
      // rather than edits left by an earlier test.
      if (refresh)
         AdminWindow.onEdt(() -> AdminWindow.panel.doRefresh());
      AdminWindow.select(svr, "cmdLogging");
      NASTabPanel tabs = (NASTabPanel)AdminWindow.get(AdminWindow.panel.logPanel, "tabPanel");
      // The tab is switched on the event dispatch thread, where Swing components must be changed.
      AdminWindow.onEdt(() -> tabs.setSelectedIndex(tab));
   }

   /** Copies of the requests the server node sends from now on. */
   static Vector<KSRPCPacket> spy() {
      // A Vector is used because it is synchronized: the override below adds to it on whatever
      // thread sends, while the test reads it afterwards.
      Vector<KSRPCPacket> sent = new Vector<>();
      // Opens a new KSRPC to the same host and stub port, so each later request from the node runs
      // through this override and still reaches the server.
      svr.rpc = new KSRPC(svr.host, AdminWindow.stub.getPort()) {
         public synchronized KSRPCPacket executeRPC(KSRPCPacket p, int timeout) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
               // The packet is written out and read back into a new KSRPCPacket, so the recorded
               // copy keeps its own read position and set() can consume it without touching the
               // packet that is sent.
               p.write(new DataOutputStream(b));
               sent.add(KSRPCPacket.read(new DataInputStream(new ByteArrayInputStream(b.toByteArray()))));
            } catch (java.io.IOException e) {
            }
            // The request is always passed on to the real call, so recording does not change what
            // the server sees.
            return super.executeRPC(p, timeout);
         }
      };
      return sent;
   }

   /** "param count prop prop ..." of a 100 request (b scope, L id, s length skipped). */
   static String set(KSRPCPacket p) {
      // Reads a short parameter and skips 11 bytes. It then reads a short count n and skips one
      // byte. For each of the n properties it reads a short id and a tag byte, then consumes the
      // value the tag implies. Only the ids are kept. For example, "25 3 40 50 140" is parameter
      // 25 carrying three properties with ids 40, 50 and 140.
      short param = p.getShort();
      p.getBytes(11);
      short n = p.getShort();
      p.getByte();
      String s = param + " " + n;
      // n-- > 0 runs exactly n times; with a count of 0 the result is just "param 0".
      while (n-- > 0) {
         s += " " + p.getShort();
         byte tag = p.getByte();
         // Values are read only to move past them: tag 10 is followed by a string, tag 20 by one
         // byte, and any other tag by an int.
         if (tag == 10) p.getString(); else if (tag == 20) p.getByte(); else p.getInt();
      }
      return s;
   }

   static String s(String key) {
      return NASUtil.getString("admin", key);
   }

   static int cursor() {
      // Tests compare this with Cursor.DEFAULT_CURSOR to check that the frame's cursor is back to
      // normal once Apply returns.
      return NASUtil.getFrame().getCursor().getType();
   }

   @Test
   public void serverLogAppliesChangesOnlyAndRefreshShowsThem() throws Exception {
      logTab(false, 0);
      Vector<KSRPCPacket> sent = spy();
      AdminWindow.onEdt(() -> {
         assertTrue(svrLog.logEnable.isSelected());
         assertEquals(1, svrLog.msgType.getSelectedIndex());
         assertEquals("logs/server.log", svrLog.logFileName.getText());
         assertFalse(svrLog.logDbSrc.isEnabled());
         svrLog.logDb.doClick();
         assertTrue(svrLog.logDbSrc.isEnabled());
         svrLog.logDbSrc.setText("logdsn");
         svrLog.logMaxEntries.setText("500");
         AdminWindow.press(svrLog, APPLY);
         assertEquals(Cursor.DEFAULT_CURSOR, cursor());
         // The second Apply has nothing new to send, so it must add no request; the size check
         // below proves it.
         AdminWindow.press(svrLog, APPLY);
         assertEquals(Cursor.DEFAULT_CURSOR, cursor());
      });
      assertEquals(1, sent.size());
      // One request with three properties, one for each field edited before the first Apply.
      assertEquals("25 3 40 50 140", set(sent.get(0)));
      // Reloads from the server, so these asserts read what the stub stored rather than the
      // widgets as edited.
      logTab(true, 0);
      AdminWindow.onEdt(() -> {
         assertTrue(svrLog.logDb.isSelected());
         assertEquals("logdsn", svrLog.logDbSrc.getText());
         assertEquals(500, svrLog.logMaxEntries.getInt());
      });
   }

   @Test
   public void httpLogSendsNothingUnchangedAndAppliesChanges() throws Exception {
      logTab(false, 1);
      Vector<KSRPCPacket> sent = spy();
      AdminWindow.onEdt(() -> {
         assertFalse(httpLog.logDb.isSelected());
         assertFalse(httpLog.logMaxEntries.isEnabled());
         // Apply with nothing changed must send nothing. Only one request is expected in total,
         // and that one comes from the second Apply.
         AdminWindow.press(httpLog, APPLY);
         assertEquals(Cursor.DEFAULT_CURSOR, cursor());
         httpLog.logDb.doClick();
         assertTrue(httpLog.logDbTable.isEnabled());
         httpLog.logDbTable.setText("hits");
         AdminWindow.press(httpLog, APPLY);
      });
      assertEquals(1, sent.size());
      // Parameter 26 with two properties, following the database box and table edits.
      assertEquals("26 2 20 90", set(sent.get(0)));
      logTab(true, 1);
      AdminWindow.onEdt(() -> assertEquals("hits", httpLog.logDbTable.getText()));
   }

   @Test
   public void rangeChecksRefuseBadNumbersUndoAndReset() throws Exception {
      logTab(false, 0);
      Vector<KSRPCPacket> sent = spy();
      AdminWindow.onEdt(() -> {
         int max = svrLog.logMaxEntries.getInt();
         svrLog.logWriteInterval.setText("4");
         AdminWindow.press(svrLog, APPLY);
         // An interval of 4 is refused with a message naming the minimum of 5, and nothing is
         // sent.
         assertTrue(AdminWindow.dialogs.lastElement().toString().contains("at least 5"));
         AdminWindow.press(svrLog, s("btnUndoChgs"));
         assertEquals(60, svrLog.logWriteInterval.getInt());
         svrLog.logMaxEntries.setText("7");
         // Reset puts the defaults in the widgets only: logging off, max entries disabled and 100.
         // refresh() then restores the stored value read at the start.
         AdminWindow.press(svrLog, s("btnReset"));
         assertFalse(svrLog.logEnable.isSelected());
         assertFalse(svrLog.logMaxEntries.isEnabled());
         assertEquals(100, svrLog.logMaxEntries.getInt());
         svrLog.refresh();
         assertEquals(max, svrLog.logMaxEntries.getInt());
      });
      logTab(false, 1);
      AdminWindow.onEdt(() -> {
         httpLog.logMaxEntries.setText("0");
         AdminWindow.press(httpLog, APPLY);
         assertTrue(AdminWindow.dialogs.lastElement().toString().contains("at least 1"));
         httpLog.refresh();
      });
      // Every Apply here was refused, and Undo, Reset and refresh sent nothing, so no request was
      // recorded.
      assertEquals(0, sent.size());
   }

   @Test
   public void eventOptionsApplyWarnAndUndoReadsThemBack() throws Exception {
      AdminWindow.select(svr, "cmdEvents");
      Vector<KSRPCPacket> sent = spy();
      AdminWindow.onEdt(() -> {
         assertTrue(events.kxsDown.isSelected() && events.kjsDown.isSelected());
         assertFalse(events.kcsDown.isSelected());
         events.kcsDown.setSelected(true);
         events.emailAddress.setText("ops@example.com, admin@example.com");
         // A blank mail server with addresses given makes Apply show the msgSpecMailSvr warning
         // checked below.
         events.emailServer.setText("");
         events.script.setText("page.sh");
         AdminWindow.press(events, APPLY);
         assertTrue(AdminWindow.dialogs.lastElement().toString()
               .contains(s("msgSpecMailSvr")));
         events.kxsDown.setSelected(false);
         events.script.setText("");
         AdminWindow.press(events, s("btnUndoChgs"));
         assertTrue(events.kxsDown.isSelected() && events.kcsDown.isSelected());
         // The addresses come back without the space after the comma, so the text shown is what
         // was read back, not what was typed.
         assertEquals("ops@example.com,admin@example.com", events.emailAddress.getText());
         assertEquals("page.sh", events.script.getText());
      });
      // Only the message type of the first request sent after spy() is checked. 93 is also the
      // type the retry test below treats as the events Apply.
      assertEquals(93, sent.get(0).getMessageType());
   }

   @Test
   public void pollShowsOneLinePerEventOfAWatchedKind() throws Exception {
      AdminWindow.select(svr, "cmdEvents");
      String[] shown = new String[1];
      // The handler is registered before the poll, so it is ready for the dialog the poll opens.
      // It keeps that dialog's text and closes it with OK.
      AdminWindow.onDialog(d -> {
         shown[0] = awtText(d);
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      AdminWindow.onEdt(() -> {
         events.kxsDown.setSelected(false);
         events.kjsDown.setSelected(true);
         events.kcsDown.setSelected(false);
         events.eventPoll.doClick();
      });
      // \R splits on any line break. With only the kjs box checked, exactly two events are listed.
      String[] lines = shown[0].trim().split("\\R");
      assertEquals(2, lines.length);
      assertTrue(lines[0].startsWith(s("msgKjsCrash") + " 2026/7/14 9:5:3"));
      assertTrue(lines[1].startsWith(s("msgKjsRestarts")));
   }

   /** From now on the server node gets reply (null: none) to every 100 request. */
   static void answerSets(KSRPCPacket reply) {
      // Only requests of type 100 get the canned reply. Every other request still reaches the
      // server, so loads and refreshes keep working.
      svr.rpc = new KSRPC(svr.host, AdminWindow.stub.getPort()) {
         public synchronized KSRPCPacket executeRPC(KSRPCPacket p, int timeout) {
            return p.getMessageType() == 100 ? reply : super.executeRPC(p, timeout);
         }
      };
   }

   /** The stand-in forgets the server node's ticket, as when it expires. */
   static void dropTicket() {
      // The stub's ticket table is keyed by Long, so the node's current ticket is boxed before it
      // is removed.
      AdminWindow.stub.world.tickets.remove(new Long(svr.inPacket.getTicket()));
   }

   @Test
   public void logChangesRejectedForAnExpiredTicketAreSentAgain() throws Exception {
      logTab(false, 0);
      // Adding 11 makes the value differ from the stored one, so Apply treats it as a change.
      int max = svr.logEvtMaxEntries + 11;
      AdminWindow.onEdt(() -> {
         svrLog.logMaxEntries.setText(max);
         // The ticket is dropped after the edit and just before Apply. The refreshed value below
         // then shows the change was sent again and stored.
         dropTicket();
         AdminWindow.press(svrLog, APPLY);
      });
      logTab(true, 0);
      AdminWindow.onEdt(() -> assertEquals(max, svrLog.logMaxEntries.getInt()));
      // The same check for the HTTP tab, using the write interval.
      int interval = svr.logHttpWriteInterval + 7;
      logTab(false, 1);
      AdminWindow.onEdt(() -> {
         httpLog.logWriteInterval.setText(interval);
         dropTicket();
         AdminWindow.press(httpLog, APPLY);
      });
      logTab(true, 1);
      AdminWindow.onEdt(() -> assertEquals(interval, httpLog.logWriteInterval.getInt()));
   }

   @Test
   public void serverLogChangeWithNoReplyLeavesTheServerValuesShown() throws Exception {
      logTab(false, 0);
      int max = svr.logEvtMaxEntries;
      answerSets(null);
      AdminWindow.onEdt(() -> {
         svrLog.logMaxEntries.setText(max + 5);
         AdminWindow.press(svrLog, APPLY);
         // With no reply, the node keeps its old value, and the panel shows the server's values
         // again instead of the edit.
         assertEquals(max, svr.logEvtMaxEntries);
         assertTrue(svrLog.logEnable.isSelected());
         assertEquals(max, svrLog.logMaxEntries.getInt());
      });
   }

   @Test
   public void httpLogChangeRefusedIsStillAChangeAtTheNextApply() throws Exception {
      logTab(false, 1);
      int interval = svr.logHttpWriteInterval;
      KSRPCPacket refused = new KSRPCPacket();
      refused.setCmdStatus(1);
      refused.setStatusString("log volume is read-only");
      answerSets(refused);
      AdminWindow.onEdt(() -> {
         httpLog.logWriteInterval.setText(interval + 5);
         AdminWindow.press(httpLog, APPLY);
         // The refusal leaves the node's value unchanged.
         assertEquals(interval, svr.logHttpWriteInterval);
      });
      // spy() replaces the refusing rpc, so the second Apply reaches the server. The same value
      // typed again still counts as a change and is sent as one property.
      Vector<KSRPCPacket> sent = spy();
      AdminWindow.onEdt(() -> {
         httpLog.logWriteInterval.setText(interval + 5);
         AdminWindow.press(httpLog, APPLY);
      });
      assertEquals("26 1 150", set(sent.get(0)));
   }

   @Test
   public void eventOptionsStillUnauthorizedAfterANewTicketAreReportedOnce() throws Exception {
      AdminWindow.select(svr, "cmdEvents");
      int[] tries = new int[1];
      svr.rpc = new KSRPC(svr.host, AdminWindow.stub.getPort()) {
         public synchronized KSRPCPacket executeRPC(KSRPCPacket p, int timeout) {
            // The ticket is dropped before each of the first five type-93 requests. Exactly two
            // tries are expected, so the panel retries once after a new ticket and then reports
            // "not authorized".
            if (p.getMessageType() == 93 && tries[0]++ < 5)
               dropTicket();
            return super.executeRPC(p, timeout);
         }
      };
      int shown = AdminWindow.dialogs.size();
      AdminWindow.onEdt(() -> AdminWindow.press(events, APPLY));
      assertEquals(2, tries[0]);
      assertTrue(AdminWindow.dialogs.subList(shown, AdminWindow.dialogs.size()).toString()
            .contains("not authorized"));
      // Reloads the window from the server after the refused Apply.
      AdminWindow.onEdt(() -> AdminWindow.panel.doRefresh());
   }

   /** The text of the first AWT text component in c. */
   static String awtText(Container c) {
      // Searches depth first through nested containers and returns the first AWT TextComponent's
      // text, or null if there is none. Swing text fields are not AWT TextComponents and are
      // passed over.
      for (Component k : c.getComponents()) {
         if (k instanceof TextComponent)
            return ((TextComponent)k).getText();
         String s = k instanceof Container ? awtText((Container)k) : null;
         if (s != null)
            return s;
      }
      return null;
   }
}
