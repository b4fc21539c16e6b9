/*
 * Holds one appLogic's name, type, mode, class path and GUID parts, together with the servers it
 * is deployed to and named int and string attributes. Each addServer call appends the host, port
 * and flag to three parallel vectors and also stores the flag in deployedServers under
 * "host:port", and clearServerList empties both views together. deriveType and deriveFlag turn the
 * stored type code and server table into a display label and a deployment flag for a given node.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;
import com.galmebex.util.Debug;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to hold App Logic Data
 */
class KSAppLogic
{
	/**
	 * Type codes that deriveType maps to labels.
	 */
	public static final int JAVA_APPLOGIC = 0x03E8;
	public static final int DLM_EXT       = 0x07D0;
	public static final int C_APPLOGIC    = 0x0BB8;

	String m_name;
	String m_mode;
	String m_classPath;
	int    m_type;
	int    m_data1;
	short  m_data2, m_data3;
	byte   m_b1,m_b2,m_b3,m_b4,m_b5,m_b6,m_b7,m_b8;
	Hashtable deployedServers; //List of servers where this appLogic is deployed. Integer flags keyed by "host:port"
	Hashtable m_intAttributes; //properties of appLogic that can be stored and restored. Stored int values keyed by a string 
	Hashtable m_strAttributes; //properties of appLogic. Stored string values keyed by a string

	//Parallel vectors of Host, Port, Flags
	Vector    m_hosts, m_ports, m_flags; 

	KSAppLogic()
	{
		deployedServers = new Hashtable();
		m_intAttributes = new Hashtable();
		m_strAttributes = new Hashtable();
		m_hosts = new Vector();
		m_ports = new Vector();
		m_flags = new Vector();
	}

	KSAppLogic(String name, int type)
	{
		m_name=name;
		m_type=type;
		deployedServers = new Hashtable();
		m_intAttributes = new Hashtable();
		m_strAttributes = new Hashtable();
		m_hosts = new Vector();
		m_ports = new Vector();
		m_flags = new Vector();
	}

	public void print()
	{
		NASUtil.printError("m_name="+m_name);
		NASUtil.printError("m_mode="+m_mode);
		NASUtil.printError("m_classpath="+m_classPath);
		NASUtil.printError("m_type="+m_type);
	}

	public void setName(String name)
	{
		m_name=name;
	}
	/**
	 * Never returns null. A name such as "AppLogic Servlet Foo" loses its first 9 characters and
	 * comes back as "Servlet Foo".
	 */
	public String getName()
	{
		if (m_name == null)
		{
			return "";
		}
		else if(m_name.startsWith("AppLogic Servlet "))
		{
			// drop the leading "AppLogic " only
			return m_name.substring(9);
		}
		return m_name;
	}
	public void setType(int type)
	{
		m_type = type;
	}
	public void setMode(String mode)
	{
		m_mode = mode;
	}
	public void setClassPath(String path)
	{
		m_classPath = path;
	}
	public void setGuid(int d1, short d2, short d3,  byte b1, byte b2, byte b3, byte b4, 
					byte b5, byte b6, byte b7, byte b8)
	{
		m_data1=d1;
		m_data2=d2;
		m_data3=d3;
		m_b1=b1;
		m_b2=b2;
		m_b3=b3;
		m_b4=b4;
		m_b5=b5;
		m_b6=b6;
		m_b7=b7;
		m_b8=b8;
	}
	public void addServer(String host, int port, int flag)
	{
		// Adding the same host and port again replaces the map entry but is appended to the
		// vectors a second time.
		String key = host + ":" + port;
		m_hosts.addElement(host);
		m_ports.addElement(new Integer(port));
		m_flags.addElement(new Integer(flag));
		deployedServers.put(key, new Integer(flag));
	}
	public void addServer(String host, String port, int flag)
	{
		// A port string that is not a decimal integer throws NumberFormatException.
		addServer(host, new Integer(port).intValue(), flag);
	}
	public void addServer(String host, int port, Integer flag)
	{
		addServer(host, port, flag.intValue());
	}
	public void clearServerList()
	{
		// The vectors are replaced with new ones, so a reference taken earlier still holds the old
		// entries.
		m_hosts = new Vector();
		m_ports = new Vector();
		m_flags = new Vector();
		deployedServers.clear();
	}
	public void addValue(String name, int val)
	{
		// The logged index is the table size before this put.
		Debug.out(m_intAttributes.size()+":"+name+"="+val);
		m_intAttributes.put(name, new Integer(val));
	}
	public void addValue(String name, String val)
	{
		Debug.out(m_strAttributes.size()+":"+name+"="+val);
		m_strAttributes.put(name, new String(val));
	}
	/**
	 * Works on the logic argument, not on this object. A name starting with "Extension" wins over
	 * any type code, and an unknown code gives "".
	 */
	public String deriveType(KSAppLogic logic)
	{
		if(logic.m_name != null && logic.m_name.indexOf("Extension") == 0)
		{
			return("Extension");
		}			
		else if(logic.m_type == JAVA_APPLOGIC)
		{
			return("Java");
		}			
		else if(logic.m_type == C_APPLOGIC)
		{
			return("C++");
		}			
		else if(logic.m_type == DLM_EXT)
		{
			return("DLM");
		}			
		
		return("");
	}
	public int deriveFlag(KSAppLogic logic, NASSvrNode node)
	{
		Integer flag = null;

		if(logic.deployedServers.size() == 0)
		{
			return(0);	// not deployed
		}
		else
		{
			String key = node.ipAddr+":"+node.kxsPort;
			flag = (Integer)logic.deployedServers.get(key);
			if(flag == null)
			{
				if(logic.deployedServers.size() >= 1)
				{
					//check for local only or LAN only flag
					key = (String)logic.deployedServers.keys().nextElement();
					if(key.startsWith("127.0.0.1") || 
							key.startsWith("255.255.255.255"))
					{
						return(((Integer)logic.deployedServers.get(key)).intValue());
					}
					else
						return(0);
				}
			}
			else
				return(flag.intValue());
		}
		return(0);
	}
}
