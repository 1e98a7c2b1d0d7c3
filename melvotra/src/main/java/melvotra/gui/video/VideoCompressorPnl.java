package melvotra.gui.video;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.InvisibleSplitPane;
import melvotra.gui.ValueField;
import melvotra.gui.ValueFields;
import melvotra.gui.guiCheckBox;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiSliderVal;
import melvotra.gui.guiUtil;
import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.Global;
import melvotra.util.IntVR;
import melvotra.util.theUtil;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

/**
 * A panel that allows users to select a compressor. It contains a list box on the left containing names
 * of the potential compressors for user selection.  When a compressor is selected on that list, the rest
 * of the properties of the compressor are shown to the right, with support for editing if desired.
 */
public class VideoCompressorPnl extends guiPanel {
    private final JList<IVideoCompressor> d_compressorsList;

    private final guiSliderVal d_quality;
    private final guiLabel d_defQualityLbl;

    private final guiCheckBox d_dataRateCB;
    private final ValueField<UnitDouble> d_dataRateFld;

    private final guiCheckBox d_keyframeCB;
    private final ValueField<Integer> d_keyframeFld;
    private final guiLabel d_defKeyframeLbl;

    private final JButton d_configureBtn;
    private final JButton d_aboutBtn;

    private IVideoCompressor d_selCompressor;

    static {
        // labels for the data size units
        SI.GIGA(SI.BIT).label("Gb");
        SI.MEGA(SI.BIT).label("Mb");
        SI.KILO(SI.BIT).label("Kb");
        SI.GIGA(NonSI.BYTE).label("GB");
        SI.MEGA(NonSI.BYTE).label("MB");
        SI.KILO(NonSI.BYTE).label("KB");
    }

