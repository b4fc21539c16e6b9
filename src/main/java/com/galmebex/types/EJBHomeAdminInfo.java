/*
 * A plain holder: the constructor copies its eleven ints into the public fields one for one, in
 * parameter order, with no checks, so any int, zero or negative, is kept as given and callers may
 * change the fields afterwards.
 */
package com.galmebex.types;

/**
 * Pool limits, sizes and counters of one EJB home, in the order the server sends them.
 */
public class EJBHomeAdminInfo
{
	/**
	 * Object pool limits come first, then Impl pool limits, each free maximum before its total
	 * maximum.
	 */
	public int m_ObjectFreePoolMax;
	public int m_ObjectPoolMax;
	public int m_ImplFreePoolMax;
	public int m_ImplPoolMax;
	/**
	 * Current pool sizes, then allocation error counts, then exception counts.
	 */
	public int m_CurrentObjectPoolSize;
	public int m_CurrentImplPoolSize;
	public int m_ObjectPoolAllocErrorCount;
	public int m_ImplPoolAllocErrorCount;
	public int m_SystemExceptionCount;
	public int m_ApplicationExceptionCount;
	public int m_SessionTimerInterval;

	public EJBHomeAdminInfo(int objectFreePoolMax, int objectPoolMax, int implFreePoolMax,
			int implPoolMax, int curObjectPoolSize, int curImplPoolSize,
			int objectPoolAllocErrorCount, int implPoolAllocErrorCount,
			int systemExceptionCount, int applicationExceptionCount, int sessionTimerInterval)
	{
		m_ObjectFreePoolMax = objectFreePoolMax;
		m_ObjectPoolMax = objectPoolMax;
		m_ImplFreePoolMax = implFreePoolMax;
		m_ImplPoolMax = implPoolMax;
		m_CurrentObjectPoolSize = curObjectPoolSize;
		m_CurrentImplPoolSize = curImplPoolSize;
		m_ObjectPoolAllocErrorCount = objectPoolAllocErrorCount;
		m_ImplPoolAllocErrorCount = implPoolAllocErrorCount;
		m_SystemExceptionCount = systemExceptionCount;
		m_ApplicationExceptionCount = applicationExceptionCount;
		m_SessionTimerInterval = sessionTimerInterval;
	}
}
