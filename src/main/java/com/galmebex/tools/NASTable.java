package com.galmebex.tools;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A read-only table over a DefaultTableModel, one row selectable at a time. Rows are filled with
 * addRow and emptied with clear.
 */
public class NASTable extends JTable
{
   public NASTable(int rows, int columns)
   {
      super(new DefaultTableModel(rows, columns));
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   public void setColumnHeader(int column, String title)
   {
      getColumnModel().getColumn(column).setHeaderValue(title);
   }

   public void addRow(Object[] row)
   {
      ((DefaultTableModel) getModel()).addRow(row);
   }

   /** Removes every row. */
   public void clear()
   {
      ((DefaultTableModel) getModel()).setRowCount(0);
   }

   public boolean isCellEditable(int row, int column)
   {
      return false;
   }
}
