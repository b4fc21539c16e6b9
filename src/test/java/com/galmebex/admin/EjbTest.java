/*
 * Checks the Application tool's EJB tree and the bean deployment descriptor editor against the
 * server node nas1. open selects nas1 with cmdApplication and expands it once for the whole class.
 * edit selects a bean and presses the editor button. answer has to be called before edit, because
 * it registers through onDialog the handler that reads, fills and closes the editor when it shows.
 * held fetches the descriptor from the server node by the bean's GUID, so tests check what was
 * sent rather than what the editor displayed.
 */
package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.tools.NASUtil;
import java.util.Enumeration;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/** The EJB tree of the Application tool and the deployment descriptor editor. */
public class EjbTest {
   @BeforeClass
   public static void open() throws Exception {
      AdminWindow.open();
      AdminWindow.select(AdminWindow.node("nas1", 2), "cmdApplication");
      AdminWindow.onEdt(() -> {
         // toggleNode flips the state, so it is only called when nas1 is collapsed.
         if (!AdminWindow.tree.isExpanded(AdminWindow.node("nas1", 2)))
            AdminWindow.tree.toggleNode(AdminWindow.node("nas1", 2));
      });
   }

   /** Selects the EJB of that name and presses the editor button. */
   static void edit(String name) throws Exception {
      AdminWindow.select(AdminWindow.node(name, 12), "cmdApplication");
      // The editor button is found in ejbPanel by its caption from the "admin" bundle.
      AdminWindow.onEdt(() -> AdminWindow.press(AdminWindow.panel.ejbPanel, NASUtil.getString("admin", "btnLaunchBeanEditor")));
   }

   /** Queues the editor's answer (timeout typed, button pressed); gives {timeout shown, groups not offered}. */
   static String[] answer(String timeout, String button, Runnable meanwhile) {
      // The result array is filled inside the dialog handler, so its entries stay null until the
      // editor has shown. Callers read it only after edit returns.
      String[] shown = new String[2];
      AdminWindow.onDialog(d -> {
         // The JTextField that find returns for index 4 is used as the timeout field, both for
         // reading and for typing.
         JTextField field = AdminWindow.find(d, JTextField.class, null, 4);
         shown[0] = field.getText();
         shown[1] = "";
         // For each group in the server's allGroups, the dialog must hold a check box labelled
         // with it. Each missing group appends "name missing ", so "" means every group was
         // offered.
         for (Enumeration e = server().userAttr.allGroups.keys(); e.hasMoreElements();) {
            String group = (String)e.nextElement();
            shown[1] += AdminWindow.find(d, JCheckBox.class, group, 0) == null ? group + " missing " : "";
         }
         // meanwhile runs after the shown values are read but before OK or Cancel is pressed. This
         // lets a test change the server while the editor is still open.
         if (meanwhile != null)
            meanwhile.run();
         // The timeout is typed even when Cancel follows, so a later opening shows whether the
         // typed value leaked through.
         field.setText(timeout);
         AdminWindow.press(d, button);
      });
      return shown;
   }

   static NASSvrNode server() {
      return (NASSvrNode)AdminWindow.node("nas1", 2);
   }

   /** The descriptor the stand-in holds for the bean. */
   static EBDeploymentDescriptor held(String name) {
      // The tree node's GUID is the key used to look up the descriptor on the server node.
      return server().getDeploymentDescriptor(((NASEjbNode)AdminWindow.node(name, 12)).getGuid());
   }

   @Test
   public void treeListsContextsAndBeansAndShowsTheGuid() throws Exception {
      // indexOf greater than 0 means each bean is listed below the first tree row.
      for (String name : new String[] {"Catalog", "Teller", "Checking", "Legacy"})
         assertTrue(name, AdminWindow.tree.indexOf(name, 12) > 0);
      assertTrue(AdminWindow.tree.indexOf("Accounts", 13) > AdminWindow.tree.indexOf("Bank", 13));
      // BootstrapBean must not appear in the tree at all.
      assertEquals(-1, AdminWindow.tree.indexOf("BootstrapBean", 12));
      AdminWindow.select(AdminWindow.node("Checking", 12), "cmdApplication");
      assertEquals("{C62B0E13-4A21-11D3-8F3C-0060B0F3A001}", AdminWindow.panel.ejbPanel.ejbGUID.getText());
      assertTrue(AdminWindow.panel.ejbPanel.launchButton.isEnabled());
      AdminWindow.select(AdminWindow.node("Bank", 13), "cmdApplication");
      // Selecting the Bank context clears the GUID field and disables the editor button.
      assertEquals("", AdminWindow.panel.ejbPanel.ejbGUID.getText());
      assertFalse(AdminWindow.panel.ejbPanel.launchButton.isEnabled());
   }

   @Test
   public void okSendsTheEditedDescriptorAndCancelSendsNothing() throws Exception {
      String[] shown = answer("900", "OK", null);
      edit("Checking");
      // The first opening shows timeout "0", and the OK then sends 900.
      assertEquals("0", shown[0]);
      assertFalse(server().userAttr.allGroups.isEmpty());
      assertEquals("", shown[1]);
      assertEquals(900, held("Checking").sessionTimeout);
      // Two Cancels in turn type 5 and 6. The second opening still shows 900, so the first Cancel
      // sent nothing, and the server keeps 900.
      answer("5", "Cancel", null);
      edit("Checking");
      shown = answer("6", "Cancel", null);
      edit("Checking");
      assertEquals("900", shown[0]);
      assertEquals(900, held("Checking").sessionTimeout);
   }

   @Test
   public void missingDescriptorOrAChangeMeanwhileGivesTheMessage() throws Exception {
      edit("Legacy");
      String last = (String)AdminWindow.dialogs.lastElement();
      // Legacy has no descriptor on the server, so opening its editor shows this message instead.
      assertTrue(last, last.contains("sent no deployment descriptor"));
      // another administrator changes the bean while the editor is open: the update is refused
      answer("7", "OK", () -> {
         EBDeploymentDescriptor other = held("Teller");
         other.sessionTimeout = 42;
         server().setDeploymentDescriptor(held("Teller"), other);
      });
      // While the editor is open, the handler stores timeout 42 for Teller on the server. The OK
      // with 7 is then refused with the nas1 message, and 42 remains.
      edit("Teller");
      last = (String)AdminWindow.dialogs.lastElement();
      assertTrue(last, last.contains("Cannot apply the changes to server nas1"));
      assertEquals(42, held("Teller").sessionTimeout);
   }
}
