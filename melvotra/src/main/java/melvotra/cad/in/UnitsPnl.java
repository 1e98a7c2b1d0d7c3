/*
 * Connects a UnitPanel to a property set holding import settings. initProps fills the set from an
 * importer: whether bounds calculation is deferred, a bounds supplier, and the importer's length
 * unit mapped through ImportConst.UNITS_VALUE. init passes those values to the panel and commit
 * writes the chosen unit back, so init reads what initProps stored.
 */
package melvotra.cad.in;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import melvotra.geometry.AABox;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiPanel;
import melvotra.units.IUnitSrc;
import melvotra.util.IPropertySet;
import melvotra.util.theTimer;
import melvotra.util.theUtil;

public class UnitsPnl extends guiPanel implements IEditor<IPropertySet> {
    /**
     * The default supplier returns an empty box.
     */
    public static final IPropertySet.Prop<Supplier<AABox>> BOUNDS = new IPropertySet.Prop<>("BoundsPnl.BOUNDS", () -> new AABox()) ;
    public static final IPropertySet.Prop<Boolean> DEFER_BOUNDS = new IPropertySet.Prop<>("BoundsPnl.DEFER_BOUNDS", true);
    public static final List<IPropertySet.Prop<?>> PROPS = Arrays.asList(BOUNDS, DEFER_BOUNDS, IGeomImportSession.SRC_LENGTH_UNIT);

    private final UnitPanel d_unitPnl;

    public UnitsPnl(IUnitSrc lengthUnitDisplay, boolean wizardStyle) {
        d_unitPnl = new UnitPanel(wizardStyle, lengthUnitDisplay, ImportConst.UNITS_VALUE.values());
        GridBagHelper gb = new GridBagHelper(this);
        gb.addRow(d_unitPnl, new double[]{1, 1}, new int[]{0, 0});
        gb.finalizeRows();
    }

    public static void initProps(IPropertySet props, String fn, CadImporter importer) {
        // Defer slow bounds calculation for large files
        boolean deferBounds = false;
        if (importer.isBoundsSlow()) {
            // 5 * 1024 * 1024 = 5,242,880 bytes; deferral is considered only for importers that
            // report slow bounds, and a missing file has length 0, so it is never deferred.
            final long sizeCutoff = 5 * 1024 * 1024;
            final long size = new File(fn).length();
            deferBounds = size > sizeCutoff;
        }

        // Prints a start message and the elapsed time to standard output around the importer call.
        Supplier<AABox> boundsCalc = () -> {
            System.out.println("Calculating bounding box...");
            theTimer timer = new theTimer();
            AABox bb = importer.getModelBounds();
            System.out.printf("Done (%g s)%n", timer.curr());
            return bb;
        };

        // The supplier is wrapped by theUtil.cached before it is stored, so both load paths
        // receive the wrapped version.
        boundsCalc = theUtil.cached(boundsCalc);

        props.setIfNotDefault(DEFER_BOUNDS, deferBounds);
        props.set(BOUNDS, boundsCalc);
        props.setIfNotDefault(IGeomImportSession.SRC_LENGTH_UNIT, ImportConst.UNITS_VALUE.get(importer.getLengthUnit()));
    }

    @Override
    public guiPanel getEditorPanel() {
        return this;
    }

    @Override
    public void init(IPropertySet data) {
        // load runs before setUnit so the preview refresh in setUnit converts bounds that are
        // already in place.
        d_unitPnl.load(data.get(DEFER_BOUNDS), data.get(BOUNDS));
        d_unitPnl.setUnit(data.get(IGeomImportSession.SRC_LENGTH_UNIT));
    }

    @Override
    public IPropertySet commit(IPropertySet data) {
        // The panel's unit can be null when nothing valid is chosen, and that value is passed here
        // as is.
        data.setIfNotDefault(IGeomImportSession.SRC_LENGTH_UNIT, d_unitPnl.getUnit());
        return data;
    }
}
