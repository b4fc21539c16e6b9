package com.galmebex.tools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JCheckBox;

/**
 * A check box that remembers a committed (undo) state and is dirty once its state changes; its
 * default state is unchecked. KSAdminBasePanel drives these like KSTextField.
 */
public class KSCheckbox extends JCheckBox {
   private boolean undoState;
   private boolean dirty;

   public KSCheckbox() {
      addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            dirty = true;
         }
      });
   }

   /** Commits the current state: undo goes back to it. */
   public void setUndo() {
      undoState = isSelected();
   }

   /** Goes back to the committed state; the box is clean again. */
   public void undo() {
      setSelected(undoState);
      dirty = false;
   }

   /** Unchecks the box; it is dirty if that changed the state. */
   public void defaultdo() {
      setSelected(false);
   }

   public boolean isDirty() {
      return dirty;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }
}
