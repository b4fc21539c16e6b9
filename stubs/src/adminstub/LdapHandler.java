// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;

import java.io.IOException;
import java.util.Vector;

/**
 * The LDAP backends: 500 lists them (i n, n x (S backend, S id, S groupPath, S userPath, S host,
 * S password, S user, i port)) and 501 replaces the whole list with one in the same layout. The
 * list starts as loaded from the data file ldap.txt.
 */
public class LdapHandler implements Handler {
   /** String[8]: backend, id, groupPath, userPath, host, password, user, port */
   private Vector backends = new Vector();

   /** ldap.txt lines: "ldap BACKEND ID GROUPPATH USERPATH HOST PASSWORD USER PORT". */
   public LdapHandler() throws IOException {
      Vector lines = World.read("ldap.txt");
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         String[] b = new String[8];
         System.arraycopy(f, 1, b, 0, 8);
         this.backends.addElement(b);
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket reply) {
      switch (req.getMessageType()) {
      case 500:
         reply.appendInputArgument(this.backends.size());
         for (int i = 0; i < this.backends.size(); i++) {
            String[] b = (String[])this.backends.elementAt(i);
            for (int k = 0; k < 7; k++) {
               reply.appendInputArgument(b[k]);
            }
            reply.appendInputArgument(Integer.parseInt(b[7]));
         }
         return true;
      case 501:
         Vector list = new Vector();
         for (int n = req.getInt(); n > 0; n--) {
            String[] b = new String[8];
            for (int k = 0; k < 7; k++) {
               b[k] = req.getString();
            }
            b[7] = String.valueOf(req.getInt());
            list.addElement(b);
         }
         this.backends = list;
         return true;
      }
      return false;
   }
}
