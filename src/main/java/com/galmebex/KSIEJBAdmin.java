package com.galmebex;

import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.types.GUID;

import java.util.Enumeration;

/**
 * Administration of the EJBs deployed on one engine.
 */
public interface KSIEJBAdmin
{
	/** EJBAdminInfo entries of a naming context ("" for the top), or null when none came back. */
	Enumeration enumSubcontexts(String className);

	/** The bean's descriptor, or null when the server sent none. */
	EBDeploymentDescriptor getDeploymentDescriptor(GUID ejbid);

	/** Replaces curDD by newDD; 0 when done, else the server's code or GXE.ERROR. */
	int update(EBDeploymentDescriptor curDD, EBDeploymentDescriptor newDD);

	int remove(GUID ejbid);

	KSIEJBHomeAdmin getHomeAdmin(GUID ejbid, short EngineId);

	KSIEJBMetaAdmin getMetaAdmin(short EngineId);
}
