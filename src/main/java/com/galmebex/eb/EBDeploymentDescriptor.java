package com.galmebex.eb;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Deployment settings of one enterprise bean. The admin tool reads and writes it whole, as a
 * serialized object, and the bean editor shows and edits its fields.
 */
public class EBDeploymentDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Transaction attributes a bean may be deployed with. */
	public static final String[] TX_ATTRIBUTES = {
		"TX_NOT_SUPPORTED", "TX_BEAN_MANAGED", "TX_REQUIRED",
		"TX_SUPPORTS", "TX_REQUIRES_NEW", "TX_MANDATORY" };

	public String    beanName = "";
	public String    beanClassName = "";
	public String    homeInterfaceName = "";
	public String    remoteInterfaceName = "";
	/** Seconds a session bean may stay idle; 0 means no timeout. */
	public int       sessionTimeout;
	public String    transactionAttribute = "TX_SUPPORTS";
	/** Names of the groups allowed to call the bean. */
	public Vector    allowedGroups = new Vector();
	/** Environment properties, name to value, both strings. */
	public Hashtable environment = new Hashtable();
}
