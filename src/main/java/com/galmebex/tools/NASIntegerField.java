package com.galmebex.tools;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes only an integer: digits with an optional leading minus sign. Any other
 * typed, pasted or set text is refused and the field keeps its text. It may be empty.
 */
public class NASIntegerField extends NASTextField {
   public NASIntegerField() {
      this("", 0);
   }

   public NASIntegerField(int value) {
      this(String.valueOf(value), 0);
   }

   public NASIntegerField(int value, int columns) {
      this(String.valueOf(value), columns);
   }

   private NASIntegerField(String text, int columns) {
      super(text, columns);
      ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
         public void insertString(FilterBypass fb, int offs, String s, AttributeSet a)
               throws BadLocationException {
            replace(fb, offs, 0, s, a);
         }

         public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a)
               throws BadLocationException {
            String text = fb.getDocument().getText(0, fb.getDocument().getLength());
            text = text.substring(0, offs) + (s == null ? "" : s) + text.substring(offs + len);
            if (text.matches("-?[0-9]*")) {
               fb.replace(offs, len, s, a);
            }
         }
      });
   }

   public void setText(int value) {
      setText(String.valueOf(value));
   }

   /** The value in the field: 0 when it is empty, a lone "-" or too big for an int. */
   public int getInt() {
      try {
         return Integer.parseInt(getText());
      } catch (NumberFormatException e) {
         return 0;
      }
   }
}
