/*
 * Holds nine defaults as public ints copied unchecked from the constructor, and property 116 has
 * no field. By that order 112 is the session timeout, 113 passivation, 114 transport, 115 cache
 * size, and 117 to 121 are the four pool limits and the timer interval.
 */
package com.galmebex.types;

/**
 * The EJB defaults of an engine or partition, in property order 112 to 115, then 117 to 121.
 */
public class EJBMetaAdminInfo
{
	public int m_DefaultSessionTimeout;
	public int m_DefaultPassivationTimeout;
	public int m_DefaultTransportTimeout;
	public int m_DefaultCacheSize;
	/**
	 * Impl limits come before Object limits here, the reverse of EJBHomeAdminInfo, so argument
	 * order must be matched per class.
	 */
	public int m_DefaultImplFreePoolMax;
	public int m_DefaultImplPoolMax;
	public int m_DefaultObjectFreePoolMax;
	public int m_DefaultObjectPoolMax;
	public int m_DefaultTimerInterval;

	public EJBMetaAdminInfo(int sessionTimeout, int passivationTimeout, int transportTimeout,
			int cacheSize, int implFreePoolMax, int implPoolMax, int objectFreePoolMax,
			int objectPoolMax, int timerInterval)
	{
		m_DefaultSessionTimeout = sessionTimeout;
		m_DefaultPassivationTimeout = passivationTimeout;
		m_DefaultTransportTimeout = transportTimeout;
		m_DefaultCacheSize = cacheSize;
		m_DefaultImplFreePoolMax = implFreePoolMax;
		m_DefaultImplPoolMax = implPoolMax;
		m_DefaultObjectFreePoolMax = objectFreePoolMax;
		m_DefaultObjectPoolMax = objectPoolMax;
		m_DefaultTimerInterval = timerInterval;
	}
}
