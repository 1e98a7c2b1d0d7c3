/*
 * Edits two tessellation settings as property-set entries: a normal-angle tolerance in degrees and
 * a count of extra NURB gridlines between knots. The constructor lays the rows into this panel,
 * while add can place the same rows into another GridBagHelper. init reads both values, commit
 * writes them with setIfNotDefault, and preview delegates to commit.
 */
package melvotra.cad.in.teigha;

import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import org.jscience.physics.units.NonSI;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.ValueField;
import melvotra.gui.ValueFields;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.units.ConstantUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.IPropertySet;
import melvotra.util.IntVR;

public class TeighaTriangulationPnl extends guiPanel implements IEditor<IPropertySet> {
    /**
     * The default is 15 degrees. Per the label tooltip, a smaller tolerance gives finer sphere,
     * cone, torus and cylinder detail.
     */
    public static final IPropertySet.Prop<UnitDouble> NORMAL_TOLERANCE = new IPropertySet.Prop<>("TeighaTriangulationPnl.NORMAL_TOLERANCE", new UnitDouble(15.0, NonSI.DEGREE_ANGLE));
    /**
     * The default is 5 gridlines.
     */
    public static final IPropertySet.Prop<Integer> BETWEEN_KNOTS = new IPropertySet.Prop<>("TeighaTriangulationPnl.BETWEEN_KNOTS", 5);
    public static final List<? extends IPropertySet.Prop<?>> PROPS = Arrays.asList(NORMAL_TOLERANCE, BETWEEN_KNOTS);

    /**
     * Accepts 0 to 90 degrees and always displays in degrees through a constant unit source.
     */
    private ValueField<UnitDouble> d_normTol = ValueFields.udFld(NORMAL_TOLERANCE.defVal, UnitDoubleVR.between(0.0, 90.0, NonSI.DEGREE_ANGLE, false, true), new ConstantUnitSrc(NonSI.DEGREE_ANGLE));
    /**
     * Accepts whole numbers from 0 to 100.
     */
    private ValueField<Integer> d_betweenKnots = ValueFields.intFld(BETWEEN_KNOTS.defVal, IntVR.between(0, 100, true, true));

    public TeighaTriangulationPnl(){
        setLayout(new GridBagLayout());
        GridBagHelper gbh = new GridBagHelper(this);
        add(gbh);
        // add only appends rows, so finalizeRows is called here for this panel's own grid.
        gbh.finalizeRows();
    }

    /**
     * Creates fresh labels with tooltips on each call but places the same two field instances.
     */
    public void add(GridBagHelper gbh){
        guiLabel normTolLab = new guiLabel(Intl.intl("Normal Tolerance:"));
        normTolLab.setToolTipText(Intl.intl("Controls sphere, cone, torus, and cylinder detail. Decreasing tolerance increases quality."));
        guiLabel betweenKnotsLab = new guiLabel(Intl.intl("NURB Gridlines:"));
        betweenKnotsLab.setToolTipText(Intl.intl("Improve NURB tesselation quality by adding additional breaks between knots."));

        gbh.addRow(normTolLab, d_normTol);
        gbh.addRow(betweenKnotsLab, d_betweenKnots);
    }

    @Override
    public void init(IPropertySet props){
        d_normTol.setValue(props.get(NORMAL_TOLERANCE));
        d_betweenKnots.setValue(props.get(BETWEEN_KNOTS));
    }

    /**
     * Writes into the preview object exactly as commit would.
     */
    @Override
    public IPropertySet preview(IPropertySet previewObj){
        commit(previewObj);
        return previewObj;
    }

    @Override
    public IPropertySet commit(IPropertySet props){
        props.setIfNotDefault(NORMAL_TOLERANCE, d_normTol.getValue());
        props.setIfNotDefault(BETWEEN_KNOTS, d_betweenKnots.getValue());
        return props;
    }

    @Override
    public guiPanel getEditorPanel(){ return this; }

}
