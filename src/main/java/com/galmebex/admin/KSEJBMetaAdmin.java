/*
 * Lets callers read and change a group of EJB defaults as plain ints by exchanging packets with a
 * remote admin module whose id is 161. Every getter and setter follows the same order on the
 * inherited node: it packs a request header, may append arguments, calls executeRPC, and then
 * reads the reply from outPacket in the order it arrives. The single getters and setters each
 * address one setting by a numeric key: 112 to 115 and 117 to 121. getAll and setAll move all nine
 * settings in one exchange under key 116. Getters report failure with -1 or null, and setters with
 * GXE.ERROR.
 */
package com.galmebex.admin;

import com.galmebex.KSIEJBMetaAdmin;
import com.galmebex.tools.KSRPC;
import com.galmebex.types.EJBMetaAdminInfo;
import com.galmebex.types.EJBPacketInfo;
import com.galmebex.types.GXE;

/**
 * Reads and sets the default EJB settings of an engine, or of the whole
 * partition when the engine id is -1.
 */

public class KSEJBMetaAdmin extends KSAdminBase implements KSIEJBMetaAdmin
{
    // engine id of the administered engine, -1 for the partition
    private short m_EngineId;
    
    // scope of this admin operation
    private byte m_Scope;
   
    // business logic module id for the component admin
    private final static short m_DLMId = 161;
    
    /**
     * The engine id is stored as given, and the scope is derived from it. For example, -1 gives
     * scope 50, and any other id, such as 3, gives scope 60. Both values go into every request
     * this object builds.
     */
    public KSEJBMetaAdmin(NASSvrNode node, KSRPC rpc, short engineId)
    {
        super(node, rpc);

        m_EngineId = engineId;
        if(m_EngineId == -1)
            m_Scope = 50;
        else
            m_Scope = 60;
    }
    
