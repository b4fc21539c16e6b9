/*
 * Runs the console program in-process by feeding commands to TxnmgrAdmin.main through System.in
 * and collecting everything written to System.out and System.err, then checks that text. Before
 * each test, preferences stored under "Application Server" are removed, and a new admin server is
 * started on port 0, whose real port goes into the logon line. After each test the server is
 * stopped. TransactionTest also uses the static run, passing its own logon line.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adminstub.AdminServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The console program, typed into through its own main, against the stand-in admin server. */
public class TxnmgrAdminTest {
   private AdminServer server;
   private String logon;

   @Before
   public void startServer() throws Exception {
      // Removing this preference node keeps settings stored by earlier runs, such as the
      // autoconnect logon, out of this test.
      Preferences root = Preferences.userRoot();
      if (root.nodeExists("Application Server")) {
         root.node("Application Server").removeNode();
      }
      server = AdminServer.start(0);
      // The trailing newline lets further commands be appended directly.
      logon = "logon nas1 localhost " + server.getPort() + " admin admin\n";
   }

   @After
   public void stopServer() {
      server.stop();
   }

   /**
    * The three standard streams are swapped for the call and restored in finally, so an exception
    * from main still leaves System.in, out and err as they were. Input is encoded and output
    * decoded with the default charset.
    */
   static String run(String input) {
      InputStream in = System.in;
      PrintStream out = System.out, err = System.err;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      try {
         System.setIn(new ByteArrayInputStream(input.getBytes()));
         System.setOut(new PrintStream(buf, true));
         // This runs after setOut, so System.out is already the buffer, and errors land in order
         // among normal output.
         System.setErr(System.out);
         TxnmgrAdmin.main(new String[0]);
      } finally {
         System.setIn(in);
         System.setOut(out);
         System.setErr(err);
      }
      return buf.toString();
   }

   @Test
   public void savedLoginLogsOnAtStart() {
      // A logon without -autoconnect is not remembered, so the next run lists no nas1. With
      // -autoconnect, the next run logs on by itself, and kjs 10819 is current.
      run(logon + "exit\n");
      assertFalse(run("list servers\n").contains("nas1"));
      run(logon.replace("\n", " -autoconnect\n") + "exit\n");
      String out = run("list servers\n");
      assertTrue(out, out.contains("nas1\n\tkxs"));
      assertTrue(out, out.contains("kjs (10819)(current)"));
   }

   @Test
   public void wrongPasswordIsRefusedAndThirdFailureEnds() {
      String bad = logon.replace("admin admin", "admin nope");
      // Counts use split with -1, which keeps trailing empty pieces, so occurrences equal pieces
      // minus one: three failures give four pieces. The third failure ends the program before help
      // runs.
      String out = run(bad + bad + bad + "help\n");
      assertEquals(3, out.split("Cannot login", -1).length - 1);
      assertFalse(out, out.contains("abort transaction --"));
      // After one failure, a correct logon still succeeds.
      assertTrue(run(bad + logon).contains("Login succeeded"));
   }

   @Test
   public void logonFailsWhenTheServerListIsRefused() throws Exception {
      // This server knows only a user and lists no servers, so the second logon fails. Only the
      // first "Login succeeded" appears, and list servers then asks for a logon, so the earlier
      // session was dropped.
      AdminServer none = AdminWindow.startStub("user admin admin\n");
      String out = run(logon + logon.replace("" + server.getPort(), "" + none.getPort()) + "list servers\n");
      none.stop();
      assertEquals(out, 1, out.split("Login succeeded", -1).length - 1);
      assertTrue(out, out.contains("Cannot login: please try again"));
      assertTrue(out, out.contains("Type \"logon\" to log on first"));
   }

   @Test
   public void listAndSetServer() {
      // Engine 62 is refused because the current engine must be a kjs, and 61 is accepted.
      String out = run(logon + "set server nas1 62\nset server nas1 61\nlist servers\n");
      assertTrue(out, out.contains("Current engine must be a kjs."));
      assertTrue(out, out.contains("Current server set to nas1(61)"));
      assertTrue(out, out.contains("kjs (10819)(current)\n\tkcs (10820)"));
   }

