/*
 * Shows the warnings of a WarningReport in a read-only, sortable table inside a dialog, with a
 * severity icon, a message, and buttons that save or copy the report. The constructor makes one
 * String column per info type of the report and copies the warnings into a local list. loadValues
 * fills the table from that list, and selected or clicked view rows map back to the list through
 * convertRowIndexToModel. Double-clicking a row lists every info field of that warning in a
 * message box. Before saving or copying, the report's warnings are sorted by the table's current
 * sort column and order.
 */
package melvotra.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import melvotra.Intl;
import melvotra.gui.table.guiTable;
import melvotra.gui.table.guiTableEditor;
import melvotra.gui.table.guiTableUtil;
import melvotra.util.IWarning;
import melvotra.util.WarningReport;

public class WarningDlg<T extends IWarning> extends guiDialog
{
    /** Selects the icon shown next to the message. */
    public enum Severity { ERROR, WARNING };

    /**
     * Finds the owner window of parent and uses it if it is a dialog or frame; otherwise the
     * application's active frame owns the dialog. Goes through the four-argument constructor, so
     * the severity is WARNING and the dialog options are 1.
     */
    public static <T extends IWarning>
    WarningDlg create(Component parent, String title, String message, WarningReport<T> report)
    {
        parent = Utils.findParentWindow(parent);
        if (parent instanceof JDialog)
          return new WarningDlg<>((JDialog)parent, title, message, report);

        else if (parent instanceof JFrame) {
          return new WarningDlg<>((JFrame)parent, title, message, report);
        }
        else {
          return new WarningDlg<>(Application.getApp().getActiveFrame(), title, message, report);
        }
    }

    /**
     * Source of the column info types, the column descriptions and the exported report text.
     */
    private WarningReport<T>    d_report;
    /**
     * Copy of the report's warnings that backs the table rows; removeIf edits this copy, so the
     * changes do not reach the report's own list.
     */
    private final List<T>       d_warnings;
    private final guiTableEditor d_editor;
    private final guiTable      d_table;
    private final JButton       d_saveReportToFileButton;
    private final JButton       d_copyReportToClipBoardButton;
    private final MultiLineLabel d_messageLab;
    private final guiPanel      d_actionPnl;

    public WarningDlg(Window owner, String title, String message, WarningReport<T> report)
    {
        this(owner, title, message, report, 1, Severity.WARNING);
    }

