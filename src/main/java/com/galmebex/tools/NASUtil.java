package com.galmebex.tools;

import com.galmebex.IGDSKey;
import com.galmebex.KSIReg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Shared services of the administration tool: resource strings and the widgets built from them,
 * images, fonts, the main frame, the startup status dialog, message dialogs, input range checks,
 * help pages and the settings kept in the registry store.
 */
public class NASUtil
{
   /** Where loadResource finds the bundles and getImage the images. */
   private static final String RESOURCES = "com.galmebex.resources.";
   private static final String IMAGES = "/com/galmebex/resources/images/";

   /** Registry paths of the tool settings and of the saved logins (one subkey per host:port). */
   private static final String ADMIN_KEY = "Application Server\\4.0\\NASA";
   private static final String LOGIN_KEY = ADMIN_KEY + "\\Login";
   private static final String HTML_VIEWER = "HtmlViewer";

   private static final Font font = new Font("Dialog", Font.PLAIN, 12);
   private static final Font boldFont = new Font("Dialog", Font.BOLD, 12);
   private static final Font fixedFont = new Font("Monospaced", Font.PLAIN, 12);
   private static final Font iconFont = new Font("Dialog", Font.PLAIN, 10);

   private static Hashtable resources = new Hashtable();
   private static JFrame frame;
   private static JDialog statusDialog;
   private static JLabel statusLabel;
   private static boolean debug;

   /** Reads the debug switch (system property galmebex.debug). Called first at startup. */
   public static void initialize()
   {
      debug = Boolean.getBoolean("galmebex.debug");
   }

   public static boolean getDebug()
   {
      return debug;
   }

   /** Loads resource bundle name (com/galmebex/resources/name.properties) for getString. */
   public static void loadResource(String name)
   {
      resources.put(name, ResourceBundle.getBundle(RESOURCES + name));
   }

   public static String getString(String bundle, String key)
   {
      return ((ResourceBundle)resources.get(bundle)).getString(key);
   }

   /**
    * The string of a command: it is at once the menu text, the action command, the card name and
    * the toolbar key of that command.
    */
   public static String getCmdString(String bundle, String key)
   {
      return getString(bundle, key);
   }

   public static NASLabel getLabel(String bundle, String key)
   {
      return new NASLabel(getString(bundle, key));
   }

   /** A button whose text (and so its action command) is the resource string. */
   public static NASButton getButton(String bundle, String key, ActionListener l)
   {
      NASButton b = new NASButton(getString(bundle, key));
      b.addActionListener(l);
      return b;
   }

   public static JMenu getMenu(String bundle, String key)
   {
      return new JMenu(getString(bundle, key));
   }

   public static NASMenuItem getMenuItem(String bundle, String key, ActionListener l)
   {
      NASMenuItem m = new NASMenuItem(getCmdString(bundle, key));
      m.addActionListener(l);
      return m;
   }

   public static NASRadioButtonMenuItem getRadioButtonMenuItem(String bundle, String key, ActionListener l)
   {
      NASRadioButtonMenuItem m = new NASRadioButtonMenuItem(getCmdString(bundle, key));
      m.addActionListener(l);
      return m;
   }

   public static ImageIcon getIcon(String name)
   {
      return new ImageIcon(NASUtil.class.getResource(IMAGES + name));
   }

   public static Image getImage(String name)
   {
      return getIcon(name).getImage();
   }

   public static Font getFont()
   {
      return font;
   }

   public static Font getBoldFont()
   {
      return boldFont;
   }

   public static Font getFixedFont()
   {
      return fixedFont;
   }

   public static Font getIconFont()
   {
      return iconFont;
   }

   public static Color getBackground()
   {
      return Color.lightGray;
   }

   /** Keeps the main frame: it owns the dialogs and shows the cursor set with setCursor. */
   public static void setFrame(JFrame f)
   {
      frame = f;
   }

   public static JFrame getFrame()
   {
      return frame;
   }

   /** Sets one of the Cursor types (such as Frame.WAIT_CURSOR) on the main frame. */
   public static void setCursor(int type)
   {
      frame.setCursor(Cursor.getPredefinedCursor(type));
   }

   /** Opens the small window that shows startup progress until closeStatusDialog. */
   public static void openStatusDialog()
   {
      statusDialog = new JDialog((JFrame)null, getString("tools", "dlgStatus"), false);
      statusLabel = new JLabel(getString("tools", "msgStarting"));
      statusLabel.setFont(font);
      statusLabel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
      statusLabel.setPreferredSize(new Dimension(360, 50));
      statusDialog.getContentPane().add(statusLabel, BorderLayout.CENTER);
      statusDialog.pack();
      statusDialog.setLocationRelativeTo(null);
      statusDialog.setVisible(true);
   }

   public static void printStatus(String bundle, String key)
   {
      printStatus(getString(bundle, key));
   }

