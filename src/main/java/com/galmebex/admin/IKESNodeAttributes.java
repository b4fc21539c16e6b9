package com.galmebex.admin;

/**
 * Interface to save/restore attributes for panels in KES Admin.
 */
public interface IKESNodeAttributes
{
	/**
	 * copyFrom reads a panel's attributes into this object, and copyTo writes them back.
	 */
	void copyFrom(KSAdminBasePanel src);
	void copyTo(KSAdminBasePanel other);
}
