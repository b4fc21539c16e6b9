package com.galmebex.tools;

/** Diagnostic messages, written to standard error so they stay apart from program output. */
public class KSDebug {
   public static void println(String msg) {
      System.err.println(msg);
   }
}
