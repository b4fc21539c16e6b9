/*
 * Reads and changes pool limits, pool sizes, allocation error counts, exception counts and a
 * session timer interval of one remote EJB home, named by a GUID on an engine, sending one request
 * per call. Every method follows the same order: packHeader starts the request and returns header
 * info, the body is appended to the node's inPacket, patchBytesAhead is given that header info
 * once the body is complete, executeRPC sends it, and the reply is read from outPacket. Getters
 * pass 150 and an action number; setters and resets pass 100 and tagged entries. Replies are read
 * strictly in order with getInt.
 */
package com.galmebex.admin;

import com.galmebex.KSIEJBHomeAdmin;
import com.galmebex.tools.KSRPC;
import com.galmebex.types.EJBHomeAdminInfo;
import com.galmebex.types.EJBPacketInfo;
import com.galmebex.types.GUID;
import com.galmebex.types.GXE;

/**
 * Holds only the target's identity; the node and its packets come from KSAdminBase through
 * m_CurrentNode, which every method reuses for its single round trip.
 */
public class KSEJBHomeAdmin extends KSAdminBase implements KSIEJBHomeAdmin
{

    /**
     * Identifies the EJB home; packGUID appends it to every request, right after the header in
     * getters and after the 60-tagged entry in setters.
     */
    private GUID		m_GUID;
	/**
	 * Engine id passed in every header; the constructor also checks it for -1 to pick the scope.
	 */
	private short		m_EngineId;
	/**
	 * Scope byte sent in every header, fixed at construction and never changed afterwards.
	 */
	private byte		m_Scope;
	/**
	 * Module id placed in every header built here.
	 */
	private static final short m_DLMId = 161;

    /**
     * Stores the target only; no request is sent here, so nothing checks the GUID or engine id
     * against the server until a getter or setter runs.
     */
    public KSEJBHomeAdmin(NASSvrNode node, KSRPC rpc,
                GUID guid, short dwEngineID)
	{
        super(node, rpc);
        m_GUID = guid;
        m_EngineId = dwEngineID;
		// Example: dwEngineID -1 gives m_Scope 50; any other id, such as 0 or 3, gives 60.
		if(m_EngineId == -1)
			m_Scope = 50;
		else
            m_Scope = 60;
	}

