/*
 * Models one administered server in a tree of nodes and talks to it over a KSRPC connection. The
 * constructor resolves the host and builds the connection. login() gets a ticket with kasLogin,
 * then load() reads the server list and fills this node, plus one new node per extra server, with
 * processes, engine status, data-access drivers, logging, load-balancing, security, app-logic,
 * EJB, transaction, cluster and platform values. Every request is built in a shared inPacket, and
 * most replies land in outPacket, so each request must be sent and fully read before the next one
 * starts. The mode field holds the connection state that executeRPC checks.
 */
package com.galmebex.admin;

import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;
import com.galmebex.types.GUID;
import com.galmebex.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NASSvrNode extends KSSvrNode {
   /**
    * Connection and display states held in mode. isEnabled is false only for UNAVAILABLE, so
    * DISCONNECTED and SERVER_DOWN still count as enabled. In those two states executeRPC
    * reconnects or refuses instead of sending.
    */
   public static final int UNAVAILABLE = 0;
   public static final int DISCONNECTED = 1;
   public static final int DISPLAY_NOTHING = 2;
   public static final int DISPLAY_PROCESSES = 3;
   public static final int DISPLAY_DATABASES = 4;
   public static final int DISPLAY_APPGROUPS = 5;
   public static final int SERVER_DOWN = 6;
   /**
    * Starts UNAVAILABLE and stays so until a login reply carries a ticket. kasLogin, load,
    * disconnect, down, logout and getNewTicket move it. Nodes that load creates copy this node's
    * value at creation time.
    */
   public int mode = UNAVAILABLE;
   /**
    * Last error text for getError. kasLogin, load and getPlatformType set it, and only login
    * clears it back to null.
    */
   private String svrError;
   /**
    * Server id from the server list reply in load. It is sent as an argument in almost every
    * per-server request, so requests made before load runs carry -1.
    */
   long id = -1L;
   long engId = -1L;
   /**
    * Ticket from the login reply. It is stamped onto inPacket, and load copies it into each node
    * it creates so they can send without logging in themselves.
    */
   long rpcTicket;
   /**
    * Request channel. login replaces it with a new KSRPC on every call, and nodes made by load are
    * pointed at this same object.
    */
   KSRPC rpc;
   /**
    * Second channel, built lazily by getMonitorRPC. login does not rebuild it.
    */
   KSRPC rpcMonitor;
   /**
    * Shared request buffer. Each request calls resetInputArgs, sets a message type and appends
    * arguments in the exact order the server reads them. The copy constructor shares this object,
    * so a copy and its source write into one packet.
    */
   KSRPCPacket inPacket = new KSRPCPacket();
   /**
    * Latest reply from executeRPC(int). Each call replaces it, so a method must finish reading one
    * reply before it sends the next request. outPacket2 holds replies from loadSingleDAD so that
    * outPacket is left as it was.
    */
   KSRPCPacket outPacket;
   KSRPCPacket outPacket2;
   String username;
   String password;
   boolean keepLogin = true;
   String host;
   String ipAddr;
   String port;
   String minThread;
   String maxThread;
   String maxRestarts;
   String platformType;
   /**
    * EJB defaults shown as text. getEJBValues fills them and writes an empty string when no
    * running type-20 process exists or the value is negative.
    */
   String sessionTimeout = "";
   String passivationTimeout = "";
   String transportTimeout = "";
   String cacheSize = "";
   String implFreePoolMax = "";
   String implPoolMax = "";
   String objectFreePool = "";
   String objectPoolMax = "";
   String timerInterval = "";
   Hashtable ejbNameSpace;
   /**
    * Read by the second cluster request in getConfigValues. That request is made only once cluster
    * support has been seen.
    */
   short maxHotBackups;
   int kxsPort;
   String txnRootDir;
   String txnMirRootDir;
   boolean txnEnabled = false;
   boolean logEvents = false;
   int logEvtMsgType;
   boolean logEvtDb = false;
   String logEvtDbSrc;
   String logEvtDbName;
   String logEvtDbUser;
   String logEvtDbPasswd;
   String logEvtDbTable;
   boolean logEvtConsole = false;
   boolean logEvtStdout = false;
   boolean logEvtFile = false;
   String logEvtFileName;
   int logEvtRotation = 1;
   String logEvtRotationTime;
   int logEvtMaxEntries = 100;
   int logEvtWriteInterval = 60;
   boolean logHttpDb = false;
   String logHttpDbSrc;
   String logHttpDbName;
   String logHttpDbUser;
   String logHttpDbPasswd;
   String logHttpDbTable;
   int logHttpMaxEntries = 100;
   int logHttpWriteInterval = 60;
   /**
    * Cached server contents: NASDbNode entries, NASProcessNode entries and app group names. login,
    * logout, disconnect and down all empty them together with ejbNameSpace.
    */
   Vector dbDriverList;
   Vector processList;
   Vector appGroupList;
   /**
    * Nodes that load made for the other servers of the server list reply, and this node's place
    * in that list (0, the first server, unless load made this node for a later one).
    */
   Vector serverList = new Vector();
   int serverIndex = 0;
   Hashtable resourceList;
   /**
    * Set true when a cluster request succeeds, and set back to false only when reading a cluster
    * reply runs short.
    */
   boolean clusterSupport = false;
   String clusterName;
   Vector clusterMembers;
   NASAppPathCom directoryPaths;
   NASLdapBackendCom ldap;
   KSKESLoadBalAttr loadbal_attr;
   KSUserAttr userAttr;
   /**
    * App-logic grouping. groupNames maps a group name to its index in allGuids, and appGroupList
    * lists the names in that same index order. Index 0 is always the default group, whose Vector
    * is defaultGroup.
    */
   int numGroups;
   /**
    * Engine count for the server being loaded. load sets it from the engine list, and
    * getEngineStatus reads it and then replaces it with the count in its own reply. It lives on
    * this node even while another node is being filled.
    */
   short engcount;
   Hashtable groupNames;
   Vector allGuids;
   Vector defaultGroup;

   /**
    * Copies by reference. The Vectors, Hashtables, RPC channels and packets are shared with node,
    * so clearing a list through the copy also clears it in node. serverList, svrError,
    * platformType, engId and engcount are not carried over; the copy starts from the field
    * initialisers. The copy is always marked expanded.
    */
   public NASSvrNode(NASSvrNode node) {
      super(node.name, node.type);
      // Set here and then overwritten from node below, so the copy ends up with node's cluster
      // name.
      this.clusterName = NASUtil.getString("admin", "valDefault");
      this.username = node.username;
      this.password = node.password;
      this.keepLogin = node.keepLogin;
      this.host = node.host;
      this.ipAddr = node.ipAddr;
      this.port = node.port;
      this.kxsPort = node.kxsPort;
      this.minThread = node.minThread;
      this.maxThread = node.maxThread;
      this.maxRestarts = node.maxRestarts;
      this.maxHotBackups = node.maxHotBackups;
      this.sessionTimeout = node.sessionTimeout;
      this.passivationTimeout = node.passivationTimeout;
      this.transportTimeout = node.transportTimeout;
      this.cacheSize = node.cacheSize;
      this.implFreePoolMax = node.implFreePoolMax;
      this.implPoolMax = node.implPoolMax;
      this.objectFreePool = node.objectFreePool;
      this.objectPoolMax = node.objectPoolMax;
      this.timerInterval = node.timerInterval;
      this.ejbNameSpace = node.ejbNameSpace;
      this.txnRootDir = node.txnRootDir;
      this.txnMirRootDir = node.txnMirRootDir;
      this.txnEnabled = node.txnEnabled;
      this.logEvents = node.logEvents;
      this.logEvtMsgType = node.logEvtMsgType;
      this.logEvtDb = node.logEvtDb;
      this.logEvtDbSrc = node.logEvtDbSrc;
      this.logEvtDbName = node.logEvtDbName;
      this.logEvtDbUser = node.logEvtDbUser;
      this.logEvtDbPasswd = node.logEvtDbPasswd;
      this.logEvtDbTable = node.logEvtDbTable;
      this.logEvtConsole = node.logEvtConsole;
      this.logEvtStdout = node.logEvtStdout;
      this.logEvtFile = node.logEvtFile;
      this.logEvtFileName = node.logEvtFileName;
      this.logEvtRotation = node.logEvtRotation;
      this.logEvtRotationTime = node.logEvtRotationTime;
      this.logEvtMaxEntries = node.logEvtMaxEntries;
      this.logEvtWriteInterval = node.logEvtWriteInterval;
      this.logHttpDb = node.logHttpDb;
      this.logHttpDbSrc = node.logHttpDbSrc;
      this.logHttpDbName = node.logHttpDbName;
      this.logHttpDbUser = node.logHttpDbUser;
      this.logHttpDbPasswd = node.logHttpDbPasswd;
      this.logHttpDbTable = node.logHttpDbTable;
      this.logHttpMaxEntries = node.logHttpMaxEntries;
      this.logHttpWriteInterval = node.logHttpWriteInterval;
      this.dbDriverList = node.dbDriverList;
      this.processList = node.processList;
      this.appGroupList = node.appGroupList;
      this.resourceList = node.resourceList;
      this.id = node.id;
      this.serverIndex = node.serverIndex;
      this.rpc = node.rpc;
      this.rpcMonitor = node.rpcMonitor;
      this.inPacket = node.inPacket;
      this.outPacket = node.outPacket;
      this.outPacket2 = node.outPacket2;
      this.rpcTicket = node.rpcTicket;
      this.clusterName = node.clusterName;
      this.isExpanded = true;
      this.clusterMembers = node.clusterMembers;
      this.clusterSupport = node.clusterSupport;
      this.directoryPaths = node.directoryPaths;
      this.ldap = node.ldap;
      this.loadbal_attr = node.loadbal_attr;
      this.userAttr = node.userAttr;
      this.numGroups = node.numGroups;
      this.groupNames = node.groupNames;
      this.allGuids = node.allGuids;
      this.defaultGroup = node.defaultGroup;
      this.mode = node.mode;
   }

   /**
    * Builds a node that is not yet connected, so mode stays UNAVAILABLE until login. The lists
    * start empty except for the default group, which is registered at index 0 in groupNames,
    * allGuids and appGroupList, so that getAppLogicValues can number new groups from 1.
    */
   public NASSvrNode(String name, String host, String port, String username, String password, boolean keepLogin) {
      super(name, NAS);
      this.clusterName = NASUtil.getString("admin", "valDefault");
      this.username = username;
      this.password = password;
      this.keepLogin = keepLogin;
      this.dbDriverList = new Vector();
      this.processList = new Vector();
      this.appGroupList = new Vector();
      this.resourceList = new Hashtable();
      this.clusterMembers = new Vector();
      this.loadbal_attr = new KSKESLoadBalAttr();
      this.userAttr = new KSUserAttr();
      this.directoryPaths = new NASAppPathCom(this);
      this.ldap = new NASLdapBackendCom(this);
      this.numGroups = 0;
      this.groupNames = new Hashtable();
      this.groupNames.put(NASUtil.getString("admin", "valDefault"), new Integer(this.numGroups));
      this.allGuids = new Vector();
      this.defaultGroup = new Vector();
      this.allGuids.addElement(this.defaultGroup);
      this.appGroupList.addElement(NASUtil.getString("admin", "valDefault"));
      this.ejbNameSpace = new Hashtable();
      this.port = port;

      // Two lookups. If the name cannot be resolved, host keeps the text as given and ipAddr stays
      // null, which is replaced just below by the localized unknown text.
      try {
         this.host = InetAddress.getByName(host).getHostName();
         this.ipAddr = InetAddress.getByName(host).getHostAddress();
      } catch (UnknownHostException e) {
         this.host = host;
      }

      if (this.ipAddr == null) {
         this.ipAddr = NASUtil.getString("admin", "strUnknown");
      }

      // Built from the host argument as passed, not from the resolved name. A non-numeric port
      // gives getPort's -1. login later rebuilds the channel from this.host.
      this.rpc = new KSRPC(host, this.getPort());
   }

   public String getIpAddrPort() {
      if (this.processList.size() > 0) {
         NASProcessNode process = (NASProcessNode)this.processList.elementAt(0);
         String address = this.ipAddr;
         String processPort = String.valueOf(process.port);
         return (new StringBuffer(String.valueOf(address))).append(":").append(processPort).toString();
      } else {
         return "UNKNOWN";
      }
   }

   /**
    * Prints the state name through the error printer; a value outside the seven constants prints
    * UNKNOWN.
    */
   public void printMode() {
      switch(this.mode) {
      case UNAVAILABLE:
         NASUtil.printError("UNAVAILABLE");
         return;
      case DISCONNECTED:
         NASUtil.printError("DISCONNECTED");
         return;
      case DISPLAY_NOTHING:
         NASUtil.printError("DISPLAY_NOTHING");
         return;
      case DISPLAY_PROCESSES:
         NASUtil.printError("DISPLAY_PROCESSES");
         return;
      case DISPLAY_DATABASES:
         NASUtil.printError("DISPLAY_DATABASES");
         return;
      case DISPLAY_APPGROUPS:
         NASUtil.printError("DISPLAY_APPGROUPS");
         return;
      case SERVER_DOWN:
         NASUtil.printError("SERVER_DOWN");
         return;
      default:
         NASUtil.printError("UNKNOWN");
      }
   }

   /**
    * Runs only while enabled. It sends message type 20 on the raw channel with the current ticket,
    * which skips executeRPC's reconnect logic. Whatever the reply, the node then becomes
    * DISCONNECTED and all cached lists and the EJB cache are emptied.
    */
   public void logout() {
      if (this.isEnabled()) {
         this.inPacket.resetInputArgs();
         this.inPacket.setMessageType(20);
         this.outPacket = this.rpc.executeRPC(this.inPacket, KSAdminConsts.MAXTIMEOUT);
         if (this.outPacket == null || this.outPacket.getCmdStatus() != 0) {
            ;
         }

         this.mode = DISCONNECTED;
         this.dbDriverList.removeAllElements();
         this.processList.removeAllElements();
         this.appGroupList.removeAllElements();
         this.ejbNameSpace.clear();
      }
   }

   /**
    * Marks the node DISCONNECTED so that the next executeRPC runs a full login first. The cached
    * lists are emptied because they will be reloaded.
    */
   public void disconnect() {
      this.mode = DISCONNECTED;
      this.dbDriverList.removeAllElements();
      this.processList.removeAllElements();
      this.appGroupList.removeAllElements();
      this.ejbNameSpace.clear();
   }

   /**
    * Marks the node SERVER_DOWN, after which both executeRPC forms return null without sending
    * anything. Only a later login, kasLogin or getNewTicket moves it out of that state.
    */
   public void down() {
      this.mode = SERVER_DOWN;
      this.dbDriverList.removeAllElements();
      this.processList.removeAllElements();
      this.appGroupList.removeAllElements();
      this.ejbNameSpace.clear();
   }

   public NASProcessNode getRunningKJS() {
      return this.getRunningKJS(this);
   }

   /**
    * Returns the first process in node's list with type 20 that reports running, or null. process
    * is reset to null after each miss so that a last element that does not match is not returned.
    */
   public NASProcessNode getRunningKJS(NASSvrNode node) {
      NASProcessNode process = null;

      for(int i = 0; i < node.processList.size(); ++i) {
         process = (NASProcessNode)node.processList.elementAt(i);
         if (process.type == 20 && process.isRunning()) {
            return process;
         }

         process = null;
      }

      return process;
   }

   public NASProcessNode getRunningKCS() {
      return this.getRunningKCS(this);
   }

   /**
    * Same search as getRunningKJS but for type 30; an empty list or no running match gives null.
    */
   public NASProcessNode getRunningKCS(NASSvrNode node) {
      NASProcessNode process = null;

      for(int i = 0; i < node.processList.size(); ++i) {
         process = (NASProcessNode)node.processList.elementAt(i);
         if (process.type == 30 && process.isRunning()) {
            return process;
         }

         process = null;
      }

      return process;
   }

   public NASProcessNode getRunningEng(int engineType) {
      return this.getRunningEng(this, engineType);
   }

   /**
    * General form of the two searches above: the first running process of engineType in list
    * order, else null.
    */
   public NASProcessNode getRunningEng(NASSvrNode node, int engineType) {
      NASProcessNode process = null;

      for(int i = 0; i < node.processList.size(); ++i) {
         process = (NASProcessNode)node.processList.elementAt(i);
         if (process.type == engineType && process.isRunning()) {
            return process;
         }

         process = null;
      }

      return process;
   }

   /**
    * Sends a caller-built packet and returns the reply without touching outPacket. SERVER_DOWN
    * returns null at once. DISCONNECTED first runs login, and only an UNAVAILABLE result stops the
    * send; a login that ends DISCONNECTED still goes on. A null reply shows the lost-connection
    * dialog and disconnects, so the next call tries to reconnect.
    */
   public KSRPCPacket executeRPC(KSRPCPacket packet, int timeout) {
      KSRPCPacket result;
      if (this.mode == SERVER_DOWN) {
         NASUtil.printError("Server Down");
         return null;
      } else {
         if (this.mode == DISCONNECTED) {
            NASUtil.printError("Attempting to reconnect");
            this.login();
            if (!this.isEnabled()) {
               return null;
            }
         }

         result = this.rpc.executeRPC(packet, timeout);
         if (result == null) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgLostConnection"), NASUtil.getString("admin", "msgLostConnection"));
            this.disconnect();
         }

         return result;
      }
   }

   /**
    * Same state checks as above, but it always sends this.inPacket and stores the result,
    * including null, in outPacket. Callers may read either the return value or outPacket
    * afterwards.
    */
   public KSRPCPacket executeRPC(int timeout) {
      if (this.mode == SERVER_DOWN) {
         NASUtil.printError("Server Down");
         this.outPacket = null;
         return this.outPacket;
      } else {
         if (this.mode == DISCONNECTED) {
            NASUtil.printError("Attempting to reconnect");
            this.login();
            if (!this.isEnabled()) {
               this.outPacket = null;
               return this.outPacket;
            }
         }

         this.outPacket = this.rpc.executeRPC(this.inPacket, timeout);
         if (this.outPacket == null) {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgLostConnection"), NASUtil.getString("admin", "msgLostConnection"));
            this.disconnect();
         }

         return this.outPacket;
      }
   }

   public KSRPCPacket executeRPC() {
      return this.executeRPC(KSAdminConsts.MAXTIMEOUT);
   }

   /**
    * Full reconnect and reload. It uses a fresh channel, clears the last error and every cached
    * list, and gets a ticket. If kasLogin left the node UNAVAILABLE it returns with kasLogin's
    * error in place; otherwise load rebuilds everything.
    */
   public void login() {
      this.rpc = new KSRPC(this.host, this.getPort());
      this.svrError = null;
      this.dbDriverList.removeAllElements();
      this.processList.removeAllElements();
      this.appGroupList.removeAllElements();
      this.ejbNameSpace.clear();
      this.kasLogin();

      try {
         if (!this.isEnabled()) {
            return;
         }

         // A reply shorter than load expects throws ArrayIndexOutOfBoundsException. Whatever was
         // read before the throw is kept, and the node is left disconnected with an error, as a
         // failed server list leaves it.
         this.load();
      } catch (ArrayIndexOutOfBoundsException e) {
         this.mode = DISCONNECTED;
         this.svrError = NASUtil.getString("admin", "errConnError");
      }

   }

   /**
    * Sends message type 400 through node, so a lost connection disconnects node rather than this.
    * A null reply or status 1 only records an error on node; any other status is read as the
    * platform string.
    */
   public void getPlatformType(NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(400);
      node.executeRPC();
      if (node.outPacket == null) {
         node.svrError = NASUtil.getString("admin", "errNoSvr");
      } else if (node.outPacket.getCmdStatus() == 1) {
         node.svrError = NASUtil.getString("admin", "errConnError");
      } else {
         node.platformType = node.outPacket.getString();
      }

   }

   public void getPlatformType() {
      this.getPlatformType(this);
   }

   /**
    * Sends the username and password as message type 10 straight on the channel. Going through
    * executeRPC would, while DISCONNECTED, call login and therefore kasLogin again. Status 1 means
    * the credentials were refused. Any other status is read as a reply whose first long is the
    * ticket. A reply too short to hold it leaves the node UNAVAILABLE with an error text.
    */
   public void kasLogin() {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(10);
      this.inPacket.appendInputArgument(this.username);
      this.inPacket.appendInputArgument(this.password);
      this.outPacket = this.rpc.executeRPC(this.inPacket, KSAdminConsts.MAXTIMEOUT_LOGON);
      if (this.outPacket == null) {
         this.mode = UNAVAILABLE;
         this.svrError = NASUtil.getString("admin", "errNoSvr");
      } else if (this.outPacket.getCmdStatus() == 1) {
         this.mode = UNAVAILABLE;
         this.svrError = NASUtil.getString("admin", "errBadLogin");
      } else {
         try {
            this.rpcTicket = this.outPacket.getLong();
         } catch (ArrayIndexOutOfBoundsException e) {
            this.mode = UNAVAILABLE;
            this.svrError = "I don't think we're in Kansas anymmore...";
            return;
         }

         // From here every request built in inPacket, and in any copy sharing it, carries the
         // ticket. DISPLAY_NOTHING makes the node enabled.
         this.inPacket.setTicket(this.rpcTicket);
         this.mode = DISPLAY_NOTHING;
      }
   }

   /**
    * Sends message type 30 and reads the server list. For each server it reads the id and cluster
    * entries, then fetches and fills that server's processes and settings before moving to the
    * next server. packet keeps the list reply in a local variable because every request inside the
    * loop replaces outPacket. A reply that runs short throws out to login.
    */
   public void load() throws ArrayIndexOutOfBoundsException {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(30);
      this.inPacket.appendInputArgument((byte)20);
      KSRPCPacket packet = this.executeRPC();
      if (packet == null) {
         this.mode = DISCONNECTED;
         this.svrError = NASUtil.getString("admin", "errNoSvr");
      } else if (packet.getCmdStatus() == 1) {
         this.mode = DISCONNECTED;
         this.svrError = NASUtil.getString("admin", "errConnError");
      } else {
         short serverCount = packet.getShort();
         this.serverList.removeAllElements();

         // For example, with serverCount 3 and serverIndex 0, this node takes server 0 and new
         // nodes are made for servers 1 and 2. Each new node still resolves its host and builds
         // its own channel in the constructor before that channel is swapped for this one.
         for(int i = 0; i < serverCount; ++i) {
            NASSvrNode node = this;
            // Only the server at serverIndex (the first) is this node. The others get new nodes
            // named after this one plus their index, for example "srv-1" and "srv-2", which share
            // this node's ticket and connection and are kept in serverList.
            if (i != this.serverIndex) {
               node = new NASSvrNode((new StringBuffer(String.valueOf(super.name))).append("-").append(i).toString(), this.host, this.port, this.username, this.password, this.keepLogin);
               node.inPacket.setTicket(this.rpcTicket);
               node.rpc = this.rpc;
               node.rpcTicket = this.rpcTicket;
               node.mode = this.mode;
               node.serverIndex = i;
               this.serverList.addElement(node);
            }

            // The id must be read before the engine list request, which sends it.
            node.id = packet.getLong();
            short clusterCount = packet.getShort();

            // Each cluster entry has three fields, and only the third is kept. With several
            // entries the last one wins; with none, clusterName keeps its previous value.
            // getConfigValues may overwrite it again later.
            for(int j = 0; j < clusterCount; ++j) {
               packet.getString();
               packet.getByte();
               node.clusterName = packet.getString();
            }

            // Message type 60 with the server id asks for that server's engines. Each reply entry
            // is a byte type, an int port and a short id, turned into a NASProcessNode owned by
            // node.
            node.processList.removeAllElements();
            this.inPacket.resetInputArgs();
            this.inPacket.setMessageType(60);
            this.inPacket.appendInputArgument(node.id);
            // The engine list request goes through this node's packet and reply, even when it is
            // filling in another node. A failed request leaves no engines for this server.
            this.engcount = 0;
            this.executeRPC();
            if (this.outPacket != null && this.outPacket.getCmdStatus() == 0) {
               this.engcount = this.outPacket.getShort();

               for(int j = 0; j < this.engcount; ++j) {
                  byte engineType = this.outPacket.getByte();
                  int enginePort = this.outPacket.getInt();
                  short engineId = this.outPacket.getShort();
                  node.processList.addElement(new NASProcessNode(engineType, enginePort, engineId, node));
               }
            }

            // Order matters. getEngineStatus needs engcount exactly as the engine list just set
            // it, and it writes each process's status before loadDADs, getEJBValues and
            // getTxnValues look for a running or transaction-capable process. getConfigValues,
            // getEngineStatus and the other steps are called on this, with node as the target.
            this.getConfigValues(node);
            this.getEngineStatus(node);
            this.loadDADs(node);
            this.getLoggingValues(node);
            this.getLoadBValues(node);
            this.getSecurityValues(node);
            this.getAppLogicValues(node);
            node.directoryPaths.load();
            node.ldap.load();
            this.getEJBValues(node);
            this.getTxnValues(node);
            this.getPlatformType(node);
         }

      }
   }

   public void getConfigValues() {
      this.getConfigValues(this);
   }

   /**
    * Sends up to four requests of message type 110 through node and reads each reply as a short,
    * then one tag byte and a value per requested key. The first request asks for two keys and
    * gives the minimum and maximum thread counts. The second asks for one key and gives
    * maxRestarts. The cluster requests follow. A short reply prints a message and keeps whatever
    * fields were already read.
    */
   private void getConfigValues(NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(110);
      node.inPacket.appendInputArgument((short)11);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)2);
      node.inPacket.appendInputArgument((byte)0);
      node.inPacket.appendInputArgument((short)10);
      node.inPacket.appendInputArgument((short)20);
      node.outPacket = node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            node.minThread = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.maxThread = String.valueOf(node.outPacket.getInt());
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting config values");
         }
      } else {
         NASUtil.printError("Error getting thread info");
      }

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(110);
      node.inPacket.appendInputArgument((short)31);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)1);
      node.inPacket.appendInputArgument((byte)0);
      node.inPacket.appendInputArgument((short)20);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            node.maxRestarts = String.valueOf(node.outPacket.getInt());
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting config values");
         }
      } else {
         NASUtil.printError("Error getting maxrestarts");
      }

      // First cluster request. A failure leaves clusterMembers holding only this node's text and
      // leaves clusterSupport unchanged. Success reads a member count, the cluster name and then a
      // name and rank for each member.
      try {
         node.clusterMembers.removeAllElements();
         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType(110);
         node.inPacket.appendInputArgument((short)42);
         node.inPacket.appendInputArgument((byte)30);
         node.inPacket.appendInputArgument(node.id);
         node.inPacket.appendInputArgument((byte)0);
         node.inPacket.appendInputArgument((short)1);
         node.executeRPC();
         if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
            node.clusterMembers.addElement(this.toString());
            if (node.outPacket == null) {
               NASUtil.printError((new StringBuffer("Cluster configuration not supported [")).append(this.toString()).append("]").toString());
            } else {
               NASUtil.printError((new StringBuffer("Cluster configuration not supported [")).append(this.toString()).append("]").toString());
            }
         } else {
            Vector memberNames = new Vector();
            Vector memberRanks = new Vector();
            node.clusterSupport = true;
            node.outPacket.getShort();
            short memberCount = node.outPacket.getShort();
            node.clusterName = node.outPacket.getString();
            if (memberCount > 0) {
               memberNames.addElement(node.outPacket.getString());
               short firstRank = node.outPacket.getShort();
               // The first pass finds the member with the lowest rank, and each later pass rescans
               // what is left. Because the comparisons are strict, the earliest of equal ranks
               // goes first. For example, names A, B, C with ranks 3, 1, 2 give clusterMembers B,
               // C, A.
               int lowestRank = firstRank;
               int lowestIndex = 0;
               memberRanks.addElement(new Integer(firstRank));

               for(int i = 1; i < memberCount; ++i) {
                  memberNames.addElement(node.outPacket.getString());
                  short rank = node.outPacket.getShort();
                  if (lowestRank > rank) {
                     lowestRank = rank;
                     lowestIndex = i;
                  }

                  memberRanks.addElement(new Integer(rank));
               }

               // Move members over in ascending order of their rank value
               do {
                  node.clusterMembers.addElement(memberNames.elementAt(lowestIndex));
                  memberNames.removeElementAt(lowestIndex);
                  memberRanks.removeElementAt(lowestIndex);
                  if (memberNames.size() == 0) {
                     break;
                  }

                  int minRank = (Integer)memberRanks.elementAt(0);
                  lowestIndex = 0;

                  for(int i = 0; i < memberNames.size(); ++i) {
                     int rank = (Integer)memberRanks.elementAt(i);
                     if (minRank > rank) {
                        minRank = rank;
                        lowestIndex = i;
                     }
                  }
               } while(memberNames.size() != 0);
            }
         }

         // The hot-backup request is made only once cluster support has been seen, either now or
         // on an earlier load.
         if (!node.clusterSupport) {
            return;
         }

         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType(110);
         node.inPacket.appendInputArgument((short)42);
         node.inPacket.appendInputArgument((byte)30);
         node.inPacket.appendInputArgument(node.id);
         node.inPacket.appendInputArgument((byte)0);
         node.inPacket.appendInputArgument((short)4);
         node.executeRPC();
         if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
            if (node.outPacket == null) {
               NASUtil.printError((new StringBuffer("Cluster configuration not supported [")).append(this.toString()).append("]").toString());
            } else {
               NASUtil.printError((new StringBuffer("Cluster configuration not supported [")).append(this.toString()).append("]").toString());
            }

            return;
         }

         node.clusterSupport = true;
         node.outPacket.getShort();
         node.maxHotBackups = node.outPacket.getShort();
         return;
      } catch (ArrayIndexOutOfBoundsException e) {
         NASUtil.printError((new StringBuffer("Error reading Cluster Configuration for ")).append(this.toString()).toString());
         node.clusterSupport = false;
      }

   }

   /**
    * Precondition: node's process list holds at least engcount entries, as load guarantees for the
    * node it has just filled. A larger engcount throws ArrayIndexOutOfBoundsException from
    * elementAt, and login catches it. The request is message type 70 with the server id, the count
    * and each process id. The reply is a count followed by one status string per process, in list
    * order.
    */
   public void getEngineStatus(NASSvrNode node) throws ArrayIndexOutOfBoundsException {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(70);
      this.inPacket.appendInputArgument((byte)70);
      this.inPacket.appendInputArgument(node.id);
      this.inPacket.appendInputArgument(this.engcount);

      for(int i = 0; i < this.engcount; ++i) {
         NASProcessNode process = (NASProcessNode)node.processList.elementAt(i);
         this.inPacket.appendInputArgument(process.id);
      }

      this.executeRPC();
      if (this.outPacket != null && this.outPacket.getCmdStatus() == 0) {
         try {
            // The reply's count replaces engcount, and the thread loop below iterates over this
            // new value.
            this.engcount = this.outPacket.getShort();

            for(int i = 0; i < this.engcount; ++i) {
               NASProcessNode process = (NASProcessNode)node.processList.elementAt(i);
               process.status = this.outPacket.getString();
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting engine status");
         }
      } else {
         NASUtil.printError("Error during Engine Runstatus");
      }

      // Only running processes are asked for thread limits. Each one gets a message type 110
      // request like the server-level one in getConfigValues, with byte 60 and the process id
      // added. A failed request skips that process and moves on.
      for(int i = 0; i < this.engcount; ++i) {
         NASProcessNode process = (NASProcessNode)node.processList.elementAt(i);
         if (process.isRunning()) {
            this.inPacket.resetInputArgs();
            this.inPacket.setMessageType(110);
            this.inPacket.appendInputArgument((short)11);
            this.inPacket.appendInputArgument((byte)60);
            this.inPacket.appendInputArgument(node.id);
            this.inPacket.appendInputArgument(process.id);
            this.inPacket.appendInputArgument((short)2);
            this.inPacket.appendInputArgument((byte)0);
            this.inPacket.appendInputArgument((short)10);
            this.inPacket.appendInputArgument((short)20);
            this.executeRPC();
            if (this.outPacket == null || this.outPacket.getCmdStatus() != 0) {
               NASUtil.printError("Error getting thread info during enum");
               continue;
            }

            try {
               this.outPacket.getShort();
               this.outPacket.getByte();
               process.minThreads = String.valueOf(this.outPacket.getInt());
               this.outPacket.getByte();
               process.maxThreads = String.valueOf(this.outPacket.getInt());
            } catch (ArrayIndexOutOfBoundsException e) {
               NASUtil.printError("Invalid return buffer size when getting engine status");
            }
         }
      }

   }

   /**
    * Acts only on this node's first running type-20 process and then returns. The result is true
    * only when that process replies with status 0; it is false if none is running or the request
    * fails. enable travels as a short, 1 or 0.
    */
   public boolean configDAD(short dadType, String library, boolean enable, short priority) {

      for(int i = 0; i < this.processList.size(); ++i) {
         NASProcessNode process = (NASProcessNode)this.processList.elementAt(i);
         if (process.type == 20 && process.isRunning()) {
            int lengthIndex = 0;
            int argsStart = 0;
            this.inPacket.resetInputArgs();
            this.inPacket.setMessageType(150);
            this.inPacket.appendInputArgument((short)22);
            this.inPacket.appendInputArgument((short)550);
            this.inPacket.appendInputArgument((byte)60);
            this.inPacket.appendInputArgument(this.id);
            this.inPacket.appendInputArgument(process.id);
            // Placeholder for the argument length, patched once the arguments are appended
            lengthIndex = this.inPacket.getCurrentIndex();
            this.inPacket.appendInputArgument((short)0);
            argsStart = this.inPacket.getCurrentIndex();
            this.inPacket.appendInputArgument(dadType);
            this.inPacket.appendInputArgument(library);
            if (enable) {
               this.inPacket.appendInputArgument((short)1);
            } else {
               this.inPacket.appendInputArgument((short)0);
            }

            this.inPacket.appendInputArgument(priority);
            // The length written at lengthIndex is the count of packet positions taken by the four
            // arguments after the placeholder.
            this.inPacket.appendInputArgument(lengthIndex, (short)(this.inPacket.getCurrentIndex() - argsStart));
            this.executeRPC();
            if (this.outPacket == null || this.outPacket.getCmdStatus() != 0) {
               return false;
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Unlike configDAD, sends to every running type-20 process of node and stops with false at the
    * first failed reply. If none is running the loop sends nothing and the result is true. Replies
    * go to outPacket2, and the call leaves outPacket unchanged.
    */
   public boolean loadSingleDAD(NASSvrNode node, short dadId) {

      for(int i = 0; i < node.processList.size(); ++i) {
         NASProcessNode process = (NASProcessNode)node.processList.elementAt(i);
         if (process.type == 20 && process.isRunning()) {
            int lengthIndex = 0;
            int argsStart = 0;
            node.inPacket.resetInputArgs();
            node.inPacket.setMessageType(150);
            node.inPacket.appendInputArgument((short)22);
            node.inPacket.appendInputArgument((short)520);
            node.inPacket.appendInputArgument((byte)60);
            node.inPacket.appendInputArgument(node.id);
            node.inPacket.appendInputArgument(process.id);
            // Placeholder for the argument length, patched once the arguments are appended
            lengthIndex = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument((short)0);
            argsStart = node.inPacket.getCurrentIndex();
            node.inPacket.appendInputArgument(1);
            node.inPacket.appendInputArgument(dadId);
            node.inPacket.appendInputArgument(lengthIndex, (short)(node.inPacket.getCurrentIndex() - argsStart));
            node.outPacket2 = node.executeRPC(node.inPacket, KSAdminConsts.MAXTIMEOUT);
            if (node.outPacket2 == null || node.outPacket2.getCmdStatus() != 0) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Sends message type 270 with the jar name and "Install", waiting up to 600. On status 0 each
    * following reply string is printed until a null or empty one. A null reply or any other status
    * returns false.
    */
   public boolean installJar(String jarName) {
      return this.installJar(this, jarName);
   }

   private boolean installJar(NASSvrNode node, String jarName) {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(270);
      this.inPacket.appendInputArgument(jarName);
      this.inPacket.appendInputArgument("Install");
      this.executeRPC(600);
      if (this.outPacket == null) {
         NASUtil.printError("Server doesn't support jar installation");
         return false;
      } else if (this.outPacket.getCmdStatus() == 0) {
         String line;
         for(line = this.outPacket.getString(); line != null && line.length() > 0; line = this.outPacket.getString()) {
            NASUtil.printError(line);
         }

         return true;
      } else {
         NASUtil.printError((new StringBuffer("Couldn't install jar: ")).append(jarName).toString());
         return false;
      }
   }

   /**
    * Same request and reply pattern as installJar, using message type 320 and a fixed "none"
    * argument.
    */
   public boolean clearlog() {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(320);
      this.inPacket.appendInputArgument("none");
      this.inPacket.appendInputArgument("Install");
      this.executeRPC(600);
      if (this.outPacket == null) {
         NASUtil.printError("Server doesn't support clear");
         return false;
      } else if (this.outPacket.getCmdStatus() == 0) {
         String line;
         for(line = this.outPacket.getString(); line != null && line.length() > 0; line = this.outPacket.getString()) {
            NASUtil.printError(line);
         }

         return true;
      } else {
         NASUtil.printError("Couldn't clear log");
         return false;
      }
   }

   /**
    * Same request and reply pattern as installJar, using message type 310 and a fixed "none"
    * argument.
    */
   public boolean getlog() {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(310);
      this.inPacket.appendInputArgument("none");
      this.inPacket.appendInputArgument("Install");
      this.executeRPC(600);
      if (this.outPacket == null) {
         NASUtil.printError("Server doesn't support get log");
         return false;
      } else if (this.outPacket.getCmdStatus() == 0) {
         String line;
         for(line = this.outPacket.getString(); line != null && line.length() > 0; line = this.outPacket.getString()) {
            NASUtil.printError(line);
         }

         return true;
      } else {
         NASUtil.printError("Couldn't clear log");
         return false;
      }
   }

   /**
    * Same request and reply pattern as installJar, using message type 300 and a fixed "none"
    * argument.
    */
   public boolean getjarlist() {
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(300);
      this.inPacket.appendInputArgument("none");
      this.inPacket.appendInputArgument("Install");
      this.executeRPC(600);
      if (this.outPacket == null) {
         NASUtil.printError("Server doesn't support get jarlist");
         return false;
      } else if (this.outPacket.getCmdStatus() == 0) {
         String line;
         for(line = this.outPacket.getString(); line != null && line.length() > 0; line = this.outPacket.getString()) {
            NASUtil.printError(line);
         }

         return true;
      } else {
         NASUtil.printError("Couldn't get jarlist");
         return false;
      }
   }

   /**
    * Rebuilds node's driver list from its first running type-20 process. If no such process exists
    * the list is left as it was, not even cleared. The reply holds result blocks, each with a
    * long, two shorts and a DAD count, then six fields per DAD. Each new NASDbNode is loaded
    * before the next block is read. A short reply is not caught here, so it throws out to login.
    */
   private void loadDADs(NASSvrNode node) {
      NASProcessNode runningKJS = this.getRunningKJS(node);
      if (runningKJS != null) {
         Vector dadIds = new Vector();
         node.dbDriverList.removeAllElements();
         KSRPCPacket reply = null;
         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType(150);
         node.inPacket.appendInputArgument((short)22);
         node.inPacket.appendInputArgument((short)510);
         node.inPacket.appendInputArgument((byte)60);
         node.inPacket.appendInputArgument(node.id);
         node.inPacket.appendInputArgument(runningKJS.id);
         node.inPacket.appendInputArgument((short)0);
         reply = node.executeRPC();
         if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
            short resultCount = node.outPacket.getShort();

            for(int i = 0; i < resultCount; ++i) {
               // dadIds collects only the ids of the current block. For example, a first block of
               // 3 DADs loads entries 0 to 2, and a second block of 2 makes the size 5 and loads
               // from 5 - 2 = 3.
               dadIds.removeAllElements();
               node.outPacket.getLong();
               node.outPacket.getShort();
               node.outPacket.getShort();
               int dadCount = node.outPacket.getInt();

               for(int j = 0; j < dadCount; ++j) {
                  short dadId = node.outPacket.getShort();
                  String dadName = node.outPacket.getString();
                  short priority = node.outPacket.getShort();
                  short dadType = node.outPacket.getShort();
                  String library = node.outPacket.getString();
                  short enabled = node.outPacket.getShort();
                  NASDbNode dbNode = new NASDbNode(dadName, dadType, node);
                  dbNode.priority = (new Short(priority)).toString();
                  dbNode.nPriority = priority;
                  dbNode.dadId = dadId;
                  dbNode.enable = enabled != 0;
                  dbNode.library = library;
                  node.dbDriverList.addElement(dbNode);
                  dadIds.addElement(new Integer(dadId));
               }

               // Only this block's entries are loaded. Enabled entries that fail to load are marked
               // with an error and disabled. All other entries, disabled ones included, get
               // dbNode.load(), which sends through node.outPacket, so the list reply is put back
               // there afterwards for the next block.
               for(int j = node.dbDriverList.size() - dadIds.size(); j < node.dbDriverList.size(); ++j) {
                  NASDbNode dbNode = (NASDbNode)node.dbDriverList.elementAt(j);
                  if (dbNode.enable && !this.loadSingleDAD(node, dbNode.dadId)) {
                     dbNode.setMode(0, NASUtil.getString("admin", "errCannotLoadDAD"));
                     dbNode.enable = false;
                  } else {
                     dbNode.load();
                  }
               }
               node.outPacket = reply;
            }

         } else {
            NASUtil.printError((new StringBuffer("Cannot load DADs on ")).append(node.name).toString());
            NASUtil.printError("Error during enum DADs");
         }
      }
   }

   /**
    * Queries the first running type-20 process of this node and reads only the first result block,
    * returning its string entries in order. No running process, a failed request or zero blocks
    * give an empty Vector. A reply that runs short returns the names read up to that point.
    */
   public Vector listSupportedDADs() {
      Vector dads = new Vector();
      NASProcessNode runningKJS = this.getRunningKJS();
      if (runningKJS == null) {
         return dads;
      } else {
         this.inPacket.resetInputArgs();
         this.inPacket.setMessageType(150);
         this.inPacket.appendInputArgument((short)22);
         this.inPacket.appendInputArgument((short)540);
         this.inPacket.appendInputArgument((byte)60);
         this.inPacket.appendInputArgument(this.id);
         this.inPacket.appendInputArgument(runningKJS.id);
         this.inPacket.appendInputArgument((short)0);
         this.executeRPC();
         if (this.outPacket != null && this.outPacket.getCmdStatus() == 0) {
            try {
               if (0 < this.outPacket.getShort()) {
                  this.outPacket.getLong();
                  this.outPacket.getShort();
                  this.outPacket.getShort();
                  int dadCount = this.outPacket.getInt();

                  for(int i = 0; i < dadCount; ++i) {
                     dads.addElement(this.outPacket.getString());
                  }

                  return dads;
               }
            } catch (ArrayIndexOutOfBoundsException e) {
            }

            return dads;
         } else {
            return dads;
         }
      }
   }

   /**
    * Parses the stored port text. Non-numeric text prints a message and gives -1, and that -1 then
    * goes into any KSRPC built from it.
    */
   public int getPort() {
      int portNumber = -1;

      try {
         portNumber = Integer.parseInt(this.port);
      } catch (NumberFormatException e) {
         NASUtil.printError((new StringBuffer("Invalid port: ")).append(this).toString());
      }

      return portNumber;
   }

   /**
    * Creates the separate monitor channel on first use and returns that same object on every later
    * call, across logins.
    */
   public KSRPC getMonitorRPC() {
      if (this.rpcMonitor == null) {
         this.rpcMonitor = new KSRPC(this.host, this.getPort());
         NASUtil.printError((new StringBuffer("created Monitor RPC host: ")).append(this.host).append(", port: ").append(this.getPort()).toString());
      }

      return this.rpcMonitor;
   }

   public NASSvrNode getKES() {
      return this;
   }

   public boolean isExpandable() {
      return this.isEnabled();
   }

   /**
    * DISCONNECTED and SERVER_DOWN also return true here; only UNAVAILABLE is disabled.
    */
   public boolean isEnabled() {
      return this.mode != UNAVAILABLE;
   }

   public boolean isTransactionEnabled() {
      return this.txnEnabled;
   }

   /**
    * Logs in again for a fresh ticket and then sends message type 40 with the command and this
    * server's id. The timeout grows with the process count, so 3 processes allow four times
    * MAXTIMEOUT_PROCESS_CONTROL. On status 0 each returned message is shown in a dialog. A null
    * reply does nothing more here, because executeRPC has already reported it and disconnected.
    */
   public void doRunCommand(byte command) {
      this.kasLogin();
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(40);
      this.inPacket.appendInputArgument(command);
      this.inPacket.appendInputArgument((byte)20);
      this.inPacket.appendInputArgument((short)1);
      this.inPacket.appendInputArgument(this.id);
      this.executeRPC(KSAdminConsts.MAXTIMEOUT_PROCESS_CONTROL * (this.processList.size() + 1));
      if (this.outPacket != null) {
         if (this.outPacket.getCmdStatus() == 0) {
            try {
               short messageCount = this.outPacket.getShort();

               for(int i = 0; i < messageCount; ++i) {
                  this.outPacket.getLong();
                  NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), this.outPacket.getString());
               }
            } catch (ArrayIndexOutOfBoundsException e) {
               NASUtil.printError("Invalid return buffer size when doing run command");
            }

            // Command 30 is followed by a full login and reload. Any other command that succeeds
            // marks the server down, and requests stop until the next login.
            if (command == 30) {
               this.login();
            } else {
               this.down();
            }

         } else {
            NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"), this.outPacket.getStatusString());
         }
      }
   }

   public void getProcessValues(NASProcessNode process) {
      this.getProcessValues(process, this);
   }

   /**
    * Single-process form of getEngineStatus, sent through node's packet: a status request with
    * count 1, then a thread-limit request if the process reports running. A failed thread request
    * returns early and keeps the old limits.
    */
   public void getProcessValues(NASProcessNode process, NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(70);
      node.inPacket.appendInputArgument((byte)70);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)1);
      node.inPacket.appendInputArgument(process.id);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            process.status = node.outPacket.getString();
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting process values");
         }
      } else {
         NASUtil.printError("Error during Engine Runstatus");
      }

      if (process.isRunning()) {
         node.inPacket.resetInputArgs();
         node.inPacket.setMessageType(110);
         node.inPacket.appendInputArgument((short)11);
         node.inPacket.appendInputArgument((byte)60);
         node.inPacket.appendInputArgument(node.id);
         node.inPacket.appendInputArgument(process.id);
         node.inPacket.appendInputArgument((short)2);
         node.inPacket.appendInputArgument((byte)0);
         node.inPacket.appendInputArgument((short)10);
         node.inPacket.appendInputArgument((short)20);
         node.executeRPC();
         if (node.outPacket == null || node.outPacket.getCmdStatus() != 0) {
            NASUtil.printError("Error getting thread info during enum");
            return;
         }

         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            process.minThreads = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            process.maxThreads = String.valueOf(node.outPacket.getInt());
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting process values");
         }
      }

   }

   public void getLoggingValues() {
      this.getLoggingValues(this);
   }

   /**
    * Two message type 110 requests. The first asks for 16 event-log keys and the second for 8
    * HTTP-log keys. Each reply is read as a short, then a tag byte before every value, and the
    * reads follow the order of the requested keys. Adding or moving a key therefore means changing
    * its read in the same place. A short reply keeps the fields already read.
    */
   public void getLoggingValues(NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(110);
      node.inPacket.appendInputArgument((short)25);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)16);
      node.inPacket.appendInputArgument((byte)0);
      node.inPacket.appendInputArgument((short)10);
      node.inPacket.appendInputArgument((short)30);
      node.inPacket.appendInputArgument((short)40);
      node.inPacket.appendInputArgument((short)50);
      node.inPacket.appendInputArgument((short)60);
      node.inPacket.appendInputArgument((short)70);
      node.inPacket.appendInputArgument((short)80);
      node.inPacket.appendInputArgument((short)90);
      node.inPacket.appendInputArgument((short)110);
      node.inPacket.appendInputArgument((short)180);
      node.inPacket.appendInputArgument((short)120);
      node.inPacket.appendInputArgument((short)130);
      node.inPacket.appendInputArgument((short)160);
      node.inPacket.appendInputArgument((short)170);
      node.inPacket.appendInputArgument((short)150);
      node.inPacket.appendInputArgument((short)140);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            node.logEvents = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logEvtMsgType = node.outPacket.getByte();
            node.outPacket.getByte();
            node.logEvtDb = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logEvtDbSrc = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtDbName = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtDbUser = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtDbPasswd = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtDbTable = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtConsole = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logEvtStdout = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logEvtFile = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logEvtFileName = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtRotation = node.outPacket.getByte();
            node.outPacket.getByte();
            node.logEvtRotationTime = node.outPacket.getString();
            node.outPacket.getByte();
            node.logEvtWriteInterval = node.outPacket.getInt();
            node.outPacket.getByte();
            node.logEvtMaxEntries = node.outPacket.getInt();
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting logging values");
         }
      } else {
         NASUtil.printError("Error getting log info");
      }

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(110);
      node.inPacket.appendInputArgument((short)26);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)8);
      node.inPacket.appendInputArgument((byte)0);
      node.inPacket.appendInputArgument((short)20);
      node.inPacket.appendInputArgument((short)50);
      node.inPacket.appendInputArgument((short)60);
      node.inPacket.appendInputArgument((short)70);
      node.inPacket.appendInputArgument((short)80);
      node.inPacket.appendInputArgument((short)90);
      node.inPacket.appendInputArgument((short)150);
      node.inPacket.appendInputArgument((short)140);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            node.logHttpDb = node.outPacket.getByte() != 0;
            node.outPacket.getByte();
            node.logHttpDbSrc = node.outPacket.getString();
            node.outPacket.getByte();
            node.logHttpDbName = node.outPacket.getString();
            node.outPacket.getByte();
            node.logHttpDbUser = node.outPacket.getString();
            node.outPacket.getByte();
            node.logHttpDbPasswd = node.outPacket.getString();
            node.outPacket.getByte();
            node.logHttpDbTable = node.outPacket.getString();
            node.outPacket.getByte();
            node.logHttpWriteInterval = node.outPacket.getInt();
            node.outPacket.getByte();
            node.logHttpMaxEntries = node.outPacket.getInt();
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting http log info");
         }
      } else {
         NASUtil.printError("Error getting HTTP log info");
      }

   }

   public void getLoadBValues() {
      this.getLoadBValues(this);
   }

   /**
    * Asks for 20 load-balancing keys in one message type 110 request and reads 20 tagged int
    * values, stored as text in loadbal_attr in the same order as the keys. Any change to the key
    * list must change the reads to match.
    */
   public void getLoadBValues(NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(110);
      node.inPacket.appendInputArgument((short)18);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)20);
      node.inPacket.appendInputArgument((byte)0);
      node.inPacket.appendInputArgument((short)10);
      node.inPacket.appendInputArgument((short)20);
      node.inPacket.appendInputArgument((short)30);
      node.inPacket.appendInputArgument((short)40);
      node.inPacket.appendInputArgument((short)50);
      node.inPacket.appendInputArgument((short)60);
      node.inPacket.appendInputArgument((short)70);
      node.inPacket.appendInputArgument((short)80);
      node.inPacket.appendInputArgument((short)90);
      node.inPacket.appendInputArgument((short)100);
      node.inPacket.appendInputArgument((short)110);
      node.inPacket.appendInputArgument((short)120);
      node.inPacket.appendInputArgument((short)130);
      node.inPacket.appendInputArgument((short)140);
      node.inPacket.appendInputArgument((short)150);
      node.inPacket.appendInputArgument((short)160);
      node.inPacket.appendInputArgument((short)170);
      node.inPacket.appendInputArgument((short)180);
      node.inPacket.appendInputArgument((short)45);
      node.inPacket.appendInputArgument((short)95);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.outPacket.getShort();
            node.outPacket.getByte();
            node.loadbal_attr.lb_cpu = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_hardDrive = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_memThrash = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_appCount = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_resultsCache = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_avgRunTime = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_lastTimeRun = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_hits = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_serverLoad = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcast = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastApplogic = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastServer = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastServerLoad = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastCpu = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastHardDrive = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastMemThrash = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_bcastAppRun = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_maxHops = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_svrRespTime = String.valueOf(node.outPacket.getInt());
            node.outPacket.getByte();
            node.loadbal_attr.lb_appRespTime = String.valueOf(node.outPacket.getInt());
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting load balancer info");
         }
      } else {
         NASUtil.printError("Error getting Load Balancer info");
      }

   }

   public void getAppLogicValues() {
      this.getAppLogicValues(this);
   }

   /**
    * True for a null or empty name, or for a name equal to any of the listed localized names.
    * getAppLogicValues uses it to keep such entries out of every group.
    */
   private boolean coreComponent(String name) {
      if (name != null && name.length() != 0) {
         if (!name.equals(NASUtil.getString("admin", "strServletModule")) && !name.equals(NASUtil.getString("admin", "strServletRunner")) && !name.equals(NASUtil.getString("admin", "strEJBBootstrap")) && !name.equals(NASUtil.getString("admin", "strJDBC2Driver")) && !name.equals(NASUtil.getString("admin", "strJSPRunner")) && !name.equals(NASUtil.getString("admin", "strServletJSPRunner")) && !name.equals(NASUtil.getString("admin", "strServletJSPRunnerSticky")) && !name.equals(NASUtil.getString("admin", "strServletSessionInvalidator")) && !name.equals(NASUtil.getString("admin", "strServletRunner")) && !name.equals(NASUtil.getString("admin", "strServletBinder"))) {
            return false;
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   /**
    * First resets the grouping to the default group alone, then sends message type 151 and walks
    * the nested reply: result blocks, then app-logic entries, then each entry's server list and
    * value list. Each entry goes into the group named by its "120" value, or the default group if
    * it has none. Group indexes grow in first-seen order; for example, groups A then B get indexes
    * 1 and 2, matching their places in appGroupList and allGuids.
    */
   public void getAppLogicValues(NASSvrNode node) {
      node.numGroups = 0;
      node.groupNames.clear();
      node.groupNames.put(NASUtil.getString("admin", "valDefault"), new Integer(node.numGroups));
      node.allGuids.removeAllElements();
      node.defaultGroup.removeAllElements();
      node.allGuids.addElement(node.defaultGroup);
      node.appGroupList.removeAllElements();
      node.appGroupList.addElement(NASUtil.getString("admin", "valDefault"));
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(151);
      node.inPacket.appendInputArgument((short)2);
      node.inPacket.appendInputArgument((short)530);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument(1);
      node.inPacket.appendInputArgument((byte)10);
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            short resultCount = node.outPacket.getShort();

            for(int i = 0; i < resultCount; ++i) {
               node.outPacket.getLong();
               node.outPacket.getShort();
               node.outPacket.getInt();
               int logicCount = node.outPacket.getInt();

               for(int j = 0; j < logicCount; ++j) {
                  KSAppLogic logic = new KSAppLogic();
                  String groupName = NASUtil.getString("admin", "valDefault");
                  // Java evaluates arguments from left to right, so these eleven reads take the
                  // int, two shorts and eight bytes in the order they appear in the reply.
                  logic.setGuid(node.outPacket.getInt(), node.outPacket.getShort(), node.outPacket.getShort(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte(), node.outPacket.getByte());
                  short serverCount = node.outPacket.getShort();

                  // Each server entry is a string address, an int port and one more int. The mode
                  // is set for every server, so the last server in the list decides it.
                  for(int k = 0; k < serverCount; ++k) {
                     String address = node.outPacket.getString();
                     int serverPort = node.outPacket.getInt();
                     if (address.startsWith("127.0.0.1")) {
                        logic.setMode(NASUtil.getString("admin", "strLocal"));
                     } else if (address.startsWith("255.255.255.255")) {
                        logic.setMode(NASUtil.getString("admin", "strGlobal"));
                     } else {
                        logic.setMode(NASUtil.getString("admin", "strDist"));
                     }

                     logic.addServer(address, serverPort, node.outPacket.getInt());
                  }

                  short valueCount = node.outPacket.getShort();

                  for(int k = 0; k < valueCount; ++k) {
                     String key = node.outPacket.getString();
                     // A type byte of 10 marks a string value; any other type byte is followed by
                     // an int value.
                     if (node.outPacket.getByte() == 10) {
                        String value = node.outPacket.getString();
                        logic.addValue(key, value);
                        if (key.equals("100")) {
                           logic.setName(value);
                        } else if (key.equals("120")) {
                           // A null group value becomes the default name, which is already
                           // registered and so adds no group. A new name is appended to
                           // appGroupList and allGuids before its index is stored, which keeps the
                           // three tables aligned.
                           if (value == null) {
                              value = NASUtil.getString("admin", "valDefault");
                           }

                           groupName = value;
                           if (!node.groupNames.containsKey(value)) {
                              node.appGroupList.addElement(value);
                              node.allGuids.addElement(new Vector());
                              node.groupNames.put(value, new Integer(++node.numGroups));
                           }
                        } else if (key.equals("1100")) {
                           logic.setClassPath(value);
                        }
                     } else {
                        int value = node.outPacket.getInt();
                        logic.addValue(key, value);
                        if (key.equals(NASUtil.getString("admin", "strType"))) {
                           logic.setType(value);
                        }
                     }
                  }

                  Debug.out((new StringBuffer(String.valueOf(logic.getName()))).append(": numServers=").append(serverCount).toString());
                  // The group is created even when the entry itself is left out as a core
                  // component, so an empty group can appear.
                  if (!this.coreComponent(logic.getName())) {
                     int groupIndex = (Integer)node.groupNames.get(groupName);
                     Vector group = (Vector)node.allGuids.elementAt(groupIndex);
                     group.addElement(logic);
                  }
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting applogic info");
         }
      } else {
         NASUtil.printError("Error getting applogic info");
      }

   }

   public void getSecurityValues() {
      this.getSecurityValues(this);
   }

   /**
    * Three message type 150 requests. The first two use one entry format, in which type 1 is a
    * user and any other type is a group, attribute 30 is a description and attribute 20 is a
    * password. The third request reads only ACL names. Each table is cleared only after its
    * request succeeds, so a failure keeps the previous contents.
    */
   public void getSecurityValues(NASSvrNode node) {
      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)4);
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("*");
      node.inPacket.appendInputArgument("");
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         node.userAttr.allGroups.clear();
         node.userAttr.userPasswords.clear();

         try {
            short resultCount = node.outPacket.getShort();

            for(int i = 0; i < resultCount; ++i) {
               node.outPacket.getLong();
               node.outPacket.getShort();
               node.outPacket.getShort();
               short entryCount = node.outPacket.getShort();

               for(int j = 0; j < entryCount; ++j) {
                  String entryName = node.outPacket.getString();
                  int entryType = node.outPacket.getInt();
                  short attrCount = node.outPacket.getShort();
                  String description = null;

                  for(int k = 0; k < attrCount; ++k) {
                     node.outPacket.getByte();
                     byte attrType = node.outPacket.getByte();
                     if (attrType == 30) {
                        description = node.outPacket.getString();
                     } else if (attrType == 20) {
                        String userPassword = node.outPacket.getString();
                        if (userPassword == null) {
                           userPassword = "";
                        }

                        node.userAttr.userPasswords.put(entryName, userPassword);
                     }
                  }

                  if (description == null) {
                     description = "";
                  }

                  if (entryType == 1) {
                     node.userAttr.allUsers.put(entryName, description);
                  } else {
                     node.userAttr.allGroups.put(entryName, description);
                  }
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting security info");
         }
      } else {
         NASUtil.printError("(NASSvrNode) Error getting User info");
      }

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)46);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)4);
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument("*");
      node.executeRPC();
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         // This success clears userPasswords again, so passwords from the first request survive
         // only if this second request fails.
         node.userAttr.allUsers.clear();
         node.userAttr.userPasswords.clear();

         try {
            short resultCount = node.outPacket.getShort();

            for(int i = 0; i < resultCount; ++i) {
               node.outPacket.getLong();
               node.outPacket.getShort();
               node.outPacket.getShort();
               short entryCount = node.outPacket.getShort();

               for(int j = 0; j < entryCount; ++j) {
                  String entryName = node.outPacket.getString();
                  int entryType = node.outPacket.getInt();
                  short attrCount = node.outPacket.getShort();
                  String description = null;

                  for(int k = 0; k < attrCount; ++k) {
                     node.outPacket.getByte();
                     byte attrType = node.outPacket.getByte();
                     if (attrType == 30) {
                        description = node.outPacket.getString();
                     } else if (attrType == 20) {
                        String userPassword = node.outPacket.getString();
                        if (userPassword == null) {
                           userPassword = "";
                        }

                        node.userAttr.userPasswords.put(entryName, userPassword);
                     }
                  }

                  if (description == null) {
                     description = "";
                  }

                  if (entryType == 1) {
                     node.userAttr.allUsers.put(entryName, description);
                  } else {
                     node.userAttr.allGroups.put(entryName, description);
                  }
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting security info");
         }
      } else {
         NASUtil.printError("(NASSvrNode) Error getting User info");
      }

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(150);
      node.inPacket.appendInputArgument((short)47);
      node.inPacket.appendInputArgument((short)510);
      node.inPacket.appendInputArgument((byte)30);
      node.inPacket.appendInputArgument(node.id);
      node.inPacket.appendInputArgument((short)19);
      node.inPacket.appendInputArgument("kiva:acl,general");
      node.inPacket.appendInputArgument("");
      node.inPacket.appendInputArgument((byte)1);
      node.executeRPC();
      // Only ACL names are kept. The entry strings, the int and the permission pairs are read just
      // to move past them. A block whose third short is 0 holds no ACL data.
      if (node.outPacket != null && node.outPacket.getCmdStatus() == 0) {
         try {
            node.userAttr.allACL.clear();
            node.userAttr.allPermissions.clear();
            short resultCount = node.outPacket.getShort();

            for(int i = 0; i < resultCount; ++i) {
               node.outPacket.getLong();
               node.outPacket.getShort();
               if (node.outPacket.getShort() != 0) {
                  short aclCount = node.outPacket.getShort();

                  for(int j = 0; j < aclCount; ++j) {
                     node.outPacket.getShort();
                     String aclName = node.outPacket.getString();
                     node.userAttr.allACL.put(aclName, aclName);
                     short entryCount = node.outPacket.getShort();

                     for(int k = 0; k < entryCount; ++k) {
                        node.outPacket.getString();
                        node.outPacket.getString();
                        node.outPacket.getInt();
                        short permissionCount = node.outPacket.getShort();

                        for(int m = 0; m < permissionCount; ++m) {
                           node.outPacket.getString();
                           node.outPacket.getByte();
                        }
                     }
                  }
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting security info");
         }
      } else {
         NASUtil.printError("Error enuming acl info");
      }

   }

   /**
    * Delegates to the first running type-20 process and returns null when there is none.
    */
   public EBDeploymentDescriptor getDeploymentDescriptor(GUID guid) {
      NASProcessNode runningKJS = this.getRunningKJS();
      return runningKJS == null ? null : runningKJS.ejbAdmin.getDeploymentDescriptor(guid);
   }

   /**
    * True only when a running type-20 process exists and its update returns 0.
    */
   public boolean setDeploymentDescriptor(EBDeploymentDescriptor descriptor, EBDeploymentDescriptor newDescriptor) {
      NASProcessNode runningKJS = this.getRunningKJS();
      return runningKJS == null ? false : runningKJS.ejbAdmin.update(descriptor, newDescriptor) == 0;
   }

   /**
    * Looks in the per-context cache first, with a null or empty context stored under "*". On a
    * miss the first running type-20 process lists the subcontexts, and the Vector m_EJBs is cached
    * under the context only when that listing is non-null. The cache is emptied by login, logout,
    * disconnect and down.
    */
   public Enumeration getEJBList(String context) {
      Vector cached = null;
      if (context != null && context.length() != 0) {
         cached = (Vector)this.ejbNameSpace.get(context);
      } else {
         cached = (Vector)this.ejbNameSpace.get("*");
      }

      if (cached != null) {
         return cached.elements();
      } else {
         NASProcessNode runningKJS = this.getRunningKJS();
         if (runningKJS == null) {
            return null;
         } else {
            Enumeration subcontexts = runningKJS.ejbAdmin.enumSubcontexts(context);
            if (subcontexts != null) {
               if (context != null && context.length() != 0) {
                  this.ejbNameSpace.put(context, runningKJS.ejbAdmin.m_EJBs);
               } else {
                  this.ejbNameSpace.put("*", runningKJS.ejbAdmin.m_EJBs);
               }
            }

            return subcontexts;
         }
      }
   }

   public void getEJBValues() {
      this.getEJBValues(this);
   }

   /**
    * With no running type-20 process every value is blanked. Otherwise each negative default
    * becomes an empty string and the rest become decimal text; for example, -1 becomes "" and 300
    * becomes "300".
    */
   public void getEJBValues(NASSvrNode node) {
      NASProcessNode runningKJS = this.getRunningKJS(node);
      if (runningKJS == null) {
         node.sessionTimeout = "";
         node.passivationTimeout = "";
         node.transportTimeout = "";
         node.cacheSize = "";
         node.implFreePoolMax = "";
         node.implPoolMax = "";
         node.objectFreePool = "";
         node.objectPoolMax = "";
         node.timerInterval = "";
      } else {
         int value = runningKJS.ejbMetaAdmin.getDefaultSessionTimeout();
         node.sessionTimeout = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultPassivationTimeout();
         node.passivationTimeout = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultTransportTimeout();
         node.transportTimeout = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultCacheSize();
         node.cacheSize = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultImplFreePoolMax();
         node.implFreePoolMax = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultImplPoolMax();
         node.implPoolMax = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultObjectFreePoolMax();
         node.objectFreePool = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultObjectPoolMax();
         node.objectPoolMax = value < 0 ? "" : (new Integer(value)).toString();
         value = runningKJS.ejbMetaAdmin.getDefaultTimerInterval();
         node.timerInterval = value < 0 ? "" : (new Integer(value)).toString();
      }

   }

   public void getTxnValues() {
      this.getTxnValues(this);
   }

   /**
    * Uses the first transaction-capable process. If there is none, transactions are marked off and
    * the other fields are left as they were. Otherwise it reads a resource list of an int count,
    * then four strings and a short per entry. Entries with a null name are skipped, and the others
    * are added by name without clearing older ones. A null or short reply still leaves
    * transactions marked on.
    */
   public void getTxnValues(NASSvrNode node) {
      TxnmgrUtil encinaConn = this.getEncinaConn(node);
      if (encinaConn == null) {
         node.txnEnabled = false;
      } else {
         node.txnRootDir = encinaConn.getDirectoryRoot();
         node.txnMirRootDir = encinaConn.getMirDirectoryRoot();
         KSRPCPacket packet = encinaConn.listRM();

         try {
            int resourceCount = packet == null ? 0 : packet.getInt();

            for(int i = 0; i < resourceCount; ++i) {
               String rmName = packet.getString();
               String params = packet.getString();
               String dbName = packet.getString();
               String threadMode = packet.getString();
               short status = packet.getShort();
               if (rmName != null) {
                  node.resourceList.put(rmName, new NASRMNode(rmName, params, dbName, threadMode, status));
               }
            }
         } catch (ArrayIndexOutOfBoundsException e) {
         }

         node.txnEnabled = true;
      }

   }

   /**
    * Logs out, which marks the node DISCONNECTED and empties its lists if it was enabled, then
    * sends the same credentials request as kasLogin. Here any status other than 1 is accepted.
    * Success sets the ticket and DISPLAY_NOTHING but does not reload the lists. A reply too short
    * for the ticket prints a message and leaves the mode as logout left it.
    */
   public void getNewTicket() {
      this.logout();
      this.inPacket.resetInputArgs();
      this.inPacket.setMessageType(10);
      this.inPacket.appendInputArgument(this.username);
      this.inPacket.appendInputArgument(this.password);
      this.outPacket = this.rpc.executeRPC(this.inPacket, KSAdminConsts.MAXTIMEOUT_LOGON);
      if (this.outPacket != null && this.outPacket.getCmdStatus() != 1) {
         try {
            this.rpcTicket = this.outPacket.getLong();
         } catch (ArrayIndexOutOfBoundsException e) {
            NASUtil.printError("Invalid return buffer size when getting new RPC ticket");
            return;
         }

         this.inPacket.setTicket(this.rpcTicket);
         this.mode = DISPLAY_NOTHING;
      } else {
         NASUtil.printError("Error getting new RPC ticket");
         this.mode = UNAVAILABLE;
      }

   }

   /**
    * Fixed table: 1 gives 27, 16 gives 41, 32 gives 49, and every other type, including 64, 128
    * and 256, gives 0.
    */
   public short mapDADId(short dadType) {
      if (dadType == 1) {
         return 27;
      }
      if (dadType == 16) {
         return 41;
      }
      if (dadType == 32) {
         return 49;
      }
      if (dadType == 64) {
         return 0;
      }
      if (dadType == 128) {
         return 0;
      }
      if (dadType == 256) {
         return 0;
      }
      return 0;
   }

   public TxnmgrUtil getEncinaConn() {
      return this.getEncinaConn(this);
   }

   /**
    * Returns the encina handle of the first process that can transact, has one, and reports a
    * non-null directory root. Otherwise it prints a notice to standard output and returns null.
    */
   public TxnmgrUtil getEncinaConn(NASSvrNode node) {
      for(int i = 0; i < node.processList.size(); ++i) {
         NASProcessNode process = (NASProcessNode)node.processList.elementAt(i);
         if (process.canTransact() && process.encina != null && process.encina.getDirectoryRoot() != null) {
            return process.encina;
         }
      }

      System.out.println("No transaction capability");
      return null;
   }

   /**
    * A recorded error always wins. With none recorded, an enabled node returns an empty string,
    * and that includes DISCONNECTED and SERVER_DOWN; only UNAVAILABLE returns the disconnected
    * message.
    */
   public String getError() {
      if (this.svrError != null) {
         return this.svrError;
      } else {
         return this.isEnabled() ? "" : NASUtil.getString("admin", "msgSvrDisconnected");
      }
   }
}
