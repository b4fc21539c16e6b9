/*
 * Runs an interactive admin console that reads commands from standard input, matches their first
 * and second words by prefix against parallel command tables, parses the remaining tokens and
 * sends each request as an RPC packet to a server process. main feeds each line to parseInput,
 * which picks a table row and hands it to processCmd; processCmd refuses most commands until
 * logon, then calls a parse helper and a command method. Command methods build requests through
 * TxnmgrUtil or through setupCmd/setupCmdEng plus executeCmd, all sharing the single inPacket, the
 * rpc connection and the reply fields. Login stores a session ticket and fills per-NAS arrays of
 * ids, names and engine nodes, and currentNas and currentEng select the engine that most commands
 * address. Saved logins in the registry are replayed at construction.
 */
package com.galmebex.admin;

import com.galmebex.IGDSKey;
import com.galmebex.KSIReg;
import com.galmebex.tools.KSDebug;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.KSReg;
import com.galmebex.util.GX;
import com.galmebex.util.GXnative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A single instance carries the connection, ticket, login count and server tables across every
 * line the console reads, so each command sees the state left by earlier ones such as logon or set
 * server.
 */
public class TxnmgrAdmin
{
  // engine type of a kjs process
  private static final byte ENGTYPE = 20;

  /**
   * Number of NAS entries reported at login; it sizes id, nasNames, engcount and engs, which are
   * all indexed by the same NAS position.
   */
  short nascount;
  /**
   * NAS ids from the login reply, written into every request header to address that NAS.
   */
  long [] id;
  int [] port;
  /**
   * Display names: entry 0 is the name given to logon, the others are that name plus '-' and the
   * index; set server looks servers up by these.
   */
  String [] nasNames;
  /**
   * Engine count per NAS; it stays 0 when the engine listing for that NAS fails at login.
   */
  short [] engcount;
  /**
   * NASProcessNode lists per NAS in reply order; currentEng and the eng argument of setupCmdEng
   * are positions in these lists, not engine ids.
   */
  Vector [] engs;
  /**
   * Cache from application id to display name, filled by getEngName so ids that repeat in
   * transaction queries need no new request.
   */
  Hashtable applIdTable;

  /**
   * Parsed positional arguments (Integer or String) for the current command; processCmd replaces
   * it per command and each case casts the elements by their spec position.
   */
  Vector posArgs;

  /**
   * Only the initial capacity of posArgs; the Vector still grows past it.
   */
  final int MAX_ARGS = 20;


  /**
   * Position of the NAS that commands address; login resets it to 0 and set server changes it.
   */
  short currentNas;
  /**
   * Position, not id, of the engine within engs[currentNas]; with 1 the default is the second node
   * in the list, so getEngineId needs at least two nodes there.
   */
  short currentEng = 1;
  /**
   * Gates processCmd: until true only logon, exit, quit and help run, and logout sends a request
   * only when it is set.
   */
  boolean hasLogined = false;
  /**
   * Counts consecutive failures from both the saved-login replay and logon; success resets it, and
   * logon ends the console when it reaches 3.
   */
  int loginTrials; //number of times
  /**
   * Packet index where command arguments begin; executeCmd subtracts it from the current index to
   * get their byte length.
   */
  int nbytesStart;
  /**
   * Packet index of the placeholder short that executeCmd overwrites with that length.
   */
  int nbytesIndex;
  /**
   * Connection created by logon or initValues and replaced on each login, so requests go to the
   * server connected last.
   */
  KSRPC rpc;
  /**
   * The one request packet reused by every request in this class; each builder resets its input
   * arguments before appending new ones.
   */
  KSRPCPacket inPacket = new KSRPCPacket ();
  /**
   * Reply of the most recent request; command methods store the TxnmgrUtil result here and then
   * read its fields in order.
   */
  KSRPCPacket outPacket;
  /**
   * Second reply slot used by login's server listing and by getEngApplId, so a reply still being
   * read from outPacket is not overwritten meanwhile.
   */
  KSRPCPacket outPacket2;
  /**
   * Session ticket read from the login reply and set on inPacket before the later login steps and
   * on logout.
   */
  long rpcTicket;
  /**
   * Credentials that login sends; logon and initValues set them before calling it.
   */
  String username;
  String password;
  /**
   * Native helper used only by crypt and decrypt for the password kept in the registry.
   */
  static GX the_GX = new GXnative ();
  /**
   * Builds and sends most engine-level requests; every command method passes it the shared rpc and
   * inPacket plus the NAS id and engine id, and the parsers use it to verify open strings.
   */
  static TxnmgrUtil adminUtils = new TxnmgrUtil ();

  /**
   * Registry key whose MaxTimeout value initValues copies into KSAdminConsts.MAXTIMEOUT, the
   * timeout each executeRPC call in this class uses.
   */
  String adminKey = "Application Server\\4.0\\NASA";
  String eventKey = "Application Server\\4.0\\NASA\\Events";
  /**
   * Parent key of saved logins, one subkey per host:port holding name, username, encrypted
   * password and a Groups subkey; logon writes them and initValues replays them.
   */
  String loginKey = "Application Server\\4.0\\NASA\\Login";
  
  /**
   * Row count that bounds every table scan; main sets it to FirstWord.length, which is 36, and
   * while it is 0 no scan matches anything.
   */
  static int maxHelpText;

  //command types
  final int CMD_ABORT_TRANSACTION = 0; 
  /**
   * These values are row indexes into FirstWord, SecWord, helpSynopsis, helpText and Arguments, so
   * all five arrays follow this order; CMD_SET_SERVER = 33 matches row 33, set server.
   */
  final int CMD_ADD_MIRROR = 1;
  final int CMD_ADD_TRACE = 2; 
  final int CMD_CREATE_RM = 3;  
  final int CMD_DELETE_RM = 4; 
  final int CMD_DUMP_COMPONENT = 5; 
  final int CMD_DUMP_RINGBUFFER = 6; 
  final int CMD_EXIT = 7; 
  final int CMD_EXPAND_LVOL = 8; 
  final int CMD_EXPAND_PVOL = 9; 
  final int CMD_FORCE_TRANSACTION = 10; 
  final int CMD_HELP = 11; 
  final int CMD_LIST_CONFIG = 12; 
  final int CMD_LIST_LVOLS = 13; 
  final int CMD_LIST_PVOLS = 14; 
  final int CMD_LIST_RESOURCEMANAGER = 15; 
  final int CMD_LIST_SERVERS = 16; 
  final int CMD_LIST_TRACE = 17; 
  final int CMD_LIST_TRANSACTIONS = 18; 
  final int CMD_LOGON = 19; 
  final int CMD_QUERY_LOGVOL = 20; 
  final int CMD_QUERY_LVOL = 21; 
  final int CMD_QUERY_PVOL = 22; 
  final int CMD_QUERY_TRANSACTION = 23; 
  final int CMD_REDIRECT_TRACE = 24; 
  final int CMD_REMOVE_MIRROR = 25;
  final int CMD_SET_ADMIN_MODE = 26; 
  final int CMD_SET_DIRECTORY_ROOT = 27; 
  final int CMD_SET_LOG_VOL_PATH = 28; 
  final int CMD_SET_MAX_THREAD = 29; 
  final int CMD_SET_MIN_THREAD = 30; 
  final int CMD_SET_MIR_DIRECTORY_ROOT = 31; 
  final int CMD_SET_RM = 32;  
  final int CMD_SET_SERVER = 33;  
  final int CMD_SYNC_MIRRORS = 34; 
  final int CMD_QUIT = 35; 

  /**
   * First command words, one per row; rows sharing a word must stay adjacent, because the matchers
   * judge ambiguity only against the next row.
   */
  static String FirstWord[] = {"abort", "add", "add", "create",
			       "delete", "dump", "dump" , "exit", 
			       "expand", "expand", "force", "help",
			       "list", "list", "list", "list", "list", "list", "list",
			       "logon", 
			       "query", "query", "query", "query", 
			       "redirect", 
			       "remove", 
			       "set", "set", "set", 
			       "set", "set", "set", "set", "set", 
			       "sync", "quit"};
  /**
   * Second words by row; a single space marks a one-word command (exit, help, logon, quit), which
   * parseInput runs when it is typed alone.
   */
  static String SecWord[]= {"transaction", "mirror", "trace", "resourcemanager", 
			    "resourcemanager", "component", "ringbuffer", " ",
			    "lvol", "pvol", "transaction", " ",
			    "configuration", "lvols", "pvols", "resourcemanager", "servers", "trace", "transactions",
			    " ", 
			    "logvol", "lvol", "pvol", "transaction",
			    "trace",
			    "mirror",
			    "adminmode", "directoryroot", "logvolpath",
			    "maxthread", "minthread",
			    "mirdirectoryroot",
			    "resourcemanager", "server",
			    "mirrors",
			    " "};

  /**
   * Usage lines printed by printSynopsis, printMissingMessage and parsePosInt errors; embedded
   * newlines wrap the long ones.
   */
  static String helpSynopsis[] = {"abort transaction <tid>",
				  "add mirror <logical volume name> <physical volume name>\n<disk name>",
				  "add trace <trace specification>",
				  "create resourcemanager <resource manager name>\n<database type> [-threadmode] [-isenabled] [-disableparsing] <open string>",
				  "delete resourcemanager <resource manager name>",
				  "dump component <component name>",
				  "dump ringbuffer < file name> [-overwrite]",
				  "exit",
				  "expand lvol <logical volume name> <new size>",
				  "expand pvol <physical volume name> <disk name>",
				  "force transaction <tid> [-commitdesired] [-finish]",
				  "help {<command word>...}",
				  "list configuration",
				  "list lvols [-enabled]",
				  "list pvols",
				  "list resourcemanager",
				  "list servers",
				  "list trace [-component <component name>]",
				  "list transactions [-originator\n<application>] [-participant <application>] [-global <identifier>]",
				  "logon <NAS name> <host> <port> <username> <password> [-autoconnect]",
				  "query logvol <log volume name>",
				  "query lvol <logical volume name>",
				  "query pvol <physical volume name>",
				  "query transaction <tid>[-state]\n[-originator] [-participants] [-global]",
				  "redirect trace <destination name>",
				  "remove mirror <logical volume name> <physical volume name>",
				  "set adminmode <0/1>",
				  "set directoryroot <directory root path>",
				  "set logvolpath <log volume path>",
				  "set maxthread <max thread>",
				  "set minthread <min thread>",
				  "set mirdirectoryroot <mirror directory root path>",
				  "set resourcemanager <resource manager name> <database type>\n[-threadmode] [-isenabled] [-disableparsing] <open string>",
				  "set server <server name> <engine number>",
				  "sync mirrors <logical volume name>",
				  "quit"};

