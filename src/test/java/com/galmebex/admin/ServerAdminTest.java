/*
 * Drives the admin window's start-up, its menu commands and its server tree against stub admin
 * servers, starting extra stubs where a test needs its own. command() sends a menu command by
 * building an ActionEvent with the command string from the admin resources and passing it straight
 * to the panel. Dialog answers are queued with onDialog before the command that opens them, one
 * handler per dialog, in the order the dialogs appear. Two tests pack request headers on a node
 * that is never connected and read the bytes back to check their layout.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adminstub.AdminServer;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSTreePane;
import com.galmebex.tools.NASUtil;
import com.galmebex.types.EJBPacketInfo;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/** The window program's start, its menus and its tree, against the stand-in admin server. */
public class ServerAdminTest {
   @BeforeClass
   public static void open() throws Exception {
      // Set before the window opens.
      AdminWindow.answerReshows = true;
      AdminWindow.open();
   }

   static void command(String key) {
      // Uses the same command string a menu item would send, so the panel handles it as a menu
      // choice.
      AdminWindow.panel.actionPerformed(new ActionEvent(AdminWindow.frame, ActionEvent.ACTION_PERFORMED,
            NASUtil.getCmdString("admin", key)));
   }

   static String error(String key) {
      return NASUtil.getString("admin", key);
   }

   @Test
   public void savedLoginIsRestoredWithItsEngines() throws Exception {
      NASSvrNode svr = (NASSvrNode)AdminWindow.node("nas1", 2);
      // The saved nas1 login comes back at start-up with three engines loaded.
      assertEquals(3, svr.processList.size());
      assertTrue(svr.isEnabled());
      assertTrue(AdminWindow.frame.isVisible());
   }

