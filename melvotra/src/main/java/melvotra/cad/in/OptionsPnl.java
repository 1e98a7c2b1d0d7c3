/*
 * Editor for lighting-related import options: init loads four IGeomImportSession keys into
 * controls, and commit writes the same four back. Only the auto-correct checkbox and the
 * crease-angle field are placed in the layout. The import-normals and import-creases checkboxes
 * are built and round-tripped but never added, so the user cannot change them from this panel.
 */
package melvotra.cad.in;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import org.jscience.physics.units.NonSI;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.LinkStatus;
import melvotra.gui.ValueField;
import melvotra.gui.ValueFields;
import melvotra.gui.guiCheckBox;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.units.UnitDouble;
import melvotra.util.DoubleVR;
import melvotra.util.IPropertySet;

public class OptionsPnl
      extends guiPanel
      implements IEditor<IPropertySet> {

   /**
    * The four keys this panel reads in init and writes in commit.
    */
   public static final List<IPropertySet.Prop<?>> PROPS = Arrays.asList(IGeomImportSession.AUTO_CORRECT_NORMALS,
                                                                        IGeomImportSession.IMPORT_NORMALS,
                                                                        IGeomImportSession.IMPORT_CREASES,
                                                                        IGeomImportSession.CREASE_ANGLE);

   private final guiCheckBox d_importCreases;
   private final guiCheckBox d_importNormals;
   private final ValueField<UnitDouble> d_creaseAngle;
   private final guiCheckBox d_autoCorrectNormals;

   public OptionsPnl() {
      d_importCreases = new guiCheckBox(Intl.intl("Import creases"));
      d_importNormals = new guiCheckBox(Intl.intl("Import normals"));
      d_autoCorrectNormals = new guiCheckBox(Intl.intl("Auto-correct inverted polygons"));
      d_autoCorrectNormals.setToolTipText("<html>"
            + Intl.intl("Automatically corrects the winding of polygon vertices. Toggle this<br>"
                        + "checkbox if some objects are too dark."));
      // Ties the auto-correct checkbox to the import-normals checkbox through LinkStatus, although
      // the import-normals box itself is not laid out below.
      LinkStatus.link(d_importNormals, new Component[]{d_autoCorrectNormals});

      // Value field in degrees whose allowed range comes from DoubleVR.above(0.0, true);
      // CREASE_ANGLE declares a default of 30 degrees.
      d_creaseAngle = ValueFields.udFld(DoubleVR.above(0.0, true), NonSI.DEGREE_ANGLE);
      guiLabel creaseAngleLbl = new guiLabel(Intl.intl("Crease Angle:"));
      creaseAngleLbl.setToolTipText(Intl.intl("If no normals are present, this defines the angle between triangles at which a crease appears."));

      GridBagHelper gb = new GridBagHelper(this);
      gb.addTitle(Intl.intl("Lighting"));
      gb.indent();
      gb.addRow(d_autoCorrectNormals, 0);
      gb.addRow(creaseAngleLbl, d_creaseAngle, 0);
      gb.finalizeRows();
   }

   @Override
   public void init(IPropertySet dataObj) {
      d_autoCorrectNormals.setSelected(dataObj.get(IGeomImportSession.AUTO_CORRECT_NORMALS));
      d_importCreases.setSelected(dataObj.get(IGeomImportSession.IMPORT_CREASES));
      d_importNormals.setSelected(dataObj.get(IGeomImportSession.IMPORT_NORMALS));
      d_creaseAngle.setValue(dataObj.get(IGeomImportSession.CREASE_ANGLE));
   }

   @Override
   public IPropertySet commit(IPropertySet dataObj) {
      // All four keys are written with set on every commit, including the two whose checkboxes are
      // not shown.
      dataObj.set(IGeomImportSession.IMPORT_CREASES, d_importCreases.isSelected());
      dataObj.set(IGeomImportSession.IMPORT_NORMALS, d_importNormals.isSelected());
      dataObj.set(IGeomImportSession.AUTO_CORRECT_NORMALS, d_autoCorrectNormals.isSelected());
      dataObj.set(IGeomImportSession.CREASE_ANGLE, d_creaseAngle.getValue());
      return dataObj;
   }

   @Override
   public guiPanel getEditorPanel() {
      return this;
   }
}
