/*
 * Sends administration requests about deployed EJBs to a server engine through the shared RPC node
 * and reads the replies. Each request refills the node's input packet in the same order: message
 * type 150, m_DLMId, an operation code (10 to list, 11 to fetch a descriptor, 12 to update), a
 * scope header for the engine, then a short length placeholder that is patched once the payload is
 * appended. After executeRPC, the output packet is read only when it exists and its status is not
 * 1; four header fields are skipped before the int operation result. Home and meta admin objects
 * are built on the same node and RPC.
 */
package com.galmebex.admin;

import com.galmebex.KSIEJBAdmin;
import com.galmebex.KSIEJBHomeAdmin;
import com.galmebex.KSIEJBMetaAdmin;
import com.galmebex.eb.EBDeploymentDescriptor;
import com.galmebex.tools.KSRPC;
import com.galmebex.tools.NASUtil;
import com.galmebex.types.EJBAdminInfo;
import com.galmebex.types.GUID;
import com.galmebex.types.GXE;
import com.galmebex.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Administration of the EJBs deployed on an engine.
 */
public class KSEJBAdmin extends KSAdminBase implements KSIEJBAdmin
{
	/**
	 * Last list read by enumSubcontexts; it is reset to null at the start of each call and stays
	 * null when the reply gives no list.
	 */
	public Vector m_EJBs;
	/**
	 * Engine id written into the scope header of every request this object sends.
	 */
	private short	m_EngineId;
	// KSEJBAdmin specific
	private static final short m_DLMId = 0x00A1;
	
	public KSEJBAdmin(NASSvrNode parent, KSRPC rpc, short EngineId)
	{
		super(parent, rpc);
		m_EngineId = EngineId;
		m_EJBs = null;
	}