	/**
	 * Returns the value for action 13, or -1 when there is no reply, the command status is 1 or
	 * the reply's code is non-zero.
	 */
	public int getEBObjectFreePoolMax()
	{
        // -1 is the failure result and also stays the result when outPacket is null.
        int res = -1;
		short action = 13;

		// Header for a read: 150 and the action number, with -1 as the last argument where setters
		// pass 2 or 10.
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		// The GUID is the only body a read sends.
		super.packGUID(m_GUID);

		// Must come after the last append and before executeRPC, and takes the header info
		// packHeader returned.
		super.patchBytesAhead(rpcinfo);

		// After this call the reply is read from m_CurrentNode.outPacket, which may be null.
		super.m_CurrentNode.executeRPC();

		// reply carries a status code followed by the value
		if( super.m_CurrentNode.outPacket != null )
		{
            // A command status of 1 ends the read before any int is taken.
            if( super.m_CurrentNode.outPacket.getCmdStatus() == 1 )
                return res;
            // Trace: status 0, code 0, then 32 returns 32; status 0 and code 5 returns -1 and the
            // value is never read.
            int code = super.m_CurrentNode.outPacket.getInt();
            if(code != 0)
                return res;

            res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

	/**
	 * Same request and reply handling as getEBObjectFreePoolMax, with action 15.
	 */
	public int getEBObjectPoolMax()
    {
		int res = -1;
        short action = 15;

		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
				return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
				return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
    }

	/**
	 * Same handling as the other getters, with action 14.
	 */
	public int getEBImplFreePoolMax()
    {
        int res = -1;
		short action = 14;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

    /**
     * Same handling as the other getters, with action 16.
     */
    public int getEBImplPoolMax()
    {
        int res = -1;
		short action = 16;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
            if( super.m_CurrentNode.outPacket.getCmdStatus() == 1 )
                return res;
            int code = super.m_CurrentNode.outPacket.getInt();
            if(code != 0)
                return res;

            res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

    /**
     * Same handling as the other getters, with action 17; every failure case returns -1.
     */
    public int getCurrentEBObjectPoolSize()
    {
        int res = -1;
		short action = 17;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

    /**
     * Same handling as the other getters, with action 18.
     */
    public int getCurrentEBImplPoolSize()
    {
        int res = -1;
		short action = 18;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
				return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

    /**
     * Same handling as the other getters, with action 19.
     */
    public int getEBObjectPoolAllocErrorCount()
    {
        int res = -1;
		short action = 19;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
        {
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;

			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
				return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

    /**
     * Same handling as the other getters, with action 20.
     */
    public int getEBImplPoolAllocErrorCount()
    {
        int res = -1;
		short action = 20;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
        {
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;

			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

            res = super.m_CurrentNode.outPacket.getInt();
        }
		return res;
    }

	/**
	 * Same handling as the other getters, with action 21.
	 */
	public int getSystemExceptionCount()
    {
		int res = -1;
		short action = 21;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
				return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

			res = super.m_CurrentNode.outPacket.getInt();
        }
        return res;
	}

	/**
	 * Same handling as the other getters, with action 22.
	 */
	public int getApplicationExceptionCount()
	{
		int res = -1;
		short action = 22;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

			res = super.m_CurrentNode.outPacket.getInt();
        }
        return res;
	}


	/**
	 * Same handling as the other getters, with action 23.
	 */
	public int getSessionTimerInterval()
    {
        int res = -1;
		short action = 23;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
                action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return res;
			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return res;

			res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
    }

	/**
	 * Fetches all eleven values in one round trip with action 25 instead of eleven getter calls,
	 * and returns null rather than -1 on failure.
	 */
	public	EJBHomeAdminInfo getAll()
	{
		// Stays null when outPacket is null, the status is 1 or the code is non-zero, so callers
		// must check before use.
		EJBHomeAdminInfo info = null;
		short action = 25;
		EJBPacketInfo rpcinfo = super.packHeader(
				150,
				m_DLMId,
                action,
				m_EngineId,
				m_Scope,
				(short) -1);

		super.packGUID(m_GUID);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() == 1)
                return info;

			int code = super.m_CurrentNode.outPacket.getInt();
			if(code != 0)
                return info;

            // These eleven reads must keep this order; object pool max is read second and impl
            // free pool max third, although their single getters use actions 15 and 14.
            int objectFreePoolMax	= super.m_CurrentNode.outPacket.getInt();
			int objectPoolMax		= super.m_CurrentNode.outPacket.getInt();
			int implFreePoolMax		= super.m_CurrentNode.outPacket.getInt();
			int implPoolMax			= super.m_CurrentNode.outPacket.getInt();
			int curObjectPoolSize	= super.m_CurrentNode.outPacket.getInt();
			int curImplPoolSize		= super.m_CurrentNode.outPacket.getInt();
			int objectPoolAllocErrorCount	= super.m_CurrentNode.outPacket.getInt();
			int implPoolAllocErrorCount		= super.m_CurrentNode.outPacket.getInt();
			int systemExceptionCount		= super.m_CurrentNode.outPacket.getInt();
			int applicationExceptionCount	= super.m_CurrentNode.outPacket.getInt();
			int sessionTimerInterval		= super.m_CurrentNode.outPacket.getInt();

            // Arguments go to the constructor in the same order they were read from the reply.
            info = new EJBHomeAdminInfo(objectFreePoolMax, objectPoolMax,
								implFreePoolMax, implPoolMax, curObjectPoolSize, curImplPoolSize,
								objectPoolAllocErrorCount, implPoolAllocErrorCount,
								systemExceptionCount, applicationExceptionCount,
								sessionTimerInterval);
		}
		return info;
	}

	/**
	 * Sends newVal under entry id 100 and returns the first reply int, or GXE.ERROR when there is
	 * no reply or the status is 1.
	 */
	public int setEBObjectFreePoolMax (int newVal)
    {
        // Kept only when outPacket is null or the status is 1; otherwise the server's int replaces
        // it.
        int res = GXE.ERROR;

		// Single setters and resets pass action -1 and carry the entry id in the body; only setAll
		// passes an action number, 111.
		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		// A 60-tagged entry with id 100 goes before the GUID and a 40-tagged entry with the same
		// id and the value follows it; the header's last argument, 2, matches these two tagged
		// entries.
		super.m_CurrentNode.inPacket.appendInputArgument((short) 100);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 100);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		// newVal goes out as an int with no range check here, so 0 or negative values reach the
		// server unchanged.
		super.m_CurrentNode.inPacket.appendInputArgument(newVal);

		// Called only after newVal is appended, as in every method.
		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		// the reply's first int is the result code
		if( super.m_CurrentNode.outPacket != null )
        {
			// Unlike the getters there is no code check and no second read; whatever int comes
			// first goes back to the caller.
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
	}

	/**
	 * Same layout and reply handling as setEBObjectFreePoolMax, with entry id 102.
	 */
	public int setEBObjectPoolMax(int newVal)
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 102);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 102);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(newVal);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
    }

	/**
	 * Same layout and reply handling as setEBObjectFreePoolMax, with entry id 101.
	 */
	public int setEBImplFreePoolMax(int newVal)
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 101);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 101);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(newVal);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
        {
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
	}

    /**
     * Same layout and reply handling as setEBObjectFreePoolMax, with entry id 103.
     */
    public int setEBImplPoolMax(int newVal)
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 103);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 103);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(newVal);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}

        return res;
    }

	/**
	 * Uses the setter layout with entry id 106 and a fixed value of -1 in place of a caller value.
	 */
	public int resetEBObjectPoolAllocErrorCount()
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 106);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 106);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		// The -1 fills the value field of the 40-tagged entry; besides the id, it is the only
		// difference from a setter.
		super.m_CurrentNode.inPacket.appendInputArgument(-1);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
        }
		return res;
    }

	/**
	 * Setter layout with entry id 107 and the same fixed -1 value.
	 */
	public int resetEBImplPoolAllocErrorCount()
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 107);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 107);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(-1);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
    }

	/**
	 * Setter layout with entry id 108 and the same fixed -1 value.
	 */
	public int resetSystemExceptionCount()
    {
        int res = GXE.ERROR;

        short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
                (short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 108);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 108);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(-1);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();
        if(super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
    }

    /**
     * Setter layout with entry id 109 and the same fixed -1 value.
     */
    public int resetApplicationExceptionCount()
    {
		int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 109);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 109);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(-1);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

        if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
        }
		return res;
    }

    /**
     * Setter layout with entry id 110, sending newVal unchanged.
     */
    public int setSessionTimerInterval(int newVal)
    {
        int res = GXE.ERROR;

		short action = -1;
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 2);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 110);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);
		super.m_CurrentNode.inPacket.appendInputArgument((short) 110);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(newVal);

		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
        return res;
    }

	/**
	 * Sends all nine writable values in one request with action 111 and returns the first reply
	 * int or GXE.ERROR; adminInfo must not be null, since its fields are read after packHeader has
	 * run and a null throws NullPointerException there.
	 */
	public int setAll(EJBHomeAdminInfo adminInfo)
    {
        int res = GXE.ERROR;

		short action = 111;
		// The last argument, 10, equals the tagged entries appended below: one 60-tagged entry and
		// nine 40-tagged values.
		EJBPacketInfo rpcinfo = super.packHeader(
				100,
				m_DLMId,
				action,
				m_EngineId,
				m_Scope,
				(short) 10);

		// The 60-tagged entry here uses id 110 and is followed by the GUID, as in the single
		// setters.
		super.m_CurrentNode.inPacket.appendInputArgument((short) 110);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 60);
		super.packGUID(m_GUID);

		// Each value goes as id, tag 40, int, with the ids the single setters use: 100, 102, 101,
		// 103, then 106 to 110; the counts are written from adminInfo rather than sent as -1.
		super.m_CurrentNode.inPacket.appendInputArgument((short) 100);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ObjectFreePoolMax);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 102);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ObjectPoolMax);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 101);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ImplFreePoolMax);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 103);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ImplPoolMax);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 106);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ObjectPoolAllocErrorCount);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 107);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ImplPoolAllocErrorCount);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 108);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_SystemExceptionCount);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 109);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_ApplicationExceptionCount);

		super.m_CurrentNode.inPacket.appendInputArgument((short) 110);
		super.m_CurrentNode.inPacket.appendInputArgument((byte) 40);
		super.m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_SessionTimerInterval);

		// Patched only after all nine values are appended.
		super.patchBytesAhead(rpcinfo);

		super.m_CurrentNode.executeRPC();

		if( super.m_CurrentNode.outPacket != null )
		{
			// Same reply rule as the single setters: one status check, then the first int.
			if (super.m_CurrentNode.outPacket.getCmdStatus() != 1)
                res = super.m_CurrentNode.outPacket.getInt();
		}
		return res;
	}

}
