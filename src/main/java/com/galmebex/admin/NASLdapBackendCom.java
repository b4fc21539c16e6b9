/*
 * Reads and writes the LDAP backend records of one server node through that node's RPC packets.
 * load sends message type 500 and decodes a count followed by that many records into the backend
 * Vector. save sends message type 501 with the same record layout built from that Vector. Both
 * reuse the node's inPacket and outPacket, so each call resets the input arguments before building
 * a request.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;

import java.util.Vector;

public class NASLdapBackendCom
{
   /**
    * Server node whose packets and executeRPC carry every request made here.
    */
   NASSvrNode node;
   public NASLdapBackendCom(NASSvrNode n)
   {
      node = n;
   }
   
   /**
    * Holds NASLdapBackendAttr records; load clears and refills it, and save(Vector) replaces it
    * with the caller's Vector.
    */
   Vector backend = new Vector();

   public boolean load()
   {
      NASLdapBackendAttr a = null;

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(500);
      //get the current values
      node.executeRPC();
      if ( node.outPacket == null )
      {
         NASUtil.printError("Communications error getting LDAP values");
         return false;
      }
      // A nonzero command status means the server rejected the request; unlike save, no message is
      // printed here.
      if ( node.outPacket.getCmdStatus() != 0 ) //failure
      {
         return false;
      }
      try
      {
         // Cleared before decoding so records from an earlier load never mix with the new reply.
         backend.removeAllElements();
         // The record count comes first; each record is then seven strings and an int, in the same
         // order save writes them.
         int n = node.outPacket.getInt();
         for ( int i = 0; i < n; i++ )
         {
            a = new NASLdapBackendAttr();
            a.backend = node.outPacket.getString();
            a.id = node.outPacket.getString();
            a.groupPath = node.outPacket.getString();
            a.userPath = node.outPacket.getString();
            a.host = node.outPacket.getString();
            a.password = node.outPacket.getString();
            a.user= node.outPacket.getString();
            a.port = node.outPacket.getInt();
            backend.addElement(a);
         }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         // The packet getters throw this when the reply is shorter than the count implies, so the
         // partial list is dropped and backend is left empty.
         backend.removeAllElements();
         NASUtil.printError("Error getting LDAP backends invalid return buffer size");
         return false;
      }
      
      return true;
   }
   
   public boolean save(Vector b)
   {
      backend = b;
      return save();
   }
   
   public boolean save()
   {
      NASLdapBackendAttr a = null;

      node.inPacket.resetInputArgs();
      node.inPacket.setMessageType(501);
      // The count goes first, then each record's eight fields in the order load reads them back.
      node.inPacket.appendInputArgument(backend.size());
      for (int i = 0; i < backend.size(); i++ )
      {
         // The cast requires every element to be a NASLdapBackendAttr; any other element throws
         // ClassCastException.
         a = (NASLdapBackendAttr)backend.elementAt(i);
         node.inPacket.appendInputArgument(a.backend);
         node.inPacket.appendInputArgument(a.id);
         node.inPacket.appendInputArgument(a.groupPath);
         node.inPacket.appendInputArgument(a.userPath);
         node.inPacket.appendInputArgument(a.host);
         node.inPacket.appendInputArgument(a.password);
         node.inPacket.appendInputArgument(a.user);
         node.inPacket.appendInputArgument(a.port);
      }
      node.executeRPC();
      if ( node.outPacket == null )
      {
         NASUtil.printError("Communications error setting LDAP values");
         return false;
      }
      if ( node.outPacket.getCmdStatus() != 0 ) //failure
      {
         NASUtil.printError("Error setting LDAP backends");
         return false;
      }
      return true;
   }
}
