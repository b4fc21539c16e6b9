package com.galmebex.admin;

import java.util.Vector;

/**
 * KES Deploy Notification 
 * Receives notifications about completed appLogic downloads,
 * agent deployments and unshared GUIDs.
 */
public interface IKESDeploy
{
	void downloadDone(String projectFile, Vector groups);
	void deployedAgentToServers(String agentGuid, String[] servers);
	/**
	 * Servers and ports are passed as separate arrays, not as "host:port" strings.
	 */
	void unshareGUIDs(String pdfName, String[] servers, int[] ports);
}
