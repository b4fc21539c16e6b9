package com.galmebex.deployment;

import com.galmebex.admin.IKESDeploy;
import com.galmebex.admin.KSAdminConsts;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Downloads an application group (the project) from an admin server into a local project file,
 * then hands the file to the IKESDeploy callback. The panel holds a log of the steps, shown when
 * the download fails.
 * <p>
 * The project file is a serialized Vector with one Object[] per component: the 16 GUID bytes, a
 * Vector of server entries (Object[] of String address, Integer port, Integer flags) and a Vector
 * of attributes (Object[] of String key, String or Integer value), as 151/2/530 lists them.
 */
public class KSAdminDownloadPanel extends JPanel
{
	Frame frame;
	String host;
	IKESDeploy callback;
	String user, password;
	Vector groups;
	String project;
	Vector components = new Vector();
	JTextArea log = new JTextArea(8, 50);

	/**
	 * @param host the admin server as host or host:port (port 10817 when none is given)
	 */
	public KSAdminDownloadPanel(Frame frame, String host, IKESDeploy callback)
	{
		super(new BorderLayout());
		this.frame = frame;
		this.host = host;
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
	 * @param groups passed back unchanged to downloadDone (the group node, then its server node)
	 */
	public void initGroupInfo(Vector groups)
	{
		this.groups = groups;
	}

	/**
	 * Lists the server's components and keeps those of application group name; components with no
	 * group belong to the default group. False when the server cannot be asked or the group has
	 * no components.
	 */
	public boolean selectProject(String name)
	{
		String defaultGroup = NASUtil.getString("admin", "valDefault");
		KSRPC rpc = open(host);
		project = name;
		components.removeAllElements();
		log.append(text("msgConnecting", host) + "\n");
		try
		{
			KSRPCPacket req = new KSRPCPacket();
			long id = login(rpc, req, user, password);
			req.resetInputArgs();
			req.setMessageType(151);
			req.appendInputArgument((short) 2);
			req.appendInputArgument((short) 530);
			req.appendInputArgument((byte) 30);
			req.appendInputArgument(id);
			req.appendInputArgument(1); // len
			req.appendInputArgument((byte) 10);
			KSRPCPacket r = send(rpc, req);
			for (int i = r.getShort(); i > 0; i--)
			{
				r.getLong();
				r.getShort();
				r.getInt();
				for (int j = r.getInt(); j > 0; j--)
				{
					byte[] guid = r.getBytes(16);
					Vector servers = new Vector();
					for (int k = r.getShort(); k > 0; k--)
						servers.addElement(new Object[] {r.getString(), Integer.valueOf(r.getInt()),
							Integer.valueOf(r.getInt())});
					Vector attrs = new Vector();
					String group = defaultGroup;
					for (int k = r.getShort(); k > 0; k--)
					{
						String key = r.getString();
						Object value = r.getByte() == 10 ? (Object) r.getString() : Integer.valueOf(r.getInt());
						attrs.addElement(new Object[] {key, value});
						if (key.equals("120"))
							group = (String) value;
					}
					if (group.equals(name))
						components.addElement(new Object[] {guid, servers, attrs});
				}
			}
			log.append(text("msgProjectFound", name, host, String.valueOf(components.size())) + "\n");
		} catch (IOException e)
		{
			log.append(e.getMessage() + "\n");
		} catch (ArrayIndexOutOfBoundsException e)
		{
			components.removeAllElements();
			log.append(text("msgBadReply") + "\n");
		}
		rpc.close();
		return components.size() > 0;
	}

	/**
	 * Writes the selected project to a new project file and calls downloadDone with its path and
	 * the group info. On failure the log is shown and downloadDone is not called.
	 */
	public void doDownload()
	{
		File file;
		try
		{
			file = File.createTempFile("project", ".prj");
			file.deleteOnExit();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(components);
			out.close();
		} catch (IOException e)
		{
			log.append(text("msgFileError", project, e.getMessage()) + "\n");
			show(frame, this, "dlgDownload");
			return;
		}
		log.append(text("msgDownloaded", project, file.getPath()) + "\n");
		callback.downloadDone(file.getPath(), groups);
	}

	/** A string of the deploy bundle, with its arguments filled in. */
	static String text(String key, Object... args)
	{
		return MessageFormat.format(NASUtil.getString("deploy", key), args);
	}

	/** Shows a panel in a modal message box over frame, titled with a deploy bundle string. */
	static void show(Frame frame, JPanel panel, String titleKey)
	{
		JOptionPane.showMessageDialog(frame, panel, text(titleKey), JOptionPane.PLAIN_MESSAGE);
	}

	/** A connection to an admin server given as host or host:port. */
	static KSRPC open(String host)
	{
		int colon = host.lastIndexOf(':');
		if (colon < 0)
			return new KSRPC(host, 10817);
		return new KSRPC(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
	}

	/**
	 * Logs in (request 10), leaves the ticket on req and returns the id of the first server the
	 * admin server lists (request 30).
	 */
	static long login(KSRPC rpc, KSRPCPacket req, String user, String password) throws IOException
	{
		req.resetInputArgs();
		req.setMessageType(10);
		req.appendInputArgument(user);
		req.appendInputArgument(password);
		KSRPCPacket r = rpc.executeRPC(req, KSAdminConsts.MAXTIMEOUT_LOGON);
		if (r == null)
			throw new IOException(text("msgNoReply"));
		if (r.getCmdStatus() != 0)
			throw new IOException(text("msgBadLogin"));
		try
		{
			req.setTicket(r.getLong());
			req.resetInputArgs();
			req.setMessageType(30);
			req.appendInputArgument((byte) 20);
			r = send(rpc, req);
			r.getShort();
			return r.getLong();
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw new IOException(text("msgBadReply"));
		}
	}

	/** Sends req and returns the reply; no reply or a failure status throws with the reason. */
	static KSRPCPacket send(KSRPC rpc, KSRPCPacket req) throws IOException
	{
		KSRPCPacket r = rpc.executeRPC(req, KSAdminConsts.MAXTIMEOUT);
		if (r == null)
			throw new IOException(text("msgNoReply"));
		if (r.getCmdStatus() != 0)
			throw new IOException(text("msgRefused", r.getStatusString()));
		return r;
	}
}
