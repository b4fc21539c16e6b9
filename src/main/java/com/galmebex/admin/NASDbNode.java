/*
 * Models one database driver entry under a server node. It holds the driver's connection, thread,
 * cache, result-set and SQL settings, plus a mode that records whether those settings could be
 * read. load sends a field request through the owning server's shared inPacket to a running KJS
 * process and fills the fields from the reply in request order. Saving compares new values with
 * the current fields, sends only the changed ones to the first running type-20 process that
 * accepts them, and copies them into the fields only after a success. Both paths rebuild
 * server.inPacket from resetInputArgs, so each request must be sent before another is built on the
 * same server.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;

public class NASDbNode extends KSSvrNode {
    /**
     * Mode values. load sets AVAILABLE on success, UNAVAILABLE when the reply is missing, failed
     * or too short, and DISABLED when enable is false. DISCONNECTED is the starting mode and the
     * only one isEnabled treats as off.
     */
    public static final int UNAVAILABLE = 0;
    public static final int DISCONNECTED =1;
    public static final int AVAILABLE = 2;
    public static final int DISABLED = 3;
    private NASSvrNode server;
    private int mode = DISCONNECTED;
    /**
     * priority is the configured value; curPriority is the one toString shows, copied from
     * priority when load succeeds, when the driver is disabled, or when resetPriorities runs.
     */
    public String priority;
    public String curPriority;
    public int connTimeout;
    public int minThread;
    public int maxThread;
    public int cacheMaxConns;
    public int cacheFreeSlots;
    public int cacheTimeout;
    public int cacheInterval;
    public int rsInitRows;
    public int rsMaxRows;
    public int rsMaxSize;
    public int sqlDebug;
    public int sqlParser;

    public short nPriority;


    public short dlmID;
    public short dadId;

    public boolean enable;
    public String library;


    /**
     * Localized error text from the last load or setMode, or null when there is none; getError
     * returns it ahead of any mode-based message.
     */
    private String dbError;

    /**
     * The server supplies the shared request packet, the process list and the sibling driver list
     * used by load, save and resetPriorities; the settings stay at zero until load fills them.
     */
    public NASDbNode(String name, short dlmID, NASSvrNode server) {
        super(name, DATABASE);
        this.server = server;
        this.dlmID = dlmID;
    }
    /**
     * Copies the settings, mode, error, enable flag, library and priorities from src; server is
     * shared rather than cloned, so the copy sends its RPCs through the same packet.
     */
    public NASDbNode(NASDbNode src) {
        super(src.name, DATABASE);
        this.server = src.server;
        this.mode = src.mode;
        this.dlmID = src.dlmID;
        this.priority = src.priority;
        this.nPriority = src.nPriority;
        this.curPriority = src.curPriority;
        this.connTimeout = src.connTimeout;
        this.minThread = src.minThread;
        this.maxThread = src.maxThread;
        this.cacheMaxConns = src.cacheMaxConns;
        this.cacheFreeSlots = src.cacheFreeSlots;
        this.cacheTimeout = src.cacheTimeout;
        this.cacheInterval = src.cacheInterval;
        this.rsInitRows = src.rsInitRows;
        this.rsMaxRows = src.rsMaxRows;
        this.rsMaxSize = src.rsMaxSize;
        this.sqlDebug = src.sqlDebug;
        this.sqlParser = src.sqlParser;
        this.dbError =  src.dbError;
        this.enable = src.enable;
        this.library = src.library;
    }

    public NASSvrNode getServer() { return(server); };

    protected int getMode() {return(mode);};
    /**
     * Sets mode and error together, so passing a null error clears any message left by an earlier
     * load.
     */
    protected void setMode(int newMode, String error) {
        mode = newMode;
        dbError = error;
    }

    /**
     * Returns false only in DISCONNECTED mode. UNAVAILABLE, AVAILABLE and DISABLED all count as
     * enabled, which decides whether getError falls back to the disconnected message.
     */
    public boolean isEnabled() {
        if (mode == DISCONNECTED)
            return(false);
        return(true);
    }
    /**
     * Returns true on success or when the driver is disabled, false otherwise. A disabled driver
     * skips the RPC and keeps its old setting values, but still takes its priority so toString
     * shows it.
     */
    protected boolean load() {
        if (!enable) {
            mode = DISABLED;
            dbError = null;
            curPriority = priority;
            return(true);
        }

        // With no running KJS, the method reports through printError and returns false without
        // changing mode or dbError.
        NASProcessNode kjs = server.getRunningKJS();
        if (kjs == null) {
            NASUtil.printError(NASUtil.getString("admin", "errLoadingValuesNoKJS"));
            return(false);
        }

        // Clears the shared packet first so no arguments from an earlier request remain ahead of
        // this one.
        server.inPacket.resetInputArgs();
        server.inPacket.setMessageType(110);
        server.inPacket.appendInputArgument(dlmID);
        server.inPacket.appendInputArgument((byte) 60);
        server.inPacket.appendInputArgument(server.id);
        server.inPacket.appendInputArgument(kjs.id);

        // Number of fields requested, followed by the id of each field
        server.inPacket.appendInputArgument((short)12);
        server.inPacket.appendInputArgument((byte) 0);

        // The reads below assume the reply lists values in this same order, so id 10 fills
        // minThread and id 150 fills sqlParser. saveUsingKJS tags changed fields with the same
        // ids.
        server.inPacket.appendInputArgument((short)10);
        server.inPacket.appendInputArgument((short)20);
        server.inPacket.appendInputArgument((short)30);
        server.inPacket.appendInputArgument((short)40);
        server.inPacket.appendInputArgument((short)60);
        server.inPacket.appendInputArgument((short)70);
        server.inPacket.appendInputArgument((short)90);
        server.inPacket.appendInputArgument((short)100);
        server.inPacket.appendInputArgument((short)110);
        server.inPacket.appendInputArgument((short)130);
        server.inPacket.appendInputArgument((short)140);
        server.inPacket.appendInputArgument((short)150);

        KSRPCPacket response = server.executeRPC();
        // A null reply or a nonzero command status marks the driver UNAVAILABLE with the errNoDb
        // message.
        if ((response == null) || (response.getCmdStatus() != 0)) {
            mode = UNAVAILABLE;
            dbError = NASUtil.getString("admin", "errNoDb");
            return(false);
        }
        // Each value arrives as a one-byte type tag followed by an int; the tags are read and
        // ignored.
        try {
            response.getShort(); // read number of attributes
            response.getByte(); // type of argument
            minThread = response.getInt(); // argument
            response.getByte(); // type of argument
            maxThread = response.getInt(); // argument
            response.getByte(); // type of argument
            cacheMaxConns = response.getInt(); // argument
            response.getByte(); // type of argument
            cacheFreeSlots = response.getInt(); // argument
            response.getByte(); // type of argument
            cacheTimeout = response.getInt(); // argument
            response.getByte(); // type of argument
            cacheInterval = response.getInt(); // argument
            response.getByte(); // type of argument
            rsInitRows = response.getInt(); // argument
            response.getByte(); // type of argument
            rsMaxRows = response.getInt(); // argument
            response.getByte(); // type of argument
            rsMaxSize = response.getInt(); // argument;
            response.getByte(); // type of argument
            connTimeout = response.getInt();
            response.getByte(); // type of argument
            sqlDebug = response.getInt();
            response.getByte(); // type of argument
            sqlParser = response.getInt();
        } catch(ArrayIndexOutOfBoundsException x){
            mode = UNAVAILABLE;
            dbError = NASUtil.getString("admin", "errLoadDb");
            return(false);
        }
        // Success clears any earlier error and publishes the configured priority.
        mode = AVAILABLE;
        dbError = null;
        curPriority = priority;
        return(true);
    }

    /**
     * Any nonzero stored value counts as on; for example, 1 and -1 both return true.
     */
    public boolean getSqlParser() {
        if (sqlParser == 0)
            return(false);
        else
            return(true);
    }

    public boolean getSqlDebug() {
        if (sqlDebug == 0)
            return(false);
        else
            return(true);
    }

    /**
     * Resets curPriority for every driver in the server's dbDriverList, not only this one. Each
     * entry must be a NASDbNode or the cast throws ClassCastException.
     */
    protected void resetPriorities() {
        for (int i = 0 ; i < server.dbDriverList.size(); i++) {
            NASDbNode node = (NASDbNode)server.dbDriverList.elementAt(i);
            node.curPriority = node.priority;
        }
    }
    /**
     * Sends the given values as this driver's settings, using its own dlmID.
     */
    protected void save(int connTimeout, int minThread, int maxThread, int cacheMaxConns, int cacheFreeSlots,
                        int cacheTimeout, int cacheInterval, int rsInitRows, int rsMaxRows, int rsMaxSize,
                        int sqlDebug, int sqlParser) {

        saveUsingNode(dlmID, connTimeout, minThread, maxThread,  cacheMaxConns, cacheFreeSlots,  cacheTimeout,
                cacheInterval,  rsInitRows,  rsMaxRows,  rsMaxSize,   sqlDebug,  sqlParser);
    }

    /**
     * Does nothing when the driver is disabled or when no value differs from the current field.
     * numFields here only makes that decision, because saveUsingKJS counts again while it builds
     * the packet.
     */
    private void saveUsingNode(short dlmID, int connTimeout, int minThread, int maxThread, int cacheMaxConns, int cacheFreeSlots,
                               int cacheTimeout, int cacheInterval, int rsInitRows, int rsMaxRows, int rsMaxSize,
                               int sqlDebug, int sqlParser) {
        int numFields = 0;
        if (!enable)
            return;
        if (sqlParser != this.sqlParser) numFields++;
        if (sqlDebug != this.sqlDebug) numFields++;
        if (connTimeout != this.connTimeout) numFields++;

        if (minThread != this.minThread) numFields++;
        if (maxThread != this.maxThread) numFields++;
        if (cacheMaxConns != this.cacheMaxConns) numFields++;
        if (cacheFreeSlots != this.cacheFreeSlots) numFields++;
        if (cacheTimeout != this.cacheTimeout) numFields++;
        if (cacheInterval != this.cacheInterval) numFields++;
        if (rsInitRows != this.rsInitRows) numFields++;
        if (rsMaxRows != this.rsMaxRows) numFields++;
        if (rsMaxSize != this.rsMaxSize) numFields++;

        if (numFields == 0)
            return;

        NASProcessNode kjs = null;
        boolean someonePersisted = false;
        // Tries each running process of type 20 in list order. Once one save succeeds, the ternary
        // stops calling saveUsingKJS. For example, with A failing, B succeeding and C after them,
        // only A and B receive requests.
        for (int i = 0 ; i < server.processList.size(); i++) {
            kjs = (NASProcessNode)server.processList.elementAt(i);
            if ((kjs.type == 20) && kjs.isRunning() ) {
                someonePersisted = (someonePersisted)?true: saveUsingKJS(kjs,dlmID, connTimeout, minThread, maxThread, cacheMaxConns, cacheFreeSlots, cacheTimeout,
                        cacheInterval,  rsInitRows,  rsMaxRows,  rsMaxSize,   sqlDebug,  sqlParser);
            }
        }

        // If no process accepted the values, a dialog is shown and the fields keep their old
        // values, so a later save still sees the same differences.
        if (!someonePersisted) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), NASUtil.getString("admin", "errSavingValuesNoKJS"));
            return;
        }

        // The fields change only after a successful save. saveUsingKJS compares against them, and
        // earlier updates would have made every later attempt in the loop send no fields.
        this.cacheFreeSlots = cacheFreeSlots;
        this.cacheInterval = cacheInterval;
        this.cacheMaxConns = cacheMaxConns;
        this.cacheTimeout = cacheTimeout;
        this.connTimeout = connTimeout;
        this.maxThread = maxThread;
        this.minThread = minThread;
        this.rsInitRows = rsInitRows;
        this.rsMaxRows = rsMaxRows;
        this.rsMaxSize = rsMaxSize;
        this.sqlDebug = sqlDebug;
        this.sqlParser = sqlParser;

    }
    /**
     * Builds one request carrying only the values that differ from the current fields and sends it
     * to kjs with the MAXTIMEOUT wait. Returns true unless the reply is null or its command status
     * is 1. Each changed value is written as its field id, a type byte 40 and the int value.
     */
    public boolean saveUsingKJS(NASProcessNode kjs, short dlmID , int connTimeout, int minThread, int maxThread, int cacheMaxConns, int cacheFreeSlots,
                                int cacheTimeout, int cacheInterval, int rsInitRows, int rsMaxRows, int rsMaxSize,
                                int sqlDebug, int sqlParser) {

        KSRPCPacket inPacket = server.inPacket;
        KSRPCPacket response = null;
        String errMsg = null;
        int sizeIndex, payloadStart, countIndex;
        int numFields = 0;


        inPacket.resetInputArgs();
        inPacket.setMessageType(100);
        inPacket.appendInputArgument(dlmID);
        inPacket.appendInputArgument((byte) 60);
        inPacket.appendInputArgument(server.id);
        inPacket.appendInputArgument(kjs.id);


        // placeholders for the payload size and the field count, filled in below
        sizeIndex = inPacket.getCurrentIndex();
        inPacket.appendInputArgument((short)0);
        // payloadStart equals countIndex because nothing is appended between them. The size written
        // at sizeIndex therefore covers the field count, the 0 byte and the entries.
        payloadStart = inPacket.getCurrentIndex();

        countIndex = inPacket.getCurrentIndex();
        inPacket.appendInputArgument((short)0);

        // A zero byte follows the count, matching the layout of the request built in load.
        inPacket.appendInputArgument((byte)0);
        if (sqlParser != this.sqlParser) {
            inPacket.appendInputArgument((short)150);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(sqlParser );
            numFields++;
        }
        if (sqlDebug != this.sqlDebug) {
            inPacket.appendInputArgument((short)140);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(sqlDebug );
            numFields++;
        }
        if (connTimeout != this.connTimeout) {
            inPacket.appendInputArgument((short)130);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(connTimeout );
            numFields++;
        }


        if (minThread != this.minThread) {
            inPacket.appendInputArgument((short)10);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(minThread);
            numFields++;
        }

        if (maxThread != this.maxThread) {
            inPacket.appendInputArgument((short)20);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(maxThread);
            numFields++;
        }

        if (cacheMaxConns != this.cacheMaxConns) {
            inPacket.appendInputArgument((short)30);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(cacheMaxConns);
            numFields++;
        }

        if (cacheFreeSlots != this.cacheFreeSlots) {
            inPacket.appendInputArgument((short)40);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(cacheFreeSlots);
            numFields++;
        }

        if (cacheTimeout != this.cacheTimeout) {
            inPacket.appendInputArgument((short)60);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(cacheTimeout);
            numFields++;
        }

        if (cacheInterval != this.cacheInterval) {
            inPacket.appendInputArgument((short)70);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(cacheInterval);
            numFields++;
        }

        if (rsInitRows != this.rsInitRows) {
            inPacket.appendInputArgument((short)90);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(rsInitRows);
            numFields++;
        }

        if (rsMaxRows != this.rsMaxRows) {
            inPacket.appendInputArgument((short)100);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(rsMaxRows);
            numFields++;
        }

        if (rsMaxSize != this.rsMaxSize) {
            inPacket.appendInputArgument((short)110);
            inPacket.appendInputArgument((byte) 40);
            inPacket.appendInputArgument(rsMaxSize);
            numFields++;
        }

        // Writes the real count over its placeholder. For example, if only minThread and rsMaxRows
        // changed, the count becomes 2 and the entries carry ids 10 and 100.
        inPacket.appendInputArgument(countIndex, (short)numFields); // number of args

        // Writes over the size placeholder with the number of bytes appended since payloadStart,
        // measured after every entry is in place and cast to short.
        inPacket.appendInputArgument(sizeIndex, (short)(inPacket.getCurrentIndex() - payloadStart));
        response = server.executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT);

        if (response == null) {
            error(kjs.toString()+":"+NASUtil.getString("admin", "errSaveDb"));
            return(false);
        }

        // Only status 1 is treated as failure. The server's status string, when present, is
        // appended to the errSaveDb text before it goes to error.
        if (response.getCmdStatus() == 1) {

            errMsg = response.getStatusString();
            if (errMsg == null) {
                error(kjs.toString()+":"+NASUtil.getString("admin", "errSaveDb"));
                return(false);
            }
            else {
                error(kjs.toString()+":"+NASUtil.getString("admin", "errSaveDb")+ errMsg);
                return(false);
            }
        }
        return(true);
    }

    /**
     * dbError wins when it is set. Otherwise an empty string means no problem, and only
     * DISCONNECTED mode yields the msgDbDisconnected text.
     */
    public String getError() {
        if (dbError != null) {return(dbError);}
        if (isEnabled()) {
            return("");
        }
        else {
            return(NASUtil.getString("admin", "msgDbDisconnected"));
        }
    }
    /**
     * Prefixes curPriority only in AVAILABLE and DISABLED, the two modes in which load copies
     * priority into it; for example, curPriority "1" and name "db1" give "1: db1".
     */
    public String toString() {
        if (mode == AVAILABLE || mode == DISABLED) {
            return(curPriority+": "+name);
        }
        else
            return(name);
    }
}
