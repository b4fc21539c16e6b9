package com.galmebex.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A scrolling table over a caller's model. It starts with no columns: each addColumn shows the
 * next model column (in model order) under a title, which is also the column identifier, so
 * getColumnModel().getColumnIndex(title) finds it. Columns are never rebuilt from the model, so
 * model columns added later appear only when addColumn is called for them.
 */
public class KSGrid extends JPanel
{
   private JTable table;

   public KSGrid(TableModel model)
   {
      super(new BorderLayout());
      table = new JTable(model, new DefaultTableColumnModel());
      // an edit in progress is kept when the user goes on to a button such as Apply
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      add(new JScrollPane(table), BorderLayout.CENTER);
   }

   public void addColumn(String title, int width, TableCellEditor editor)
   {
      addColumn(title, width, editor, null);
   }

   /** A null editor or renderer leaves the table's default for the column's class. */
   public void addColumn(String title, int width, TableCellEditor editor, TableCellRenderer renderer)
   {
      TableColumn column = new TableColumn(table.getColumnCount(), width, renderer, editor);
      column.setHeaderValue(title);
      column.setIdentifier(title);
      table.addColumn(column);
   }

   /** Renders Boolean cells as check boxes. */
   public static TableCellRenderer createCheckBoxRenderer()
   {
      return new CheckBoxRenderer();
   }

   private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
   {
      CheckBoxRenderer()
      {
         setHorizontalAlignment(SwingConstants.CENTER);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                     boolean hasFocus, int row, int column)
      {
         setSelected(Boolean.TRUE.equals(value));
         setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
         setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
         return this;
      }
   }

   /** Columns keep their widths; a horizontal scroll bar shows when they do not fit. */
   public void disableAutoResize()
   {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
   }

   //
   //  the table calls the callers make on the grid
   //

   public void setSelectionMode(int mode) { table.setSelectionMode(mode); }
   public ListSelectionModel getSelectionModel() { return table.getSelectionModel(); }
   public void setColumnSelectionAllowed(boolean allowed) { table.setColumnSelectionAllowed(allowed); }
   public TableColumnModel getColumnModel() { return table.getColumnModel(); }
   public int getSelectedRow() { return table.getSelectedRow(); }
   public int[] getSelectedRows() { return table.getSelectedRows(); }
   public void addRowSelectionInterval(int from, int to) { table.addRowSelectionInterval(from, to); }
   public void clearSelection() { table.clearSelection(); }
   public int getRowCount() { return table.getRowCount(); }
   /** column is a grid (view) column, as given by getColumnModel().getColumnIndex. */
   public Object getValueAt(int row, int column) { return table.getValueAt(row, column); }
}