    /**
     * Constructor
     * @param type The type of compressor you want to support.
     * @param compressors The list of compressors to use
     * @param datarateUnit A unit source for the data rate unit if a compressor supports it.
     */
    public VideoCompressorPnl(IVideoCompressors.Type type, List<IVideoCompressor> compressors, IUnitSrc datarateUnit) {
        List<IVideoCompressor> clist = new ArrayList<>(compressors);
        clist.sort((c1, c2) -> c1.get(IVideoCompressor.DESCRIPTION).compareToIgnoreCase(c2.get(IVideoCompressor.DESCRIPTION)));

        d_compressorsList = new JList<IVideoCompressor>(theUtil.toArray(clist, IVideoCompressor.class));
        d_compressorsList.setCellRenderer(
            new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    IVideoCompressor c = (IVideoCompressor) value;
                    setText(c.get(IVideoCompressor.DESCRIPTION));
                    return this;
                }
            }
        );
        d_compressorsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d_compressorsList.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            syncSelection();
        });
        JScrollPane compressorSP = new JScrollPane(d_compressorsList);
        compressorSP.setPreferredSize(new Dimension(200, 100));

        d_quality = new guiSliderVal();
        guiLabel defQualityLbl = new guiLabel(Intl.intl("Default Quality:"));
        d_defQualityLbl = new guiLabel("");
        group(IVideoCompressor.QUALITY, d_quality, defQualityLbl, d_defQualityLbl);

        d_dataRateCB = new guiCheckBox(Intl.intl("Specify target data rate:"));
        d_dataRateFld = ValueFields.udFld(datarateUnit,
                                         UnitDoubleVR.above(0.0, SI.BIT.divide(SI.SECOND), false));
        group(IVideoCompressor.DATARATE, d_dataRateCB, d_dataRateFld);

        d_keyframeCB = new guiCheckBox(Intl.intl("Keyframe interval:"));
        d_keyframeFld = ValueFields.intFld(IntVR.above(1, true));
        guiLabel framesLbl = new guiLabel(Intl.intl("frames"));
        guiLabel defKeyframeLbl = new guiLabel(Intl.intl("Default Keyframe Interval:"));
        d_defKeyframeLbl = new guiLabel("");
        group(IVideoCompressor.KEYFRAME_INTERVAL, d_keyframeCB, d_keyframeFld, framesLbl, defKeyframeLbl, d_defKeyframeLbl);


        d_configureBtn = new JButton(Intl.intl("Configure..."));
        d_configureBtn.addActionListener(e -> d_selCompressor.showPropsDlg(this));

        d_aboutBtn = new JButton(Intl.intl("About..."));
        d_aboutBtn.addActionListener(e -> d_selCompressor.showAboutDlg(this));

        // hook up checkbox/value field pairs
        guiUtil.link(d_dataRateCB, d_dataRateFld);
        guiUtil.link(d_keyframeCB, d_keyframeFld, framesLbl);


        // default pnl
        guiPanel defPnl = new guiPanel();
        // use a border to set off the default values
        defPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                                                            BorderFactory.createEmptyBorder(12, 12, 12, 12)));

        GridBagHelper gb = new GridBagHelper(defPnl);
        gb.addRow(defQualityLbl, d_defQualityLbl);
        gb.addRow(defKeyframeLbl, d_defKeyframeLbl);
        gb.finalizeRows();

        // button pnl
        guiPanel btnPnl = new guiPanel();
        gb = new GridBagHelper(btnPnl);
        gb.add(d_configureBtn, d_aboutBtn);
        gb.finalizeRows();

        // the quality label and slider get a row panel of their own
        guiPanel qualityRow = new guiPanel();
        gb = new GridBagHelper(qualityRow);
        gb.addRow(Intl.intl("Quality:"), d_quality, 1.0, 0);

        guiPanel infoPnl = new guiPanel();
        gb = new GridBagHelper(infoPnl);
        gb.addRow(qualityRow, 1.0, 0);
        gb.addRow(d_dataRateCB, d_dataRateFld, 1.0);
        gb.addRow(d_keyframeCB, d_keyframeFld, 1.0, framesLbl);
        gb.addFilledRow(defPnl);
        gb.addRow(btnPnl, GridBagHelper.Anchor.CENTER, 0.0, 0);
        gb.finalizeRows();
        // we want min size to be preferred for info to prevent it from going smaller than preferred. It may
        // go larger
        infoPnl.setMinimumSize(infoPnl.getPreferredSize());

        InvisibleSplitPane split = new InvisibleSplitPane(1, compressorSP, infoPnl);

        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);

        if (!clist.isEmpty()) {
            // preselect the first one
            d_compressorsList.setSelectedIndex(0);
        } else {
            // all of it is disabled if no compressors exist
            setEnabled(false);
        }
    }

    /** Handle changing a selection */
    private void syncSelection() {
        IVideoCompressor compressor = d_compressorsList.getSelectedValue();

        if (compressor == d_selCompressor) {
            // no change
            return;
        }

        if (d_selCompressor != null) {
            // save the old one
            save(d_selCompressor);
        }

        d_selCompressor = compressor;

        if (compressor == null) {
            // nothing selected
            d_aboutBtn.setEnabled(false);
            d_configureBtn.setEnabled(false);
            return;
        }

        syncCompressor(compressor);
    }

    /** Sync the info panel with the specified compressor */
    private void syncCompressor(final IVideoCompressor compressor) {
        syncButtons(compressor);

        boolean hasQuality = compressor.isSupported(IVideoCompressor.QUALITY);

        setGroupEnabled(IVideoCompressor.QUALITY, hasQuality);
        if (hasQuality) {
            d_quality.setValue((float) compressor.get(IVideoCompressor.QUALITY).abs().get(Unit.ONE));
            d_defQualityLbl.setText(Global.format(compressor.getDefault(IVideoCompressor.QUALITY).abs().convert(NonSI.PERCENT)));
        } else {
            d_quality.setValue(1.0F);
            d_defQualityLbl.setText("");
        }
        boolean hasKeyframe = compressor.isSupported(IVideoCompressor.KEYFRAME_INTERVAL);

        setGroupEnabled(IVideoCompressor.KEYFRAME_INTERVAL, hasKeyframe);
        if (hasKeyframe) {
            int kf = compressor.get(IVideoCompressor.KEYFRAME_INTERVAL).intValue();
            d_keyframeCB.setSelected(kf >= 0);
            d_keyframeFld.setValue(Math.abs(kf));
            d_defKeyframeLbl.setText(Integer.toString(Math.abs(compressor.getDefault(IVideoCompressor.KEYFRAME_INTERVAL).intValue())));
        } else {
            d_keyframeCB.setSelected(false);
            d_keyframeFld.setValue(null);
            d_defKeyframeLbl.setText("");
        }

        boolean hasDatarate = compressor.isSupported(IVideoCompressor.DATARATE);

        setGroupEnabled(IVideoCompressor.DATARATE, hasDatarate);
        if (hasDatarate) {
            UnitDouble dr = compressor.get(IVideoCompressor.DATARATE);
            d_dataRateCB.setSelected(dr.getValueNoUnit() >= 0.0);
            d_dataRateFld.setValue(dr.abs());
        } else {
            d_dataRateCB.setSelected(false);
            d_dataRateFld.setValue(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addNotify() {
        super.addNotify();

        if (d_selCompressor != null) {
            syncButtons(d_selCompressor);
        }
    }

    /** Enable the dialog buttons according to the compressor, once the panel is displayable */
    private void syncButtons(IVideoCompressor compressor) {
        if (isDisplayable()) {
            d_aboutBtn.setEnabled(compressor.hasAboutDlg(VideoCompressorPnl.this));
            d_configureBtn.setEnabled(compressor.hasPropsDlg(VideoCompressorPnl.this));
        }
    }

    /**
     * Load a compressor into the panel. This will select the proper compressor in the list as well.
     *
     * @param compressor The compressor to load, or {@code null} to select no compressor
     */
    public void load(final IVideoCompressor compressor) {
        if (compressor == null) {
            d_compressorsList.setSelectedIndex(-1);
        } else {
            d_compressorsList.setSelectedValue(compressor, true);
        }
    }

    /**
     * @return The compressor currently in use, including any user modifications.
     */
    public IVideoCompressor save() {
        IVideoCompressor result = d_selCompressor;
        if (result == null) {
            return null;
        }

        save(result);

        return result;
    }

    /** Save the info panel back to the specified compressor */
    private void save(IVideoCompressor result) {
         // set each individual property that's supported

        if (result.isSupported(IVideoCompressor.DATARATE)) {
            UnitDouble value = d_dataRateFld.getValue();
            if (!d_dataRateCB.isSelected()) {
                value = value.negate();
            }
            result.set(IVideoCompressor.DATARATE, value);
        }

        if (result.isSupported(IVideoCompressor.KEYFRAME_INTERVAL)) {
            int kf = d_keyframeFld.getValue().intValue();
            if (!d_keyframeCB.isSelected()) {
                kf = -kf;
            }
            result.set(IVideoCompressor.KEYFRAME_INTERVAL, kf);
        }

        if (result.isSupported(IVideoCompressor.QUALITY)) {
            result.set(IVideoCompressor.QUALITY, new UnitDouble(d_quality.getValue(), Unit.ONE));
        }
    }
}
