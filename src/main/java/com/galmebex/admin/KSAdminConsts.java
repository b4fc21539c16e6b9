package com.galmebex.admin;

public class KSAdminConsts
{
    //some useful consts
    public static  int MAXTIMEOUT = 20; // maximum timeout length
    /**
     * Same unit as MAXTIMEOUT. These fields are static but not final.
     */
    public static  int MAXTIMEOUT_LOGON = 20; // maximum timeout length for logon
    public static  int MAXTIMEOUT_PROCESS_CONTROL = 60; // max to wait for Process control stuff
}
