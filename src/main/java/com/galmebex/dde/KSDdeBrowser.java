package com.galmebex.dde;

import com.galmebex.tools.NASUtil;

import java.io.File;
import java.io.IOException;

/**
 * Hands a URL to a browser the Windows way. Java has no DDE client, so on Windows the URL is given
 * to the viewer as one argument (spaces in either path kept), and a running browser shows it in its
 * open window as it would for a DDE open request. Elsewhere there is no DDE: isValidBrowser is
 * false and callers start the viewer as a command line.
 */
public class KSDdeBrowser
{
	/** True only on Windows, for a viewer path that names an existing program file. */
	public static boolean isValidBrowser(String viewer)
	{
		return System.getProperty("os.name", "").startsWith("Windows") && new File(viewer).isFile();
	}

	public void DDELoadURL(String viewer, String url)
	{
		try {
			new ProcessBuilder(viewer, url).start();
		}
		catch (IOException e) {
			NASUtil.dialogOK(NASUtil.getString("admin", "dlgAdmin"),
				NASUtil.getString("admin", "msgBrowserExecErr") + viewer + " " + url);
		}
	}
}
