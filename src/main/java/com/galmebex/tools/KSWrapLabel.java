package com.galmebex.tools;

/** A word-wrapping message label, as NASWrapLabel. */
public class KSWrapLabel extends NASWrapLabel {
   public KSWrapLabel(String text) {
      super(text);
   }
}
