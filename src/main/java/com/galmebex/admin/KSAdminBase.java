/*
 * Builds request packets for a server node's configuration protocol by writing into the current
 * node's inPacket, and reads GUIDs back from its outPacket. Each pack method first resets the
 * input arguments and sets a message type (100 set config, 110 get config, 150 modify list), then
 * writes the param id and the scope header. Set and list requests carry a two-byte "bytes ahead"
 * field that is written as zero and later overwritten with the count of bytes after it. packHeader
 * records where that field is in an EJBPacketInfo, so a caller appends its payload and then calls
 * patchBytesAhead.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPC;
import com.galmebex.types.EJBPacketInfo;
import com.galmebex.types.GUID;

public class KSAdminBase
{
    /**
     * Every pack method writes to this node's inPacket, unpackGUID reads its outPacket, and its id
     * goes into each scope header.
     */
    protected NASSvrNode m_CurrentNode;
    protected KSRPC      m_RPC;

    public KSAdminBase(NASSvrNode current, KSRPC rpc)
    {
        m_CurrentNode = current;
        m_RPC = rpc;
    }

	/**
	 * Builds a whole get-config request for one parameter instance, with no length field, and
	 * returns null, so passing the result to patchBytesAhead does nothing.
	 */
	protected EJBPacketInfo packHeaderSingleGetConfig(short sParamId, short sInst, short sScopeID, byte chScope)
	{
		EJBPacketInfo info = null;
		m_CurrentNode.inPacket.resetInputArgs();
        m_CurrentNode.inPacket.setMessageType(110);				//get config
        m_CurrentNode.inPacket.appendInputArgument(sParamId);			//param id
		packScopeHeader(chScope, sScopeID);
        m_CurrentNode.inPacket.appendInputArgument((short)1);			//count of params follows
        m_CurrentNode.inPacket.appendInputArgument((byte)0);			//first param type
		m_CurrentNode.inPacket.appendInputArgument(sInst);			    //param inst
		return info;
	}

	/**
	 * Builds a whole set-config request for one int value and patches its own length field, so the
	 * caller has nothing left to append or patch; it also returns null.
	 */
	protected EJBPacketInfo packHeaderSingleSetConfig(short sParamId, short sScopeID, byte chScope, short sInst, byte type, int value)
	{
		EJBPacketInfo info = null;
		m_CurrentNode.inPacket.resetInputArgs();
        m_CurrentNode.inPacket.setMessageType(100);				//set config
        m_CurrentNode.inPacket.appendInputArgument(sParamId);			//param id
		packScopeHeader(chScope, sScopeID);
		// The placeholder's position is kept so it can be overwritten once the payload has been
		// written.
		int patchIndex = m_CurrentNode.inPacket.getCurrentIndex();
        m_CurrentNode.inPacket.appendInputArgument((short)0);			//bytes ahead
		// Counting starts after the placeholder, so the length covers the count, param type,
		// instance, value type and value, but not itself.
		int bytesStart = m_CurrentNode.inPacket.getCurrentIndex();
        m_CurrentNode.inPacket.appendInputArgument((short)1);			//count of params follows
        m_CurrentNode.inPacket.appendInputArgument((byte)0);			//first param type
		m_CurrentNode.inPacket.appendInputArgument(sInst);			    //param inst
        m_CurrentNode.inPacket.appendInputArgument(type);                        //value type
		m_CurrentNode.inPacket.appendInputArgument(value);                 //param value
		//now patch the bytes ahead
		m_CurrentNode.inPacket.appendInputArgument(patchIndex, (short)(m_CurrentNode.inPacket.getCurrentIndex()-bytesStart));
		return info;
	}

	/**
	 * Starts a request of any type and leaves the payload to the caller. For 100 and 150 it writes
	 * a zero placeholder and returns its index and the start of the counted bytes; for 110, or any
	 * other type, both stay -1, so patchBytesAhead skips them. In the set-config branch the
	 * instance comes before the param type, which is the reverse of the order used in the
	 * get-config branch.
	 */
	protected EJBPacketInfo packHeader(int messageType, short paramId, short propType, short sID, byte chScope, short sInst)
	{
		EJBPacketInfo info = new EJBPacketInfo();
        int patchIndex  = -1, bytesStart = -1;
		m_CurrentNode.inPacket.resetInputArgs();
        m_CurrentNode.inPacket.setMessageType(messageType);
		m_CurrentNode.inPacket.appendInputArgument(paramId);			//param id
		// Only list commands put propType here, between the param id and the scope header.
		if(messageType == 150)
	        m_CurrentNode.inPacket.appendInputArgument(propType);		//for list command
	
		packScopeHeader(chScope, sID);

		switch(messageType)
		{
		case 100:	//set config
			patchIndex = m_CurrentNode.inPacket.getCurrentIndex();
            m_CurrentNode.inPacket.appendInputArgument((short)0);	        //bytes ahead
			bytesStart = m_CurrentNode.inPacket.getCurrentIndex();
	        m_CurrentNode.inPacket.appendInputArgument(sInst);			    //sInstance for param
            m_CurrentNode.inPacket.appendInputArgument((byte)0x00);			//first param type
			break;

		// For get config, propType is sent as the number of parameters requested.
		case 110:	//get config
	        m_CurrentNode.inPacket.appendInputArgument(propType);		    	// count of params in question
            m_CurrentNode.inPacket.appendInputArgument((byte)0x00);			//first param type
            m_CurrentNode.inPacket.appendInputArgument(sInst);                       //instance for params in question
			break;
		case 150:	//modify list
			patchIndex = m_CurrentNode.inPacket.getCurrentIndex();
            m_CurrentNode.inPacket.appendInputArgument((short)0);	        //bytes ahead
			bytesStart = m_CurrentNode.inPacket.getCurrentIndex();
	        break;
		}
		info.m_BytesIndex = patchIndex;
		info.m_BytesStart = bytesStart;
		return info;
	}

	/**
	 * Writes the scope type and this node's id. Only component scope (60) adds sScopeID, so for
	 * any other scope that argument is ignored.
	 */
	protected void packScopeHeader(byte chScope, short sScopeID)
	{
        m_CurrentNode.inPacket.appendInputArgument(chScope);	//scope type
		m_CurrentNode.inPacket.appendInputArgument(m_CurrentNode.id);			//scope id
		if(chScope == 60)	//component scope
	        m_CurrentNode.inPacket.appendInputArgument(sScopeID);	//comp id
	}

	/**
	 * Call this after the payload has been appended: the placeholder gets the number of bytes
	 * written since m_BytesStart. Null info, or info holding -1 indexes, leaves the packet
	 * unchanged.
	 */
	protected void patchBytesAhead(EJBPacketInfo info)
	{
		if(info != null && info.m_BytesIndex != -1 && info.m_BytesStart != -1)
            m_CurrentNode.inPacket.appendInputArgument(info.m_BytesIndex, 
				(short)(m_CurrentNode.inPacket.getCurrentIndex() - info.m_BytesStart));
	}

	/**
	 * The layout is Data1, Data2, Data3, then the eight Data4 bytes in order, which is what
	 * unpackGUID reads back; the two methods must stay in step.
	 */
	protected void packGUID(GUID guid)
	{
		m_CurrentNode.inPacket.appendInputArgument(guid.Data1);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data2);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data3);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[0]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[1]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[2]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[3]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[4]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[5]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[6]);
		m_CurrentNode.inPacket.appendInputArgument(guid.Data4[7]);
	}

	/**
	 * Reads the fields from outPacket in the same order packGUID writes them and builds a new GUID
	 * from them.
	 */
	protected GUID unpackGUID()
	{
		int Data1 = m_CurrentNode.outPacket.getInt();
		short Data2 = m_CurrentNode.outPacket.getShort();
		short Data3 = m_CurrentNode.outPacket.getShort();
		byte B1 = m_CurrentNode.outPacket.getByte();
		byte B2 = m_CurrentNode.outPacket.getByte();
		byte B3 = m_CurrentNode.outPacket.getByte();
		byte B4 = m_CurrentNode.outPacket.getByte();
		byte B5 = m_CurrentNode.outPacket.getByte();
		byte B6 = m_CurrentNode.outPacket.getByte();
		byte B7 = m_CurrentNode.outPacket.getByte();
		byte B8 = m_CurrentNode.outPacket.getByte();
		return new GUID(Data1, Data2, Data3, B1, B2, B3, B4,B5, B6, B7, B8);
	}
}
