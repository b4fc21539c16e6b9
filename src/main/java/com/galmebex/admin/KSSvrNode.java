/*
 * Base node for the admin server tree, holding a display name, a type code, an expansion flag and
 * a child list. Only GROUP and FOLDER nodes expand, and toggleExpanded leaves every other type
 * unchanged. doRunCommand, getMonitorRPC and getKES only print a debug message here, and the last
 * two return null, so subclasses supply the real behaviour.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSIOObject;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSTree;
import com.galmebex.tools.NASUtil;

public class KSSvrNode extends KSIOObject
{
	public String	name;
	/**
	 * Without the two-argument constructor a node stays UNKNOWN (0) and so cannot expand.
	 */
	public int		type = UNKNOWN;
	public boolean	isExpanded = false;
	public KSTree	childList;

	public static final int UNKNOWN 	= 0;
	public static final int GROUP 		= 1;
	public static final int NAS 		= 2;
	public static final int PHYS_VOL 	= 3;
	public static final int DISK 		= 4;
	public static final int RM 			= 5;
	public static final int PROCESS 	= 7;
	public static final int DATABASE	= 8;
	public static final int APPLOGIC_GROUP	= 9;
	public static final int CLUSTER	= 10;
	public static final int FOLDER		= 11;
	public static final int EJB			= 12;
	public static final int EJB_NAME	= 13;

	public KSSvrNode()
	{
	}
	
	public KSSvrNode(String name, int type)
	{
		this.name = name;
		this.type = type;
	}
	
	
	public String toString()
	{
		return name;
	}
	
	public boolean isExpandable() {
        switch (type) {
            case GROUP:
            case FOLDER:
                return true;
            default:
                return false;
        }
	}
	
	public void toggleExpanded() {
		if (isExpandable())
			isExpanded = !isExpanded;
	}
	
	// Nodes match when both name and type are equal
	public boolean equals(KSSvrNode node)
	{
		// This overloads rather than overrides Object.equals, so collections still compare nodes
		// by identity. A null name on the argument node makes the call throw NullPointerException.
		if (node.name.equals(name) && 
					node.type == type)
			return true;
		else
			return false;
	}
	
	// Error method
	void error(String details)
	{
		// The details are followed by two spaces and a localized hint before they go into an error
		// dialog.
		String s = details + "  " + NASUtil.getString("admin", "errCheckRunning"); 
		NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"), s);
	}
	
	// Error method
	void error(String message, String details)
	{
	    String s = message + "\n" + NASUtil.getString("admin", "errDetails") + "  " + details;
		NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"), s);
	}

	public void doRunCommand(byte command) {
	    KSDebug.println("doRunCommand must be virtualized!");
	}
	
	
	public KSRPC getMonitorRPC() {
	    KSDebug.println("getMonitorRPC must be virtualized!");
	    return null;
	}
	
	public NASSvrNode getKES() {
	    KSDebug.println("getKES must be virtualized!");
	    return null;
	}
}
