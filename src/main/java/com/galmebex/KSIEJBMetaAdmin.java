package com.galmebex;

import com.galmebex.types.EJBMetaAdminInfo;

/**
 * EJB defaults of an engine, or of the partition. Getters give -1 on failure; setters give 0 when
 * done, else GXE.ERROR.
 */
public interface KSIEJBMetaAdmin
{
	int getDefaultSessionTimeout();
	int getDefaultPassivationTimeout();
	int getDefaultTransportTimeout();
	int getDefaultCacheSize();
	int getDefaultImplFreePoolMax();
	int getDefaultImplPoolMax();
	int getDefaultObjectFreePoolMax();
	int getDefaultObjectPoolMax();
	int getDefaultTimerInterval();
	EJBMetaAdminInfo getAll();

	int setDefaultSessionTimeout(int iTimeout);
	int setDefaultPassivationTimeout(int iTimeout);
	int setDefaultTransportTimeout(int iTimeout);
	int setDefaultCacheSize(int iTimeout);
	int setDefaultImplFreePoolMax(int iTimeout);
	int setDefaultImplPoolMax(int iTimeout);
	int setDefaultObjectFreePoolMax(int iTimeout);
	int setDefaultObjectPoolMax(int iTimeout);
	int setDefaultTimerInterval(int iTimeout);
	int setAll(EJBMetaAdminInfo pkInfo);
}
