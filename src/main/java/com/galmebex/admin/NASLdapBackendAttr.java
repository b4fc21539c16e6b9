/*
 * Plain holder of LDAP backend settings; strings default to "unknown", port to 389, the standard
 * LDAP port.
 */
package com.galmebex.admin;

public class NASLdapBackendAttr {
    String backend = "unknown";
    String id = "unknown";
    String groupPath = "unknown";
    String userPath = "unknown"; 
    String host = "unknown"; 
    String password = "unknown"; 
    String user = "unknown";
    int port = 389; 
}
