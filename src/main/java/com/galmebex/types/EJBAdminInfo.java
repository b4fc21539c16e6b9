package com.galmebex.types;

/**
 * One entry of an EJB naming context: a bean, or a subcontext when the GUID is all zeros.
 */
public class EJBAdminInfo
{
	public GUID   m_Guid;
	public String m_Name;

	public EJBAdminInfo(GUID guid, String name)
	{
		m_Guid = guid;
		m_Name = name;
	}
}
