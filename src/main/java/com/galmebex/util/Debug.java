package com.galmebex.util;

/** Trace messages, written to standard error so they stay apart from program output. */
public class Debug {
   public static void out(String msg) {
      System.err.println(msg);
   }
}