	/**
	 * Sends className as the payload of operation 10 and builds one EJBAdminInfo per returned
	 * entry. Returns null, not an empty enumeration, when there is no reply, the status is 1, the
	 * result is nonzero, or the reply is cut short.
	 */
	public synchronized Enumeration enumSubcontexts(String className)
	{
		int dataLength, startOfDataIndex;
		int dataLenIndex; 
		
		m_EJBs = null;
	
		super.m_CurrentNode.inPacket.resetInputArgs();
		super.m_CurrentNode.inPacket.setMessageType(150);
		super.m_CurrentNode.inPacket.appendInputArgument(KSEJBAdmin.m_DLMId);          //DLM ID
		super.m_CurrentNode.inPacket.appendInputArgument((short)10);  //Operation ID
		packScopeHeader((byte)60,m_EngineId);    //Scope header Length
		// The index is kept so the placeholder can be overwritten once the payload size is known.
		dataLenIndex = super.m_CurrentNode.inPacket.getCurrentIndex();	
		super.m_CurrentNode.inPacket.appendInputArgument((short)0);	      //Place holder for the length of the data.
		startOfDataIndex = super.m_CurrentNode.inPacket.getCurrentIndex();
		super.m_CurrentNode.inPacket.appendInputArgument(className);
		// For example, if className takes 12 bytes, the index moves from startOfDataIndex to
		// startOfDataIndex + 12, and 12 is written back at dataLenIndex.
		dataLength = (short)(super.m_CurrentNode.inPacket.getCurrentIndex() - startOfDataIndex);
		super.m_CurrentNode.inPacket.appendInputArgument(dataLenIndex,(short)dataLength);//Place the right length in.

		super.m_CurrentNode.executeRPC();
		
		try
		{
			if ( (super.m_CurrentNode.outPacket!= null) && (super.m_CurrentNode.outPacket.getCmdStatus() != 1) )
			{
				// These values are read only to advance the read position, so their order must
				// match the reply layout.
				super.m_CurrentNode.outPacket.getShort();	//Message Flags
				super.m_CurrentNode.outPacket.getLong();	//CmdStatus
				super.m_CurrentNode.outPacket.getShort();	//Reply Id
				super.m_CurrentNode.outPacket.getShort();	//Server Id

				int operResult = super.m_CurrentNode.outPacket.getInt();  //Last Operation Result
				if ( operResult == 0 )
				{
					// Each entry is a string followed by a GUID; a count of 0 gives an empty
					// vector and so an empty enumeration.
					int count = super.m_CurrentNode.outPacket.getInt();  //Table size
					m_EJBs = new Vector(count);
					for( int i = 0; i<count; i++)
					{
						String name = super.m_CurrentNode.outPacket.getString();
						GUID id = super.unpackGUID();
						m_EJBs.addElement( new EJBAdminInfo(id,name) );
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException aiobe) {
			Debug.out("Invalid return buffer size");
			m_EJBs = null;	// a short reply gives no list, not part of one
    	}
		
		return ( m_EJBs != null ? m_EJBs.elements() : null );
	}

	/**
	 * Sends the GUID as the payload of operation 11. A good reply holds an int size followed by
	 * that many bytes of a Java-serialized descriptor. Returns null on every failure path.
	 */
	public EBDeploymentDescriptor getDeploymentDescriptor(GUID ejbid)
	{

		EBDeploymentDescriptor ejbdd = null;

		try {

			super.m_CurrentNode.inPacket.resetInputArgs();
			super.m_CurrentNode.inPacket.setMessageType(150);
			super.m_CurrentNode.inPacket.appendInputArgument(KSEJBAdmin.m_DLMId);           //DLM ID
			super.m_CurrentNode.inPacket.appendInputArgument((short)11); //Operation type
			packScopeHeader((byte)60,m_EngineId);     //Scope info
			int dataLenIndex = super.m_CurrentNode.inPacket.getCurrentIndex();	
			super.m_CurrentNode.inPacket.appendInputArgument((short)0);    //Place holder for the length of the data.
			int startOfDataIndex = super.m_CurrentNode.inPacket.getCurrentIndex();
			packGUID(ejbid);
			int dataLength = (short)(super.m_CurrentNode.inPacket.getCurrentIndex() - startOfDataIndex);
			super.m_CurrentNode.inPacket.appendInputArgument(dataLenIndex,(short)dataLength);//Place the right length in.
			
			super.m_CurrentNode.executeRPC();
			
			if ( (super.m_CurrentNode.outPacket!= null) && (super.m_CurrentNode.outPacket.getCmdStatus() != 1) )
			{
				super.m_CurrentNode.outPacket.getShort();   //Message Flags
				super.m_CurrentNode.outPacket.getLong();    //CmdStatus
				super.m_CurrentNode.outPacket.getShort();   //Reply Id
				super.m_CurrentNode.outPacket.getShort();   //Server Id
				
				int opResult = super.m_CurrentNode.outPacket.getInt();
				if ( opResult==0 )
				{
					int ddsize = super.m_CurrentNode.outPacket.getInt();

					// Exactly ddsize bytes are taken, so the serialized object must fill them.
					byte[] rcvdBytes = super.m_CurrentNode.outPacket.getBytes(ddsize);

		    		ByteArrayInputStream ddbRaw = new ByteArrayInputStream(rcvdBytes);
					ObjectInputStream ddbInStream = new ObjectInputStream(ddbRaw) ;
					// only the classes a deployment descriptor is made of are read
					ddbInStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						"com.galmebex.eb.EBDeploymentDescriptor;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;java.lang.Object;!*"));
		    		// A class outside the filter pattern makes readObject throw
		    		// InvalidClassException, an IOException, which the handlers below catch.
		    		ejbdd = (EBDeploymentDescriptor) ddbInStream.readObject();
				}
			}
		}
		catch (StreamCorruptedException se)
	    {
			// StreamCorruptedException is a subclass of IOException, so this handler must come
			// before the general one.
			NASUtil.printError(se.toString());
		}
		catch (IOException e)
	    {
	    	NASUtil.printError(e.toString());
	    }
		catch (ClassNotFoundException ce)
	    {
	    	NASUtil.printError(ce.toString());
	    }

		return ejbdd;
	}
	
	/**
	 * Serializes both descriptors and sends them as the payload of operation 12. Returns the
	 * server's operation result, or GXE.ERROR when serialization fails or no usable reply comes
	 * back.
	 */
	public int update(EBDeploymentDescriptor curDD, EBDeploymentDescriptor newDD)
	{
		int retval = GXE.ERROR;

		try
		{
			ObjectOutputStream stream = null;
			ByteArrayOutputStream outBStream = null;
			outBStream = new ByteArrayOutputStream();
			// A new ObjectOutputStream is used for each descriptor so each byte array is a
			// standalone stream with its own header.
			stream = new ObjectOutputStream(outBStream);
			stream.writeObject(curDD);
			byte[] outb1 = outBStream.toByteArray();
			outBStream = new ByteArrayOutputStream();
			stream = new ObjectOutputStream(outBStream);
			stream.writeObject(newDD);
			byte[] outb2 = outBStream.toByteArray();			  
			super.m_CurrentNode.inPacket.resetInputArgs();
			super.m_CurrentNode.inPacket.setMessageType(150);
			super.m_CurrentNode.inPacket.appendInputArgument(KSEJBAdmin.m_DLMId);
			super.m_CurrentNode.inPacket.appendInputArgument((short)12); //Operation type
			packScopeHeader((byte)60,m_EngineId);      //Scope header Length
			int dataLenIndex = super.m_CurrentNode.inPacket.getCurrentIndex();
			super.m_CurrentNode.inPacket.appendInputArgument((short)0);	       //Place holder for the length of the data.
			int startOfDataIndex = super.m_CurrentNode.inPacket.getCurrentIndex();
			// Each array is preceded by its int length so the receiver can split the two.
			super.m_CurrentNode.inPacket.appendInputArgument(outb1.length);
			super.m_CurrentNode.inPacket.appendInputArgument(outb1);
			super.m_CurrentNode.inPacket.appendInputArgument(outb2.length);
			super.m_CurrentNode.inPacket.appendInputArgument(outb2);
			// The short length field covers both length prefixes and both arrays.
			int dataLength = (short)(super.m_CurrentNode.inPacket.getCurrentIndex() - startOfDataIndex);
			super.m_CurrentNode.inPacket.appendInputArgument(dataLenIndex,(short)dataLength);//Place the right length in.

			super.m_CurrentNode.executeRPC();
			
			if ( (super.m_CurrentNode.outPacket!= null) && (super.m_CurrentNode.outPacket.getCmdStatus() != 1) )
			{
				super.m_CurrentNode.outPacket.getShort();   //Message Flags
				super.m_CurrentNode.outPacket.getLong();    //CmdStatus
				super.m_CurrentNode.outPacket.getShort();   //Reply Id
				super.m_CurrentNode.outPacket.getShort();   //Server Id
				retval = super.m_CurrentNode.outPacket.getInt();//Last Operation Result
			}
		}
		catch (IOException e)
			{
				Debug.out(e.toString());
			}

		return retval;
	}

	public int remove(GUID ejbid)
	{
		return GXE.ERROR;
	}
	
	/**
	 * Uses the EngineId argument, not m_EngineId, and shares this object's node and RPC.
	 */
	public KSIEJBHomeAdmin getHomeAdmin(GUID ejbid,short EngineId)
	{
		return (new KSEJBHomeAdmin(super.m_CurrentNode, super.m_RPC, ejbid, EngineId));
	}
	
	public KSIEJBMetaAdmin getMetaAdmin(short EngineId)
	{
		return (new KSEJBMetaAdmin(super.m_CurrentNode, super.m_RPC, EngineId));
	}
}
