/*
 * Represents one engine process under a server node and talks to it through the parent's RPC
 * packets. For a kjs engine (type 20) with a parent, construction creates the EJB admin objects
 * and a TxnmgrUtil, then loads the logical and physical volume data. For a kxs engine (type 10),
 * construction records the port on the parent. doRunCommand and getTransactionStatus both reset
 * and rebuild parent.inPacket before sending, so every request goes through that one buffer.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

// This class represents a running Engine.
// Each engine (kxs/kjs/kcs) is represnted as a seperate instance
// of this class. The kxs engine will have simple attribtues whereas
// the kjs engine contains objects such as a Txnmgr administrator, a
// KSEJBMetaAdmin administrator and a KSEJBAdmin admin object.
public class NASProcessNode extends KSSvrNode {

    // reference to this engine's parent
    NASSvrNode parent;

    // process id, port, engine type and engine status
    public short id;
    /**
     * Engine code: 10 is kxs, 20 is kjs, 30 is kcs, and nameToType gives 0 for any other name.
     */
    public byte type;
    int port;
    /**
     * Starts as the literal "Unknown". It is replaced by the string returned from doRunCommand's
     * replies, and isRunning compares it with a localized string.
     */
    String status = "Unknown";

    // min/max thread counts for engine
    String minThreads;
    String maxThreads;

    /**
     * encina and the transaction fields below are filled only when canTransact() is true and
     * parent is non-null. Otherwise they stay null or zero.
     */
    TxnmgrUtil encina;
    int txnMinThreads;
    int txnMaxThreads;
    String txnLogVolName;
    String txnLogVolDir;
    /**
     * The log volume sizes are block counts multiplied by the logical volume's block size.
     */
    int logVolSize;
    int maxLogVolSize;
    int logVolFreeSize;
    Vector physVolList;
    /**
     * Maps each local id, as a decimal string, to "Active", "Inactive" or "Commit Complete".
     */
    Hashtable transactionList;

    // engine administrators
    public KSEJBMetaAdmin ejbMetaAdmin;
    public KSEJBAdmin ejbAdmin;

    /**
     * parent may be null. In that case no admin objects or encina are created, and no kxsPort is
     * recorded.
     */
    public NASProcessNode(byte type, int port, short id, NASSvrNode parent) {
        super(NASProcessNode.typeToName(type), PROCESS);
    this.parent = parent;
    this.id = id;
    this.type = type;
    this.port = port;

    // if kjs, also include EJB administration
        if (parent != null) {
      if (type == 20) {
              ejbMetaAdmin = new KSEJBMetaAdmin(parent, parent.rpc, id);

              ejbAdmin = new KSEJBAdmin(parent, parent.rpc, id);
      }
        } // if (parent != null)

  // physVolList and transactionList are created before getTransactionInfo, which clears and
  // refills physVolList.
  if (canTransact()&& (parent != null)) {
      encina = new TxnmgrUtil(parent.rpc, parent.inPacket, parent.id, id);
      physVolList = new Vector();
      transactionList = new Hashtable();
      getTransactionInfo();
  } else if ((type == 10)&& (parent != null)) {
      // For a kxs engine, the parent's kxsPort is overwritten with this process's port.
      parent.kxsPort = port;
  }
    }

    /**
     * Assigns the same Vector, Hashtable, encina and admin references as the source, not new ones.
     * For types other than 20, these fields and the transaction numbers stay null or zero.
     */
    public NASProcessNode(NASProcessNode newobj) {
        super(newobj.name, PROCESS);
    parent = newobj.parent;
    id = newobj.id;
    type = newobj.type;
    port = newobj.port;
    status = newobj.status;
    minThreads = newobj.minThreads;
    maxThreads = newobj.maxThreads;
        if (type == 20) {
      encina = newobj.encina;
      txnMinThreads = newobj.txnMinThreads;
      txnMaxThreads = newobj.txnMaxThreads;
      txnLogVolName = newobj.txnLogVolName;
      txnLogVolDir = newobj.txnLogVolDir;
      logVolSize = newobj.logVolSize;
      maxLogVolSize = newobj.maxLogVolSize;
      logVolFreeSize = newobj.logVolFreeSize;
      physVolList = newobj.physVolList;
      transactionList = newobj.transactionList;
      ejbAdmin = newobj.ejbAdmin;
      ejbMetaAdmin = newobj.ejbMetaAdmin;
  }
    } 

    // convert the engine type to a meaningful text description
    public static String typeToName(byte type) {
        switch (type) {
        case 10:
        return "kxs";
        case 20:
        return "kjs";
        case 30:
        return "kcs";
        }
    return "Unknown";
    }

    // convert engine name to prescribed engine type code
    public static byte nameToType(String type) {
        // Matching is exact and case-sensitive, so "KJS" gives 0.
        if (type.equals("kxs")) {
      return 10;
        } else if (type.equals("kjs")) {
      return 20;
        } else if (type.equals("kcs")) {
      return 30;
  } else {
      return 0;
  }
    }

    // determine whether engine is expandable in the gui or not.
    public boolean isExpandable() {
        if (type == 20) {
      return true;
  } else {
      return false;
  }
    }

    // See if server is running
    public boolean isRunning() {
  // The process counts as running only when status exactly equals the localized running text.
  if (status.equals(NASUtil.getString("admin", "txtEngRunning"))) {
      return true;
  } else {
      return false;
  }
    }

    public boolean canTransact() {
      if (type == 20)
    return true;
      else
    return false;
    }

    public String toString() {
  return (name + " (" + port + ")");
    }

    // Turn on/off the current process
    public void doRunCommand(byte cmd) {

    // Inform user that this could take a while...
    NASUtil.setCursor(Cursor.WAIT_CURSOR);

    // perform request
      parent.inPacket.resetInputArgs();
      // Two requests are sent on the shared packet. The first carries the caller's command byte;
      // the second sends a fixed byte 70 and re-reads the status. Both carry the server id, a
      // short 1 and this process id.
      parent.inPacket.setMessageType(70);
      parent.inPacket.appendInputArgument(cmd);
      parent.inPacket.appendInputArgument(parent.id);
      parent.inPacket.appendInputArgument((short) 1);
      parent.inPacket.appendInputArgument(id);

      KSRPCPacket outPacket = parent.executeRPC(parent.inPacket, KSAdminConsts.MAXTIMEOUT);
      // The reply starts with a short that is skipped, followed by the status string. A reply that
      // is too short is reported with printError, and status keeps its old value.
      if (outPacket != null && outPacket.getCmdStatus() == 0) {
          try {
        outPacket.getShort();
        status = outPacket.getString();
          }
          catch (ArrayIndexOutOfBoundsException e) {
        NASUtil.printError("Invalid return buffer size");
          }
      } else {
          // A null reply or a non-zero command status shows the timeout dialog, but the status
          // refresh below still runs.
          NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "msgCmdTimeOut"));
      }

    // Update Process status in Real Time
      parent.inPacket.resetInputArgs();
      parent.inPacket.setMessageType(70);
      parent.inPacket.appendInputArgument((byte) 70);
      parent.inPacket.appendInputArgument(parent.id);
      parent.inPacket.appendInputArgument((short) 1);
      parent.inPacket.appendInputArgument(id);

      // A failed refresh is silent and leaves status as it was.
      outPacket = parent.executeRPC(parent.inPacket, KSAdminConsts.MAXTIMEOUT);
      if (outPacket != null && outPacket.getCmdStatus() == 0) {
          try {
        outPacket.getShort();
        status = outPacket.getString();
          }
          catch (ArrayIndexOutOfBoundsException e) {
        NASUtil.printError("Invalid return buffer size");
          }
      }

    // restore cursor back to the way it was...
    NASUtil.setCursor(Cursor.DEFAULT_CURSOR);

    }

    // populate member elements of a transaction manager
    public void getTransactionInfo() {
  // Requires encina and physVolList, which only the constructor's transaction branch creates.
  txnLogVolDir = encina.getLogVolPath();
  txnMinThreads = encina.getMinThread();
  txnMaxThreads = encina.getMaxThread();
      KSRPCPacket outPacket = encina.listLogicalVol();
      // Returning early leaves the remaining log volume fields at their earlier values.
      if (outPacket == null) {
    return;
      }
      txnLogVolName = outPacket.getString();

      outPacket = encina.queryLogicalVol(txnLogVolName);
      if (outPacket == null) {
    return;
      }

      int blockSize = outPacket.getInt();
      logVolSize = outPacket.getInt() * blockSize;
      // An unused value is read so the physical volume count comes next.
      outPacket.getInt();
      int physVolCnt = outPacket.getInt();
      physVolList.removeAllElements();
      for (int x = 0; x < physVolCnt; x++) {
          String physVolName = outPacket.getString();
          short status = outPacket.getShort();
          // Each NASPhysVolNode constructor sends its own queryPhysicalVol request, so n volumes
          // mean n more round trips.
          NASPhysVolNode physVolNode = new NASPhysVolNode(physVolName, status, this);
          physVolList.addElement(physVolNode);
      }
      outPacket = encina.queryLogVol(txnLogVolName);
      if (outPacket != null) {
    // Uses the logical volume's block size, so 50 free blocks of 512 give 25600.
    logVolFreeSize = outPacket.getInt() * blockSize;
      }
      // the physical volume with the largest size gives maxLogVolSize
      maxLogVolSize = 0;
      for (int x=0; x<physVolList.size(); x++) {
    NASPhysVolNode thePhysVol = (NASPhysVolNode)physVolList.elementAt(x);
    try {
        int aSize = thePhysVol.totalSize;
        if (aSize > maxLogVolSize) {
      maxLogVolSize = aSize;
        }
    } catch(NumberFormatException e) {
    }
      }
    } // End getTransactionInfo()

    // query the transaction status
    public void getTransactionStatus() {
        getTransactionStatus(this);
    }

    /**
     * The request names transMgr.id, but the result fills this node's transactionList and is sent
     * through this node's parent.
     */
    public void getTransactionStatus(NASProcessNode transMgr) {
      parent.inPacket.resetInputArgs();
      parent.inPacket.setMessageType(150);
      parent.inPacket.appendInputArgument((short) 160);
      parent.inPacket.appendInputArgument((short) 700);
      parent.inPacket.appendInputArgument((byte) 60);
      parent.inPacket.appendInputArgument(parent.id);
      parent.inPacket.appendInputArgument(transMgr.id);
      parent.inPacket.appendInputArgument((short) 0);

      parent.outPacket = parent.executeRPC(parent.inPacket, KSAdminConsts.MAXTIMEOUT);
      // On failure the method returns before clearing, so transactionList keeps its previous
      // entries.
      if (parent.outPacket == null || parent.outPacket.getCmdStatus() != 0) {
          NASUtil.printError("Error getting transaction manager configuration info");
          String msg = MessageFormat.format(NASUtil.getString("admin","errReadTrnsxnmgr"), new Object[] {parent.name, parent.host});
          NASUtil.dialogOK(NASUtil.getString("admin", "dlgError"), msg);
          return;
      }

      transactionList.clear();
      try {
        // Reply layout: a transaction count, then for each transaction a long and two shorts that
        // are skipped, followed by a count of local ids, each with an int id and a short mode.
        short transactionCount = parent.outPacket.getShort();
        for (int i = 0; i < transactionCount; i++) {
            parent.outPacket.getLong();
            parent.outPacket.getShort();
            parent.outPacket.getShort();

            int localIntIdCount = parent.outPacket.getInt();
            for (int j = 0; j < localIntIdCount; j++) {
                int localIntId = parent.outPacket.getInt();
                short mode = parent.outPacket.getShort();
      // Mode 1 is Active, 2 is Inactive, and any other value is Commit Complete. A repeated id
      // overwrites the earlier entry.
      if (mode == 1) {
          transactionList.put(Integer.toString(localIntId), "Active");
      } else if (mode == 2) {
          transactionList.put(Integer.toString(localIntId), "Inactive");
      } else {
                    transactionList.put(Integer.toString(localIntId), "Commit Complete");
      }
            }
        }
  }
  catch (ArrayIndexOutOfBoundsException e) {
      // Entries parsed before the buffer ran short stay in the list.
      NASUtil.printError("Invalid return buffer size");
  }
    }

    // convenient mechanism for server monitor
    public KSRPC getMonitorRPC() {
  return parent.getMonitorRPC();
    }

    // get parent engine component of this process
    public NASSvrNode getKES() {
        return parent;
    }
}
