package com.galmebex.types;

/**
 * Result codes of admin operations: 0 is success, as the server answers.
 */
public class GXE
{
	/** Returned when no usable reply came back. */
	public static final int ERROR = -1;
}