  /**
   * One-line descriptions; printHelp lists the rows whose first word matches the key, or all of
   * them for plain help.
   */
  static String helpText[] = {"abort transaction -- Abort a server transaction.",
			      "add mirror -- Add a mirror to a logical volume.",
			      "add trace -- Add trace specifications.",
			      "create resourcemanager -- Create a resource manager.",
			      "delete resourcemanager -- Delete a resource manager.",
			      "dump component -- Dump trace information for component.",
			      "dump ringbuffer -- Dump the trace ringbuffer contents.",
			      "exit -- exit command line tool.",
			      "expand lvol -- Expand a logical volume.",
			      "expand pvol -- Expand a physical volume.",
			      "force transaction -- Force the outcome of a transaction.",
			      "help -- display help message for given command.",
			      "list configuration -- List transaction manager configurations.",
			      "list lvols -- List all known logical volumes.",
			      "list pvols -- List all known physical volumes.",
			      "list resourcemanager -- List all the resource managers.",
			      "list servers -- List all application servers.",
			      "list trace -- List current trace specification for each component.",
			      "list transactions -- List unresolved transactions in the server.",
			      "logon -- log on to Netscape Application Server.",
			      "query logvol -- Query a log volume.",
			      "query lvol -- Obtain information about a logical volume.",
			      "query pvol -- Obtain information about a physical volume.",
			      "query transaction -- Query transaction attributes.",
			      "redirect trace -- Redirect tracing output to a file.",
			      "remove mirror -- Remove a mirror from a logical volume.",
			      "set adminmode -- Sets the admin mode for server startup.",
			      "set directoryroot -- Sets directory root path.",
			      "set logvolpath -- Sets initial log volume path.",
			      "set maxthread -- Sets maximum number of threads.",
			      "set minthread -- Sets minimum number of threads.",
			      "set mirdirectoryroot -- Sets mirror directory root path.",
			      "set resourcemanager -- Set the open string of a resource manager.",
			      "set server -- Set a server as the current server",
			      "sync mirrors -- Synchronize mirrors of a logical volume.",
			      "quit -- exit command line tool."};

  /**
   * Specs for parseSimpleArguments as name:TYPE pairs split on space and colon; INT and STR
   * entries add a value to posArgs and any other type adds nothing. Empty specs belong to commands
   * that never reach parseSimpleArguments, whose first nextToken would throw
   * NoSuchElementException on an empty spec.
   */
  static String Arguments[] = {"<tid>:INT",
			       "<logical_volume>:STR <physical_volume>:STR <disk>:STR",
			       "<trace_specification>:STR",
			       "<resource_manager_name>:STR <database_type>:DRV <open_string>:STR",
			       "<resource_manager_name>:STR",
			       "<component_name>:STR",
			       "<file_name>:STR",
			       "",
			       "<logical_volume_name>:STR <new_size>:INT",
			       "<physical_volume_name>:STR <disk_name>:STR",
			       "<tid>:INT",
			       "",
			       "",
			       "",
			       "",
			       "",
			       "",
			       "",
			       "",
			       "<NAS_name>:STR <host>:STR <port>:STR <username>:STR <password>:STR",
			       "<log_volume_name>:STR",
			       "<logical_volume_name>:STR",
			       "<physical_volume_name>:STR",
			       "<tid>:INT",
			       "<destination_name>:STR",
			       "<logical_volume_name>:STR <physical_volume_name>:STR",
			       "<adminmode>:INT",
			       "<directoryroot>:STR",
			       "<logvolpath>:STR",
			       "<maxthread>:INT",
			       "<minthread>:INT",
			       "<mirdirectoryroot>:STR",
			       "<resource_manager_name>:STR <database_type>:STR",
			       "<server_name>:STR <engine_number>:INT",
			       "<logical_volume_name>:STR",
			       ""};

  /**
   * Database types matched by prefix in parseDriverType with the first hit winning, so each first
   * letter selects exactly one type.
   */
  static String Drivers[] = {"oracle", "sybase", "informix", "mssql", "db2"};
  /**
   * Thread modes: the first two are matched by prefix and the last two by suffix in
   * parseTmxaThreadMode.
   */
  static String TmxaModes[] = {"single_association", "multiple_associations",
			       "serialize_all_operation", "serialize_start_end"};

 
  /**
   * Prints the banner, builds the admin object, which may already log in from saved settings, and
   * feeds each stdin line to parseInput until end of input or a false result from exit, quit or a
   * third failed logon. An IOException while reading is logged through KSDebug and ends the loop,
   * since the catch sits outside it.
   */
  public static void main (String args[]) 
  {
    String inputLine;
    BufferedReader buf = new BufferedReader (new InputStreamReader(System.in));

    // Must be set before parseInput runs, because every table scan is bounded by it.
    maxHelpText = FirstWord.length;
    try {
      System.out.println ("\tType \"help\" for help, \"exit\" to exit.");
      TxnmgrAdmin txnmgr = new TxnmgrAdmin ();
      while (true) { 
	System.out.print ("\nnasadmin> ");
	inputLine = buf.readLine ();
	if (inputLine == null || ! txnmgr.parseInput (inputLine)) break;
      }
    } catch (IOException e) { KSDebug.println ("I/O error"); }
  }

  /**
   * Returns the parsed value when it is 0 or more, otherwise prints the reason and the command's
   * synopsis and returns -1, so -1 serves as the failure marker and can never be a valid result.
   * For example "7" gives 7, "-3" gives the unsigned message and "x" the suffix message.
   */
  public int parsePosInt (String val, String errorMsg, int index) {
    int retval;
    try {
      retval = Integer.parseInt (val);
      if (retval >= 0)
	return retval;
      else {
	System.out.println ("Bad value for unsigned integer argument "+errorMsg);
	System.out.println (helpSynopsis[index]);
	return -1;
      }
    }
    catch (NumberFormatException e) {
      System.out.println ("Invalid integer value suffix for argument "+errorMsg);
      System.out.println (helpSynopsis[index]);
      return -1;
    }
  }

  /**
   * Expands a shortened mode: single_association and multiple_associations match when they start
   * with the input, the two serialize modes when they end with it. For example "multi" gives
   * multiple_associations, "s" gives single_association and "start_end" gives serialize_start_end,
   * while "serialize" passes neither test and falls back to serialize_all_operation after a
   * message.
   */
  public String parseTmxaThreadMode (String val) {

    String retval = "serialize_all_operation";

    for (short i = 0; i < 2; i++) {
      if (TmxaModes[i].startsWith (val))
	return TmxaModes[i];
    }

    for (short i = 2; i < 4; i++) {
      if (TmxaModes[i].endsWith (val))
	return TmxaModes[i];
    }

    System.out.println ("Invalid TMXA thread mode specified "+val);
    return retval;
  }

  /**
   * Returns the first Drivers entry that starts with the given text, so "syb" and "s" both give
   * sybase and "d" gives db2; no match prints a message and still returns oracle, so the command
   * goes on with it.
   */
  public String parseDriverType (String type) {

    String retval = "oracle";

    for (short i = 0; i < 5; i++) {
      if (Drivers[i].startsWith (type))
	return Drivers[i];
    }
    System.out.println ("Invalid driver type specification "+type);
    return retval;
  }

  /**
   * Walks the spec in Arguments[cmdIndex] alongside the typed tokens. It returns false after a
   * message when no token was given, or when the spec still has entries after the last token. For
   * "expand lvol v1" the spec's second entry <new_size> is reported missing. Tokens beyond the
   * spec are parsed with the last entry's type and appended. A bad INT prints its message and
   * returns false.
   */
  public boolean parseSimpleArguments (StringTokenizer st, int cmdIndex) {
    // The first name:type pair is read up front; the loop advances the spec one pair per token and
    // keeps the last pair once the spec runs out.
    StringTokenizer st2 = new StringTokenizer (Arguments[cmdIndex], " :");
    int i;
    boolean last = false;
    String errorMsg = st2.nextToken ();
    String argType = st2.nextToken ();
    String token;
    
    i = 0;
    while (st.hasMoreTokens ()) {
      // last turns false each time the spec advances, so it ends true only when a token arrived
      // after the spec's final pair had been read.
      last = true;
      token = st.nextToken ();
      if (argType.equals ("INT")) { 
	int value = parsePosInt (token, errorMsg, cmdIndex);
	if (value == -1)
	  return false;
	// Integer objects are stored because processCmd casts INT positions back with intValue or
	// shortValue.
	posArgs.addElement (new Integer (value));
      }
      else if (argType.equals ("STR"))
	posArgs.addElement (token);
      if (st2.hasMoreTokens ()) {
	errorMsg = st2.nextToken ();
	argType = st2.nextToken ();
	last = false;
	i++;
      }
    }
    // With set server s1 3, s1 is stored as STR, the spec advances to <engine_number>:INT, then 3
    // is stored as Integer 3 and the spec is exhausted, so last stays true and posArgs holds [s1,
    // 3].
    if (last == false) {
      printMissingMessage (cmdIndex, errorMsg);
      return false;
    }
    return true;
  }

  /**
   * Requires a name, a driver and at least one more token, then scans switches and open-string
   * words in any order; the open string must be nonempty and, unless -disableparsing is given,
   * pass verifyOpenString for the driver before createRM runs. For example create resourcemanager
   * r1 ora -threadmode multi a b creates r1 for oracle with multiple_associations and open string
   * "a b", enabled by default.
   */
  public void parseCreateRMCmd (StringTokenizer st, int cmdIndex) {
    
    String rmName;
    String driver;
    // Stays 1 unless -isenabled overrides it; a bad value ends parsing without creating anything.
    short isEnabled = 1;
    String openString = "";
    String threadMode = "serialize_all_operation";
    String token;
    int disableParsing = 0;
   
    if (st.hasMoreTokens ()) {
      rmName = st.nextToken ();
      if (st.hasMoreTokens ()) {
	driver = parseDriverType (st.nextToken ());
	if (st.hasMoreTokens ()) {
	  // Every token that is not a known switch, including an unknown one starting with '-', is
	  // appended to the open string, words joined with one space.
	  while (st.hasMoreTokens ()) {
	    token = st.nextToken ();
	    if (token.equals ("-threadmode")) {
	      // A missing mode value prints a message and keeps the default; the loop then ends
	      // because no tokens remain.
	      if (st.hasMoreTokens ()) 
		threadMode = parseTmxaThreadMode (st.nextToken ());
	      else 
		printMissingMessage (cmdIndex, "<thread mode>");
	    }
	    else if (token.equals ("-isenabled")) {
	      if (st.hasMoreTokens ()) {
		if ((isEnabled = (short)parsePosInt (st.nextToken (), "<isenabled>", cmdIndex)) == -1)
		  return;
	      } else 
		printMissingMessage (cmdIndex, "<isenabled>");
	    }
	    else if (token.equals ("-disableparsing")){
	      disableParsing = 1;
	    }
	    else
	      openString += (openString.equals ("") ? "" : " ")+token; // multi-word open string
	  }
	  if (openString.equals ("")) {
	    printMissingMessage (cmdIndex, "<open string>");
	    return;
	  }
	  else { // open string is there
	    if (disableParsing == 0 && ! adminUtils.verifyOpenString (openString, driver)) {
	      System.out.println ("Invalid open string specified : "+openString);
	      return;
	    }
	  }
	  createRM (rmName, openString, driver, threadMode, isEnabled);
	  return;
	}
	else {
	  printMissingMessage (cmdIndex, "<open string>");
	  return;
	}
      }
      else {
	printMissingMessage (cmdIndex, "<driver>");
	return;
      }
    }
    else {
      printMissingMessage (cmdIndex, "<resource manager name>");
      return;
    }
  }

