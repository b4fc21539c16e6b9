package com.galmebex.types;

/**
 * A 128-bit component id, kept in the four parts it travels in: an int, two shorts and eight bytes.
 */
public class GUID
{
	public int    Data1;
	public short  Data2;
	public short  Data3;
	public byte[] Data4 = new byte[8];

	public GUID(int d1, short d2, short d3, byte b1, byte b2, byte b3, byte b4,
				byte b5, byte b6, byte b7, byte b8)
	{
		Data1 = d1;
		Data2 = d2;
		Data3 = d3;
		Data4[0] = b1; Data4[1] = b2; Data4[2] = b3; Data4[3] = b4;
		Data4[4] = b5; Data4[5] = b6; Data4[6] = b7; Data4[7] = b8;
	}

	/**
	 * Registry form, {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}; the all-zero id names a naming context.
	 */
	public String toString()
	{
		return String.format("{%08X-%04X-%04X-%02X%02X-%02X%02X%02X%02X%02X%02X}", Data1, Data2, Data3,
			Data4[0], Data4[1], Data4[2], Data4[3], Data4[4], Data4[5], Data4[6], Data4[7]);
	}
}
