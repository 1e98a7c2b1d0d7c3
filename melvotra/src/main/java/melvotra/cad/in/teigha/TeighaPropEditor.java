/*
 * Composes the property editor for this import. Curve-quality controls come first under a
 * separator, then general options, then a materials panel under a separator. init and commit pass
 * one property set to the three panels in layout order. PROPS gathers their properties in the same
 * order.
 */
package melvotra.cad.in.teigha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvotra.Intl;
import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.MaterialPnl;
import melvotra.cad.in.OptionsPnl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.TitleSeparator;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

public class TeighaPropEditor extends guiPanel implements IEditor<IPropertySet> {
    /**
     * Only the identical-material flag is offered here, so the materials panel shows a single
     * option.
     */
    private static final List<IPropertySet.Prop<?>> MAT_PROPS = Arrays.asList(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS);
    public static final List<IPropertySet.Prop<?>> PROPS = new ArrayList<>();

    static{
        // Triangulation properties lead the list, matching the "Curve Quality" section at the top
        // of the panel.
        PROPS.addAll(TeighaTriangulationPnl.PROPS);
        PROPS.addAll(OptionsPnl.PROPS);
        PROPS.addAll(MAT_PROPS);
    }


    private final TeighaTriangulationPnl d_triPnl = new TeighaTriangulationPnl();
    private final OptionsPnl d_options = new OptionsPnl();
    private final MaterialPnl d_materials = new MaterialPnl(MAT_PROPS);


    public TeighaPropEditor(){
        GridBagHelper gb = new GridBagHelper(this);

        // The triangulation panel sits under its own heading, and the general options follow
        // without one.
        gb.addFilledRow(new TitleSeparator(Intl.intl("Curve Quality")));
        gb.addIdentRow(d_triPnl, 0, 1);
        gb.addRow(d_options, 0, 1);
        gb.addFilledRow(new TitleSeparator(Intl.intl("Materials")));
        gb.addIdentRow(d_materials, 0, 1);


        gb.finalizeRows();

    }


    @Override
    public void init(IPropertySet dataObj){
        d_triPnl.init(dataObj);
        d_options.init(dataObj);
        d_materials.init(dataObj);
    }

    @Override
    public IPropertySet commit(IPropertySet dataObj){
        d_triPnl.commit(dataObj);
        d_options.commit(dataObj);
        d_materials.commit(dataObj);
        // Returns the passed-in set after all three panels have written to it.
        return dataObj;
    }

    @Override
    public guiPanel getEditorPanel(){ return this; }
}
