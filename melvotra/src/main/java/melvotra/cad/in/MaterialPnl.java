/*
 * Checkbox editor for two material options: merging identical materials and ignoring the
 * transparency color. The constructor lays out a checkbox only when its key is in the collection
 * it is given, while init and commit always load and store both keys.
 */
package melvotra.cad.in;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiCheckBox;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

public class MaterialPnl
      extends guiPanel
      implements IEditor<IPropertySet> {

   private final Set<IPropertySet.Prop<?>> d_props;
   private final guiCheckBox d_replaceIdentMats;
   private final guiCheckBox d_ignoreTransparencyColor;

   public MaterialPnl(Collection<IPropertySet.Prop<?>> props) {
      // Copied into a set so the layout choices below are plain membership tests.
      d_props = new HashSet(props);

      d_replaceIdentMats = new guiCheckBox(Intl.intl("Merge identical materials"));
      // Swing renders text starting with html as HTML, so the br tags break the tooltip into
      // lines.
      d_replaceIdentMats.setToolTipText("<html>"
              + Intl.intl("Some exporters create many copies of a single material. Selecting<br>"
                      + "this option allows materials with duplicate properties to be merged back<br>"
                      + "into one material."));

      d_ignoreTransparencyColor = new guiCheckBox(Intl.intl("Ignore transparency color"));
      d_ignoreTransparencyColor.setToolTipText("<html>"
              + Intl.intl("Some exporters only write a transparency factor and not a transparency color.<br>"
                      + "Checking this box ensures that transparency will be read correctly from these<br>"
                      + "files."));

      GridBagHelper gb = new GridBagHelper(this);
      if (d_props.contains(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS)) {
         gb.addRow(d_replaceIdentMats, 0);
      }
      if (d_props.contains(IGeomImportSession.IGNORE_TRANSPARENCY_COLOR)) {
         gb.addFilledRow(d_ignoreTransparencyColor);
      }
      gb.finalizeRows();
   }

   @Override
   public void init(IPropertySet dataObj) {
      d_replaceIdentMats.setSelected(dataObj.get(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS));
      d_ignoreTransparencyColor.setSelected(dataObj.get(IGeomImportSession.IGNORE_TRANSPARENCY_COLOR));
   }

   @Override
   public IPropertySet commit(IPropertySet dataObj) {
      // Both keys are written with set even when a checkbox is hidden, so a hidden option is
      // written back with the value init gave it; if this runs after ExporterPnl.commit, these
      // values replace the exporter presets.
      dataObj.set(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS, d_replaceIdentMats.isSelected());
      dataObj.set(IGeomImportSession.IGNORE_TRANSPARENCY_COLOR, d_ignoreTransparencyColor.isSelected());
      return dataObj;
   }

   @Override
   public guiPanel getEditorPanel() {
      return this;
   }

}