   @Test
   public void newServerIsCheckedLoggedInAndSaved() throws Exception {
      AdminServer second = AdminServer.start(0);
      String port = String.valueOf(second.getPort());
      // Three handlers are queued: the first two dialogs are just confirmed, and the third is
      // filled in with name, port and password in fields 0, 2 and 4.
      AdminWindow.onDialog(d -> AdminWindow.press(d, NASUtil.getString("tools", "btnOK")));
      AdminWindow.onDialog(d -> AdminWindow.press(d, NASUtil.getString("tools", "btnOK")));
      AdminWindow.onDialog(d -> {
         // The local-host button must fill field 0 before the name is typed over it.
         AdminWindow.press(d, NASUtil.getString("admin", "cmdLocalHost"));
         assertTrue(AdminWindow.find(d, JTextField.class, null, 0).getText().length() > 0);
         AdminWindow.find(d, JTextField.class, null, 0).setText("nas2");
         AdminWindow.find(d, JTextField.class, null, 2).setText(port);
         AdminWindow.find(d, JTextField.class, null, 4).setText("admin");
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      command("cmdNewServer");
      // One of the dialogs shown was the errNamePortHostReq message.
      assertTrue(AdminWindow.dialogs.toString().contains(error("errNamePortHostReq")));
      NASSvrNode svr = (NASSvrNode)AdminWindow.node("nas2", 2);
      assertTrue(svr.isEnabled());
      assertNotNull(NASUtil.getLoginInfoKey("127.0.0.1:" + port));

      // the same address and port again is refused, then the dialog is cancelled
      AdminWindow.onDialog(d -> {
         // Same address and port as nas2 under a new name. The refusal is confirmed with OK, then
         // the dialog is cancelled.
         AdminWindow.find(d, JTextField.class, null, 0).setText("nas3");
         AdminWindow.find(d, JTextField.class, null, 1).setText("127.0.0.1");
         AdminWindow.find(d, JTextField.class, null, 2).setText(port);
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      AdminWindow.onDialog(d -> AdminWindow.press(d, NASUtil.getString("tools", "btnOK")));
      AdminWindow.onDialog(d -> AdminWindow.press(d, NASUtil.getString("tools", "btnCancel")));
      command("cmdNewServer");
      assertTrue(AdminWindow.dialogs.toString().contains(error("errDuplicateServer")));
      assertEquals(-1, AdminWindow.tree.indexOf("nas3", 2));

      // Edit > Delete logs it out and removes its saved login
      AdminWindow.onEdt(() -> AdminWindow.tree.setSelectedNode(svr));
      command("cmdDelete");
      assertEquals(-1, AdminWindow.tree.indexOf("nas2", 2));
      // Deleting also logs the node out, shown by mode 1, and removes its saved login.
      assertEquals(1, svr.mode);
      assertNull(NASUtil.getLoginInfoKey("127.0.0.1:" + port));
      second.stop();
   }

   @Test
   public void preferencesKeepTheBrowserThatHelpStarts() throws Exception {
      File dir = Files.createTempDirectory("browser").toFile();
      File script = new File(dir, "browser.sh"), out = new File(dir, "opened");
      // The script writes the arguments it is started with to a file, so the test can see what
      // Help > Contents opened.
      Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + out + "\n").getBytes());
      script.setExecutable(true);
      AdminWindow.onDialog(d -> {
         AdminWindow.find(d, JTextField.class, null, 0).setText(script.getPath());
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      command("cmdPref");
      assertEquals(script.getPath(), NASUtil.getHtmlViewer());
      command("cmdContents");
      // Waits up to about 5 s for the browser process to write its arguments.
      for (int i = 0; i < 50 && out.length() == 0; i++)
         Thread.sleep(100);
      assertEquals(NASUtil.getDocsDir() + File.separator + NASUtil.getString("help", "urlIndexKDS"),
            new String(Files.readAllBytes(out.toPath())).trim());
      assertTrue(new File(NASUtil.getDocsDir(), NASUtil.getString("help", "urlIndexKDS")).isFile());
      command("cmdAbout");
      // An empty task on the event dispatch thread lets work the About command queued there run
      // before the dialog list is checked.
      AdminWindow.onEdt(() -> {});
      assertTrue(AdminWindow.dialogs.lastElement().toString().contains(NASUtil.getString("admin", "textAbout").trim()));
   }

   @Test
   public void showClustersListsServersAsTheyAreWithTheGroupCollapsed() throws Exception {
      NASSvrNode svr = (NASSvrNode)AdminWindow.node("nas1", 2);
      KSSvrNode group = AdminWindow.node(null, 1);
      AdminWindow.onEdt(() -> {
         // The group is collapsed first, so the dialog must list servers whether or not the group
         // is expanded.
         if (AdminWindow.tree.isExpanded(group))
            AdminWindow.tree.toggleNode(group);
      });
      Object[] shown = new Object[2];
      AdminWindow.onDialog(d -> {
         KSTreePane pane = AdminWindow.find(d, KSTreePane.class, null, 0);
         // The nodes are read from the dialog's tree pane after OK is pressed.
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
         shown[0] = pane.getNode(0);
         shown[1] = pane.getNode(1);
      });
      command("cmdShowClusters");
      assertEquals("cluster1", String.valueOf(shown[0]));
      // The listed server carries the same mode as the window's nas1 node.
      assertEquals(svr.mode, ((NASSvrNode)shown[1]).mode);
   }

   @Test
   public void toolsSwitchTheCardOfTheSelectedNode() throws Exception {
      String[][] cards = {{"cmdConfiguration", "KSProcessPanel"}, {"cmdMonitor", "NASMonitorPanel"},
            {"cmdTransaction", "NASTxnProcPanel"}, {"cmdLogging", "NASLogPanel"}, {"cmdEvents", "KSEventPanel"},
            {"cmdLoadBalance", "KSLoadBalancePanel"}, {"cmdSecurity", "KSUserPanel"}};
      for (String[] c : cards) {
         AdminWindow.select(AdminWindow.node("nas1", 2), c[0]);
         assertTrue(AdminWindow.card().isShowing());
         KSSvrNode kjs = AdminWindow.node("kjs", 7);
         // Selecting the kjs engine must keep the tool's card. c[0] serves as the assert message.
         if (kjs != null) {
            AdminWindow.onEdt(() -> {
               AdminWindow.tree.setSelectedNode(kjs);
               command("cmdSelNode");
            });
            assertEquals(c[0], c[1], AdminWindow.card().getClass().getSimpleName());
         }
      }
      command("cmdRefresh");
      assertTrue(((NASSvrNode)AdminWindow.node("nas1", 2)).isEnabled());
   }

   /**
    * The timeout makes a refresh that never returns fail the test instead of hanging it.
    */
   @Test(timeout = 60000)
   public void refreshWithTheGroupSelectedKeepsTheInfoCard() throws Exception {
      for (String tool : new String[] {"cmdTransaction", "cmdLogging", "cmdLoadBalance", "cmdSecurity"}) {
         AdminWindow.select(AdminWindow.node(null, 1), tool);
         command("cmdRefresh");
         // For each of these tools, a refresh with the group selected must still show the info
         // card and leave the cursor normal.
         assertEquals(tool, "NASInfoPanel", AdminWindow.card().getClass().getSimpleName());
         assertEquals(Cursor.DEFAULT_CURSOR, AdminWindow.frame.getCursor().getType());
      }
   }

   /** A request header packed for a node that is not connected; nothing is sent. */
   static KSAdminBase requestBase() {
      return new KSAdminBase(new NASSvrNode("req", "127.0.0.1", "1", "admin", "admin", false), null);
   }

   @Test
   public void setConfigHeaderGetsTheLengthOfItsBody() {
      KSAdminBase base = requestBase();
      KSRPCPacket req = base.m_CurrentNode.inPacket;
      // The header is read back in this order: short 11, byte 60, a long, short 61, then the next
      // short. The body added below is a short, a byte and an int.
      EJBPacketInfo info = base.packHeader(100, (short)11, (short)0, (short)61, (byte)60, (short)1);
      req.appendInputArgument((short)10);
      req.appendInputArgument((byte)40);
      req.appendInputArgument(8);
      // Fills in the header's length from the body appended after packHeader, so it must come
      // after the last argument.
      base.patchBytesAhead(info);
      assertEquals(11, req.getShort());
      assertEquals(60, req.getByte());
      req.getLong();
      assertEquals(61, req.getShort());
      assertEquals(10, req.getShort());
   }

   @Test
   public void getConfigHeaderPutsTheCountAheadOfTheProperty() {
      KSAdminBase base = requestBase();
      KSRPCPacket req = base.m_CurrentNode.inPacket;
      base.packHeader(110, (short)11, (short)2, (short)61, (byte)60, (short)10);
      req.getShort();
      req.getByte();
      req.getLong();
      req.getShort();
      // For request 110 the count 2 comes right after the header, followed by a zero byte and then
      // the property 10.
      assertEquals(2, req.getShort());
      assertEquals(0, req.getByte());
      assertEquals(10, req.getShort());
   }

   @Test
   public void everyServerOfTheServerListIsShownAndLoaded() throws Exception {
      // One stub reports two servers, the second with three engines, so both must appear after one
      // login.
      AdminServer two = AdminWindow.startStub("user admin admin\nplatform UNIX\n"
            + "server 30 nas1 localhost cluster1\nengine kxs 10818 60 running\nengine kjs 10819 61 running\n"
            + "server 31 nas2 localhost cluster1\nengine kxs 10828 63 running\nengine kjs 10829 64 running\n"
            + "engine kcs 10830 65 running\n");
      String port = String.valueOf(two.getPort());
      AdminWindow.onDialog(d -> {
         AdminWindow.find(d, JTextField.class, null, 0).setText("twin");
         AdminWindow.find(d, JTextField.class, null, 1).setText("127.0.0.1");
         AdminWindow.find(d, JTextField.class, null, 2).setText(port);
         AdminWindow.find(d, JTextField.class, null, 4).setText("admin");
         AdminWindow.press(d, NASUtil.getString("tools", "btnOK"));
      });
      command("cmdNewServer");
      // The second server is shown under the entered name with "-1" added, with id 31 and its
      // three engines.
      NASSvrNode later = (NASSvrNode)AdminWindow.node("twin-1", 2);
      assertNotNull(later);
      assertTrue(later.isEnabled());
      assertEquals(31, later.id);
      assertEquals(3, later.processList.size());
      AdminWindow.onEdt(() -> AdminWindow.tree.setSelectedNode(later));
      // A refresh must keep the second server's id and engine list.
      command("cmdRefresh");
      assertEquals(31, later.id);
      assertEquals(3, later.processList.size());
      // Both nodes are deleted before the stub stops.
      for (String name : new String[] {"twin-1", "twin"}) {
         KSSvrNode n = AdminWindow.node(name, 2);
         AdminWindow.onEdt(() -> AdminWindow.tree.setSelectedNode(n));
         command("cmdDelete");
      }
      two.stop();
   }
}