    public WarningDlg(Window owner, String title, String message, WarningReport<T> report,
                      int dlgOptions, Severity severity)
    {
        super(owner, title, dlgOptions);

        d_report = report;
        d_warnings = new ArrayList<>(d_report.getWarnings());

        // Every column is typed String for the table, whatever type the info values have.
        Class[] columnTypes = new Class[d_report.getInfoTypes().length];
        Arrays.fill(columnTypes, String.class);

        d_table = guiTableUtil.fixedColumnTable(d_report.getInfoDescriptions(), columnTypes, 7);
        // Starts with the table sorted on the first column.
        d_table.setSortOrder(0);
        d_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        d_editor = new guiTableEditor(d_table, ListSelectionModel.SINGLE_SELECTION);

        // Turns off cell selection so clicks select whole rows, one at a time under the editor's
        // single-selection mode.
        d_table.setCellSelectionEnabled(false);
        d_table.setRowSelectionAllowed(true);

        // One renderer and one editor are shared by all columns. The editor never allows editing,
        // which keeps the table read-only.
        CellRenderer    cellRend    = new CellRenderer();
        CellEditor      cellEd      = new CellEditor();
        for (int i=0; i < d_report.getInfoTypes().length; ++i) {
            d_table.getColumnModel().getColumn(i).setCellRenderer(cellRend);
            d_table.getColumnModel().getColumn(i).setCellEditor(cellEd);
        }

        d_table.addMouseListener(new MouseMessageListener());

        d_saveReportToFileButton = new JButton(Intl.intl("Save to File..."));
        d_saveReportToFileButton.setToolTipText(Intl.intl("Save the list of errors to a file."));
        d_saveReportToFileButton.addActionListener(new SaveToFileAction());

        d_copyReportToClipBoardButton = new JButton(Intl.intl("Copy to Clipboard"));
        d_copyReportToClipBoardButton.setToolTipText(Intl.intl("Copy the list of errors to the clipboard."));
        d_copyReportToClipBoardButton.addActionListener(new CopyToClipboardAction());

        guiPanel    mainPanel   = getDialogPane();
        mainPanel.setLayout(new GridBagLayout());

        // Severity picks the look-and-feel icon; both enum values have a case, so the icon is
        // always looked up.
        Icon warningIcon = null;
        switch(severity) {
            case WARNING: warningIcon = UIManager.getIcon("OptionPane.warningIcon");
                          break;

            case ERROR:   warningIcon = UIManager.getIcon("OptionPane.errorIcon");
                          break;
        }

        JLabel iconComp = new JLabel(warningIcon);
        d_messageLab = new MultiLineLabel(message);

        // Three rows: the icon beside the message, then the table across both columns, then the
        // centred button panel.
        int row = 0;
        GridBagUtil.add(mainPanel, iconComp, 0, row, 1, 1, 0, 0, 12, 6,
                        2, 0.0, 0.0, 10);
        GridBagUtil.add(mainPanel, d_messageLab, 1, row, 1, 1, 0, 0, 12, 0,
                        2, 1.0, 0.0, 10);

        GridBagUtil.add(mainPanel, d_editor, 0, ++row, 2, 1, 0, 0, 12, 0,
                        1, 1.0, 1.0, 10);

        d_actionPnl = new guiPanel(new FlowLayout(FlowLayout.CENTER, 6,0));
        d_actionPnl.add(d_saveReportToFileButton);
        d_actionPnl.add(d_copyReportToClipBoardButton);
        GridBagUtil.add(mainPanel, d_actionPnl, 0, ++row, 2, 1, 0, 0, 0, 0,
                        2, 1.0, 0.0, 10);

        // Fills the table before autoSizeColumns, so the column widths are sized to the actual
        // values.
        loadValues();
        d_table.autoSizeColumns(true);

        setResizable(true);
        setMinimumSizeEnabled(true);
        setPreferredSize(new Dimension(500, 300));
    }

    public guiTable
    getTable()
    {
        return d_table;
    }

    public void
    setMessage(String msg)
    {
        d_messageLab.setText(msg);
    }

    public guiPanel
    getActionPanel()
    {
        return d_actionPnl;
    }

    /**
     * Sorting reorders the view rows, so each selected row is converted to a model index before
     * the list lookup. The result follows the order of the selected rows.
     */
    public List<T>
    getSelectedWarnings()
    {
        List<T> warnings = new ArrayList<>();

        int[] selRows = d_table.getSelectedRows();
        for (int row : selRows) {
            int wix = d_table.convertRowIndexToModel(row);
            warnings.add(d_warnings.get(wix));
        }
        return warnings;
    }

    /** Remove warnings that match predicate  */
    public void
    removeIf(Predicate<? super T> filter)
    {
        // Reloads the table only when at least one warning was removed.
        if (d_warnings.removeIf(filter)) {
            loadValues();
        }
    }

