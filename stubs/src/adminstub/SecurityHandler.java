// Part of the stand-in admin server (see AdminServer.java): no part of the product.
package adminstub;

import com.galmebex.tools.KSRPCPacket;
import java.io.IOException;
import java.util.Vector;

/**
 * Users and groups (request 150, dlm 46) and access lists (dlm 47) of the stand-in admin server,
 * kept in memory as loaded from the data file security.txt and shared by all servers. Request:
 * s dlm, s op, b 30, L id, s len (not trusted), body. dlm 46: 510 list, 520 add, 530 delete,
 * 540 modify; dlm 47: 510 list, 520 get, 530 delete, 540 put, 550 add entries. A user or group
 * missing, or made twice, is refused (status 1). An access list is named by a component
 * ("kiva:acl,general" for the Security tool's lists, "kiva:acl,logic" for application components,
 * any other alike) and a name.
 */
public class SecurityHandler implements Handler {
   /** A user (type 1, with a password) or a group (type 2, with members). */
   static class Principal {
      String name;
      int type;
      String description;
      String password = "";
      Vector members = new Vector();
   }

   /** One entry of an access list: a principal and its rights, each granted (1) or denied (2). */
   static class Entry {
      String first = "";
      String principal;
      Vector rights = new Vector();
      Vector flags = new Vector();

      void set(String right, byte flag) {
         int i = rights.indexOf(right);
         if (i < 0) {
            rights.addElement(right);
            flags.addElement(Byte.valueOf(flag));
         } else {
            flags.setElementAt(Byte.valueOf(flag), i);
         }
      }
   }

   static class Acl {
      String component;
      String name;
      Vector entries = new Vector();
   }

   private final Vector principals = new Vector();
   private final Vector acls = new Vector();

   /**
    * security.txt lines: "user NAME DESCRIPTION PASSWORD", "group NAME DESCRIPTION MEMBER ...",
    * "acl COMPONENT NAME" followed by its "entry PRINCIPAL RIGHT FLAG ..." lines.
    */
   public SecurityHandler() throws IOException {
      Vector lines = World.read("security.txt");
      Acl acl = null;
      for (int i = 0; i < lines.size(); i++) {
         String[] f = (String[])lines.elementAt(i);
         if (f[0].equals("acl")) {
            acl = new Acl();
            acl.component = f[1];
            acl.name = f[2];
            acls.addElement(acl);
         } else if (f[0].equals("entry")) {
            Entry e = new Entry();
            e.principal = f[1];
            for (int k = 2; k + 1 < f.length; k += 2) {
               e.set(f[k], Byte.parseByte(f[k + 1]));
            }
            acl.entries.addElement(e);
         } else {
            Principal p = new Principal();
            p.name = f[1];
            p.type = f[0].equals("user") ? 1 : 2;
            p.description = f[2];
            for (int k = 3; k < f.length; k++) {
               if (p.type == 1) {
                  p.password = f[k];
               } else {
                  p.members.addElement(f[k]);
               }
            }
            principals.addElement(p);
         }
      }
   }

   public boolean handle(AdminServer s, KSRPCPacket req, KSRPCPacket r) {
      if (req.getMessageType() != 150) {
         return false;
      }
      short dlm = req.getShort();
      if (dlm != 46 && dlm != 47) {
         return false;
      }
      short op = req.getShort();
      req.getByte();
      long id = req.getLong();
      s.world.server(id);
      req.getShort();
      if (dlm == 46) {
         principals(op, id, req, r);
      } else {
         acls(op, id, req, r);
      }
      return true;
   }

   /** Every body starts with S "" (the parent), then S group ("" for the principals themselves). */
   private void principals(short op, long id, KSRPCPacket req, KSRPCPacket r) {
      req.getString();
      String group = req.getString();
      if (op == 540) { // (S name, elements): new description / password
         attributes(principal(group, 0), req);
         return;
      }
      String name = req.getString();
      switch (op) {
      case 510: { // ("", pattern) users, (pattern with *, "") groups, (G, "") members of G
         Vector list = new Vector();
         Principal g = group.equals("") || group.indexOf('*') >= 0 ? null : group(group);
         for (int i = 0; i < principals.size(); i++) {
            Principal p = (Principal)principals.elementAt(i);
            if (g != null ? g.members.contains(p.name) : group.equals("") ? p.type == 1 && matches(name, p.name)
                  : p.type != 1 && matches(group, p.name)) {
               list.addElement(p);
            }
         }
         head(r, id, 1);
         r.appendInputArgument((short)list.size());
         for (int i = 0; i < list.size(); i++) { // S name, i type, s n, n x (b index, b tag, S)
            Principal p = (Principal)list.elementAt(i);
            r.appendInputArgument(p.name);
            r.appendInputArgument(p.type);
            r.appendInputArgument((short)(p.type == 1 ? 2 : 1));
            if (p.type == 1) {
               r.appendInputArgument((byte)1);
               r.appendInputArgument((byte)20);
               r.appendInputArgument(p.password);
            }
            r.appendInputArgument((byte)(p.type == 1 ? 2 : 1));
            r.appendInputArgument((byte)30);
            r.appendInputArgument(p.description);
         }
         return;
      }
      case 520: { // (i class, elements): a new principal, or the user name joins the group
         int type = req.getInt();
         if (group.equals("")) {
            if (find(name) != null) {
               throw new IllegalArgumentException(name + " already exists");
            }
            Principal p = new Principal();
            p.name = name;
            p.type = type == 1 ? 1 : 2;
            p.description = "";
            attributes(p, req);
            principals.addElement(p);
         } else if (!group(group).members.contains(principal(name, 1).name)) {
            group(group).members.addElement(name);
         }
         return;
      }
      case 530: // the principal is deleted, or leaves the group
         if (group.equals("")) {
            principals.removeElement(principal(name, 0));
         } else {
            group(group).members.removeElement(name);
         }
         return;
      }
      throw new IllegalArgumentException("unknown principal operation " + op);
   }