  /**
   * Takes a file name and an optional -overwrite switch, which may repeat; any other token prints
   * why and cancels the dump.
   */
  public void parseDumpRingbufferCmd (StringTokenizer st, int cmdIndex) {
    
    boolean overWrite = false;
    String token = "";
    String fileName;
   
    if (st.hasMoreTokens ()) {
      fileName = st.nextToken ();
      while (st.hasMoreTokens ()) {
	token = st.nextToken ();
	if (token.equals ("-overwrite")) 
	  overWrite = true;
	else {
	  if (token.charAt (0) == '-') //if the next token is an invalid switch
            System.out.println ("Unrecognized switch "+'"'+token+'"');
          else  //if the next token is a positional argument
            System.out.println ("Too many arguments");
	  return;
	} 
      }
      dumpRingbuffer (fileName, overWrite);
    }
    else {
      printMissingMessage (cmdIndex, "<destination file name>");
      return;
    }
    return;
  }

  /**
   * Needs a non-negative tid first, then accepts -commitdesired and -finish in any order; any
   * other token cancels the call with a message.
   */
  public void parseForceTranCmd (StringTokenizer st, int cmdIndex) {
    
    boolean commitDesired = false;
    boolean finish = false;
    String token;
    int tid;
   
    if (st.hasMoreTokens ()) {
      if ((tid = parsePosInt (st.nextToken (), "<tid>", cmdIndex)) == -1) 
	return;
      while (st.hasMoreTokens ()) {
	token = st.nextToken ();
	if (token.equals ("-commitdesired")) 
	  commitDesired = true;
	else if (token.equals ("-finish"))
	  finish = true;
	else {
	  if (token.charAt (0) == '-') //if the next token is an invalid switch
            System.out.println ("Unrecognized switch "+'"'+token+'"');
          else  //if the next token is a positional argument
            System.out.println ("Too many arguments");
	  return;
	} 
      }
      forceTransaction (tid, commitDesired, finish);
    }
    else {
      printMissingMessage (cmdIndex, "<tid>");
      return;
    }
    return;
  }

  /**
   * Lists traces for all components, passed as an empty name, or for the one given after
   * -component; a later -component replaces an earlier name.
   */
  public void parseListTraceCmd (StringTokenizer st, int cmdIndex) {
    String componentName = "";
    String token;
  
    while (st.hasMoreTokens ()) {
      token = st.nextToken ();
      if (token.equals ("-component")) {
	if (st.hasMoreTokens ()) 
	  componentName  = st.nextToken ();
	else 
	  printMissingMessage (cmdIndex, "<component name>");
      }
      else {
	if (token.charAt (0) == '-') //if the next token is an invalid switch
	  System.out.println ("Unrecognized switch "+'"'+token+'"');
	else  //if the next token is a positional argument
	  System.out.println ("Too many arguments");
	return;
      } 
    }
    listTrace (componentName);
    return;
  }

  /**
   * Collects at most one of the three qualifiers: each given qualifier, repeats included, raises
   * numClauses, so -originator a -originator b is refused just like mixing two kinds. Unset
   * qualifiers reach listTransactions as empty strings.
   */
  public void parseListTranCmd (StringTokenizer st, int cmdIndex) {
    String originator = "";
    String participant = "";
    String global = "";
    String token;
    int numClauses = 0;
  
    while (st.hasMoreTokens ()) {
      token = st.nextToken ();
      if (token.equals ("-originator")) {
	if (st.hasMoreTokens ()) {
	  originator  = st.nextToken ();
	  numClauses++;
	}
	else 
	  printMissingMessage (cmdIndex, "<application>");
      }
      else if (token.equals ("-participant")) {
	if (st.hasMoreTokens ()) {
	  participant  = st.nextToken ();
	  numClauses++;
	}
	else 
	  printMissingMessage (cmdIndex, "<application>");
      }
      else if (token.equals ("-global")) {
	if (st.hasMoreTokens ()) {
	  global  = st.nextToken ();
	  numClauses++;
	}
	else 
	  printMissingMessage (cmdIndex, "<identifier>");
      }
      else {
	if (token.charAt (0) == '-') //if the next token is an invalid switch
	  System.out.println ("Unrecognized switch "+'"'+token+'"');
	else  //if the next token is a positional argument
	  System.out.println ("Too many arguments");
	return;
      } 
    }
    if (numClauses > 1) {
      System.out.println ("Only one search qualifier permitted.\n");
      return;
    }
    listTransactions (originator, participant, global);
    return;
  }


  /**
   * Needs name, host, port, username and password in that order, plus an optional switch that
   * parseSwitch accepts when the token is a prefix of -autoconnect, such as -auto. Returns logon's
   * result when logon runs and true otherwise, so the console keeps going; tokens after the switch
   * are not read.
   */
  public boolean parseLogonCmd (StringTokenizer st, int cmdIndex) {
   
    String nasName;
    String host;
    String port;
    String username;
    String password;
    
    if (st.hasMoreTokens ()) {
      nasName = st.nextToken ();
      if (st.hasMoreTokens ()) {
	host = st.nextToken ();
        if (st.hasMoreTokens ()) {
	  port = st.nextToken ();
	  if (st.hasMoreTokens ()) {
	    username = st.nextToken ();
	    if (st.hasMoreTokens ()) {
	      password = st.nextToken ();
	      if (st.hasMoreTokens () == false) 
		return logon (nasName, host, port, username, password, false);
	      if (this.parseSwitch (st, "-autoconnect")){
		return logon (nasName, host, port, username, password, true);
	      }
	    }
	    else {
	      this.printMissingMessage (cmdIndex, "<password>");
	      return true;
	    }
	  }
	  else {
	    this.printMissingMessage (cmdIndex, "<username>");
	    return true;
	  }
	}
	else {
	  this.printMissingMessage (cmdIndex, "<port>");
	  return true;
	}
      }
      else {
	this.printMissingMessage (cmdIndex, "<host>");
	return true;
      }
    }
    else {
      this.printMissingMessage (cmdIndex, "<NAS name>");
      return true;
    }
    return true;
  }

  /**
   * Takes a tid and any mix of four field switches; the switches only select fields, and their
   * order on the line does not change the reply order that queryTran reads.
   */
  public void parseQueryTranCmd (StringTokenizer st, int cmdIndex) {
    
    boolean state = false;
    boolean originator = false;
    boolean participants = false;
    boolean global = false;
    String token;
    int tid;
   
    if (st.hasMoreTokens ()) {
      if ((tid = parsePosInt (st.nextToken (), "<tid>", cmdIndex)) == -1) 
	return;
      while (st.hasMoreTokens ()) {
	token = st.nextToken ();
	if (token.equals ("-state")) 
	  state = true;
	else if (token.equals ("-originator"))
	  originator = true;
	else if (token.equals ("-participants"))
	  participants = true;
	else if (token.equals ("-global"))
	  global = true;
	else {
	  if (token.charAt (0) == '-') //if the next token is an invalid switch
            System.out.println ("Unrecognized switch "+'"'+token+'"');
          else  //if the next token is a positional argument
            System.out.println ("Too many arguments");
	  return;
	} 
      }
    queryTran (tid, state, originator, participants, global);
    }
    else {
      printMissingMessage (cmdIndex, "<tid>");
      return;
    }
  }

  /**
   * Like create, but every change is optional: isEnabled stays -1 and threadMode empty when their
   * switches are absent, and these values go to setRM as they are. An empty open string skips
   * verification, so the call can change only the thread mode or enabled flag; the driver token is
   * used only for that verification.
   */
  public void parseSetRMCmd (StringTokenizer st, int cmdIndex) {
    
    String rmName;
    short isEnabled= -1;
    String openString = "";
    String threadMode = ""; 
    String token;
    String driver;
    int disableParsing = 0;
   
    if (st.hasMoreTokens ()) {
      rmName = st.nextToken ();
      if (st.hasMoreTokens ()) {
	driver = parseDriverType (st.nextToken ());
	if (st.hasMoreTokens ()) {
	  while (st.hasMoreTokens ()) {
	    token = st.nextToken ();
	    if (token.equals ("-threadmode")) {
	      if (st.hasMoreTokens ()) 
		threadMode = parseTmxaThreadMode (st.nextToken ());
	      else 
		printMissingMessage (cmdIndex, "<thread mode>");
	    }
	    else if (token.equals ("-disableparsing")){
	      disableParsing = 1;
	    }
	    else if (token.equals ("-isenabled")){
	      if (st.hasMoreTokens ()) {
		if ((isEnabled = (short)parsePosInt (st.nextToken (), "<isenabled>", cmdIndex)) == -1)
		  return;
	      } else 
		printMissingMessage (cmdIndex, "<isenabled>");
	    }
	    else 
	      openString += (openString.equals ("") ? "" : " ")+token;
	  }
	  if (disableParsing == 0 && ! openString.equals ("") && ! adminUtils.verifyOpenString (openString, driver)) {
	    System.out.println ("Invalid open string specified : "+openString);
	    return;
	  }
	  setRM (rmName, openString, threadMode, isEnabled);
	  return;
	}
	else {
	  printMissingMessage (cmdIndex, "[-threadmode] [-isenabled] [<open string>]");
	  return;
	}
      }
      else {
	printMissingMessage (cmdIndex, "<database type>");
	return;
      }
    }
    else {
      printMissingMessage (cmdIndex, "<resource manager name>");
      return;
    }
  }

  /**
   * Parses -force, -delay <seconds> and -exitcode <exit code> in any order for stopServer; delay
   * and exit code stay -1 when not given, and a bad number cancels the call.
   */
  public void parseStopServerCmd (StringTokenizer st, int cmdIndex) {
    
    boolean force = false;
    int delay = -1, exitCode = -1;
    String token;
  
    while (st.hasMoreTokens ()) {
      token = st.nextToken ();
      if (token.equals ("-force")) 
	force = true;
      else if (token.equals ("-delay")) {
	if (st.hasMoreTokens ()) {
	  delay = parsePosInt (st.nextToken (), "<seconds>", cmdIndex);
	  if (delay == -1) return;
	}
	else 
	  printMissingMessage (cmdIndex, "<seconds>");
      }
      else if (token.equals ("-exitcode")) {
	if (st.hasMoreTokens ()) {
	  exitCode  = parsePosInt (st.nextToken (), "<exit code>", cmdIndex);
	  if (exitCode == -1) return;
	}
	else 
	  printMissingMessage (cmdIndex, "<exit code>");
      }
      else {
	if (token.charAt (0) == '-') //if the next token is an invalid switch
	  System.out.println ("Unrecognized switch "+'"'+token+'"');
	else  //if the next token is a positional argument
	  System.out.println ("Too many arguments");
	return;
      } 
    }
    stopServer (delay, exitCode, force);
    return;
  }