    /**
     * Performs a single get for key 112. It returns the value, or -1 when there is no reply, the
     * status is not 0, or the result int in the reply is nonzero.
     */
    public int getDefaultSessionTimeout()
    {
        int ret = -1;
     
        // The get helper takes its arguments as module, key, engine, scope. The set helper below
        // takes the key after the engine and the scope, so the two calls are not interchangeable.
        packHeaderSingleGetConfig(m_DLMId, (short) 112, m_EngineId, m_Scope);
          
        m_CurrentNode.executeRPC();
        
        // This getter accepts only status 0. The other single getters accept any status except 1.
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() == 0)
        {
           // Reads and discards the leading short of the reply, so that the next read lands on the
           // result int.
           m_CurrentNode.outPacket.getShort();
           // This test consumes the result int. The value follows it and is read only when the
           // result is 0, so these reads must stay in this order.
           if( m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        
        return ret;
    }


	/**
	 * Same exchange as the session timeout getter, for key 113. Because any status other than 1 is
	 * accepted, a status of 2 still leads to the body being parsed.
	 */
	public int getDefaultPassivationTimeout()
    {	
        int ret = -1;
      
        packHeaderSingleGetConfig(m_DLMId, (short) 113, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        
        return ret;
    }

	/**
	 * Single get for key 114, with the same status rule and the same reply layout as the
	 * passivation getter.
	 */
	public int getDefaultTransportTimeout()
    {	
    	int ret = -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 114, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        
        return ret;
    }

	/**
	 * Single get for key 115. It returns -1 if the reply is missing, has status 1, or carries a
	 * nonzero result.
	 */
	public int getDefaultCacheSize()
    {
    	int ret = -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 115, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    }
	/**
	 * Single get for key 117. Key 116 is not used by any single getter, because getAll and setAll
	 * use 116 to address the whole group.
	 */
	public int getDefaultImplFreePoolMax()
    {
    	int ret = -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 117, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    }

    /**
     * Single get for key 118, parsed the same way as the other non-session getters.
     */
    public int getDefaultImplPoolMax()
    {
    	int ret = -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 118, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if( m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    
    }

    /**
     * Single get for key 119, parsed the same way as the other non-session getters.
     */
    public int getDefaultObjectFreePoolMax()
    {
    	int ret= -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 119, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(  m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    }

    /**
     * Single get for key 120, parsed the same way as the other non-session getters.
     */
    public int getDefaultObjectPoolMax()
    {
    	int ret= -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 120, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null && 
            m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(   m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    }
    /**
     * Single get for key 121, the last key in the group.
     */
    public int getDefaultTimerInterval()
    {
    	int ret = -1;
    
        packHeaderSingleGetConfig(m_DLMId, (short) 121, m_EngineId, m_Scope);
    	
        m_CurrentNode.executeRPC();
    	
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           m_CurrentNode.outPacket.getShort();
           if(   m_CurrentNode.outPacket.getInt() == 0)
           	  ret = m_CurrentNode.outPacket.getInt();
        }
        return ret;
    }
    
    //set and get all configuration values at once
    public EJBMetaAdminInfo getAll()
    {
       // Stays null unless a complete reply is parsed, so callers must check for null.
       EJBMetaAdminInfo adminInfo = null;
       
       // Request 110 for key 116, with no arguments appended. In Java, (short)0xffff is -1.
       EJBPacketInfo packetInfo = packHeader(110,
                                             m_DLMId,
                                             (short)116,
                        				             m_EngineId,
                 			               	     m_Scope,
                                             (short)0xffff);
                                        
        
        // Runs after packing and before executeRPC. setAll keeps the same order once its arguments
        // are appended.
        patchBytesAhead(packetInfo);
        m_CurrentNode.executeRPC();
        
        // Unlike the single getters, this skips no leading short: the int read here is the result
        // code. Because of the && order, that int is read only after the null check and the status
        // check pass.
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1 &&
           m_CurrentNode.outPacket.getInt() == 0)
        {
        	// The nine values are read in sequence and passed to the constructor by position, so
        	// this read order must match the constructor's parameter order. For example, swapping
        	// two reads would swap those two fields.
        	int defaultSessionTimeout = m_CurrentNode.outPacket.getInt();
    		int defaultPassivationTimeout = m_CurrentNode.outPacket.getInt();
         	int defaultTransportTimeout = m_CurrentNode.outPacket.getInt();
           	int defaultCacheSize  = m_CurrentNode.outPacket.getInt();
           	int defaultImplFreePoolMax = m_CurrentNode.outPacket.getInt();
        	int defaultImplPoolMax = m_CurrentNode.outPacket.getInt();
            int defaultObjectFreePoolMax = m_CurrentNode.outPacket.getInt();
            int defaultObjectPoolMax = m_CurrentNode.outPacket.getInt();
            int defaultTimerInterval = m_CurrentNode.outPacket.getInt();
        	
        	adminInfo = new EJBMetaAdminInfo(defaultSessionTimeout,		
                                          defaultPassivationTimeout,
            		                      defaultTransportTimeout,
              			                  defaultCacheSize,
            				              defaultImplFreePoolMax,
            			                  defaultImplPoolMax,
              			                  defaultObjectFreePoolMax,
                                          defaultObjectPoolMax,
                                          defaultTimerInterval);
        }
         
        return adminInfo;
    }
    
	/**
	 * Returns 0 as soon as a reply arrives with any status other than 1, without reading the body.
	 * Otherwise it returns GXE.ERROR.
	 */
	public int setDefaultSessionTimeout(int iTimeout)
    {
    	int ret = GXE.ERROR;
        
        // The set arguments are module, engine, scope, key 112, type tag 40, and then the int
        // value. Tag 40 is used for every int setting in this class.
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 112, (byte) 40, iTimeout);
        
        m_CurrentNode.executeRPC();
        
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
            ret = 0; 
        }
        
        return ret;
    }
    /**
     * Single set for key 113. It returns 0 for any reply whose status is not 1, and never reads
     * the reply body.
     */
    public int setDefaultPassivationTimeout(int iTimeout)
    {
    	int ret = GXE.ERROR;
      
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 113, (byte) 40, iTimeout);
        
        m_CurrentNode.executeRPC();
        
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
            ret = 0; 
        }
        