    private class MouseMessageListener extends MouseAdapter
    {
        public void
        mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() >= 2) {
                int     row = d_table.rowAtPoint(e.getPoint());
                int     col = d_table.columnAtPoint(e.getPoint());

                // Ignores double-clicks that fall outside any cell.
                if (row < 0 || col < 0 || row >= d_report.getWarnings().size() ||
                    col >= d_report.getInfoTypes().length)
                    return;

                T       warning = d_warnings.get(d_table.convertRowIndexToModel(row));

                String  message = getMessageForWarning(warning);

                JOptionPane.showMessageDialog(WarningDlg.this, message, Intl.intl("Warning"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Builds one "description:  value" line for each info type, in the report's order. For
     * example, a report with two info types gives two lines, each ending in a newline.
     */
    private String
    getMessageForWarning(T warning)
    {
        String      message = "";
        int[]       infoTypes = d_report.getInfoTypes();
        String[]    infoDescs = d_report.getInfoDescriptions();
        for (int i=0; i < infoTypes.length; ++i) {
            Object info = warning.getWarningInfo(infoTypes[i]);
            message += infoDescs[i] + ":  " + info.toString() + "\n";
        }
        return message;
    }

    /**
     * The "<html>" prefix makes the label render the value as HTML. The plain value also becomes
     * the tooltip, so text cut off by a narrow column can still be read.
     */
    private class CellRenderer extends DefaultTableCellRenderer
    {
        public Component
        getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component       c = super.getTableCellRendererComponent(table, "<html>" + value, isSelected, hasFocus, row, column);
            if (c instanceof JComponent && value != null)
                ((JComponent)c).setToolTipText(value.toString());
            return c;
        }
    }

    /**
     * Editor that refuses all editing. isCellEditable returns false so no editor component is
     * requested, and stopping an edit always succeeds.
     */
    private class CellEditor implements TableCellEditor
    {
        public Component
        getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            return null;
        }

        public Object
        getCellEditorValue()
        {
            return null;
        }

        public boolean
        isCellEditable(EventObject anEvent)
        {
            return false;
        }

        public boolean
        shouldSelectCell(EventObject anEvent)
        {
            return true;
        }

        public boolean
        stopCellEditing()
        {
            return true;
        }

        public void
        cancelCellEditing()
        {
        }

        public void
        addCellEditorListener(CellEditorListener l)
        {
        }

        public void
        removeCellEditorListener(CellEditorListener l)
        {
        }
    }

    /**
     * Sizes the model to the local list and writes every cell through getObjectAt. Called from the
     * constructor and after removeIf.
     */
    private void
    loadValues()
    {
        int[]            infoTypes   = d_report.getInfoTypes();
        DefaultTableModel      model       = (DefaultTableModel)d_table.getModel();

        model.setNumRows(d_warnings.size());

        for (int row=0; row < d_warnings.size(); ++row) {
            for (int col=0; col < infoTypes.length; ++col) {
                model.setValueAt(getObjectAt(row, col), row, col);
            }
        }
    }

    /**
     * Row is a model index into the local list; column col shows the info type at position col of
     * the report.
     */
    public Comparable
    getObjectAt(int row, int col)
    {
        T            warning     = d_warnings.get(row);
        return warning.getWarningInfo(d_report.getInfoTypes()[col]);
    }

    private class SaveToFileAction extends AbstractAction
    {
        public void
        actionPerformed(ActionEvent e)
        {
            guiFileChooser   chooser = new guiFileChooser("txt", Intl.intl("Text Files"));
              chooser.setAcceptAllFileFilterUsed(true);
            // Proposes a default file name; the file is written only if the user approves the save
            // dialog.
            chooser.setSelectedFile(new File("warning_log.txt"));
            int     result = chooser.showSaveDialog(WarningDlg.this);
            if (result == guiFileChooser.APPROVE_OPTION) {
                // Sorts the report to match the table before writing it.
                prepareForReport();

                File        f = chooser.getSelectedFile();

                try {
                    d_report.writeReport(f.getAbsolutePath());
                }
                catch (IOException e1) {
                    // A write failure is shown in a message box and the dialog stays open.
                    showMessageBox(e1.getMessage());
                }
            }
        }
    }

    private class CopyToClipboardAction extends AbstractAction
    {
        public void
        actionPerformed(ActionEvent e)
        {
            prepareForReport();

            String  report = d_report.prepareReport();

            Clipboard  cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means no one is notified when the clipboard contents are later
            // replaced.
            cb.setContents(new StringSelection(report), null);
        }
    }

    private void
    prepareForReport()
    {
        // get the desired sort type and sort the data appropriately
        int     sortCol     = d_table.getSortColumn();
        // Column i of the table shows info type i, so the sort column index maps straight into the
        // report's info types.
        int     sortType    = d_report.getInfoTypes()[sortCol];

        int     sortOrd     = d_table.getSortOrder();

        int sortOrdReport;
        // Sort orders 0, 1 and 2 are passed on unchanged. Any other value trips the assertion when
        // assertions are enabled, and otherwise falls through to 0.
        switch (sortOrd) {
            default:
                assert(false);
                // fall through...
            case 0:
                sortOrdReport = 0;
                break;
            case 1:
                sortOrdReport = 1;
                break;
            case 2:
                sortOrdReport = 2;
                break;
        }

        d_report.sortWarnings(sortType, sortOrdReport);
    }
}