   @Test
   public void secondLogonStartsAtTheFirstEngineOfItsServer() throws Exception {
      AdminServer four = AdminWindow.startStub("user admin admin\nserver 30 nas1 localhost cluster1\n"
            + "engine kxs 10828 60 running\nengine kjs 10829 61 running\nengine kcs 10830 62 running\n"
            + "engine kjs 10831 63 running\n");
      // The set server to 63 on this server must not carry into the following logon to the shared
      // server, where list configuration still answers.
      String out = run(logon.replace("" + server.getPort(), "" + four.getPort()) + "set server nas1 63\n"
            + logon + "list configuration\n");
      four.stop();
      assertTrue(out, out.contains("Current server set to nas1(63)"));
      assertTrue(out, out.contains("Maximum thread: "));
   }

   @Test
   public void setCommandsAreReadBackByListConfiguration() {
      // The invalid maxthread -3 and minthread abc are refused and leave 40 and 3 in place; only
      // the maxthread message is asserted. A missing argument prints the message and then the
      // synopsis.
      String out = run(logon + "set adminmode 1\nset directoryroot /d/root\nset logvolpath /d/log\n"
            + "set minthread 3\nset maxthread 40\nset mirdirectoryroot /d/mirror\nset maxthread -3\nset minthread abc\n"
            + "list configuration\n");
      assertTrue(out, out.contains("Admin mode: ON\n\tDirectory root: /d/root\n\tMirror Directory root is /d/mirror\n"
            + "\tLog Volume Disk Path: /d/log\n\tMinimum thread: 3\n\tMaximum thread: 40"));
      assertTrue(out, out.contains("Bad value for unsigned integer argument <maxthread>"));
      out = run(logon + "set maxthread\n");
      assertTrue(out, out.contains("Missing required argument <maxthread>\nset maxthread <max thread>"));
   }

   @Test
   public void resourceManagerCreateSetListDelete() {
      // negRM, with -isenabled -2, is never created. newRM is created disabled, and set then
      // replaces its open string and enables it. After the delete, the count returns to 2.
      String out = run(logon + "create resourcemanager negRM sybase -isenabled -2 -Uu -Pp -Nn -Ll\n"
            + "create resourcemanager newRM sybase -isenabled 0 -Uu -Pp -Nn -Ll\n"
            + "set resourcemanager newRM sybase -isenabled 1 -Ux -Py -Nn -Ll\nlist resourcemanager\n");
      assertTrue(out, out.contains("Name: newRM\n\tOpen String: -Ux -Py -Nn -Ll\n\tDatabase: sybase"));
      assertTrue(out, out.contains("-Ll\n\tDatabase: sybase\n\tThread Mode: serialize_all_operation\n\tIs Enabled: 1"));
      assertFalse(out, out.contains("negRM"));
      assertFalse(out, out.contains("Missing required argument"));
      out = run(logon + "delete resourcemanager newRM\nlist resourcemanager\n");
      assertTrue(out, out.contains("Number of resource manager is 2"));
      assertFalse(out, out.contains("newRM"));
   }

   @Test
   public void openStringIsCheckedUnlessParsingIsDisabled() {
      // Without -disableparsing, an oracle open string must start with Oracle_XA; with it, the raw
      // string is stored as given.
      String out = run(logon + "create resourcemanager badRM oracle Acc=P/u/p SesTm=5\nlist resourcemanager\n");
      assertTrue(out, out.contains("Missing prefix 'Oracle_XA'"));
      assertTrue(out, out.contains("Invalid open string specified : Acc=P/u/p SesTm=5"));
      out = run(logon + "create resourcemanager badRM oracle -disableparsing Acc=P/u/p\nlist resourcemanager\n");
      assertTrue(out, out.contains("Name: badRM\n\tOpen String: Acc=P/u/p"));
   }

   @Test
   public void volumesListedAndQueried() {
      String out = run(logon + "list lvols\nlist lvols -enabled\nlist pvols\nquery lvol logVol\n"
            + "query pvol logPvol\nquery logvol logVol\n");
      // The fragment spans the "nasadmin> " prompts, so it also checks that all lvols, then
      // enabled lvols, then pvols are printed in that order.
      assertTrue(out, out.contains("> logVol\ndataVol\n\nnasadmin> logVol\n\nnasadmin> logPvol\ndataPvol"));
      assertTrue(out, out.contains("Size(in pages): 1000"));
      assertTrue(out, out.contains("logPvol (clean)\n\tLogical volume is currently mounted."));
      assertTrue(out, out.contains("region 0: disk: /opt/appserver/txn/disk1 offset: 0 size(in pages): 1500"));
      assertTrue(out, out.contains("Number of free pages : 850\n\tNumber of log files : 2"));
   }

