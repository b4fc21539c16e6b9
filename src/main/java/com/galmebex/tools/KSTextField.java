package com.galmebex.tools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that remembers a committed (undo) value and a default value, and is dirty once its
 * text changes. KSAdminBasePanel drives these: setUndo on Apply, undo on Undo, defaultdo on Reset,
 * setDirty(false) after Apply.
 */
public class KSTextField extends JTextField {
   /** setFilter value: only digits, within setMinValue..setMaxValue. */
   private static final int INTEGER = 1;

   private String undoValue = "";
   private String defaultValue;
   private boolean dirty;
   private int filter;
   private int minValue = Integer.MIN_VALUE;
   private int maxValue = Integer.MAX_VALUE;

   public KSTextField(int columns) {
      super(columns);
      getDocument().addDocumentListener(new DocumentListener() {
         public void insertUpdate(DocumentEvent e) { dirty = true; }
         public void removeUpdate(DocumentEvent e) { dirty = true; }
         public void changedUpdate(DocumentEvent e) { }
      });
      // With the integer filter, an edit giving anything but digits or a number above the maximum
      // is refused as a whole, and the field keeps its text.
      ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
         public void insertString(FilterBypass fb, int offs, String s, AttributeSet a)
               throws BadLocationException {
            replace(fb, offs, 0, s, a);
         }

         public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a)
               throws BadLocationException {
            String text = fb.getDocument().getText(0, fb.getDocument().getLength());
            text = text.substring(0, offs) + (s == null ? "" : s) + text.substring(offs + len);
            if (filter != INTEGER || text.length() == 0
                || text.matches("[0-9]{1,9}") && Integer.parseInt(text) <= maxValue) {
               fb.replace(offs, len, s, a);
            }
         }
      });
      // A number below the minimum is raised to it when the field loses the focus.
      addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            String text = getText();
            if (filter == INTEGER && text.length() > 0 && Integer.parseInt(text) < minValue) {
               setText(String.valueOf(minValue));
            }
         }
      });
   }

   /** 0 takes any text, INTEGER (1) only a whole number in the min..max range. */
   public void setFilter(int filter) {
      this.filter = filter;
   }

   public void setMinValue(int value) {
      minValue = value;
   }

   public void setMaxValue(int value) {
      maxValue = value;
   }

   /** The value defaultdo puts in the field. */
   public void setDefault(String value) {
      defaultValue = value;
   }

   /** Commits the current text: undo goes back to it. */
   public void setUndo() {
      undoValue = getText();
   }

   /** Loads a value: shows it, commits it and marks the field clean. */
   public void setUndo(String value) {
      setText(value);
      undoValue = getText();
      dirty = false;
   }

   /** Goes back to the committed text; the field is clean again. */
   public void undo() {
      setText(undoValue);
      dirty = false;
   }

   /** Puts the default value in the field; it is dirty if that changed the text. */
   public void defaultdo() {
      if (defaultValue != null && !defaultValue.equals(getText())) {
         setText(defaultValue);
      }
   }

   public boolean isDirty() {
      return dirty;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }
}
