package com.galmebex.types;

/**
 * Where a request's "bytes ahead" short sits and where the bytes it counts begin; -1 when unknown.
 */
public class EJBPacketInfo
{
	public int m_BytesIndex = -1;
	public int m_BytesStart = -1;
}
