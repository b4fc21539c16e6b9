package com.galmebex;

import com.galmebex.types.EJBHomeAdminInfo;

/**
 * Pool limits, sizes and counters of one EJB home. Getters give -1 on failure; setters and resets
 * give the server's result code (0 = done) or GXE.ERROR.
 */
public interface KSIEJBHomeAdmin
{
	int getEBObjectFreePoolMax();
	int getEBObjectPoolMax();
	int getEBImplFreePoolMax();
	int getEBImplPoolMax();
	int getCurrentEBObjectPoolSize();
	int getCurrentEBImplPoolSize();
	int getEBObjectPoolAllocErrorCount();
	int getEBImplPoolAllocErrorCount();
	int getSystemExceptionCount();
	int getApplicationExceptionCount();
	int getSessionTimerInterval();
	EJBHomeAdminInfo getAll();

	int setEBObjectFreePoolMax(int newVal);
	int setEBObjectPoolMax(int newVal);
	int setEBImplFreePoolMax(int newVal);
	int setEBImplPoolMax(int newVal);
	int resetEBObjectPoolAllocErrorCount();
	int resetEBImplPoolAllocErrorCount();
	int resetSystemExceptionCount();
	int resetApplicationExceptionCount();
	int setSessionTimerInterval(int newVal);
	int setAll(EJBHomeAdminInfo adminInfo);
}
