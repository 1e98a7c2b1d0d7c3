package melvotra.gui.table;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table whose rows the user sorts by clicking a column header (view order;
 * the model keeps its order). The sort order is one of {@link #SORT_NONE},
 * {@link #SORT_ASCENDING}, {@link #SORT_DESCENDING}.
 */
public class guiTable extends JTable
{
	public static final int SORT_NONE = 0;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	/** Compares values of one class by their natural order, else by their text. */
	private static final Comparator<Object> s_comparator = (a, b) -> {
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass())
			return ((Comparable<Object>)a).compareTo(b);
		return String.valueOf(a).compareTo(String.valueOf(b));
	};

	private final TableRowSorter<TableModel> d_sorter;
	private int d_sortColumn = 0;

	public guiTable(TableModel model)
	{
		super(model);
		d_sorter = new TableRowSorter<>(model);
		for (int i = 0; i < model.getColumnCount(); ++i)
			d_sorter.setComparator(i, s_comparator);
		setRowSorter(d_sorter);
	}

	/** The model column the rows are (or were last) sorted by. */
	public int getSortColumn()
	{
		List<? extends RowSorter.SortKey> keys = d_sorter.getSortKeys();
		if (!keys.isEmpty())
			d_sortColumn = keys.get(0).getColumn();
		return d_sortColumn;
	}

	public int getSortOrder()
	{
		List<? extends RowSorter.SortKey> keys = d_sorter.getSortKeys();
		if (keys.isEmpty())
			return SORT_NONE;
		switch (keys.get(0).getSortOrder())
		{
			case ASCENDING: return SORT_ASCENDING;
			case DESCENDING: return SORT_DESCENDING;
			default: return SORT_NONE;
		}
	}

	/** Sorts the rows by the sort column in the given order. */
	public void setSortOrder(int order)
	{
		int col = getSortColumn();
		if (order == SORT_NONE || col >= getModel().getColumnCount())
			d_sorter.setSortKeys(null);
		else
			d_sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(col,
				order == SORT_ASCENDING ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
	}

	/** Sets each column's width to fit its cells (and its header). */
	public void autoSizeColumns(boolean includeHeader)
	{
		for (int col = 0; col < getColumnCount(); ++col)
		{
			TableColumn column = getColumnModel().getColumn(col);
			int width = 0;
			if (includeHeader)
			{
				TableCellRenderer r = column.getHeaderRenderer();
				if (r == null)
					r = getTableHeader().getDefaultRenderer();
				Component c = r.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, col);
				width = c.getPreferredSize().width;
			}
			for (int row = 0; row < getRowCount(); ++row)
			{
				Component c = prepareRenderer(getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			column.setPreferredWidth(width + getIntercellSpacing().width + 4);
		}
	}
}