        return ret;
    }
    
	/**
	 * Single set for key 114, with the same status-only check as the other single setters.
	 */
	public int setDefaultTransportTimeout(int iTimeout)
    {
        int ret = GXE.ERROR;
          
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 114, (byte) 40, iTimeout);
        
        m_CurrentNode.executeRPC();
        
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
            ret = 0; 
        }
        return ret;
    }
    
	/**
	 * Single set for key 115. The new value goes into the request as-is, with no range check on
	 * this side.
	 */
	public int setDefaultCacheSize(int newVal)
    {
        int ret = GXE.ERROR;
       
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 115, (byte) 40, newVal);
        
        m_CurrentNode.executeRPC();
       
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
            ret = 0; 
        }
       
        return ret;
    }
	/**
	 * Single set for key 117.
	 */
	public int setDefaultImplFreePoolMax(int newVal)
    {
        int ret =GXE.ERROR;
    
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 117, (byte) 40, newVal);
        
        m_CurrentNode.executeRPC();
    
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           ret = 0;
        }
        return ret;
    }
    
    /**
     * Single set for key 118.
     */
    public int setDefaultImplPoolMax(int newVal)
    {
        int ret = GXE.ERROR ;

        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 118, (byte) 40, newVal);

        m_CurrentNode.executeRPC();

        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1 )
        {
            ret = 0;
        }
  
        return ret;  
    }

    /**
     * Single set for key 119.
     */
    public int setDefaultObjectFreePoolMax(int newVal)

   {
        int ret = GXE.ERROR;
  
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 119, (byte) 40, newVal);
        
        m_CurrentNode.executeRPC();
  
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           ret = 0;
        }
        return ret;
    }

    /**
     * Single set for key 120.
     */
    public int setDefaultObjectPoolMax(int newVal)
    {
        int ret = GXE.ERROR;
  
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 120, (byte) 40, newVal);
        
        m_CurrentNode.executeRPC();
  
        if(m_CurrentNode.outPacket != null &&
           m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           ret = 0;
        }
     	return ret;
    }

    /**
     * Single set for key 121.
     */
    public int setDefaultTimerInterval(int newVal)
    {
        int ret = GXE.ERROR;
  
        packHeaderSingleSetConfig(m_DLMId, m_EngineId, m_Scope, (short) 121, (byte) 40, newVal);
        
        m_CurrentNode.executeRPC();
  
        if(m_CurrentNode.outPacket != null &&
          m_CurrentNode.outPacket.getCmdStatus() != 1)
        {
           ret = 0;
        }
  
        return ret;
    }

    /**
     * adminInfo must not be null. Reading its first field would throw NullPointerException after the
     * header has already been packed. Returns the server's result code, or GXE.ERROR when no reply
     * arrives or the status is 1.
     */
    public int setAll(EJBMetaAdminInfo adminInfo)
    {
           int ret = GXE.ERROR;
     
           // Request 100 for key 116. Each setting appended below is a triple of key, tag 40, and
           // value, in the same key order that getAll reads the values back.
           EJBPacketInfo packetInfo = packHeader(100,
                                       m_DLMId,
           		                        (short)116,
           		                        m_EngineId,
           		                        m_Scope,
           		                        (short)10);
                                      
       	    // These appends write into the node's inPacket after the header that packHeader set
       	    // up. They must therefore come after packHeader and before patchBytesAhead.
       	    m_CurrentNode.inPacket.appendInputArgument((short) 112);
            m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultSessionTimeout);
         	
      	    m_CurrentNode.inPacket.appendInputArgument ((short) 113);
            m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultPassivationTimeout);
                    	
            m_CurrentNode.inPacket.appendInputArgument ((short) 114);
            m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultTransportTimeout);
            
            m_CurrentNode.inPacket.appendInputArgument ((short) 115);
            m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultCacheSize);
       	                       
      	    m_CurrentNode.inPacket.appendInputArgument ((short) 117);
            m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultImplFreePoolMax);
      	    
       	    m_CurrentNode.inPacket.appendInputArgument ((short) 118);
      	    m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultImplPoolMax);
      	    
      	    m_CurrentNode.inPacket.appendInputArgument ((short) 119);
      	    m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultObjectFreePoolMax);
      	    
      	    m_CurrentNode.inPacket.appendInputArgument ((short) 120);
      	    m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultObjectPoolMax);
      	    
      	    m_CurrentNode.inPacket.appendInputArgument ((short) 121);
      	    m_CurrentNode.inPacket.appendInputArgument ((byte) 40);
            m_CurrentNode.inPacket.appendInputArgument(adminInfo.m_DefaultTimerInterval);
        
      	    // Runs only once all nine triples have been appended, then the request is sent.
      	    patchBytesAhead(packetInfo);
            
            m_CurrentNode.executeRPC();
            
            if(m_CurrentNode.outPacket != null &&
               m_CurrentNode.outPacket.getCmdStatus() != 1)
            {
           	   // Skips the leading short as the single getters do, then returns the result int
           	   // itself. The single setters instead return a fixed 0.
           	   m_CurrentNode.outPacket.getShort();
               ret = m_CurrentNode.outPacket.getInt();  
            }     
        
            return ret;
    }
}
