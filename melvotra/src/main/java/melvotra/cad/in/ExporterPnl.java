/*
 * Edits which exporter produced the imported FBX file, offering every CadImporter.Exporter value
 * in a combo box and marking the one recorded under DETECTED_EXPORTER. The detected value is read
 * once, when the panel is built, from the property set given to the constructor. init selects the
 * stored EXPORTER and commit writes the selection back. When the selection differs from the stored
 * exporter, commit first calls initExporter, which also presets the transparency-color and
 * identical-material flags of IGeomImportSession for that exporter.
 */
package melvotra.cad.in;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

public class ExporterPnl
        extends guiPanel
        implements IEditor<IPropertySet> {

    /**
     * Default is UNKNOWN, so an unset exporter shows as the Unknown entry.
     */
    public static final IPropertySet.Prop<CadImporter.Exporter> EXPORTER = new IPropertySet.Prop("ExporterPnl.EXPORTER", CadImporter.Exporter.UNKNOWN);
    /**
     * Null default: when nothing was detected, no combo box entry equals it, so none gets the
     * detected suffix.
     */
    public static final IPropertySet.Prop<CadImporter.Exporter> DETECTED_EXPORTER = new IPropertySet.Prop("ExporterPnl.DETECTED_EXPORTER", null);

    public static final List<IPropertySet.Prop<?>> PROPS = Arrays.asList(EXPORTER, DETECTED_EXPORTER);

    private final guiComboBox<CadImporter.Exporter> d_exporterCB;
    private CadImporter.Exporter d_detectedExporter = null;

    @SuppressWarnings("unchecked")
    public ExporterPnl(IPropertySet props) {
        d_detectedExporter = props.get(DETECTED_EXPORTER);

        d_exporterCB = new guiComboBox(CadImporter.Exporter.values());
        d_exporterCB.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                String lbl;
                switch ((CadImporter.Exporter) value) {
                    case SIMLAB:
                        lbl = Intl.intl("SimLab");
                        break;
                    // Only SIMLAB has its own label; every other exporter value, UNKNOWN included,
                    // is shown as Unknown.
                    default:
                        lbl = Intl.intl("Unknown");
                        break;
                }
                // UNKNOWN is never tagged even when it is the detected value; e.g. a detected
                // SIMLAB renders as "SimLab (detected)", while a detected UNKNOWN stays "Unknown".
                if (value == d_detectedExporter && d_detectedExporter != CadImporter.Exporter.UNKNOWN) {
                    lbl = String.format("%s (detected)", lbl);
                }
                setText(lbl);
                return this;
            }
        });

        GridBagHelper gb = new GridBagHelper(this);
        guiLabel whichLbl = new guiLabel(Intl.intl("Which software was used to export the FBX file?"));
        whichLbl.setToolTipText(Intl.intl("This controls which options are selected in the following steps."));
        gb.addFilledRow(whichLbl);
        gb.addIdentRow(d_exporterCB, 0);
        gb.finalizeRows();
    }

    @Override
    public void init(IPropertySet dataObj) {
        d_exporterCB.setSelectedItem(dataObj.get(EXPORTER));
    }

    @Override
    public IPropertySet commit(IPropertySet dataObj) {
        CadImporter.Exporter newVal = d_exporterCB.getSelectedItem();
        // Presets run only when the exporter changes, so material flags already chosen for the
        // current exporter are not reset by a plain commit.
        if (newVal != dataObj.get(EXPORTER)) {
            initExporter(dataObj, newVal);
        }
        dataObj.setIfNotDefault(EXPORTER, newVal);
        return dataObj;
    }

    /** Initializes the properties to reasonable values for this exporter. */
    public static void initExporter(IPropertySet dataObj, CadImporter.Exporter exporter) {
        dataObj.set(EXPORTER, exporter);
        // Both flags become true for SIMLAB and false for every other exporter, each written
        // through setIfNotDefault.
        switch (exporter) {
            case SIMLAB:
                dataObj.setIfNotDefault(IGeomImportSession.IGNORE_TRANSPARENCY_COLOR, true);
                dataObj.setIfNotDefault(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS, true);
                break;

            default:
                dataObj.setIfNotDefault(IGeomImportSession.IGNORE_TRANSPARENCY_COLOR, false);
                dataObj.setIfNotDefault(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS, false);
                break;
        }
    }

    @Override
    public guiPanel getEditorPanel() {
        return this;
    }

}
