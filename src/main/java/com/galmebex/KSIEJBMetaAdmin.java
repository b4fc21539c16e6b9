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
	int setDefaultCacheSize(int newVal);
	int setDefaultImplFreePoolMax(int newVal);
	int setDefaultImplPoolMax(int newVal);
	int setDefaultObjectFreePoolMax(int newVal);
	int setDefaultObjectPoolMax(int newVal);
	int setDefaultTimerInterval(int newVal);
	int setAll(EJBMetaAdminInfo adminInfo);
}
