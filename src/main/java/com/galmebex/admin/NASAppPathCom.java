/*
 * Reads and changes five server paths for one NASSvrNode over its RPC packets and caches each in a
 * field. load fills the cache through four loaders. The setters compare the new value with the
 * cache, send a write only when it differs, and update the field only after the server answers.
 * Every method resets and reuses the node's single inPacket and reads its outPacket, finishing one
 * request and reply before it returns. The query path belongs to the process from getRunningKJS,
 * so its reader and writer also send that process's id.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;


public class NASAppPathCom {
	String applogicPath;
	String queryPath;
	String templatePath;
	String htmlPath;
	String jarPath;
	NASSvrNode node;

	public NASAppPathCom(NASSvrNode svrNode) {
		node = svrNode;
	}

	/**
	 * All four loaders run even after one fails, because failures are only counted; for example,
	 * one failed loader gives a count of 1 and a false result.
	 */
	public boolean load() {
		int callRet = 0;

		if (!loadApplicationJar())
			callRet++;
		if (!loadQueryPath())
			callRet++;
		if (!loadAppLogicPath())
			callRet++;
		if (!loadTemplateHtmlPath())
			callRet++;

		if (callRet > 0)
			return false;
		return true;
	}

	/**
	 * Unlike the other loaders it prints no error; a null reply or nonzero status returns false
	 * and leaves jarPath unchanged.
	 */
	public boolean loadApplicationJar() {
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0118);
		node.executeRPC();


		if (node.outPacket == null)
			return false;

		if (node.outPacket.getCmdStatus() != 0)
			return false;

		jarPath = node.outPacket.getString();

		return true;
	}

	public boolean loadQueryPath() {
		NASProcessNode kjs = node.getRunningKJS();
		// With no running process the query path is cached as empty and the load counts as
		// success, so load does not fail for this reason.
		if (kjs == null) {
			queryPath = "";
			return true;
		}
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x006e);
		node.inPacket.appendInputArgument((short)22);
		node.inPacket.appendInputArgument((byte)60);
		node.inPacket.appendInputArgument(node.id);
		node.inPacket.appendInputArgument(kjs.id);
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);

		node.executeRPC();

		if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
			NASUtil.printError("Error getting query path");
			return false;
		}
		try {
			// The leading short and byte are read only to reach the string; attrType is
			// overwritten and never used.
			short attrType = node.outPacket.getShort();
			attrType = node.outPacket.getByte();
			queryPath = node.outPacket.getString();
		} catch (ArrayIndexOutOfBoundsException ex) {
			NASUtil.printError("Error getting query path invalid return buffer size");
			return false;
		}
		return true;
	}

	public boolean loadAppLogicPath() {
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x006e);
		node.inPacket.appendInputArgument((short)2);
		node.inPacket.appendInputArgument((byte)30);
		node.inPacket.appendInputArgument(node.id);
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);

		node.executeRPC();

		if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
			NASUtil.printError("Error getting binder path");
			return false;
		}
		try {
			short attrType = node.outPacket.getShort();
			attrType = node.outPacket.getByte();
			applogicPath = node.outPacket.getString();
		} catch (ArrayIndexOutOfBoundsException ex) {
			NASUtil.printError("Error getting binder path invalid return buffer size");
			return false;
		}
		return true;
	}

	public boolean loadTemplateHtmlPath() {
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x006e);
		node.inPacket.appendInputArgument((short)21);
		node.inPacket.appendInputArgument((byte)30);
		node.inPacket.appendInputArgument(node.id);
		node.inPacket.appendInputArgument((short)2);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);
		node.inPacket.appendInputArgument((short)20);

		node.executeRPC();

		if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
			NASUtil.printError("Error getting template paths");
			return false;
		}
		try {
			// Values come back in the order requested, code 10 then code 20, each after a byte;
			// setTemplatePath and setHtmlPath write those same codes under group 21.
			short attrType = node.outPacket.getShort();
			attrType = node.outPacket.getByte();
			templatePath = node.outPacket.getString();
			attrType = node.outPacket.getByte();
			htmlPath = node.outPacket.getString();
		} catch (ArrayIndexOutOfBoundsException ex) {
			NASUtil.printError("Error getting template paths invalid return buffer size");
			return false;
		}
		return true;
	}

	/**
	 * There is no comparison with the cached value, so the request is always sent; jarPath changes
	 * only on a zero status.
	 */
	public boolean setApplicationJar(String jar) {
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0122);
		node.inPacket.appendInputArgument(jar);
		node.executeRPC();

		if (node.outPacket == null) {
			NASUtil.printError("Server doesn't support application jar");
			return false;
		}

		if (node.outPacket.getCmdStatus() != 0) {
			NASUtil.printError("Couldn't set Jar Path");
			return false;
		}

		jarPath = jar;
		return true;
	}

	public boolean setAppLogicPath(String applogicPath) {
		int sizePos, paramPos;

		// The cache must already hold a value: a null applogicPath throws NullPointerException
		// here, so load or loadAppLogicPath must have succeeded first.
		if (this.applogicPath.equals(applogicPath))
			return true;

		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0064);
		node.inPacket.appendInputArgument((short)2);
		node.inPacket.appendInputArgument((byte)30);
		node.inPacket.appendInputArgument(node.id);
		// sizePos holds a zero placeholder and paramPos the block start; after the path is
		// appended their distance is passed for sizePos, e.g. paramPos 14 and an end index of 40
		// give 26.
		sizePos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)0);
		paramPos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);
		node.inPacket.appendInputArgument((byte)10);
		node.inPacket.appendInputArgument(applogicPath);
		node.inPacket.appendInputArgument(sizePos, (short)(node.inPacket.getCurrentIndex() - paramPos));
		node.executeRPC();
		if (node.outPacket == null)
			return false;
		// Only status 1 counts as failure here, while the loaders reject any nonzero status; any
		// other code updates the cache.
		if (node.outPacket.getCmdStatus() == 1)
			return false;
		this.applogicPath = applogicPath;
		return true;
	}

	public boolean setTemplatePath(String templatePath) {
		int sizePos, paramPos;

		if (this.templatePath.equals(templatePath))
			return true;

		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0064);
		node.inPacket.appendInputArgument((short)21);
		node.inPacket.appendInputArgument((byte)30);
		node.inPacket.appendInputArgument(node.id);
		sizePos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)0);
		paramPos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);
		node.inPacket.appendInputArgument((byte)10);
		node.inPacket.appendInputArgument(templatePath);
		node.inPacket.appendInputArgument(sizePos, (short)(node.inPacket.getCurrentIndex() - paramPos));
		node.executeRPC();
		if (node.outPacket == null)
			return false;
		if (node.outPacket.getCmdStatus() == 1)
			return false;
		this.templatePath = templatePath;
		return true;
	}

	public boolean setHtmlPath(String htmlPath) {
		int sizePos, paramPos;

		// Shares group 21 with setTemplatePath and differs only in item code 20, so the two paths
		// go out as separate requests.
		if (this.htmlPath.equals(htmlPath))
			return true;

		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0064);
		node.inPacket.appendInputArgument((short)21);
		node.inPacket.appendInputArgument((byte)30);
		node.inPacket.appendInputArgument(node.id);
		sizePos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)0);
		paramPos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)20);
		node.inPacket.appendInputArgument((byte)10);
		node.inPacket.appendInputArgument(htmlPath);
		node.inPacket.appendInputArgument(sizePos, (short)(node.inPacket.getCurrentIndex() - paramPos));
		node.executeRPC();
		if (node.outPacket == null)
			return false;
		if (node.outPacket.getCmdStatus() == 1)
			return false;
		this.htmlPath = htmlPath;
		return true;
	}

	public boolean setQueryPath(String query) {
		// This check comes before the process lookup, so an unchanged value succeeds even with no
		// running process, as with the empty path loadQueryPath caches in that case.
		if (queryPath.equals(query))
			return true;

		NASProcessNode kjs = node.getRunningKJS();
		if (kjs == null)
			return false;

		if (!setQueryPathEngine(query, kjs))
			return false;

		return true;
	}

	/**
	 * Skips the cache comparison that setQueryPath makes, so a direct call always sends the write;
	 * queryPath updates unless the status is 1.
	 */
	public boolean setQueryPathEngine(String query, NASProcessNode kjs) {
		int sizePos, paramPos;
		node.inPacket.resetInputArgs();
		node.inPacket.setMessageType((short)0x0064);
		node.inPacket.appendInputArgument((short)22);
		node.inPacket.appendInputArgument((byte)60);
		node.inPacket.appendInputArgument(node.id);
		node.inPacket.appendInputArgument(kjs.id);
		sizePos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)0);
		paramPos = node.inPacket.getCurrentIndex();
		node.inPacket.appendInputArgument((short)1);
		node.inPacket.appendInputArgument((byte)0);
		node.inPacket.appendInputArgument((short)10);
		node.inPacket.appendInputArgument((byte)10);
		node.inPacket.appendInputArgument(query);
		node.inPacket.appendInputArgument(sizePos, (short)(node.inPacket.getCurrentIndex() - paramPos));
		node.executeRPC();
		if (node.outPacket == null)
			return false;
		if (node.outPacket.getCmdStatus() == 1)
			return false;
		queryPath = query;
		return true;
	}

}
