package com.galmebex.tools;

/** Thrown by the input checks (NASUtil.checkMin / checkMax) when a value is out of range. */
public class InvalidInputException extends Exception {
   public InvalidInputException() {
   }

   public InvalidInputException(String message) {
      super(message);
   }
}