   /** i n, n x (b index, b tag, S value [, i 0 after tag 20]): tag 20 password, 30 description. */
   private static void attributes(Principal p, KSRPCPacket req) {
      int n = req.getInt();
      for (int i = 0; i < n; i++) {
         req.getByte();
         byte tag = req.getByte();
         String value = req.getString();
         if (tag == 20) {
            req.getInt();
            p.password = value;
         } else if (tag == 30) {
            p.description = value;
         }
      }
   }

   private void acls(short op, long id, KSRPCPacket req, KSRPCPacket r) {
      String component = req.getString();
      String name = req.getString();
      Acl acl = null;
      for (int i = 0; i < acls.size() && acl == null; i++) {
         Acl a = (Acl)acls.elementAt(i);
         if (a.component.equals(component) && a.name.equals(name)) {
            acl = a;
         }
      }
      switch (op) {
      case 510: { // (S component, S name or "" for all, b): s n, n x (s, S name, s nEnt, entries)
         Vector list = new Vector();
         for (int i = 0; i < acls.size(); i++) {
            Acl a = (Acl)acls.elementAt(i);
            if (a.component.equals(component) && (name.equals("") || a.name.equals(name))) {
               list.addElement(a);
            }
         }
         head(r, id, list.size() > 0 ? 1 : 0);
         if (list.size() > 0) {
            r.appendInputArgument((short)list.size());
            for (int i = 0; i < list.size(); i++) {
               Acl a = (Acl)list.elementAt(i);
               r.appendInputArgument((short)1);
               r.appendInputArgument(a.name);
               entries(a, r);
            }
         }
         return;
      }
      case 520: // flag 0 when there is no such list, else its entries
         head(r, id, acl == null ? 0 : 1);
         if (acl != null) {
            entries(acl, r);
         }
         return;
      case 530:
         if (acl == null) {
            throw new IllegalArgumentException("no access list " + name);
         }
         acls.removeElement(acl);
         return;
      case 540: // the list is made or replaced
      case 550: // the entries are added to the list (made if missing), rights of a principal merged
         if (acl == null) {
            acl = new Acl();
            acl.component = component;
            acl.name = name;
            acls.addElement(acl);
         } else if (op == 540) {
            acl.entries.removeAllElements();
         }
         short n = req.getShort();
         for (int i = 0; i < n; i++) { // S, S principal, s nPerm, nPerm x (S right, b flag)
            String first = req.getString();
            String principal = req.getString();
            Entry e = null;
            for (int k = 0; k < acl.entries.size() && e == null; k++) {
               if (((Entry)acl.entries.elementAt(k)).principal.equals(principal)) {
                  e = (Entry)acl.entries.elementAt(k);
               }
            }
            if (e == null) {
               e = new Entry();
               e.principal = principal;
               acl.entries.addElement(e);
            }
            e.first = first;
            short rights = req.getShort();
            for (int k = 0; k < rights; k++) {
               e.set(req.getString(), req.getByte());
            }
         }
         return;
      }
      throw new IllegalArgumentException("unknown access list operation " + op);
   }

   /** s n, n x (S, S principal, i type 1 user / 2 group, s nRights, nRights x (S right, b flag)) */
   private void entries(Acl acl, KSRPCPacket r) {
      r.appendInputArgument((short)acl.entries.size());
      for (int i = 0; i < acl.entries.size(); i++) {
         Entry e = (Entry)acl.entries.elementAt(i);
         r.appendInputArgument(e.first);
         r.appendInputArgument(e.principal);
         Principal p = find(e.principal);
         r.appendInputArgument(p == null ? 2 : p.type);
         r.appendInputArgument((short)e.rights.size());
         for (int k = 0; k < e.rights.size(); k++) {
            r.appendInputArgument((String)e.rights.elementAt(k));
            r.appendInputArgument(((Byte)e.flags.elementAt(k)).byteValue());
         }
      }
   }

   /** The one-result header the clients read: s 1, L server id, s 0, s flag. */
   private static void head(KSRPCPacket r, long id, int flag) {
      r.appendInputArgument((short)1);
      r.appendInputArgument(id);
      r.appendInputArgument((short)0);
      r.appendInputArgument((short)flag);
   }

   /** The principal named, of the type asked (0 any); a missing one is refused. */
   private Principal principal(String name, int type) {
      Principal p = find(name);
      if (p == null || type != 0 && p.type != type) {
         throw new IllegalArgumentException("no " + (type == 1 ? "user " : type == 2 ? "group " : "user or group ") + name);
      }
      return p;
   }

   private Principal group(String name) {
      return principal(name, 2);
   }

   private Principal find(String name) {
      for (int i = 0; i < principals.size(); i++) {
         if (((Principal)principals.elementAt(i)).name.equals(name)) {
            return (Principal)principals.elementAt(i);
         }
      }
      return null;
   }

   /** Pattern with * standing for any text. */
   private static boolean matches(String pattern, String name) {
      return name.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
   }
}