   @Test
   public void mirrorsAndExpansion() {
      String out = run(logon + "add mirror logVol mirPvol /opt/appserver/txn/disk3\nquery lvol logVol\n"
            + "sync mirrors logVol\nquery lvol logVol\nremove mirror logVol mirPvol\nquery lvol logVol\n"
            + "expand lvol logVol 5000\nexpand pvol dataPvol /opt/appserver/txn/disk2\nquery lvol logVol\nquery pvol dataPvol\n");
      // Each piece after the first holds one query lvol in order. q[1] follows add mirror (dirty),
      // q[2] follows sync (clean), q[3] follows removal, and q[4] follows expand to 5000, giving
      // 1250 pages.
      String[] q = out.split("Information about logical volume");
      assertTrue(q[1], q[1].contains("logPvol (clean)\n\t\tmirPvol (dirty)"));
      assertTrue(q[2], q[2].contains("mirPvol (clean)"));
      assertFalse(q[3], q[3].contains("mirPvol"));
      assertTrue(q[4], q[4].contains("Size(in pages): 1250"));
      assertTrue(out, out.contains("Total size(in pages): 2000"));
   }

   @Test
   public void transactionsQueriedAbortedAndForced() {
      String out = run(logon + "list transactions\nquery transaction 1003\nabort transaction 1001\n"
            + "force transaction 1003 -commitdesired\nforce transaction 1004 -finish\n"
            + "query transaction 1001 -state\nlist transactions -originator appl7@host2\nlist transactions\n");
      // Force with -commitdesired commits the prepared 1003, and -finish removes 1004. The check
      // starts at the last "Number of", since the first listing still holds 1004.
      assertTrue(out, out.contains("Number of transactions is 7"));
      assertTrue(out, out.contains("Global Identifier : 0001a3f2c0de0003\nState : prepared"));
      assertTrue(out, out.contains("State : aborted"));
      assertTrue(out, out.contains("TID: 1003\n\tState: committed"));
      assertFalse(out.substring(out.lastIndexOf("Number of")), out.substring(out.lastIndexOf("Number of")).contains("1004"));
   }

   @Test
   public void traceAndDumps() throws Exception {
      // The first trace listing goes to stdout, and after the redirect it names the file. Exactly
      // one of the three ring buffer dumps to the same path fails, and both files end up
      // non-empty.
      File dir = Files.createTempDirectory("trace").toFile();
      String ring = new File(dir, "ring.out").getPath();
      String out = run(logon + "add trace xa=all\nlist trace -component xa\nredirect trace " + dir + "/t.out\n"
            + "list trace\ndump component tm\ndump ringbuffer " + ring + "\ndump ringbuffer " + ring
            + "\ndump ringbuffer " + ring + " -overwrite\n");
      assertTrue(out, out.contains("Trace Redirected To: stdout\n\txa=all"));
      assertTrue(out, out.contains("Trace Redirected To: " + dir + "/t.out\n\ttm=all\n\tlog=error\n\txa=all"));
      assertEquals(1, out.split("Dump ring buffer failed", -1).length - 1);
      assertTrue(new File(dir, "t.out").length() > 0);
      assertTrue(new File(ring).length() > 0);
   }

   @Test
   public void helpAndExit() {
      // The expression equals the piece count, so 2 means the full help listing appears once: the
      // help after exit is never read. None of these commands needs a logon.
      String out = run("help list servers\nhelp set resourcemanager\nhelp\nexit\nhelp\n");
      assertTrue(out, out.contains("list servers -- List all application servers.\nSYNOPSIS\n\tlist servers\n"));
      assertTrue(out, out.contains("set resourcemanager <resource manager name> <database type>"));
      assertEquals(2, out.split("abort transaction --", -1).length - 1 + 1);
      assertFalse(out, out.contains("Login"));
   }
}