  /**
   * Returns false only when the chosen command ends the console; every other path returns true.
   * The first token picks the lowest row whose first word starts with it, so "l" means list and
   * "q" means query, not quit.
   */
  public boolean parseInput (String inputLine) {
    String first, second;
    int i, matched;
    StringTokenizer st = new StringTokenizer (inputLine);
    int nTokens = st.countTokens ();

    // A blank line does nothing and the console continues.
    if (nTokens <= 0) 
      return true;


    //find first match within table
    first = st.nextToken ();
    matched = -1;
    for (i = 0; i < maxHelpText; i++) {
      if (FirstWord[i].startsWith (first)) {
	matched = i;
	break;
      }
    }
    if (matched < 0) {
      printUnrecognized ();
      return true;
    }
    else if (nTokens == 1) { //no more tokens
      // A lone word is ambiguous when the next row has a different first word that also starts
      // with it, as "e" matches exit and then expand, and that prints the help rows. Otherwise
      // one-word commands run, and words such as list, which need a second word, show their
      // group's help.
      if ((matched+1 < maxHelpText) &&
	  (FirstWord[matched+1].startsWith (first)) &&
	  (! FirstWord[matched].equals (FirstWord[matched+1])))
	printHelp (matched, first);
      else if (SecWord[matched].equals (" "))//allow commands without a SecWord
	return processCmd (st, matched); 
      else
	printHelp (matched, first); 
      return true;
    }
    else if (matched == CMD_HELP) {
      // Help and logon read their arguments from the second token on, so they skip the second-word
      // match.
      parseHelpCmd (st);
      return true;
    }
    else if (matched == CMD_LOGON){
      return processCmd (st, matched);
    }
    else {
      second = st.nextToken ();
      //now, try to find second match within table
      int firstMatched = matched;
      matched = -1;
      // Scans from the first match for a row where both words are prefixes; if the following row's
      // second word also starts with the input and differs, the input is ambiguous and the group's
      // help prints. For example list t finds trace, then sees transactions and prints the list
      // help, while list trac picks row 17.
      for (i = firstMatched; i < maxHelpText; i++) {
	if (FirstWord[i].startsWith (first)) {
	  if (SecWord[i].startsWith (second)) {
	    if ((i+1 < maxHelpText) &&
		(SecWord[i+1].startsWith (second)) &&
		(! SecWord[i].equals (SecWord[i+1]))) {
	      printHelp (firstMatched, first);
	      return true;
	    }
	    else {
	      matched = i;
	      break;
	    }
	  }
	}
      }
    }
    // No row matched both words, as with set x.
    if (matched < 0) 
      printUnrecognized ();
    else
      return processCmd (st, matched);
    return true;
  }
  
  /**
   * Prints every row's words, description and synopsis, which shows at once whether the parallel
   * arrays still line up.
   */
  public void debug () {
    for (int i = 0; i < maxHelpText; i++) {
      System.out.println (FirstWord[i]+" "+SecWord[i]+" "+helpText[i]+"\n"
			  +helpSynopsis[i]+"\n\n");
    }
  }

  public void printUnrecognized () {
    System.out.println ("Unrecognized command or key word.  Enter "+'"'+"help"+'"'+" for help");
  }

  /**
   * Prints the name of the missing argument and then that row's synopsis, so cmdIndex must be a
   * valid row.
   */
  public void printMissingMessage (int cmdIndex, String err) {
    System.out.println ("Missing required argument "+err);
    System.out.println (helpSynopsis[cmdIndex]);
  }

  /**
   * Resolves help's arguments with the same prefix rules as parseInput but only prints: a unique
   * command shows its synopsis, a partial or ambiguous one lists the matching group. The caller
   * guarantees at least one token, since nextToken is called at once.
   */
  public void parseHelpCmd (StringTokenizer st) {
    String first;
    String second;
    int i, matched;
    int argCount = st.countTokens ();

    first = st.nextToken ();
    //find first match within table
    matched = -1;
    for (i = 0; i < maxHelpText; i++) {
      if (FirstWord[i].startsWith (first)) {
	matched = i;
	break;
      }
    }
    if (matched < 0) {
      printUnrecognized ();
      return;
    }
    else if (argCount == 1) { //only one argument
      if ((matched+1 < maxHelpText) &&
	     (FirstWord[matched+1].startsWith (first)) &&
	  (! FirstWord[matched].equals (FirstWord[matched+1])))
	printHelp (matched, first);
      else if (SecWord[matched].equals (" "))//allow commands without a SecWord
	printSynopsis (matched);
      else
	printHelp (matched, first);
    }
    else {
      second = st.nextToken ();
      //now find close match within table
      int firstMatched = matched;
      matched = -1;
      // Unlike parseInput, the scan stops at the first second-word match even when it is
      // ambiguous, leaving matched at -1 so the group's help prints; help list t lists all list
      // commands.
      for (i = firstMatched; i < maxHelpText; i++) {
	if (FirstWord[i].startsWith (first)) {
	  if (SecWord[i].startsWith (second)) {
	    // an ambiguous second word leaves no match
	    if (! ((i+1 < maxHelpText) &&
		(SecWord[i+1].startsWith (second)) &&
		(! SecWord[i].equals (SecWord[i+1])))) 
	      matched = i;
	    break;
	  }
	}
      }
      if (matched < 0) 
	printHelp (firstMatched, first);
      else
	printSynopsis (matched);
    }
    return;
  }

  /**
   * Consumes exactly one token and accepts it when it is a prefix of the switch name, so "-a" or
   * even "-" passes for -autoconnect. Callers must check hasMoreTokens first, because nextToken
   * throws NoSuchElementException on an empty tokenizer.
   */
  public boolean parseSwitch (StringTokenizer st, String type)
  {
    String token = st.nextToken ();
    if (type.startsWith (token)){
      return true;
    }
    else {
      if (token.charAt (0) == '-') //if the next token is an invalid switch
	System.out.println ("Unrecognized switch "+'"'+token+'"');
      else  //if the next token is a positional argument
	System.out.println ("Too many arguments");
    }
    return false;
  }

  /**
   * Prints the NAME and SYNOPSIS sections for row n.
   */
  public void printSynopsis (int n) {
    System.out.println ("NAME");
    System.out.println ("\t"+helpText[n]);
    System.out.println ("SYNOPSIS");
    System.out.println ("\t"+helpSynopsis[n]+"\n");
  }

  /**
   * Runs row n with the tokens left after the command words and returns false only for exit, quit
   * and a logon that reached its third failure. Commands with only positional arguments go through
   * parseSimpleArguments and read posArgs by position, while those with switches use their own
   * parser.
   */
  public boolean processCmd (StringTokenizer st, int n) {

    // A fresh vector per command keeps values from an earlier command from shifting the positions
    // read below.
    posArgs = new Vector (MAX_ARGS);
    // Only logon, exit, quit and help are allowed before a successful login.
    if ((! hasLogined) && (n != CMD_LOGON) && (n != CMD_EXIT) && 
	(n != CMD_QUIT) && (n != CMD_HELP)) {
      System.out.println ("Type \"logon\" to log on first");
      return true;
    }
    switch (n){
    case CMD_EXIT: 
    case CMD_QUIT:
      // Sends the logout request when logged in; returning false ends main's loop.
      logout ();
      return false;
    case CMD_ABORT_TRANSACTION: //"abort transaction"
      if (parseSimpleArguments (st, n)) 
	abortTran (((Integer)posArgs.elementAt (0)).intValue ());
      break;
    case CMD_ADD_MIRROR: //"add mirror"
      if (parseSimpleArguments (st, n)) 
	addMirror ((String)posArgs.elementAt (0), 
	     (String)posArgs.elementAt (1), (String)posArgs.elementAt (2));
      break;
    case CMD_ADD_TRACE: //"add trace"
      if (parseSimpleArguments (st, n))
	addTrace ((String)posArgs.elementAt (0));
      break;
    case CMD_CREATE_RM://"create resourcemanager"
      parseCreateRMCmd (st, n);
      break;
    case CMD_DELETE_RM://"delete resourcemanager"
      if (parseSimpleArguments (st, n)) 
	deleteRM ((String)posArgs.elementAt (0));
      break;
    case CMD_DUMP_COMPONENT:  //"dump component"
      if (parseSimpleArguments (st, n)) 
	dumpComponent ((String)posArgs.elementAt (0));
      break;
    case CMD_DUMP_RINGBUFFER://"dump ringbuffer"
      parseDumpRingbufferCmd (st, n);
      break;
    case CMD_EXPAND_LVOL: //"expand lvol"
      if (parseSimpleArguments (st, n)) 
	expandLogicalVol ((String)posArgs.elementAt (0), 
	     ((Integer)posArgs.elementAt (1)).intValue ());
      break;
    case CMD_EXPAND_PVOL: //"expand pvol"
      if (parseSimpleArguments (st, n)) 
	expandPhysicalVol ((String)posArgs.elementAt (0), 
	     (String)posArgs.elementAt (1)); 
      break;
    case CMD_FORCE_TRANSACTION: //"force transaction"
      parseForceTranCmd (st, n); // this command takes switches
      break;
    case CMD_HELP: //"help"
      // Only help typed alone reaches here; help with words goes to parseHelpCmd from parseInput.
      printHelp (n, null);
      break;
    case CMD_LIST_CONFIG: //"list configuration"
      listConfig ();
      break;
    case CMD_LIST_LVOLS: //"list lvols"
      // An extra token must be a prefix of -enabled to list only enabled volumes; anything else
      // prints a message and lists nothing.
      if (st.hasMoreTokens ()) {
        if (parseSwitch (st, "-enabled"))
	  listLogicalVol (true);
      }
      else listLogicalVol (false);
      break;
    case CMD_LIST_PVOLS: //"list pvols"
      listPhysicalVol ();
      break;
    case CMD_LIST_RESOURCEMANAGER: //"list resourcemanager"
      listRM ();
      break;
    case CMD_LIST_SERVERS: //"list servers"
      listServers ();
      break;
    case CMD_LIST_TRACE:  //"list trace"
      parseListTraceCmd (st, n);
      break;
    case CMD_LIST_TRANSACTIONS:  //"list transactions"
      parseListTranCmd (st, n);
      break;
    case CMD_LOGON: //"logon"
      // false here means three failed logins in a row, which ends the console.
      if (parseLogonCmd (st, n)) 
	break;
      else
	return false;
    case CMD_QUERY_LOGVOL:  //"query logvol"
      if (parseSimpleArguments (st, n)) 
	queryLogVol ((String)posArgs.elementAt (0));
      break;
    case CMD_QUERY_LVOL: //"query lvol"
      if (parseSimpleArguments (st, n)) 
	queryLogicalVol ((String)posArgs.elementAt (0));
      break;
    case CMD_QUERY_PVOL:  //"query pvol"
      if (parseSimpleArguments (st, n)) 
	queryPhysicalVol ((String)posArgs.elementAt (0));
      break;
    case CMD_QUERY_TRANSACTION:  //"query transaction"
      parseQueryTranCmd (st, n);
      break;
    case CMD_REDIRECT_TRACE:  //"redirect trace"
      if (parseSimpleArguments (st, n)) 
	redirectTrace ((String)posArgs.elementAt (0));
      break;
    case CMD_REMOVE_MIRROR:  //"remove mirror"
      if (parseSimpleArguments (st, n))
	removeMirror ((String)posArgs.elementAt (0), 
	     (String)posArgs.elementAt (1));
      break;
    case CMD_SET_ADMIN_MODE: //"set adminmode"
      if (parseSimpleArguments (st, n)) 
	setAdminMode (((Integer)posArgs.elementAt (0)).shortValue ());
      break;
    case CMD_SET_DIRECTORY_ROOT: //"set directoryroot"
      if (parseSimpleArguments (st, n)) 
	setDirectoryRoot ((String)posArgs.elementAt (0));
      break;
    case CMD_SET_LOG_VOL_PATH: //"set logvolpath"
      if (parseSimpleArguments (st, n)) 
	setLogVolPath ((String)posArgs.elementAt (0));
      break;
    case CMD_SET_MAX_THREAD: //"set maxthread"
      if (parseSimpleArguments (st, n)) 
	setMaxThread (((Integer)posArgs.elementAt (0)).intValue ());
      break;
    case CMD_SET_MIN_THREAD: //"set minthread"
      if (parseSimpleArguments (st, n)) 
	setMinThread (((Integer)posArgs.elementAt (0)).intValue ());
      break;
    case CMD_SET_MIR_DIRECTORY_ROOT: //"set mirdirectoryroot"
      if (parseSimpleArguments (st, n)) 
	setMirDirectoryRoot ((String)posArgs.elementAt (0));
      break;
    case CMD_SET_RM://"set resourcemanager"
      parseSetRMCmd (st, n);
      break;
    case CMD_SET_SERVER: //"set server"
      if (parseSimpleArguments (st, n)) 
	setServer ((String)posArgs.elementAt (0),
	     ((Integer)posArgs.elementAt (1)).shortValue ());
      break;
    case CMD_SYNC_MIRRORS: //"sync mirrors"
      if (parseSimpleArguments (st, n))
	syncMirrors ((String)posArgs.elementAt (0));
      break;
    default:
      printUnrecognized ();
      break;
    }
    return true;
  }

