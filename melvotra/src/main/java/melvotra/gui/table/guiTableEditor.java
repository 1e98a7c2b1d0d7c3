package melvotra.gui.table;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import melvotra.gui.guiPanel;

/**
 * Panel showing a table in a scroll pane, with the given selection mode.
 */
public class guiTableEditor extends guiPanel
{
	public guiTableEditor(guiTable table, int selectionMode)
	{
		super(new BorderLayout());
		table.setSelectionMode(selectionMode);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
