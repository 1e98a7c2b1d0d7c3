/*
 * Provides the property editor for this import's options: general options, a materials panel
 * limited to the identical-material flag, and an "Objects" section that chooses how imported
 * objects are grouped. init and commit fan out to the three sub-panels in layout order with one
 * shared property set. PROPS lists every property they edit, including the grouping property
 * declared here.
 */
package melvotra.cad.in.ifc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvotra.Intl;
import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.MaterialPnl;
import melvotra.cad.in.OptionsPnl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiPanel;
import melvotra.gui.guiUtil;
import melvotra.util.IPropertySet;

public class IfcPropEditor extends guiPanel implements IEditor<IPropertySet> {
    /**
     * These are the two grouping choices offered in the combo box. Its tooltips describe SPATIAL
     * as a building/floor hierarchy and TYPE as grouping by element type.
     */
    public static enum IfcGrouping {
        SPATIAL, TYPE
    }

    private static final List<IPropertySet.Prop<?>> MAT_PROPS = Arrays.asList(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS);
    /**
     * Its default value is SPATIAL, and it is keyed by the string given here.
     */
    public static final IPropertySet.Prop<IfcGrouping> IFC_GROUPING = new IPropertySet.Prop<>("GeomImportSession.IFC_GROUPING", IfcGrouping.SPATIAL);
    public static final List<IPropertySet.Prop<?>> PROPS = new ArrayList<>();

    static{
        PROPS.addAll(OptionsPnl.PROPS);
        PROPS.addAll(MAT_PROPS);
        // The grouping property is appended last, matching the Objects section at the bottom of
        // the layout.
        PROPS.add(IFC_GROUPING);
    }


    private final OptionsPnl d_options = new OptionsPnl();
    private final MaterialPnl d_materials = new MaterialPnl(MAT_PROPS);
    private final ObjectsPnl d_objects = new ObjectsPnl();


    public IfcPropEditor(){
        GridBagHelper gb = new GridBagHelper(this);

        gb.addRow(d_options, 0, 1);
        gb.addTitle(Intl.intl("Materials"));
        gb.addIdentRow(d_materials, 0, 1);
        gb.addTitle(Intl.intl("Objects"));
        gb.addIdentRow(d_objects, 0, 1);

        gb.finalizeRows();
    }



    @Override
    public void init(IPropertySet dataObj){
        d_options.init(dataObj);
        d_materials.init(dataObj);
        d_objects.init(dataObj);
    }

    @Override
    public IPropertySet commit(IPropertySet dataObj){
        d_options.commit(dataObj);
        d_materials.commit(dataObj);
        d_objects.commit(dataObj);
        return dataObj;
    }

    @Override
    public guiPanel getEditorPanel(){ return this; }


    /**
     * Edits only IFC_GROUPING through a two-entry combo box. init selects the stored value and
     * commit writes back whichever entry is selected.
     */
    private static class ObjectsPnl extends guiPanel implements IEditor<IPropertySet> {
        private final guiComboBox<IfcGrouping> d_grouping =
                guiUtil.newCombo(IfcGrouping.SPATIAL, Intl.intl("Spatial"), Intl.intl("Groups objects by their spatial structure. For example, Building->Floor 1->Slab 1"),
                        IfcGrouping.TYPE, Intl.intl("By Type"), Intl.intl("Groups objects by their type. For example, Wall -> {Wall 1, Wall 2}"));

        public ObjectsPnl(){
            GridBagHelper gb = new GridBagHelper(this);

            gb.addRow(Intl.intl("Object Grouping:"), d_grouping, 0);
            gb.finalizeRows();
        }

        @Override
        public void init(IPropertySet dataObj){
            d_grouping.setSelectedItem(dataObj.get(IFC_GROUPING));
        }

        @Override
        public IPropertySet commit(IPropertySet dataObj){
            // Writes the selection through set, while TeighaTriangulationPnl writes its values
            // through setIfNotDefault.
            dataObj.set(IFC_GROUPING, d_grouping.getSelectedItem());
            return dataObj;
        }

        @Override
        public guiPanel getEditorPanel(){ return this; }
    }
}