   public static void printStatus(String msg)
   {
      statusLabel.setText(msg);
   }

   public static void closeStatusDialog()
   {
      statusDialog.dispose();
   }

   /** Shows a message with an OK button; gives the dialog status. */
   public static int dialogOK(String title, String msg)
   {
      return showDialog(title, msg, 0);
   }

   /** Asks a question; gives 1 for Yes. */
   public static int dialogYesNo(String title, String msg)
   {
      return showDialog(title, msg, 1);
   }

   /** Asks for confirmation; gives 3 for OK and 0 for Cancel. */
   public static int dialogOKCancel(String title, String msg)
   {
      return showDialog(title, msg, 2);
   }

   private static int showDialog(String title, String msg, int kind)
   {
      NASModalDialog d = new NASModalDialog(title, msg, kind);
      d.setVisible(true);
      return d.getStatus();
   }

   public static void doDialogOK(String title, String msg)
   {
      dialogOK(title, msg);
   }

   /** Shows msg in an error dialog. */
   public static void doDialogError(String msg)
   {
      dialogOK(getString("tools", "dlgError"), msg);
   }

   public static void doDialogError(String bundle, String key)
   {
      doDialogError(getString(bundle, key));
   }

   /** Shows the resource string in an error dialog, as a MessageFormat pattern given arg as {0}. */
   public static void doDialogError(String bundle, String key, String arg)
   {
      doDialogError(MessageFormat.format(getString(bundle, key), new Object[] {arg}));
   }

   /** Shows an error and throws when value is below min; name says which value. */
   public static void checkMin(int value, int min, String name) throws InvalidInputException
   {
      if (value < min)
         invalid(MessageFormat.format(getString("tools", "errTooSmall"), new Object[] {name, String.valueOf(min)}));
   }

   /** Shows an error and throws when value is above max; name says which value. */
   public static void checkMax(int value, int max, String name) throws InvalidInputException
   {
      if (value > max)
         invalid(MessageFormat.format(getString("tools", "errTooLarge"), new Object[] {name, String.valueOf(max)}));
   }

   private static void invalid(String msg) throws InvalidInputException
   {
      doDialogError(msg);
      throw new InvalidInputException(msg);
   }

   /** Adds an empty cell that takes the spare room of a GridBagLayout container below its rows. */
   public static void addFiller(Container c)
   {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      c.add(new JPanel(), gbc);
   }

   public static void printError(String msg)
   {
      KSDebug.println(msg);
   }

   public static String toString(int n)
   {
      return Integer.toString(n);
   }

   /** Folder of the help pages: "docs" in the working folder, or system property galmebex.docs. */
   public static String getDocsDir()
   {
      return new File(System.getProperty("galmebex.docs", "docs")).getAbsolutePath();
   }

   /**
    * Opens help page page (a file in getDocsDir) in the HTML viewer set in the preferences, started
    * as a command line "viewer path".
    */
   public static void doHelp(String page)
   {
      String viewer = getHtmlViewer();
      if (viewer == null || viewer.length() == 0) {
         dialogOK(getString("tools", "dlgHelp"), getString("tools", "msgNoHtmlViewer"));
         return;
      }
      String path = getDocsDir() + File.separatorChar + page;
      try {
         Runtime.getRuntime().exec(viewer + " " + path);
      }
      catch (IOException e) {
         dialogOK(getString("tools", "dlgHelp"), getString("tools", "msgViewerExecErr") + viewer + " " + path);
      }
   }

   private static KSIReg reg()
   {
      return KSUtil.getKSIReg();
   }

   /** The key of the tool settings (timeouts, HTML viewer); null when none was ever saved. */
   public static IGDSKey getAdminKey()
   {
      return reg().getSubKey(ADMIN_KEY);
   }

   /** The key whose subkeys are the saved logins, named host:port; null when none was saved. */
   public static IGDSKey getLoginKey()
   {
      return reg().getSubKey(LOGIN_KEY);
   }

   /** The saved login of hostPort, or null when there is none. */
   public static IGDSKey getLoginInfoKey(String hostPort)
   {
      return reg().getSubKey(LOGIN_KEY + "\\" + hostPort);
   }

   /** Creates (or gives) the saved login key of hostPort. */
   public static IGDSKey setLoginInfoKey(String hostPort)
   {
      return reg().createSubKey(LOGIN_KEY + "\\" + hostPort);
   }

   public static void delLoginInfoKey(String hostPort)
   {
      reg().deleteSubKey(LOGIN_KEY + "\\" + hostPort);
   }

   /** The HTML viewer command kept in the preferences, "" when none is set. */
   public static String getHtmlViewer()
   {
      return KSReg.getValString(getAdminKey(), HTML_VIEWER);
   }

   public static void setHtmlViewer(String viewer)
   {
      KSReg.setValString(reg().createSubKey(ADMIN_KEY), HTML_VIEWER, viewer);
   }
}