  /**
   * For CMD_HELP prints every description; otherwise key must be non-null, and the rows from n on
   * whose first word starts with key are printed, so printHelp(20, "q") lists the four query rows
   * and quit. The count loop stops at 2, as it only chooses between the singular and plural
   * heading.
   */
  public void printHelp (int n, String key) {

    int matched, i;

    if (n == CMD_HELP) {
      for (i = 0; i < maxHelpText; i++)
	System.out.println (helpText[i]);
      return;
    }

    matched = 0;
    for (i = n; i < maxHelpText; i++) {
      if (FirstWord[i].startsWith (key)) 
	matched++;
      if (matched > 1) 
	break;
    }
    if (matched == 1) 
      System.out.println ("The command containing the word "+'"'+key+'"'+" is\n");
    else
      System.out.println ("The commands containing the word "+'"'+key+'"'+" are\n");
    for (i = n; i < maxHelpText; i++) {
      if (FirstWord[i].startsWith (key)) 
	System.out.println (helpText[i]);
    }
    System.out.println ("");
  }


  /**
   * initValues runs first and may already log in from saved registry entries before the console's
   * first prompt.
   */
  public TxnmgrAdmin () {
    initValues ();
    applIdTable = new Hashtable ();
  }

  /**
   * Starts a NAS-level request: resets inPacket, writes the fixed header fields and the current
   * NAS id, then a zero short as a length placeholder. Callers append their arguments and call
   * executeCmd, which fills the placeholder with the bytes written after nbytesStart; if the
   * arguments take 12 bytes, the short becomes 12.
   */
  public void setupCmd (short cmd)
  {
    inPacket.resetInputArgs ();
    inPacket.setMessageType (150);
    inPacket.appendInputArgument ((short)160);
    inPacket.appendInputArgument (cmd);
    inPacket.appendInputArgument ((byte)30);
    inPacket.appendInputArgument (id[currentNas]);
    // Both indexes belong to this request only; another setup before executeCmd would replace
    // them.
    nbytesIndex = inPacket.getCurrentIndex ();
    inPacket.appendInputArgument ((short)0);
    nbytesStart = inPacket.getCurrentIndex ();
  }

  /**
   * Addresses the currently selected NAS and engine.
   */
  public void setupCmdEng (short cmd)
  {
    setupCmdEng (cmd, currentNas, currentEng);
  }
  
  /**
   * Same as setupCmd but adds the id of node eng in engs[nas]; eng is a list position, so
   * setupCmdEng(c, 0, 1) sends the id stored in the second node of the first NAS.
   */
  public void setupCmdEng (short cmd, short nas, short eng)
  {
    inPacket.resetInputArgs ();
    inPacket.setMessageType (150);
    inPacket.appendInputArgument ((short)160);
    inPacket.appendInputArgument (cmd);
    inPacket.appendInputArgument ((byte)60);
    inPacket.appendInputArgument (id[nas]);
    NASProcessNode pn = (NASProcessNode)engs[nas].elementAt (eng);
    inPacket.appendInputArgument (pn.id);
    nbytesIndex = inPacket.getCurrentIndex ();
    inPacket.appendInputArgument ((short)0);
    nbytesStart = inPacket.getCurrentIndex ();
  }

  /**
   * Patches the length placeholder, sends inPacket with the registry timeout and keeps the reply
   * in outPacket. Success means a reply arrived with a status other than 1; otherwise errmsg and,
   * when there is a reply, its status text go to standard error and false is returned.
   */
  public boolean executeCmd (String errmsg)
  {
    inPacket.appendInputArgument (nbytesIndex, (short)(inPacket.getCurrentIndex () - nbytesStart));
    outPacket = rpc.executeRPC (inPacket, KSAdminConsts.MAXTIMEOUT);
    if (outPacket != null && outPacket.getCmdStatus () != 1) {
      return true;
    }
    else {
      System.err.println (errmsg);
      if (outPacket != null)
	System.err.println (outPacket.getStatusString ());
      return false;
    }
  }

  /**
   * Returns the id of the selected engine node, which the TxnmgrUtil calls put in their requests;
   * it relies on login having filled engs and on currentEng being a valid position.
   */
  public short getEngineId ()
  {
    NASProcessNode node = (NASProcessNode)engs[currentNas].elementAt (currentEng);
    return node.id;
  }

  /**
   * Applies executeCmd's success rule to whatever outPacket currently holds, for replies fetched
   * by TxnmgrUtil; reply fields may be read only when it returns true.
   */
  public boolean validateOutpacket (String errmsg) {
    if (outPacket != null && outPacket.getCmdStatus () != 1) {
      return true;
    }
    else {
      System.err.println (errmsg);
      if (outPacket != null)
	System.err.println (outPacket.getStatusString ());
      return false;
    }    
  }

  /**
   * Like the other TxnmgrUtil-based commands, sends the request for the selected NAS and engine,
   * keeps the reply in outPacket and prints errmsg on failure; nothing is printed on success.
   */
  public void abortTran (int tid)
  {
    outPacket = adminUtils.abortTran (rpc, inPacket, id[currentNas],
		       getEngineId (), tid);
    validateOutpacket ("Abort Transaction failed");
  }

  public void addTrace (String trace) {

    outPacket = adminUtils.addTrace (rpc, inPacket, id[currentNas], getEngineId (), trace);
    validateOutpacket ("Add trace failed");
  }

  public void addMirror (String lvolName, String pvolName, String diskName)
  {  

    outPacket = adminUtils.addMirror (rpc, inPacket, id[currentNas], getEngineId (), lvolName, pvolName, diskName);
    validateOutpacket ("Add mirror failed");
  }

  /**
   * Builds a NAS-level request with setupCmd and the file name as its only argument and sends it
   * through executeCmd; only the reply status is checked.
   */
  public void createLogFile (String lfName)
  {
    setupCmd ((short)530);
    inPacket.appendInputArgument (lfName);
    executeCmd ("Create logfile  failed");
  }

  /**
   * name is appended before fileList, and the append order is the order of the arguments in the
   * packet.
   */
  public void createLogicalVol (String name, String fileList)
  {
    setupCmd ((short)540);
    inPacket.appendInputArgument (name);
    inPacket.appendInputArgument (fileList);
    executeCmd ("Create logical volume failed");
  }

  /**
   * isEnabled is the -isenabled value or 1, and threadMode has already been expanded by
   * parseTmxaThreadMode.
   */
  public void createRM (String rmName, String openString, String driver, String threadMode, short isEnabled) {

    outPacket = adminUtils.createRM (rpc, inPacket, id[currentNas], 
				     getEngineId (), rmName, openString, driver, threadMode, isEnabled);
    validateOutpacket ("Create RM failed");
  }

  public void deleteDisk (String disk)
  {
    setupCmd ((short)560);
    inPacket.appendInputArgument (disk);
    executeCmd ("Delete disk failed");
  }

  public void deleteLogicalVol (String lvolName)
  {
    setupCmd ((short)570);
    inPacket.appendInputArgument (lvolName);
    executeCmd ("Delete logical volume failed");
  }

  public void deletePhysicalVol (String pvolName)
  {
    setupCmd ((short)580);
    inPacket.appendInputArgument (pvolName);
    executeCmd ("Delete physical volume failed");
  }

  public void deleteRM (String name) {

    outPacket = adminUtils.deleteRM (rpc, inPacket, id[currentNas], 
				     getEngineId (), name);
    validateOutpacket ("Delete RM failed");
  }

  /**
   * No arguments are appended, so executeCmd writes a length of 0.
   */
  public void disableMediaArchiving ()
  {
    setupCmd ((short)590);
    executeCmd ("Disable media archiving failed");
  }

