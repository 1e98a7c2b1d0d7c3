package melvotra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import melvotra.gui.table.guiTable;
import melvotra.util.IWarning;
import melvotra.util.WarningReport;

class WarningDlgTest
{
	private static final int OBJECT = 0, LINE = 1;

	private static class Warn implements IWarning
	{
		final String d_obj;
		final int d_line;

		Warn(String obj, int line) { d_obj = obj; d_line = line; }

		public Comparable getWarningInfo(int type) { return type == OBJECT ? d_obj : Integer.valueOf(d_line); }
	}

	private WarningDlg<Warn> d_dlg;

	@AfterEach
	void close() throws Exception
	{
		if (d_dlg != null)
			GuiTestUtil.edt(() -> { d_dlg.dispose(); return null; });
	}

	private WarningDlg<Warn> show() throws Exception
	{
		WarningReport<Warn> report = new WarningReport<>(new int[] { OBJECT, LINE }, new String[] { "Object", "Line" });
		report.addWarning(new Warn("VENT 1", 12));
		report.addWarning(new Warn("OBST 7", 40));
		report.addWarning(new Warn("HOLE 2", 3));
		d_dlg = GuiTestUtil.edt(() -> {
			new GuiTestUtil.TestApp(null);
			WarningDlg<Warn> dlg = WarningDlg.create(null, "Import Warnings", "3 records were skipped.", report);
			dlg.doModeless();
			return dlg;
		});
		return d_dlg;
	}

	/** The dialog shows the message and one row per warning with its infos. */
	@Test
	void dialogShowsTheReport() throws Exception
	{
		WarningDlg<Warn> dlg = show();
		GuiTestUtil.edt(() -> {
			assertTrue(dlg.isShowing());
			guiTable t = dlg.getTable();
			assertEquals(3, t.getRowCount());
			assertEquals("Object", t.getColumnName(0));
			assertEquals("Line", t.getColumnName(1));
			assertEquals("OBST 7", t.getValueAt(1, 0));
			assertEquals(40, t.getValueAt(1, 1));
			assertNotNull(GuiTestUtil.find(dlg, MultiLineLabel.class, l -> l.getText().equals("3 records were skipped.")));
			return null;
		});
	}

	/** Sorted by a column, a double click shows the warning of the row clicked. */
	@Test
	void doubleClickOnASortedRowShowsThatWarning() throws Exception
	{
		WarningDlg<Warn> dlg = show();
		GuiTestUtil.edt(() -> {
			guiTable t = dlg.getTable();
			t.getRowSorter().toggleSortOrder(LINE);
			t.getRowSorter().toggleSortOrder(LINE);
			assertEquals(guiTable.SORT_DESCENDING, t.getSortOrder());
			assertEquals(LINE, t.getSortColumn());
			assertEquals("OBST 7", t.getValueAt(0, 0));
			t.setRowSelectionInterval(0, 0);
			assertEquals(40, dlg.getSelectedWarnings().get(0).d_line);
			Rectangle r = t.getCellRect(0, 0, true);
			javax.swing.SwingUtilities.invokeLater(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1)));
			return null;
		});
		GuiTestUtil.waitFor("the warning's message", () -> GuiTestUtil.showingDialog("Warning") != null);
		String msg = GuiTestUtil.edt(() -> {
			JDialog box = GuiTestUtil.showingDialog("Warning");
			JOptionPane pane = GuiTestUtil.find(box, JOptionPane.class, p -> true);
			box.dispose();
			return String.valueOf(pane.getMessage());
		});
		assertTrue(msg.contains("OBST 7") && msg.contains("40"), msg);
	}
}
