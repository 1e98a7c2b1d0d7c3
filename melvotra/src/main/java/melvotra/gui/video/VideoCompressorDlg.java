package melvotra.gui.video;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

import org.jscience.physics.units.SI;

import melvotra.Intl;
import melvotra.gui.guiDialog;
import melvotra.gui.guiPanel;
import melvotra.units.ConstantUnitSrc;
import melvotra.units.IUnitSrc;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

/**
 * A dialog that allows users to select a compressor.
 * It contains a {@link VideoCompressorPnl}
 */
public class VideoCompressorDlg extends guiDialog {
    private final VideoCompressorPnl d_pnl;
    private final boolean d_selectionRequired;

    /**
     * Constructor
     *
     * @param owner The dialog's owner
     * @param title The dialog's title
     * @param type The compressor type to support
     * @param compressors The list of compressors to use
     * @param selectionRequired If {@code true} then a selection must be made for the dialog data to be valid.
     */
    public VideoCompressorDlg(Window owner,
                              String title,
                              IVideoCompressors.Type type,
                              List<IVideoCompressor> compressors,
                              boolean selectionRequired) {
        // The default data rate unit is kilobits per second, labelled "kbit".
        this(owner,
             title,
             type,
             compressors,
             new ConstantUnitSrc(SI.KILO(SI.BIT).label("kbit").divide(SI.SECOND)),
             selectionRequired);
    }

    /**
     * Constructor
     *
     * @param owner The dialog's owner
     * @param title The dialog's title
     * @param type The compressor type to support
     * @param compressors The list of compressors to use
     * @param datarateUnit A unit source for the data rate unit if a compressor supports it.
     * @param selectionRequired If {@code true} then a selection must be made for the dialog data to be valid.
     */
    public VideoCompressorDlg(Window owner,
                              String title,
                              IVideoCompressors.Type type,
                              List<IVideoCompressor> compressors,
                              IUnitSrc datarateUnit,
                              boolean selectionRequired) {
        super(owner, title, 9);

        d_pnl = new VideoCompressorPnl(type, compressors, datarateUnit);
        d_selectionRequired = selectionRequired;

        guiPanel mainPnl = getDialogPane();
        mainPnl.setLayout(new BorderLayout());
        // Placing the panel in CENTER lets it stretch when the resizable dialog is resized.
        mainPnl.add(d_pnl, BorderLayout.CENTER);

        setResizable(true);
    }

    /** @param compressor A compressor to load into the panel */
    public void load(final IVideoCompressor compressor) {
        d_pnl.load(compressor);
    }

    /**
     * @return The compressor currently active in the panel.
     */
    public IVideoCompressor save() {
        // This may return null when nothing is selected.
        return d_pnl.save();
    }

    /** {@inheritDoc} */
    @Override
    public boolean validateData(boolean showWarn, boolean allowModify) {
        // A failure in the base check returns at once, and this dialog's own warning is never
        // shown.
        if (!super.validateData(showWarn, allowModify)) {
            return false;
        } else if (d_selectionRequired && save() == null) {
            // The message box appears only when warnings are requested; otherwise the check fails
            // silently.
            if (showWarn) {
                JOptionPane.showMessageDialog(this,
                                              Intl.intl("A compressor must be selected"),
                                              Intl.intl("No Compressor Selected"),
                                              JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            return true;
        }
    }
}