  public void dumpComponent (String name) {

    outPacket = adminUtils.dumpComponent (rpc, inPacket, id[currentNas], 
					  getEngineId (), name);
    validateOutpacket ("Dump component failed");
  }

  /**
   * The overwrite choice travels as a short, 1 for -overwrite and 0 otherwise.
   */
  public void dumpRingbuffer (String name, boolean overWrite) {

    short flag = 0;
    if (overWrite)
      flag = 1;
    outPacket = adminUtils.dumpRingbuffer (rpc, inPacket, id[currentNas],
					   getEngineId (), name, flag);
    validateOutpacket ("Dump ring buffer failed");
  }

  public void enableArchive (String name)
  {
    setupCmd ((short)600);
    inPacket.appendInputArgument (name);
    executeCmd ("Enable archive failed");
  }

  public void enableLogFile (String lfName)
  {
    setupCmd ((short)610);
    inPacket.appendInputArgument (lfName);
    executeCmd ("Enable log file failed");
  }

  public void enableLogicalVol (String lvolName)
  {
    setupCmd ((short)620);
    inPacket.appendInputArgument (lvolName);
    executeCmd ("Enable logical volume failed");
  }

  public void enableMediaArchiving ()
  {
    setupCmd ((short)630);
    executeCmd ("Enable media archiving failed");
  }

  public void expandLogicalVol (String lvolName, int newPages) {

    outPacket = adminUtils.expandLogicalVol (rpc, inPacket, id[currentNas], 
					     getEngineId (), lvolName, newPages);
    validateOutpacket ("Expand logical volume failed");
  }

  public void expandPhysicalVol (String pvolName, String diskName) {

    outPacket = adminUtils.expandPhysicalVol (rpc, inPacket, id[currentNas], 
					      getEngineId (), pvolName, diskName);
    validateOutpacket ("Expand physical volume failed");
  }

 
  /**
   * Both switches travel as shorts, 1 when given, so force transaction 5 -finish sends 0 and 1.
   */
  public void forceTransaction (int tran, boolean commitDesired, boolean finish) {

    short commit = 0;
    short fin = 0;

    if (commitDesired)
      commit = 1;
    if (finish)
      fin = 1;

    outPacket = adminUtils.forceTransaction (rpc, inPacket, id[currentNas], 
					     getEngineId (),  tran, commit, fin);
    validateOutpacket ("Force transaction failed");
  }

  /**
   * Issues six separate requests in a fixed order, each printing its own line; a failure in one
   * prints its error and the rest still run.
   */
  public void listConfig () {

    getAdminMode ();
    getDirectoryRoot ();
    getMirDirectoryRoot ();
    getLogVolPath ();
    getMinThread ();
    getMaxThread ();
  }

  /**
   * The reply starts with an entry count n, and each entry carries a long, two shorts and then the
   * mode. Fields must be read in exactly this order, unprinted ones included, because each getter
   * takes the next field; any mode of 1 or more prints ON.
   */
  public void getAdminMode () {

    outPacket = adminUtils.getAdminMode (rpc, inPacket, id[currentNas], getEngineId ());

    if (validateOutpacket ("Get Admin Mode failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong ();
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	short mode = outPacket.getShort ();
	if (mode >= 1)
	  System.out.println ("\tAdmin mode: ON");
	else
	  System.out.println ("\tAdmin mode: OFF");
      }
    }
  }

