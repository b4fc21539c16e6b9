package com.galmebex.admin;

import adminstub.AdminServer;
import com.galmebex.IGDSKey;
import com.galmebex.tools.KSReg;
import com.galmebex.tools.KSUtil;
import com.galmebex.tools.NASUtil;
import com.galmebex.util.GXnative;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test fixture: the window program started by its main, against a stand-in admin server
 * whose login is saved, so the window restores and logs in the server "nas1". Every modal dialog
 * that opens is handled by the next handler queued with onDialog, or else closed with its first
 * OK or Yes button; the texts of all dialogs are kept in dialogs. One window per test JVM.
 */
class AdminWindow {
   static AdminServer stub;
   static ServerAdmin frame;
   static KSAdminPanel panel;
   static KSSvrPane tree;
   static final Vector dialogs = new Vector();
   static final Vector handlers = new Vector();
   private static final Vector opened = new Vector();
   /** Whether a dialog shown again without being disposed is answered too (else only its first showing). */
   static boolean answerReshows;

   static synchronized void open() throws Exception {
      if (frame != null)
         return;
      stub = AdminServer.start(0);
      Preferences root = Preferences.userRoot();
      if (root.nodeExists("Application Server"))
         root.node("Application Server").removeNode();
      KSUtil.setKSIReg(new KSReg());
      IGDSKey login = NASUtil.setLoginInfoKey("127.0.0.1:" + stub.getPort());
      KSReg.setValString(login, "name", "nas1");
      KSReg.setValString(login, "username", "admin");
      KSReg.setValString(login, "password", new GXnative().nativeGXCrypt2("admin"));
      Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
         if (!(e.getSource() instanceof JDialog))
            return;
         JDialog d = (JDialog)e.getSource();
         if (e.getID() == WindowEvent.WINDOW_OPENED) {
            opened.addElement(d);
            answer(d);
         } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            opened.removeElement(d);
         } else if (e.getID() == ComponentEvent.COMPONENT_SHOWN && answerReshows && opened.contains(d)) {
            answer(d);
         }
      }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
      ServerAdmin.main(new String[0]);
      SwingUtilities.invokeAndWait(() -> dialogs.clear()); // after the status dialog's events
      frame = (ServerAdmin)NASUtil.getFrame();
      panel = (KSAdminPanel)get(frame, "mainPanel");
      tree = (KSSvrPane)get(panel, "treePane");
   }

   /** Starts another stand-in whose world.txt is world; its other data files are the shipped ones. */
   static AdminServer startStub(String world) throws Exception {
      File dir = Files.createTempDirectory("world").toFile();
      for (File f : new File(AdminServer.class.getResource("/world").toURI()).listFiles())
         Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
      Files.write(new File(dir, "world.txt").toPath(), world.getBytes());
      System.setProperty("adminstub.data", dir.getPath());
      try {
         return AdminServer.start(0);
      } finally {
         System.clearProperty("adminstub.data");
      }
   }

   /** Registers another stand-in (world as its world.txt) by File > New > Server as name; the stand-in. */
   static AdminServer addServer(String name, String world) throws Exception {
      AdminServer s = startStub(world);
      String[] v = {name, "localhost", String.valueOf(s.getPort()), "admin", "admin"};
      onDialog(d -> {
         for (int i = 0; i < 5; i++)
            find(d, JTextField.class, null, i).setText(v[i]);
         press(d, NASUtil.getString("tools", "btnOK"));
      });
      onEdt(() -> panel.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED,
            NASUtil.getCmdString("admin", "cmdNewServer"))));
      return s;
   }

   static Object get(Object owner, String name) throws Exception {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   /** Queues what to do with the next dialog that opens. */
   static void onDialog(Consumer<JDialog> handler) {
      handlers.addElement(handler);
   }

   private static void answer(JDialog dlg) {
      dialogs.addElement(text(dlg));
      Consumer<JDialog> h = handlers.isEmpty() ? null : (Consumer<JDialog>)handlers.remove(0);
      SwingUtilities.invokeLater(() -> {
         if (h != null)
            h.accept(dlg);
         else if (!press(dlg, NASUtil.getString("tools", "btnOK")))
            press(dlg, NASUtil.getString("tools", "btnYes"));
      });
   }

   /** All the text shown in c. */
   static String text(Container c) {
      StringBuffer b = new StringBuffer();
      for (Component k : c.getComponents()) {
         if (k instanceof JLabel)
            b.append(((JLabel)k).getText()).append('\n');
         else if (k instanceof JTextComponent)
            b.append(((JTextComponent)k).getText()).append('\n');
         if (k instanceof Container)
            b.append(text((Container)k));
      }
      return b.toString();
   }

   /** Clicks the first button in c whose text is label; false when there is none. */
   static boolean press(Container c, String label) {
      AbstractButton b = find(c, AbstractButton.class, label, 0);
      if (b != null)
         b.doClick();
      return b != null;
   }

   /** The n-th component of type t in c (with text label when label isn't null). */
   static <T> T find(Container c, Class<T> t, String label, int n) {
      Vector found = new Vector();
      collect(c, t, label, found);
      return n < found.size() ? (T)found.elementAt(n) : null;
   }

   private static void collect(Container c, Class t, String label, Vector found) {
      for (Component k : c.getComponents()) {
         if (t.isInstance(k) && (label == null || label.equals(k instanceof AbstractButton
               ? ((AbstractButton)k).getText() : k instanceof JLabel ? ((JLabel)k).getText() : null)))
            found.addElement(k);
         if (k instanceof Container)
            collect((Container)k, t, label, found);
      }
   }

   /** The first shown node of the tree with this name (null: any) and type (1 group, 2 server, 7 engine). */
   static KSSvrNode node(String name, int type) {
      return (KSSvrNode)tree.getNode(tree.indexOf(name, type));
   }

   /** Selects node as a click on it does, and chooses the tool whose command key is toolKey. */
   static void select(Object node, String toolKey) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         tree.setSelectedNode(node);
         panel.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED,
               NASUtil.getCmdString("admin", "cmdSelNode")));
         frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED,
               NASUtil.getCmdString("admin", toolKey)));
      });
   }

   /** The tool card shown on the right. */
   static Component card() throws Exception {
      for (Component c : ((Container)get(panel, "rightPane")).getComponents())
         if (c.isVisible())
            return c;
      return null;
   }

   /** Runs r on the event thread and waits for it. */
   static void onEdt(Runnable r) throws Exception {
      SwingUtilities.invokeAndWait(r);
   }
}
