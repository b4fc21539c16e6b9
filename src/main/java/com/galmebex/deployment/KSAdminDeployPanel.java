package com.galmebex.deployment;

import com.galmebex.admin.IKESDeploy;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * Deploys the components of a project file written by KSAdminDownloadPanel to chosen servers,
 * tells the IKESDeploy callback which servers got them and which registered servers were left
 * out, then shows one result line per server.
 */
public class KSAdminDeployPanel extends JPanel
{
	Frame frame;
	String project;
	String application;
	IKESDeploy callback;
	String user, password;
	JTextArea log = new JTextArea(8, 50);

	/**
	 * @param project the project file from downloadDone
	 * @param application the application group name
	 */
	public KSAdminDeployPanel(Frame frame, String project, String application, IKESDeploy callback)
	{
		super(new BorderLayout());
		this.frame = frame;
		this.project = project;
		this.application = application;
		this.callback = callback;
		log.setEditable(false);
		add(new JScrollPane(log), BorderLayout.CENTER);
	}

	public void initUserInfo(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * Registers every component of the project on each chosen server (151/2/520), so that each
	 * lists them afterwards. Entry i of the arrays is one server: svrNames[i] its admin server as
	 * host:port, hosts[i] and ports[i] its address and KXS port. Each entry of registered reads
	 * "address:kxsPort host:port"; those whose host:port is not among svrNames are passed to
	 * unshareGUIDs.
	 */
	public void doDeployWork(String[] svrNames, String[] hosts, int[] ports, Vector registered)
	{
		Vector components;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(project));
			components = (Vector) in.readObject();
			in.close();
		} catch (IOException | ClassNotFoundException e)
		{
			log.append(KSAdminDownloadPanel.text("msgFileError", application, e.getMessage()) + "\n");
			KSAdminDownloadPanel.show(frame, this, "dlgDeploy");
			return;
		}

		Vector reached = new Vector();
		for (int i = 0; i < svrNames.length; i++)
		{
			KSRPC rpc = KSAdminDownloadPanel.open(svrNames[i]);
			try
			{
				KSRPCPacket req = new KSRPCPacket();
				long id = KSAdminDownloadPanel.login(rpc, req, user, password);
				for (int j = 0; j < components.size(); j++)
				{
					Object[] comp = (Object[]) components.elementAt(j);
					req.resetInputArgs();
					req.setMessageType(151);
					req.appendInputArgument((short) 2);
					req.appendInputArgument((short) 520);
					req.appendInputArgument((byte) 30);
					req.appendInputArgument(id);
					int len = req.getCurrentIndex();
					req.appendInputArgument(0); // len, set below
					int start = req.getCurrentIndex();
					req.appendInputArgument((byte) 40);
					req.appendInputArgument((byte[]) comp[0]);
					Vector servers = serverList((Vector) comp[1], hosts, ports);
					req.appendInputArgument((short) servers.size());
					for (int k = 0; k < servers.size(); k++)
					{
						Object[] s = (Object[]) servers.elementAt(k);
						req.appendInputArgument((String) s[0]);
						req.appendInputArgument(((Integer) s[1]).intValue());
						req.appendInputArgument(((Integer) s[2]).intValue());
					}
					Vector attrs = (Vector) comp[2];
					req.appendInputArgument((short) attrs.size());
					for (int k = 0; k < attrs.size(); k++)
					{
						Object[] a = (Object[]) attrs.elementAt(k);
						req.appendInputArgument((String) a[0]);
						if (a[1] instanceof String)
						{
							req.appendInputArgument((byte) 10);
							req.appendInputArgument((String) a[1]);
						} else
						{
							req.appendInputArgument((byte) 40);
							req.appendInputArgument(((Integer) a[1]).intValue());
						}
					}
					req.appendInputArgument(len, req.getCurrentIndex() - start);
					KSAdminDownloadPanel.send(rpc, req);
				}
				reached.addElement(svrNames[i]);
				log.append(KSAdminDownloadPanel.text("msgDeployed", svrNames[i],
					String.valueOf(components.size())) + "\n");
			} catch (IOException e)
			{
				log.append(KSAdminDownloadPanel.text("msgNotDeployed", svrNames[i], e.getMessage()) + "\n");
			}
			rpc.close();
		}

		// The access lists of each component (named by attribute "100") go to the servers reached.
		if (reached.size() > 0)
		{
			String[] done = new String[reached.size()];
			reached.copyInto(done);
			for (int j = 0; j < components.size(); j++)
			{
				Vector attrs = (Vector) ((Object[]) components.elementAt(j))[2];
				for (int k = 0; k < attrs.size(); k++)
				{
					Object[] a = (Object[]) attrs.elementAt(k);
					if (a[0].equals("100") && a[1] instanceof String)
						callback.deployedAgentToServers((String) a[1], done);
				}
			}
		}

		Vector leftAddrs = new Vector();
		Vector leftPorts = new Vector();
		for (int i = 0; i < registered.size(); i++)
		{
			String entry = (String) registered.elementAt(i);
			int space = entry.indexOf(' ');
			String admin = entry.substring(space + 1);
			if (!Arrays.asList(svrNames).contains(admin))
			{
				int colon = entry.lastIndexOf(':', space);
				leftAddrs.addElement(entry.substring(0, colon));
				leftPorts.addElement(Integer.valueOf(entry.substring(colon + 1, space)));
				log.append(KSAdminDownloadPanel.text("msgLeftOut", admin) + "\n");
			}
		}
		if (leftAddrs.size() > 0)
		{
			String[] addrs = new String[leftAddrs.size()];
			int[] kxsPorts = new int[addrs.length];
			leftAddrs.copyInto(addrs);
			for (int i = 0; i < addrs.length; i++)
				kxsPorts[i] = ((Integer) leftPorts.elementAt(i)).intValue();
			callback.unshareGUIDs(application, addrs, kxsPorts);
		}
		KSAdminDownloadPanel.show(frame, this, "dlgDeploy");
	}

	/**
	 * The server entries a component is registered with. A local (127.0.0.1) or global
	 * (255.255.255.255) component keeps its entries; any other one gets every chosen server added
	 * that it lacks, with the flags of its first entry (enabled when it has none).
	 */
	private Vector serverList(Vector entries, String[] hosts, int[] ports)
	{
		Vector list = new Vector(entries);
		int flags = 1;
		for (int i = 0; i < entries.size(); i++)
		{
			Object[] e = (Object[]) entries.elementAt(i);
			if (((String) e[0]).startsWith("127.0.0.1") || ((String) e[0]).startsWith("255.255.255.255"))
				return list;
		}
		if (entries.size() > 0)
			flags = ((Integer) ((Object[]) entries.elementAt(0))[2]).intValue();
		for (int i = 0; i < hosts.length; i++)
		{
			boolean present = false;
			for (int j = 0; j < list.size(); j++)
			{
				Object[] e = (Object[]) list.elementAt(j);
				present |= e[0].equals(hosts[i]) && ((Integer) e[1]).intValue() == ports[i];
			}
			if (!present)
				list.addElement(new Object[] {hosts[i], Integer.valueOf(ports[i]), Integer.valueOf(flags)});
		}
		return list;
	}
}
