/*
 * Copies user entries, group memberships and ACLs from one server node to another. It reads each
 * record out of one node's RPC reply and replays it as a write request on the other. copyFrom only
 * records the source node selected in the panel's server tree. copyTo then records the target the
 * same way and runs three passes in order: users, then the members of each group named by a key of
 * allGroups, then ACL entries. Each pass parses fromNode.outPacket while it builds and sends
 * requests on toNode.inPacket, and a failed call is logged and skipped rather than ending the
 * copy.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSTreePane;
import com.galmebex.tools.NASUtil;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;

public class KSUserAttr {
	public KSUserAttr() {
		userPasswords = new Hashtable();
	}

	Hashtable allUsers = new Hashtable();
	Hashtable userPasswords;
	/**
	 * copyTo reads this table only as a set of group names held in its keys; the values are never
	 * looked at.
	 */
	Hashtable allGroups = new Hashtable();
	Hashtable allACL = new Hashtable();
	Hashtable allPermissions = new Hashtable();
	/**
	 * Set by copyFrom; copyTo uses it without a null check, so copyFrom must have run with a
	 * server node selected before copyTo.
	 */
	NASSvrNode fromNode;
	NASSvrNode toNode;

	public void copyFrom (KSUserPanel userPanel) {
		KSTreePane pane = userPanel.parent.getSvrPane();
		// The cast assumes the selected tree node is a NASSvrNode; any other node type throws
		// ClassCastException.
		fromNode = (NASSvrNode)pane.getSelectedNode();

	}

	/**
	 * The wait cursor set first stays up through all three passes, and the default cursor comes
	 * back only after userPanel.init().
	 */
	public void copyTo(KSUserPanel userPanel) {
		NASUtil.setCursor(Frame.WAIT_CURSOR);
		KSTreePane pane = userPanel.parent.getSvrPane();
		toNode = (NASSvrNode)pane.getSelectedNode();
		fromNode.inPacket.resetInputArgs();
		fromNode.inPacket.setMessageType((short)150);
		fromNode.inPacket.appendInputArgument((short)46);
		fromNode.inPacket.appendInputArgument((short)510);
		fromNode.inPacket.appendInputArgument((byte)30);
		fromNode.inPacket.appendInputArgument(fromNode.id);
		// This request gives its parameter size as the literal 4 instead of patching a placeholder
		// as the later requests do.
		fromNode.inPacket.appendInputArgument((short)4);
		fromNode.inPacket.appendInputArgument("");
		fromNode.inPacket.appendInputArgument("");
		fromNode.inPacket.appendInputArgument("*");
		fromNode.executeRPC();
		// A null reply or nonzero status skips only the user pass; the group and ACL passes below
		// still run.
		if (fromNode.outPacket == null || fromNode.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** (KSUserAttr) Error getting User info ***");
		} else  {
			try {
				short userLen;
				// Reply layout: a record count, then per record a long id, two shorts that are
				// read and dropped, and a member count.
				userLen = fromNode.outPacket.getShort();
				for (int i = 0; i < userLen; i++) {
					long objID;
					short grpLen;
					short systemInfo;

					objID = fromNode.outPacket.getLong();
					systemInfo = fromNode.outPacket.getShort();
					// The second read overwrites the first; both reads exist only to move the
					// reader past these fields.
					systemInfo = fromNode.outPacket.getShort();
					grpLen = fromNode.outPacket.getShort();
					for (int j = 0; j < grpLen; j++) {
						short attrSize;
						String userName;
						int permissions;
						String grp ="";
						String alias = "";
						byte valueType;
						userName = fromNode.outPacket.getString();
						permissions = fromNode.outPacket.getInt();
						attrSize = fromNode.outPacket.getShort();
						for (int k = 0; k < attrSize; k++) {
							byte strLen;
							// strLen is read to stay aligned but never used; for a type other than
							// 30 or 20 no string is read, so only these two bytes are consumed.
							strLen = fromNode.outPacket.getByte();
							valueType = fromNode.outPacket.getByte();
							// grp and alias keep the last value of each type seen in this member's
							// attributes; if none appeared they stay empty.
							if (valueType == 30)
								grp = fromNode.outPacket.getString();
							else if (valueType == 20)
								alias = fromNode.outPacket.getString();
						}
						toNode.inPacket.resetInputArgs();
						toNode.inPacket.setMessageType((short)150);
						toNode.inPacket.appendInputArgument((short)46);
						toNode.inPacket.appendInputArgument((short)520);
						toNode.inPacket.appendInputArgument((byte)30);
						toNode.inPacket.appendInputArgument(toNode.id);
						// sizeLoc marks a zero placeholder and paramLoc the start of the parameter
						// block; once the block is written, the final call passes their distance,
						// e.g. paramLoc 20 and an end index of 58 give 38.
						int sizeLoc = toNode.inPacket.getCurrentIndex();
						toNode.inPacket.appendInputArgument((short)0);
						int paramLoc = toNode.inPacket.getCurrentIndex();
						toNode.inPacket.appendInputArgument("");
						toNode.inPacket.appendInputArgument("");
						toNode.inPacket.appendInputArgument(userName);
						toNode.inPacket.appendInputArgument(1);
						// The count is that of the entries written below: one or two.
						toNode.inPacket.appendInputArgument(attrSize > 1 ? 2 : 1);
						toNode.inPacket.appendInputArgument((byte)1);
						toNode.inPacket.appendInputArgument((byte)30);
						toNode.inPacket.appendInputArgument(grp);
						// attrSize counts all attributes, not just type-20 ones, so with two or
						// more attributes an alias entry is written even if none was read,
						// carrying an empty string.
						if (attrSize > 1) {
							toNode.inPacket.appendInputArgument((byte)2);
							toNode.inPacket.appendInputArgument((byte)20);
							toNode.inPacket.appendInputArgument(alias);
							toNode.inPacket.appendInputArgument(0);
						}
						// The length is cast to short, so it stays correct only while the block is
						// under 32768 bytes.
						toNode.inPacket.appendInputArgument(sizeLoc, (short)(toNode.inPacket.getCurrentIndex() - paramLoc));
						toNode.executeRPC();
						if (toNode.outPacket == null || toNode.outPacket.getCmdStatus() != 0) {
							KSDebug.println("*** Error adding user ***");
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				KSDebug.println("*** Invalid return buffer size ***");
			}
		}

		// Each key of allGroups is queried as a group name; an empty table skips this pass
		// entirely.
		Enumeration keys = allGroups.keys();
		while (keys.hasMoreElements()) {
			String grpName = (String) keys.nextElement();
			fromNode.inPacket.resetInputArgs();
			fromNode.inPacket.setMessageType((short)150);
			fromNode.inPacket.appendInputArgument((short)46);
			fromNode.inPacket.appendInputArgument((short)510);
			fromNode.inPacket.appendInputArgument((byte)30);
			fromNode.inPacket.appendInputArgument(fromNode.id);
			int sizeLoc = fromNode.inPacket.getCurrentIndex();
			fromNode.inPacket.appendInputArgument((short)0);
			int paramLoc = fromNode.inPacket.getCurrentIndex();
			fromNode.inPacket.appendInputArgument("");
			fromNode.inPacket.appendInputArgument(grpName);
			fromNode.inPacket.appendInputArgument("");
			// Same placeholder patching as above: the short at sizeLoc is given the byte length of
			// the three strings after it.
			fromNode.inPacket.appendInputArgument(sizeLoc, (short)(fromNode.inPacket.getCurrentIndex() - paramLoc));
			fromNode.executeRPC();
			if (fromNode.outPacket == null || fromNode.outPacket.getCmdStatus() != 0) {
				KSDebug.println("*** Error getting all user info ***");
			} else  {
				try {
					short userLen;
					userLen = fromNode.outPacket.getShort();
					for (int i = 0; i < userLen; i++) {
						long objID;
						short grpLen;
						short systemInfo;
						String userName;

						objID = fromNode.outPacket.getLong();
						systemInfo = fromNode.outPacket.getShort();
						systemInfo = fromNode.outPacket.getShort();
						grpLen = fromNode.outPacket.getShort();
						for (int j = 0; j < grpLen; j++) {
							userName = fromNode.outPacket.getString();
							int permissions = fromNode.outPacket.getInt();
							// The source attributes are read past to keep the reader in step,
							// but not copied. Each member gets one type-20 entry with the fixed
							// value "welcome" instead.
							short attrSize = fromNode.outPacket.getShort();
							for (int k = 0; k < attrSize; k++) {
								fromNode.outPacket.getByte();
								byte valueType = fromNode.outPacket.getByte();
								if (valueType == 30 || valueType == 20)
									fromNode.outPacket.getString();
							}

							toNode.inPacket.resetInputArgs();
							toNode.inPacket.setMessageType((short)150);
							toNode.inPacket.appendInputArgument((short)46);
							toNode.inPacket.appendInputArgument((short)520);
							toNode.inPacket.appendInputArgument((byte)30);
							toNode.inPacket.appendInputArgument(toNode.id);
							int sizeLoc2 = toNode.inPacket.getCurrentIndex();
							toNode.inPacket.appendInputArgument((short)0);
							int paramLoc2 = toNode.inPacket.getCurrentIndex();
							toNode.inPacket.appendInputArgument("");
							toNode.inPacket.appendInputArgument(grpName);
							toNode.inPacket.appendInputArgument(userName);
							toNode.inPacket.appendInputArgument(1);
							toNode.inPacket.appendInputArgument(1);
							toNode.inPacket.appendInputArgument((byte)1);
							toNode.inPacket.appendInputArgument((byte)20);
							toNode.inPacket.appendInputArgument("welcome");
							toNode.inPacket.appendInputArgument(0);
							toNode.inPacket.appendInputArgument(sizeLoc2, (short)(toNode.inPacket.getCurrentIndex() - paramLoc2));
							toNode.executeRPC();
							if (toNode.outPacket == null || toNode.outPacket.getCmdStatus() != 0) {
								KSDebug.println("*** Error adding user ***");
							}

						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					KSDebug.println("*** Invalid return buffer size ***");
				}
			}
		}


		// The ACL pass is one enumeration request on the source node and does not depend on the
		// two passes before it.
		fromNode.inPacket.resetInputArgs();
		fromNode.inPacket.setMessageType((short)150);
		fromNode.inPacket.appendInputArgument((short)47);
		fromNode.inPacket.appendInputArgument((short)510);
		fromNode.inPacket.appendInputArgument((byte)30);
		fromNode.inPacket.appendInputArgument(fromNode.id);
		fromNode.inPacket.appendInputArgument((short)19);
		fromNode.inPacket.appendInputArgument("kiva:acl,general");
		fromNode.inPacket.appendInputArgument("");
		fromNode.inPacket.appendInputArgument((byte)1);
		fromNode.executeRPC();
		if (fromNode.outPacket == null || fromNode.outPacket.getCmdStatus() != 0) {
			KSDebug.println("*** Error enuming acl info ***");
		} else {
			try {
				String objName;
				String principal;
				int aclType;
				Boolean isGroup = new Boolean(false);
				short rights;
				short aclCount;
				short aclMemberCount;
				short acls;
				long objID;
				short attrCount;

				aclCount = fromNode.outPacket.getShort();
				for (int i = 0; i < aclCount; i++) {

					objID = fromNode.outPacket.getLong();
					attrCount = fromNode.outPacket.getShort();
					// A zero flag means the entry carries nothing more in the reply, so the loop
					// moves straight to the next entry.
					boolean hasAcls = fromNode.outPacket.getShort() != 0;
					if (!hasAcls) {
						continue;
					}
					acls = fromNode.outPacket.getShort();
					for (int idx = 0; idx < acls; idx++) {
						aclType = fromNode.outPacket.getShort();
						objName = fromNode.outPacket.getString();
						aclMemberCount = fromNode.outPacket.getShort();

						// One write request per ACL, filled while its members are read, so the
						// member count sent is the one just read.
						toNode.inPacket.resetInputArgs();
						toNode.inPacket.setMessageType((short)150);
						toNode.inPacket.appendInputArgument((short)47);
						toNode.inPacket.appendInputArgument((short)540);
						toNode.inPacket.appendInputArgument((byte)30);
						toNode.inPacket.appendInputArgument(toNode.id);
						int sizeLoc2 = toNode.inPacket.getCurrentIndex();
						toNode.inPacket.appendInputArgument((short)0);
						int paramLoc2 = toNode.inPacket.getCurrentIndex();

						toNode.inPacket.appendInputArgument("kiva:acl,general");
						toNode.inPacket.appendInputArgument(objName);
						toNode.inPacket.appendInputArgument(aclMemberCount);

						for (int mem = 0; mem < aclMemberCount; mem++) {
							// aclobjname and accssbits are read only to keep the reader aligned;
							// each member is written with an empty first string, its principal and
							// its rights.
							String aclobjname = fromNode.outPacket.getString();
							principal = fromNode.outPacket.getString();
							int accssbits = fromNode.outPacket.getInt();
							rights = fromNode.outPacket.getShort();
							toNode.inPacket.appendInputArgument("");
							toNode.inPacket.appendInputArgument(principal);
							toNode.inPacket.appendInputArgument(rights);
							// rights is both the count read and the count sent, so the pairs
							// appended match it exactly; for example, rights 2 reads and appends
							// two string/byte pairs.
							for (int rcnt = 0; rcnt < rights; rcnt++) {
								String right = fromNode.outPacket.getString();
								byte flags = fromNode.outPacket.getByte();
								toNode.inPacket.appendInputArgument(right);
								toNode.inPacket.appendInputArgument(flags);
							}
						}
						toNode.inPacket.appendInputArgument(sizeLoc2, (short)(toNode.inPacket.getCurrentIndex() - paramLoc2));
						toNode.executeRPC();
						if (toNode.outPacket == null || toNode.outPacket.getCmdStatus() != 0) {
							KSDebug.println("*** Error adding acl info ***");
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				KSDebug.println("*** Invalid return buffer size ***");
			}
		}

		// init runs after all three passes whether or not any of them failed.
		userPanel.init();
		NASUtil.setCursor(Frame.DEFAULT_CURSOR);
	}
}
