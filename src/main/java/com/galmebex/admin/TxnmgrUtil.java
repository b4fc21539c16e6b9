/*
 * Builds administrative command packets, sends them to a remote service over a KSRPC channel, and
 * checks database open strings by type before they are sent. Each command method first calls
 * setupCmd, which resets the packet and writes a fixed header ending in a length placeholder. The
 * method then appends its own arguments, and executeCmd fills in the placeholder with the payload
 * length and runs the RPC. The overloads without rpc or packet parameters use the four fields set
 * by the second constructor, so they all reuse one input packet. Overloads that read data call
 * cleanupResponse first, which moves the response read position past the header.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;

import java.util.StringTokenizer;

public class TxnmgrUtil
{
	/**
	 * Channel used by the convenience overloads; it stays null after the no-argument constructor,
	 * and then each of those overloads returns false, null or 0 without sending anything.
	 */
	KSRPC		m_rpc = null;
	/**
	 * Single request packet shared by every convenience overload; each call resets and refills it,
	 * so one request must finish before the next one starts.
	 */
	KSRPCPacket	m_inPacket = null;
	/**
	 * Both ids default to -1 until the four-argument constructor sets them; they are written into
	 * every header the convenience overloads build.
	 */
	long			m_nasId = -1;
	short			m_procId = -1;

	public TxnmgrUtil(){

	}

	public TxnmgrUtil(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId){
		m_rpc = rpc;
		m_inPacket = inPacket;
		m_nasId = nasId;
		m_procId = procId;
	}

	/**
	 * Picks a checker by an exact, case-sensitive match on dbType, so "Oracle" or an unknown type
	 * falls through and returns false; a null dbType throws NullPointerException on the first
	 * equals call.
	 */
	public boolean verifyOpenString(String openString, String dbType)
	{
		boolean bResult = false;

		if (dbType.equals("oracle"))
		{
			bResult = verifyOracleOpenString(openString);
		}
		else if (dbType.equals("informix"))
		{
			bResult = verifyInformixOpenString(openString);
		}
		else if (dbType.equals("sybase"))
		{
			bResult = verifySybaseOpenString(openString);
		}
		else if (dbType.equals("mssql"))
		{
			bResult = verifyMSSQLOpenString(openString);
		}
		else if (dbType.equals("db2"))
		{
			bResult = verifyDB2OpenString(openString);
		}

		return bResult;
	}

	/**
	 * Only the prefix check uses the trimmed string, so leading blanks before the prefix are
	 * allowed; the other two checks accept the marker text anywhere in the string.
	 */
	private boolean verifyOracleOpenString(String openString)
	{
		openString = openString.trim();
		if (openString.startsWith("Oracle_XA") != true)
		{
			System.out.println("Missing prefix 'Oracle_XA'");
			return false;
		}

		if (openString.indexOf("Acc=P") == -1)
		{
			System.out.println("Access information missing");
			return false;
		}

		if (openString.indexOf("SesTm=") == -1)
		{
			System.out.println("Session timeout information missing");
			return false;
		}

		return true;
	}

	/**
	 * Accepts any Informix string, including an empty one, without inspecting it.
	 */
	private boolean verifyInformixOpenString(String openString)
	{
		return true;
	}

	/**
	 * Unlike the Oracle checker, this one does not trim. Each flag only has to appear as a
	 * substring somewhere, and the checks stop at the first missing flag, so only that one message
	 * is printed.
	 */
	private boolean verifySybaseOpenString(String openString)
	{
		if (openString.indexOf("-U") == -1)
		{
			System.out.println("User name missing");
			return false;
		}

		if (openString.indexOf("-P") == -1)
		{
			System.out.println("Password missing");
			return false;
		}

		if (openString.indexOf("-N") == -1)
		{
			System.out.println("RM name missing");
			return false;
		}

		if (openString.indexOf("-L") == -1)
		{
			System.out.println("Log file name missing");
			return false;
		}

		return true;
	}

	/**
	 * Both markers are case-sensitive substring checks, so "tm" alone would fail the first test.
	 */
	private boolean verifyMSSQLOpenString(String openString)
	{
		if (openString.indexOf("TM") == -1)
		{
			System.out.println("Transaction manager name missing");
			return false;
		}

		if (openString.indexOf("RmRecoverGuid") == -1)
		{
			System.out.println("Recover guid missing");
			return false;
		}

		return true;
	}

	private boolean verifyDB2OpenString(String openString)
	{
		StringTokenizer itemValues;

		// Spaces and commas both split tokens, and runs of delimiters produce no empty tokens. For
		// example, "sample,user,pwd" and "sample, user pwd" both give 3 tokens and pass. "sample
		// user" gives 2 tokens and an empty string gives 0, and both fail.
		itemValues = new StringTokenizer(openString, " ,", false);
		if ((itemValues.countTokens() == 1) || (itemValues.countTokens() == 3))
		{
			return true;
		}

		return false;
	}

	/**
	 * Header for commands that carry a command code. After the constant fields it writes cmdId, a
	 * byte marker, nasId and procId, and ends with a zero short that serves as the length
	 * placeholder. The returned index is the position just after that placeholder, and executeCmd
	 * needs it to patch the length.
	 */
	public int setupCmd (KSRPCPacket inPacket, long nasId, short procId, short cmdId)
	{
		inPacket.resetInputArgs();
		inPacket.setMessageType (150);
		inPacket.appendInputArgument ((short) 160);
		inPacket.appendInputArgument (cmdId);  
		inPacket.appendInputArgument ((byte) 60);
		inPacket.appendInputArgument (nasId);
		inPacket.appendInputArgument (procId);
		inPacket.appendInputArgument ((short) 0);
		return inPacket.getCurrentIndex();
	}

	/**
	 * Variant without a separate command code: procId goes where the command code goes in the
	 * other overload, a different byte marker follows, and there is no second procId field. It
	 * ends with the same zero placeholder and returns the index just after it.
	 */
	public int setupCmd (KSRPCPacket inPacket, long nasId, short procId)
	{
		inPacket.resetInputArgs();
		inPacket.setMessageType (150);
		inPacket.appendInputArgument ((short) 160);
		inPacket.appendInputArgument (procId); 
		inPacket.appendInputArgument ((byte) 30);
		inPacket.appendInputArgument (nasId);
		inPacket.appendInputArgument ((short) 0);
		return inPacket.getCurrentIndex();
	}

	/**
	 * embedLenIndex must be the value setupCmd returned for this same packet, with only payload
	 * arguments appended since. The placeholder sits just before that index.
	 */
	public KSRPCPacket executeCmd  (KSRPC rpc, KSRPCPacket inPacket, int embedLenIndex)
	{
		// fill in the embedded length placeholder written by setupCmd
		inPacket.appendInputArgument (embedLenIndex - 2, (short) (inPacket.getCurrentIndex() - embedLenIndex));
		return rpc.executeRPC (inPacket, KSAdminConsts.MAXTIMEOUT);
	}
	
	// skips the response header fields
	private void cleanupResponse (KSRPCPacket outPacket) {
		outPacket.getShort();
		outPacket.getLong();
		outPacket.getShort();
		outPacket.getShort();
	}

	/**
	 * Builds the abort command with only the transaction id as its payload.
	 */
	public KSRPCPacket abortTran (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, int txnId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 510);
		inPacket.appendInputArgument(txnId);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Success means a non-null response whose command status is exactly 0.
	 */
	public boolean abortTransaction(int tranID) {
		if (m_rpc == null){
			return false;
		}else {
			KSRPCPacket outPacket = abortTran (m_rpc, m_inPacket, m_nasId, m_procId, tranID);
			if ((outPacket != null) && (outPacket.getCmdStatus() == 0)){
				return true;
			}else {
				return false;
			}
		}
	}

	public KSRPCPacket addTrace (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String traceId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 525);
		inPacket.appendInputArgument(traceId);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket addMirror (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String lvolName, String pvolName, String diskName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 545);
		inPacket.appendInputArgument(lvolName);
		inPacket.appendInputArgument(pvolName);
    inPacket.appendInputArgument(diskName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Arguments must be appended in this order (name, open string, type, thread mode, enabled
	 * flag), since the receiver reads them by position. The open string is sent as given;
	 * verifyOpenString is not called here.
	 */
	public KSRPCPacket createRM (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String rmName, String openString, String dbType, String threadMode, short isEnabled) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 555);
		inPacket.appendInputArgument(rmName);
		inPacket.appendInputArgument(openString);
		inPacket.appendInputArgument(dbType);
		inPacket.appendInputArgument(threadMode);
		inPacket.appendInputArgument(isEnabled);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket deleteRM (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String rmName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 585);
		inPacket.appendInputArgument(rmName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket dumpComponent (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String componentString) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 593);
		inPacket.appendInputArgument(componentString);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket dumpRingbuffer (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String fileName, short overwrite) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 597);
		inPacket.appendInputArgument(fileName);
		inPacket.appendInputArgument(overwrite);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket expandLogicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String volumeName, int numBytes) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 640);
		inPacket.appendInputArgument(volumeName);
		inPacket.appendInputArgument(numBytes);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Returns true only for status 0. A null response or any nonzero status gives false.
   */
  public boolean expandLogicalVol (String volumeName, int numBytes) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = expandLogicalVol(m_rpc, m_inPacket, m_nasId, m_procId, volumeName, numBytes);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0))
      return true;
    else
      return false;
  }

	public KSRPCPacket expandPhysicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String volumeName, String device) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 650);
		inPacket.appendInputArgument(volumeName);
		inPacket.appendInputArgument(device);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public boolean expandPhysicalVol (String volumeName, String device) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = expandPhysicalVol(m_rpc, m_inPacket, m_nasId, m_procId, volumeName, device);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0))
      return true;
    else
      return false;
  }

	/**
	 * commit and finish are written as two separate shorts after the transaction id.
	 */
	public KSRPCPacket forceTransaction (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, int tranId, short commit, short finish) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 660);
		inPacket.appendInputArgument(tranId);
		inPacket.appendInputArgument(commit);
    inPacket.appendInputArgument(finish);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public boolean forceAbortTransaction(int tranId) {
		if (m_rpc == null){
			return false;
		}else {
			// The three force operations differ only in the (commit, finish) pair. Abort sends
			// (0,0), commit sends (1,0) and finish sends (0,1).
			KSRPCPacket outPacket = forceTransaction (m_rpc, m_inPacket, m_nasId, m_procId, tranId, (short)0, (short)0);
			if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
				return true;
      }
			else {
				return false;
      }
		}
	}

  public boolean forceCommitTransaction(int tranId) {
		if (m_rpc == null){
			return false;
		}else {
			KSRPCPacket outPacket = forceTransaction (m_rpc, m_inPacket, m_nasId, m_procId, tranId, (short)1, (short)0);
			if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
				return true;
      }
			else {
				return false;
      }
		}
	}

  public boolean forceFinishTransaction(int tranId) {
		if (m_rpc == null){
			return false;
		}else {
			KSRPCPacket outPacket = forceTransaction (m_rpc, m_inPacket, m_nasId, m_procId, tranId, (short)0, (short)1);
			if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
				return true;
      }
			else {
				return false;
      }
		}
	}

	/**
	 * procId is written twice: once in the header and once again as the only payload argument.
	 */
	public KSRPCPacket getAdminMode(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 665);
		inPacket.appendInputArgument(procId);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket getDirectoryRoot(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 666);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Returns null when the channel is missing, the call fails, or the status is nonzero. An index
   * error while reading is caught, which also leaves null.
   */
  public String getDirectoryRoot () {
		if (m_rpc == null)
			return null;

    String directoryRoot = null;  
    KSRPCPacket outPacket = getDirectoryRoot(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        directoryRoot = outPacket.getString();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        ;
      }
    }
    return directoryRoot;
  }

	public KSRPCPacket getLogVolPath(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 667);
		inPacket.appendInputArgument(procId);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public String getLogVolPath () {
		if (m_rpc == null)
			return null;

    String logVolPath = null;  
    KSRPCPacket outPacket = getLogVolPath(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        logVolPath = outPacket.getString();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        ;
      }
    }
    return logVolPath;
  }

	public KSRPCPacket getMinThread(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 669);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * 0 is returned for a missing channel, a failed call, a nonzero status, a short response, and
   * also when the server itself reports 0.
   */
  public int getMinThread () {
		if (m_rpc == null)
			return 0;

    int minthread = 0;  
    KSRPCPacket outPacket = getMinThread(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        minthread = outPacket.getInt();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        ;
      }
    }
    return minthread;
  }

	/**
	 * Mirrors getMinThread, but sends a different command code.
	 */
	public KSRPCPacket getMaxThread(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 668);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public int getMaxThread () {
		if (m_rpc == null)
			return 0;

    int maxthread = 0;  
    KSRPCPacket outPacket = getMaxThread(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        maxthread = outPacket.getInt();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        ;
      }
    }
    return maxthread;
  }

	public KSRPCPacket getMirDirectoryRoot(KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 671);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public String getMirDirectoryRoot () {
		if (m_rpc == null)
			return null;

    String mirDirectoryRoot = null;  
    KSRPCPacket outPacket = getMirDirectoryRoot(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        mirDirectoryRoot = outPacket.getString();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        ;
      }
    }
    return mirDirectoryRoot;
  }

	/**
	 * The boolean is sent as a short, 1 for true and 0 for false.
	 */
	public KSRPCPacket listLogicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, boolean enabledOnly) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 680);
		inPacket.appendInputArgument((short) (enabledOnly ? 1 : 0));
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Always asks for enabled volumes only. After the header it reads one int and throws it away,
	 * so the returned packet's read position is at the first field after that int.
	 */
	public KSRPCPacket listLogicalVol () {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = listLogicalVol(m_rpc, m_inPacket, m_nasId, m_procId, true);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        // Moves past a leading int so callers start reading at the data that follows it.
        outPacket.getInt();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket listPhysicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId){
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 690);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Returns the packet positioned right after the response header, or null on any failure, so
	 * callers read the payload directly.
	 */
	public KSRPCPacket listPhysicalVol () {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = listPhysicalVol(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket listRM (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 695);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Same flow as listPhysicalVol, but prints a message in each failure path except a missing
	 * channel.
	 */
	public KSRPCPacket listRM () {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = listRM(m_rpc, m_inPacket, m_nasId, m_procId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        System.out.println("RPC packet not in proper format");
        return null;
      }
    }
    else {
			System.out.println("res. mgr. query failed");
      return null;
    }
    return outPacket;
  }

	public KSRPCPacket listTrace (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String component) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 697);
		inPacket.appendInputArgument(component);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * All three filters are sent as strings in this fixed order.
	 */
	public KSRPCPacket listTransactions (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String originator, String participant, String globalId) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 700);
		inPacket.appendInputArgument(originator);
		inPacket.appendInputArgument(participant);
    inPacket.appendInputArgument(globalId);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket listTransactions (String originator, String participant, String globalId) {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = listTransactions(m_rpc, m_inPacket, m_nasId, m_procId, originator, participant, globalId);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

  /**
   * Sends an empty string for each of the three filters and otherwise behaves like the
   * three-argument overload.
   */
  public KSRPCPacket listTransactions () {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = listTransactions(m_rpc, m_inPacket, m_nasId, m_procId, "", "", "");
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket queryLogVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String volumeName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 720);
		inPacket.appendInputArgument(volumeName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Reads and discards one string after the header, so the returned packet is positioned past it.
   * If the response ends before that string, the method returns null.
   */
  public KSRPCPacket queryLogVol (String volumeName) {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = queryLogVol(m_rpc, m_inPacket, m_nasId, m_procId, volumeName);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
        outPacket.getString();
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket queryLogicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String volumeName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 730);
		inPacket.appendInputArgument(volumeName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public KSRPCPacket queryLogicalVol (String volumeName) {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = queryLogicalVol(m_rpc, m_inPacket, m_nasId, m_procId, volumeName);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket queryPhysicalVol (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String volumeName){
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 750);
		inPacket.appendInputArgument(volumeName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public KSRPCPacket queryPhysicalVol (String volumeName) {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = queryPhysicalVol(m_rpc, m_inPacket, m_nasId, m_procId, volumeName);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	/**
	 * The four shorts after tranId go in a fixed order: state, originator, participants, global.
	 */
	public KSRPCPacket queryTransaction (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, int tranId, short state, short originator, short participants, short global) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 760);
		inPacket.appendInputArgument(tranId);
		inPacket.appendInputArgument(state);
    inPacket.appendInputArgument(originator);
    inPacket.appendInputArgument(participants);
    inPacket.appendInputArgument(global);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Sends 1 for all four query flags and returns the packet positioned after the response header.
   */
  public KSRPCPacket queryTransaction (int tranId) {
		if (m_rpc == null)
			return null;

    KSRPCPacket outPacket = queryTransaction(m_rpc, m_inPacket, m_nasId, m_procId, tranId, (short)1, (short)1, (short)1, (short)1);
    if ((outPacket != null) && (outPacket.getCmdStatus() == 0)) {
      try {
        cleanupResponse(outPacket);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
    return outPacket;
  }

	public KSRPCPacket redirectTrace (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String traceID) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 765);
		inPacket.appendInputArgument(traceID);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket removeMirror (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String lvolName, String pvolName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 587);
		inPacket.appendInputArgument(lvolName);
		inPacket.appendInputArgument(pvolName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public KSRPCPacket setDirectoryRoot (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String directoryRoot) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 783);
		inPacket.appendInputArgument(directoryRoot);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Success here is any status other than 1, which is looser than the == 0 test in the expand and
   * abort wrappers. A status of 2 returns true here but false there.
   */
  public boolean setDirectoryRoot(String directoryRoot) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = setDirectoryRoot(m_rpc, m_inPacket, m_nasId, m_procId, directoryRoot);
    if ((outPacket != null) && (outPacket.getCmdStatus() != 1)) {
      return true;
    }
    else
      return false;
  }

	public KSRPCPacket setMaxThread (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, int maxThread) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 786);
		inPacket.appendInputArgument(maxThread);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  /**
   * Same status rule as setDirectoryRoot: any status except 1, on a non-null response, counts as
   * success.
   */
  public boolean setMaxThread(int maxThread) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = setMaxThread(m_rpc, m_inPacket, m_nasId, m_procId, maxThread);
    if ((outPacket != null) && (outPacket.getCmdStatus() != 1)) {
      return true;
    }
    else
      return false;
  }

	public KSRPCPacket setMinThread (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, int minThread) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 787);
		inPacket.appendInputArgument(minThread);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public boolean setMinThread(int minThread) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = setMinThread(m_rpc, m_inPacket, m_nasId, m_procId, minThread);
    if ((outPacket != null) && (outPacket.getCmdStatus() != 1)) {
      return true;
    }
    else
      return false;
  }

	public KSRPCPacket setMirDirectoryRoot (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String mirDirectoryRoot) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 788);
		inPacket.appendInputArgument(mirDirectoryRoot);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public boolean setMirDirectoryRoot(String mirDirectoryRoot) {
		if (m_rpc == null)
			return false;

    KSRPCPacket outPacket = setMirDirectoryRoot(m_rpc, m_inPacket, m_nasId, m_procId, mirDirectoryRoot);
    if ((outPacket != null) && (outPacket.getCmdStatus() != 1)) {
      return true;
    }
    else
      return false;
  }

	/**
	 * As with getLogVolPath, procId is repeated as the first payload argument, followed by the
	 * path.
	 */
	public KSRPCPacket setLogVolPath (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String logvolPath) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 784);
		inPacket.appendInputArgument(procId);
		inPacket.appendInputArgument(logvolPath);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	public boolean setLogVolPath(String logvolPath) {
		if (m_rpc == null)
			return false;

		KSRPCPacket outPacket = setLogVolPath(m_rpc, m_inPacket, m_nasId, m_procId, logvolPath);
		// Combines the null check and the status-not-1 test into one expression; the result
		// matches the other set wrappers.
		return (outPacket != null) && (outPacket.getCmdStatus() != 1);
	}

	/**
	 * The payload is procId followed by the mode value, in the same layout as setLogVolPath.
	 */
	public KSRPCPacket setAdminMode (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, short adminMode) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 782);
		inPacket.appendInputArgument(procId);
		inPacket.appendInputArgument(adminMode);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

	/**
	 * Same argument order as createRM, except that the database type is not sent.
	 */
	public KSRPCPacket setRM (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String rmName, String openString, String threadMode, short isEnabled) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 785);
		inPacket.appendInputArgument(rmName);
		inPacket.appendInputArgument(openString);
    inPacket.appendInputArgument(threadMode);
		inPacket.appendInputArgument(isEnabled);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}

  public KSRPCPacket syncMirrors (KSRPC rpc, KSRPCPacket inPacket, long nasId, short procId, String lvolName) {
		int embedLenIndex = setupCmd (inPacket, nasId, procId, (short) 800);
		inPacket.appendInputArgument(lvolName);
		return (executeCmd(rpc, inPacket, embedLenIndex));
	}
}
