/*
 * Checked exception that always carries a fixed message for a failed admin login.
 */
package com.galmebex.admin;

public class FailedLoginException extends Exception
{
	FailedLoginException()
	{
		super("Admin: Failed Login to KES");
	}
}
