package melvotra.gui.table;

import java.awt.Dimension;

import javax.swing.table.DefaultTableModel;

/**
 * Helpers creating tables.
 */
public class guiTableUtil
{
	/**
	 * Creates a table with the given columns and no rows (its model is a DefaultTableModel).
	 * @param columnNames the column headers
	 * @param columnTypes the class of each column's values
	 * @param visibleRows the number of rows the table shows without scrolling
	 */
	public static guiTable fixedColumnTable(String[] columnNames, final Class[] columnTypes, int visibleRows)
	{
		DefaultTableModel model = new DefaultTableModel(columnNames, 0)
		{
			@Override
			public Class<?> getColumnClass(int col) { return columnTypes[col]; }
		};
		guiTable table = new guiTable(model);
		Dimension size = table.getPreferredScrollableViewportSize();
		table.setPreferredScrollableViewportSize(new Dimension(size.width, visibleRows * table.getRowHeight()));
		return table;
	}
}