  /**
   * Same entry layout as getAdminMode, with the root as a string at the end of each entry.
   */
  public void getDirectoryRoot () {

    String root;

    outPacket = adminUtils.getDirectoryRoot (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("Get Directory Root failed")){

      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	root = outPacket.getString ();
	System.out.println ("\tDirectory root: "+root);
      }
    }
  }

  /**
   * Same entry layout, ending with the log volume path string.
   */
  public void getLogVolPath () {

    String logVolPath;

    outPacket = adminUtils.getLogVolPath (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("Get Log Volume Path failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	logVolPath = outPacket.getString ();
	System.out.println ("\tLog Volume Disk Path: "+logVolPath);
      }
    }
  }

  /**
   * Same entry layout, ending with the minimum thread count as an int.
   */
  public void getMinThread () {

    outPacket = adminUtils.getMinThread (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("Get Min Thread failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	int minThreadCnt = outPacket.getInt ();
	System.out.println ("\tMinimum thread: "+minThreadCnt);
      }
    }
  }

  /**
   * Same entry layout, ending with the maximum thread count as an int.
   */
  public void getMaxThread () {

    outPacket = adminUtils.getMaxThread (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("Get Max Thread failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	int maxThreadCnt = outPacket.getInt ();
	System.out.println ("\tMaximum thread: "+maxThreadCnt);
      }
    }
  }

  /**
   * Same entry layout, ending with the mirror root string.
   */
  public void getMirDirectoryRoot () {

    String mirDirectoryRoot;

    outPacket = adminUtils.getMirDirectoryRoot (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("Get Mirror Directory Root failed")) {

      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	mirDirectoryRoot = outPacket.getString ();
	System.out.println ("\tMirror Directory root is "+mirDirectoryRoot);
      }
    }
  }

  /**
   * NAS-level request through setupCmd with the disk name as its only argument.
   */
  public void initDisk (String diskName)
  {
    setupCmd ((short)670);
    inPacket.appendInputArgument (diskName);
    executeCmd ("Init disk failed");
  }

  /**
   * Each entry in the reply carries its own name count, so names are read in a nested loop;
   * enabledOnly comes from list lvols -enabled.
   */
  public void listLogicalVol (boolean enabledOnly) {

    outPacket = adminUtils.listLogicalVol (rpc, inPacket, id[currentNas],
					   getEngineId (), enabledOnly);
    if (validateOutpacket ("List logical volume failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	int no = outPacket.getInt ();
	for (int j = 0; j < no; j++) {
	  String name = outPacket.getString ();
	  System.out.println (name);
	}
      }
    }
  }

  /**
   * Same nested layout as listLogicalVol, without the enabled filter.
   */
  public void listPhysicalVol () {

    outPacket = adminUtils.listPhysicalVol (rpc, inPacket, id[currentNas],
					    getEngineId ());
    if (validateOutpacket ("List physical volume failed")) {
      short n = outPacket.getShort ();
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	int no = outPacket.getInt ();
	for (int j = 0; j < no; j++) {
	  String name = outPacket.getString ();
	  System.out.println (name);
	}
      } 
    }
  }

  /**
   * This reply has a single header instead of counted entries: a short, a long and two shorts,
   * then the number of managers and five fields per manager, read in that order.
   */
  public void listRM () {

    outPacket = adminUtils.listRM (rpc, inPacket, id[currentNas], getEngineId ());
    if (validateOutpacket ("List resource manager failed")) {
      short retval = outPacket.getShort ();
      long csn = outPacket.getLong ();
      short rsvd1 = outPacket.getShort ();
      short rsvd2 = outPacket.getShort ();
      int noOfRMs = outPacket.getInt ();
      System.out.println ("Number of resource manager is "+noOfRMs);
      for (int i = 0; i < noOfRMs; i++) {
	String rmName = outPacket.getString ();
	String openString = outPacket.getString ();
	String database = outPacket.getString ();
	String threadMode = outPacket.getString ();
	short isEnabled = outPacket.getShort ();
	System.out.println ("\tName: "+rmName);
	System.out.println ("\tOpen String: "+openString);
	System.out.println ("\tDatabase: "+database);
	System.out.println ("\tThread Mode: "+threadMode);
	System.out.println ("\tIs Enabled: "+isEnabled);
      }  
    }
  }
  
  /**
   * Prints from the tables filled at login without any request; the selected engine is marked by
   * its positions, so right after login the second node of the first NAS, when present, shows
   * (current).
   */
  public void listServers () {
    
    for (int i = 0; i < nascount; i++) {
      System.out.println (nasNames[i]);
      for (int j = 0; j < engcount[i]; j++) {
	NASProcessNode pn = (NASProcessNode)engs[i].elementAt (j);
	if (i == currentNas && j == currentEng) {
	  System.out.println ("\t"+pn.toString ()+"(current)");
	} else {
	  System.out.println ("\t"+pn.toString ());
	}
      }
    }
  }

  /**
   * Single-header reply like listRM: after the header come the redirect destination and a counted
   * list of trace strings.
   */
  public void listTrace (String component) {

    outPacket = adminUtils.listTrace (rpc, inPacket, id[currentNas], getEngineId (), component);
    if (validateOutpacket ("List trace failed")) {
      short retval = outPacket.getShort ();
      long csn = outPacket.getLong ();
      short rsvd1 = outPacket.getShort ();
      short rsvd2 = outPacket.getShort ();

      String dest = outPacket.getString ();
      System.out.println ("Trace Redirected To: "+dest); 
      int noOfTrace = outPacket.getInt ();
      for (int i = 0; i < noOfTrace; i++) {
	String token = outPacket.getString ();
	System.out.println ("\t"+token);
      }
    } 
  }

  /**
   * After the single header, each transaction is an int id followed by its state text.
   */
  public void listTransactions (String origin, String participant, String global) {

    outPacket = adminUtils.listTransactions (rpc, inPacket, id[currentNas], getEngineId (), origin, participant, global);
    if (validateOutpacket ("List transactions failed")) {
      short retval = outPacket.getShort ();
      long csn = outPacket.getLong (); 
      short rsvd1 = outPacket.getShort ();
      short rsvd2 = outPacket.getShort ();
      int cnt = outPacket.getInt ();
      System.out.println ("Number of transactions is "+cnt);
      for (int i = 0; i < cnt; i++) {
	int tid = outPacket.getInt ();
	String desc = outPacket.getString ();
	System.out.println ("\tTID: "+tid);
	System.out.println ("\tState: "+desc);
      }
    } 
  }

  /**
   * Passes the text through the native GX crypt call; logon uses it before storing a password, and
   * decrypt applies the matching native call when initValues reads the password back.
   */
  public String crypt (String msg) {

    return the_GX.nativeGXCrypt2 (msg);
  }

  public String decrypt (String msg)
  {

    return the_GX.nativeGXDecrypt2 (msg);
  }

  /**
   * Stores the credentials that login sends, opens a connection to host and port, and logs in; a
   * port that is not a number is logged and -1 is used. On failure it returns false only when the
   * consecutive failure count reaches 3, and that count includes failures from initValues, so one
   * failed replay plus two failed logons end the console.
   */
  public boolean logon (String nasName, String host, String port, String username, String password, boolean autoConnection) {

    this.username = username;
    this.password = password;
    int porti = -1;
    try {
      porti = Integer.parseInt (port);
    } catch (NumberFormatException e) {
      KSDebug.println ("*** Invalid port *** " + this );
    }
    rpc = new KSRPC(host, porti);
    
    try {
      login (nasName);
      hasLogined = true;
      loginTrials = 0;
      System.out.println ("Login succeeded");
      // With -autoconnect the login is saved under loginKey plus host:port, but only when that key
      // does not exist yet, so an existing entry keeps its earlier name and credentials.
      if (autoConnection){
        KSIReg registry = new KSReg();
        String path = loginKey + "\\";
        String curval = host + ":" + port;
        
        if (registry.getSubKey(path + curval) == null){
          IGDSKey curinfo = registry.createSubKey(path + curval);
          KSReg.setValString(curinfo, "name", nasName);
          KSReg.setValString(curinfo, "username", this.username);
          KSReg.setValString(curinfo, "password", this.crypt(password));
          registry.createSubKey(path + curval + "\\Groups");
        }
      }
      return true;
    }
    catch (FailedLoginException fe) {
      System.out.println ("Cannot login: please try again");
      hasLogined = false;
      if (++loginTrials >= 3) {
	System.out.println ("Failed to login "+loginTrials+" times: please try again");
	return false;
      }
      return true;
    }
  }

  /**
   * After the long and two shorts, each entry holds the archive device, the free page count and a
   * counted list of log file names.
   */
  public void queryLogVol (String lvolName)
  {

    outPacket = adminUtils.queryLogVol (rpc, inPacket, id[currentNas], getEngineId (), lvolName);
    if (validateOutpacket ("Query log volume failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	System.out.println ("Information about log volume : "+lvolName);
	String arch = outPacket.getString ();
	System.out.println ("\tArchive device : "+arch);
	int nfp = outPacket.getInt ();
	System.out.println ("\tNumber of free pages : "+nfp);
	int nLogFiles = outPacket.getInt ();
	System.out.println ("\tNumber of log files : "+nLogFiles);
	System.out.println ("\tLog file list :");
	for (int j = 0; j < nLogFiles; j++) {
	  String name = outPacket.getString ();
          System.out.println("\t\t"+name);
	}
      }
    }
  }

  /**
   * Reads page size, size, an int that is not printed, then per physical volume a name and a short
   * where 0 prints clean; a final short of 1 prints mounted. The unprinted int must still be read
   * so the later fields stay aligned.
   */
  public void queryLogicalVol (String lvolName) {

    outPacket = adminUtils.queryLogicalVol (rpc, inPacket, id[currentNas], getEngineId (), lvolName);
    if (validateOutpacket ("Query logical volume failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	System.out.println ("Information about logical volume : "+lvolName);
	int pgSize = outPacket.getInt ();
	System.out.println ("\tPage Size is: "+pgSize+" Kbytes");
	int sz = outPacket.getInt ();
	System.out.println ("\tSize(in pages): "+sz);
	int tid = outPacket.getInt ();
	System.out.println ("\tBacking physical volumes (only 'clean' and 'dirty' volumes are active): ");
	int nPhysVols = outPacket.getInt ();
	for (int k = 0; k < nPhysVols; k++) {
	  String phyName = outPacket.getString ();
	  short isClean = outPacket.getShort ();
	  if (isClean == 0)
	    System.out.println ("\t\t"+phyName+" (clean)");
	  else
	    System.out.println ("\t\t"+phyName+" (dirty)");
	}
	short isMounted = outPacket.getShort ();
	if (isMounted == 1)
	  System.out.println ("\tLogical volume is currently mounted.");
	else
	  System.out.println ("\tLogical volume is not currently mounted.");
      }
    }
  }

  /**
   * Only the status is checked; no reply field is printed.
   */
  public void queryMediaArchiving ()
  {
    setupCmd ((short)740);
    executeCmd ("Query media archiving failed");
  }

  /**
   * The mapped-name string doubles as a marker: the exact text Not mapped to a logical volume. is
   * printed as it is, any other value as the volume name. Status 1, 2 and 3 each print a condition
   * line, and other values print nothing.
   */
  public void queryPhysicalVol (String name) {

    outPacket = adminUtils.queryPhysicalVol (rpc, inPacket, id[currentNas], 
					     getEngineId (), name);
    if (validateOutpacket ("Query physical volume failed")) {
      short n = outPacket.getShort (); 
      for (int i = 0; i < n; i++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	System.out.println ("Information about physical volume : "+name);
	int pgSize = outPacket.getInt ();
	System.out.println ("\tPage Size is: "+pgSize+"Kbytes");
	String lvolname = outPacket.getString ();
	if (lvolname.equals ("Not mapped to a logical volume."))
	  System.out.println ("\t"+lvolname);
	else
	  System.out.println ("\tMapped to logical volume "+lvolname);
	// Read and discarded so that the region count after it is read from the right place.
	int tid = outPacket.getInt ();
	int totalReg = outPacket.getInt ();
	System.out.println ("\tNumber of regions: "+totalReg);
	for (int j = 0; j < totalReg; j++) {
	  String dname = outPacket.getString ();
	  int offset = outPacket.getInt ();
	  int regSz = outPacket.getInt ();
	  System.out.println ("\t\tregion "+j+": disk: "+dname+" offset: "+offset+" size(in pages): "+regSz);
	}
	int pvSz = outPacket.getInt ();
	System.out.println ("\tTotal size(in pages): "+pvSz);
	short status = outPacket.getShort ();
	if (status == 1)
	  System.out.println ("The contents of the volume are indeterminate. \n");
	else if (status == 2)
	  System.out.println ("The contents of the volume are corrupted. \n");
	else if (status == 3)
	  System.out.println ("The contents of the volume are stale. \n");
      }
    }
  }

  /**
   * Caches a display name built from the NAS name, the node's toString text and the id, so NAS s1
   * and id A1 give s1-<node text>(A1).
   */
  private void putApplId (String applId, short curNas, short curEng) {

    NASProcessNode pn = (NASProcessNode)engs[curNas].elementAt (curEng);
    String name = new String (nasNames[curNas]+"-"+pn.toString ()+"("+applId+")");
    applIdTable.put (applId, name);
  }

  /**
   * Sends whatever request setupCmdEng just built and reads the id string after the header of one
   * short, one long and two shorts. It uses outPacket2 so that queryTran, which is still reading
   * outPacket, keeps its reply intact; it returns null on no reply or a failed status.
   */
  private String getEngApplId ()
  {
    outPacket2 = rpc.executeRPC (inPacket, KSAdminConsts.MAXTIMEOUT);
    if (outPacket2 == null) 
      return null;
    if (outPacket2.getCmdStatus () != 1) {
      short retval;
      long csn;
      short txnFlags;
      short isSuccess;
      retval = outPacket2.getShort ();
      csn = outPacket2.getLong (); 
      txnFlags = outPacket2.getShort ();
      isSuccess = outPacket2.getShort ();
      return (outPacket2.getString ());
    }
    else {
      System.out.print ("Command failed");
      System.out.println (outPacket2.getStatusString ());
    }
    return null;
  }

  /**
   * Answers from the cache when it can; on a miss it asks every engine of type ENGTYPE on every
   * NAS for its application id, caching each answer, then looks again. Position 0 of each NAS is
   * skipped. An id still not found yields unknown (id), and each later miss repeats the full scan
   * at one request per queried engine.
   */
  private String getEngName (String applId) {
    
    String appl;

    appl = (String)applIdTable.get (applId);
    if (appl != null) 
      return appl;
    for (short i = 0; i < nascount; i++) {
      for (short j = 1; j < engcount[i]; j++) {
	NASProcessNode pn = (NASProcessNode)engs[i].elementAt (j);
	if (pn.type == ENGTYPE) {
	  // inPacket is rebuilt here; queryTran's own request has already been sent, so only its reply
	  // in outPacket is still in use.
	  setupCmdEng ((short)715, i, j);
	  appl = getEngApplId ();
	  if (appl != null)
	    putApplId (appl, i, j);
	}
      }
    }
    appl = (String)applIdTable.get (applId);
    if (appl != null) 
      return appl;
    else
      return "unknown ("+applId+")";
  }

  /**
   * Sends the four field flags as shorts. With no flags each reply entry holds all fields in the
   * order global id, state, originator, participants; with flags only the selected ones appear,
   * still in that fixed order. Originator and participant ids are shown through getEngName, which
   * may send further requests while this reply is being read.
   */
  public void queryTran (int tid, boolean state, boolean originator, 
			 boolean participant, boolean global) {

    short stateint = 0;
    short originatorint = 0;
    short participantint = 0;
    short globalint = 0;


    if (state)
      stateint = 1;
    if (originator)
      originatorint = 1;
    if (participant)
      participantint = 1;
    if (global)
      globalint = 1;

    outPacket = adminUtils.queryTransaction (rpc, inPacket, id[currentNas], getEngineId (), tid, stateint, originatorint, participantint, globalint);
    if (validateOutpacket ("Query transaction failed")) {

      short n = outPacket.getShort (); 
      for (int j = 0; j < n; j++) {
	long csn;
	short txnFlags;
	short isSuccess;
	csn = outPacket.getLong (); 
	txnFlags = outPacket.getShort ();
	isSuccess = outPacket.getShort ();
	if ((stateint == 0)&&(originatorint == 0)&&(participantint == 0)&&(globalint == 0)) {
	  String globalId = outPacket.getString ();
  	  System.out.println ("Global Identifier : "+globalId);
	  String stateDesc = outPacket.getString ();
	  System.out.println ("State : "+stateDesc);
	  String originatorId = outPacket.getString ();
  	  System.out.println ("Originator: "+getEngName (originatorId));
	  int total = outPacket.getInt ();
	  System.out.print ("Participants : ");
 	  for (int i = 0; i < total; i++) {
	    String name = outPacket.getString ();
  	    System.out.print (getEngName (name)+"  ");
	  }
	  System.out.println ("");
	}
	else {
	  if (globalint == 1) {
	    String globalId = outPacket.getString ();
	    System.out.println ("Global Identifier : "+globalId);
	  }
	  if (stateint == 1) {
	    String stateDesc = outPacket.getString ();
	    System.out.println ("State : "+stateDesc);
	  }   
	  if (originatorint == 1) {	
	    String originatorId = outPacket.getString ();
	    System.out.println ("Originator: "+getEngName (originatorId));
	  }
	  if (participantint == 1) {
	    int total = outPacket.getInt ();	    
	    System.out.print ("Participants : ");
	    for (int i = 0; i < total; i++) {
	      String name = outPacket.getString ();
	      System.out.print (getEngName (name)+"   ");
	    }
	    System.out.println ("");
	  }
	} 
      }
    }
  }

  public void redirectTrace (String fileName)
  {  
    outPacket = adminUtils.redirectTrace (rpc, inPacket, id[currentNas], 
					  getEngineId (), fileName);
    validateOutpacket ("Redirect trace failed");
  }

  public void removeMirror (String lvolName, String pvolName) {
    
    outPacket = adminUtils.removeMirror (rpc, inPacket, id[currentNas], 
					 getEngineId (), lvolName, pvolName);
    validateOutpacket ("Destroy mirror failed");
  }

  /**
   * fileNum and pageNum are sent as strings, not numbers.
   */
  public void restoreLogVol (String lvolName, String fileNum, String pageNum)
  {
    setupCmd ((short)780);
    inPacket.appendInputArgument (lvolName);
    inPacket.appendInputArgument (fileNum);
    inPacket.appendInputArgument (pageNum);
    executeCmd ("Restore log volume failed");
  }

  /**
   * Any value of 1 or more is sent as 1, so set adminmode 5 turns the mode on, and 0 turns it off.
   */
  public void setAdminMode (short isAdminMode) {

    short adminMode = 0;
    if (isAdminMode >= 1)
      adminMode = 1;
    outPacket = adminUtils.setAdminMode (rpc, inPacket, id[currentNas], 
					 getEngineId (), adminMode);
    validateOutpacket ("Set admin mode failed");
  }

  /**
   * After the root is set, the thread limits are sent again as minimum 0 and maximum 32, replacing
   * values set earlier with set minthread or set maxthread; these two calls run even when setting
   * the root failed.
   */
  public void setDirectoryRoot (String directoryRoot) {

    outPacket = adminUtils.setDirectoryRoot (rpc, inPacket, id[currentNas], getEngineId (), directoryRoot);
    validateOutpacket ("Set directory root failed");
    setMinThread (0);
    setMaxThread (32);
  }

  public void setLogVolPath (String logVolPath)
  {  
    outPacket = adminUtils.setLogVolPath (rpc, inPacket, id[currentNas], 
					  getEngineId (), logVolPath);
    validateOutpacket ("Set log vol path failed");
  }

  public void setMirDirectoryRoot (String mirDirectoryRoot) {

    outPacket = adminUtils.setMirDirectoryRoot (rpc, inPacket, id[currentNas], getEngineId (), mirDirectoryRoot);
    validateOutpacket ("Set mirror directory root failed");
  }

  public void setMinThread (int threadCnt) {

    outPacket = adminUtils.setMinThread (rpc, inPacket, id[currentNas], 
					 getEngineId (), threadCnt);
    validateOutpacket ("Set min thread failed");
  }

  public void setMaxThread (int threadCnt) {

    outPacket = adminUtils.setMaxThread (rpc, inPacket, id[currentNas], 
					 getEngineId (), threadCnt);
    validateOutpacket ("Set max thread failed");
  }

  /**
   * Passes the set resourcemanager values through unchanged, including -1 for isEnabled and an
   * empty thread mode or open string when they were not given.
   */
  public void setRM (String name, String newOpenString, String threadMode, short isEnabled) {

    outPacket = adminUtils.setRM (rpc, inPacket, id[currentNas], 
				  getEngineId (), name, newOpenString, threadMode, isEnabled);
    validateOutpacket ("Set resource manager failed");
  }

  /**
   * Selects an engine by NAS name and engine id, not by list position, and stores the positions it
   * finds; set server s1 3 with id 3 at position 2 sets currentEng to 2. A node of another type
   * prints an error, and an unknown name or id changes nothing and prints nothing.
   */
  public void setServer (String servername, short engineId) {

    for (short i = 0; i < nascount; i++) {
      if (nasNames[i].equals (servername)) {
	for (short j = 0; j < engcount[i]; j++) {
	  NASProcessNode pn = (NASProcessNode)engs[i].elementAt (j);
	  if (pn.id == engineId) {
	    if (pn.type == ENGTYPE) {
	      currentNas = i;
	      currentEng = j;
	      System.out.println ("Current server set to "+servername+"("+engineId+")");
	      break;
	    }
	    else {
	      System.out.println ("Current engine must be a kjs.");
	      break;
	    }
	  }
	}
	// Stops after the first NAS with that name, whether or not an engine matched.
	break;
      }
    }
  }


  /**
   * Sends a NAS-level request with the grace period, the hard-kill code and a completely flag of 1
   * or 0, in that order.
   */
  public void stopServer (int gracePeriod, int hardKill, boolean completely) {
    
    setupCmd ((short)790);
    inPacket.appendInputArgument (gracePeriod);
    inPacket.appendInputArgument (hardKill);
    short completelyFlag = 0;
    if (completely)
      completelyFlag = 1;
    inPacket.appendInputArgument (completelyFlag);
    executeCmd ("Stop server failed");
  }

  public void syncMirrors (String lvolName) {

    outPacket = adminUtils.syncMirrors (rpc, inPacket, id[currentNas], 
					getEngineId (), lvolName);
    validateOutpacket ("Sync mirrors failed");
  }


  /**
   * Reads the RPC timeout from the registry, makes sure the saved-login key exists and logs in to
   * each saved host:port entry in index order. Each success replaces rpc, the credentials and the
   * server tables, so with several working entries the last one stays selected; the first failure
   * stops the replay and leaves later entries untried.
   */
  public void initValues () {
    /* Settings from registry */
    IGDSKey curextra = null;
    int count= 0;
    KSIReg registry = new KSReg();
    
    curextra = registry.getSubKey(adminKey);
    // This static timeout is used by every executeRPC call in this class, so it is set before any
    // request.
    KSAdminConsts.MAXTIMEOUT = KSReg.getValInt(curextra, "MaxTimeout");
    String path;
    IGDSKey curinfo = null;

    path = loginKey;

    String server;
    curinfo = registry.getSubKey(path);
    if (curinfo == null){
      curinfo = registry.createSubKey(path);
    }
    
    // Enumeration ends at the first empty subkey name, and count moves on only after a successful
    // login.
    while ((server = KSReg.getEnumSubKey(curinfo, count)).length() != 0){
      IGDSKey temp = registry.getSubKey(loginKey + "\\" + server);
      
      String name = KSReg.getValString(temp, "name");
      this.username = KSReg.getValString(temp, "username");
      this.password = this.decrypt(KSReg.getValString(temp, "password"));      

      // Subkey names are expected as host:port, the form logon writes, and are split at the first
      // colon.
      int colon = server.indexOf(":", 0);
      String systemName = server.substring(0, colon);
      String portstr = server.substring(colon + 1, server.length());
      int portnum = -1;

      try{
	portnum = Integer.parseInt(portstr);
      }
      catch (NumberFormatException e){
	KSDebug.println ("*** Invalid port *** " + this);
      }
      
      rpc = new KSRPC(systemName, portnum);      
      try{
	this.login(name);
	hasLogined = true;
	loginTrials = 0;
	count++;
      }
      catch (FailedLoginException fe) {
	System.out.println ("Cannot login: please type \"logon\" to log in");
	loginTrials++;
	return;
      }
    }
  }

  /**
   * Sends the logout message with the session ticket when logged in; the reply is stored but not
   * checked.
   */
  public void logout () {

    if (hasLogined) { 
      inPacket.setTicket(rpcTicket);
      inPacket.resetInputArgs ();
      inPacket.setMessageType(20);
      outPacket = rpc.executeRPC (inPacket,KSAdminConsts.MAXTIMEOUT);
    }
  }
      
  /**
   * Sends username and password, and a reply with a status other than 1 carries the session ticket
   * as its first field. It then lists the NAS entries and, for each, its engines, filling the
   * arrays and resetting the selection to NAS 0 and engine position 1. A missing or failed reply
   * at either of the first two steps throws FailedLoginException, while a failed engine listing
   * only logs and leaves that NAS with no engines.
   */
  public void login (String nasName) throws FailedLoginException {
    inPacket.resetInputArgs();
    inPacket.setMessageType(10);
    inPacket.appendInputArgument(username);
    inPacket.appendInputArgument(password);
    
    outPacket = rpc.executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT);
    
    if (outPacket != null && outPacket.getCmdStatus() != 1) {

      try {
	// A reply too short to hold the ticket counts as a failed login.
	rpcTicket = outPacket.getLong();
      }
      catch (ArrayIndexOutOfBoundsException e) {
	KSDebug.println("*** Invalid return buffer size ***");
	throw new FailedLoginException ();
      }
      
      // List the servers
      
      inPacket.setTicket(rpcTicket);
      inPacket.resetInputArgs ();
      inPacket.setMessageType (30);
      inPacket.appendInputArgument ((byte)20);

      outPacket2 = rpc.executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT); 
      if (outPacket2 == null) 
	throw new FailedLoginException ();
      if (outPacket2.getCmdStatus() == 1) {
	 System.out.println("command failed");
	 throw new FailedLoginException ();
       }

      // The reply gives the NAS count, then per NAS a long id and a counted list of string, byte,
      // string triples that are read only to skip past them.
      nascount = outPacket2.getShort ();

      currentNas = 0;
      currentEng = 1;
      id = new long[nascount];
      nasNames = new String[nascount];
      engcount = new short[nascount];
      engs = new Vector[nascount];
      //the first one is named after nasName
      id [0] = outPacket2.getLong ();
      // Only the first NAS gets the given name and the others become name-1, name-2 and so on, so
      // logon with name s and three NAS entries yields s, s-1 and s-2.
      nasNames [0] = nasName;
      short n = outPacket2.getShort (); 
      for (int i = 0; i < n; i++) {
	outPacket2.getString ();
	outPacket2.getByte ();
	outPacket2.getString ();
      }
      engs [0] = new Vector(3);
      for (int i = 1; i < nascount; i++) {
	id[i] = outPacket2.getLong();
	nasNames[i] = nasNames [0] + '-' + i;
	engs[i] = new Vector(3);
	short m = outPacket2.getShort (); 
	for (int j = 0; j < m; j++) {
	  outPacket2.getString ();
	  outPacket2.getByte ();
	  outPacket2.getString ();
	}
      }
      
      /* Get all Engines */
      for (int i = 0; i < nascount; i++) {
	inPacket.resetInputArgs ();
	inPacket.setMessageType(60);
	inPacket.appendInputArgument (id[i]);
	outPacket = rpc.executeRPC(inPacket, KSAdminConsts.MAXTIMEOUT); 
	// This step requires status 0, stricter than the not-1 rule used elsewhere.
	if (outPacket != null && outPacket.getCmdStatus() == 0) { 
	  try {
	    engcount[i] = outPacket.getShort();
	    for (int j = 0; j < engcount[i]; j++) {
	      // Each engine record is a byte type, an int port and a short id, read in that order.
	      byte type = outPacket.getByte();
	      int engPort = outPacket.getInt ();
	      short engId = outPacket.getShort ();
	      NASProcessNode pn = new NASProcessNode (type, engPort, engId, null);
	      engs[i].addElement (pn);
	    }
	  }
	  catch (ArrayIndexOutOfBoundsException e) {
	    KSDebug.println("*** Invalid return buffer size ***");
	  }
	}
	else {
	  KSDebug.println("*** Error during Engine Enum ***");
	}
      }
    }
    else {
      throw new FailedLoginException ();
    }
  }
}
