/*
 * Lets the user choose the length unit of an imported model and previews the model's width, depth
 * and height converted into a display unit. A combo box lists the given units plus a custom entry,
 * which shows a field giving the length of one model unit. load supplies the bounds either at once
 * or behind a "Calculate" link, setUnit selects the default unit and marks it in the list, and
 * getUnit returns the choice. The combo box listener, the custom field listener, load and setUnit
 * all refresh the preview through updateBoundsLbl, which reads the shared d_modelBounds and
 * d_boundsCalculated fields.
 */
package melvotra.cad.in;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.Intl;
import melvotra.geometry.AABox;
import melvotra.gui.GridBagHelper;
import melvotra.gui.HTMLLabel;
import melvotra.gui.ValueField;
import melvotra.gui.ValueFields;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.util.DoubleVR;
import melvotra.util.Global;
import melvotra.util.theUtil;

public class UnitPanel extends guiPanel {
    /**
     * Sentinel for the custom entry, compared by identity in the item listener and
     * getSourceLengthUnit, so this one instance must be the one placed in the list.
     */
    private static final Unit CUSTOM_UNIT = Unit.ONE.alternate(Intl.intl("Custom"));

    private final guiComboBox<Unit> d_unitsCB;
    private final guiLabel d_widthLbl;
    private final guiLabel d_heightLbl;
    private final guiLabel d_depthLbl;
    private final ValueField<UnitDouble> d_customUnitFld;
    private final HTMLLabel d_calcBoundsLbl;
    /**
     * Stays false until the bounds supplier has run, either in load or on the first link click.
     */
    private boolean d_boundsCalculated;
    /**
     * Starts as an empty box rather than null, so updateBoundsLbl does not return early before
     * load is called.
     */
    private AABox d_modelBounds;
    private final IUnitSrc d_displayLengthUnit;
    /**
     * Set only by setUnit; the renderer draws this unit in bold.
     */
    private Unit d_defUnit;

    private final guiPanel d_boundsPnl;

    public UnitPanel(boolean wizardStyle, IUnitSrc lengthUnit, Collection<? extends Unit> units) {
        super(new GridBagLayout());
        d_displayLengthUnit = lengthUnit;

        d_boundsCalculated = false;
        d_modelBounds = new AABox();

        List<Unit> unitsList = new ArrayList<>(units);
        // Copying first means adding the custom entry leaves the caller's collection unchanged.
        unitsList.add(CUSTOM_UNIT);

        // Custom multiplier starts at one metre, is limited to values above zero, and is shown in
        // the display length unit.
        d_customUnitFld = ValueFields.udFld(1.0, DoubleVR.above(0.0, false), SI.METER, lengthUnit);
        guiLabel customLbl = new guiLabel(Intl.intl("1 model unit = "));
        d_widthLbl = new guiLabel();
        d_heightLbl = new guiLabel();
        d_depthLbl = new guiLabel();
        d_calcBoundsLbl = new HTMLLabel("<a href='calc'>" + Intl.intl("Calculate") + "</a>");
        d_calcBoundsLbl.setOpenLinksAsWebpages(false);
        d_calcBoundsLbl.setToolTipText(Intl.intl("[May be a long operation] This is useful for determining the length unit if <unknown>."));
        d_unitsCB = new guiComboBox<>(unitsList);
        d_unitsCB.setRenderer(new DefaultListCellRenderer() {
            // Both fonts are taken once from the renderer's font when the renderer is built.
            final Font plain = getFont();
            final Font bold = getFont().deriveFont(Font.BOLD);

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Unit unit = (Unit) value;
                Font font = plain;
                String text;

                // A null entry (no selection) is drawn as "<unknown>"; validateData rejects that
                // state.
                if (unit != null) {
                    text = unit.toString();
                    if (theUtil.equal(d_defUnit, unit))
                        font = bold;
                } else
                    text = Intl.intl("<unknown>");
                setText(text);
                setFont(font);
                return this;
            }
        });
        d_unitsCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselection events also arrive here; the custom controls show only when the
                // newly selected item is the custom entry, so picking any other unit hides them.
                boolean visible = (e.getStateChange() == ItemEvent.SELECTED && e.getItem() == CUSTOM_UNIT);
                customLbl.setVisible(visible);
                d_customUnitFld.setVisible(visible);
                updateBoundsLbl(d_boundsCalculated, d_modelBounds);
                if (visible)
                    repack();
            }
        });
        // The source unit is derived from this field when custom is selected, so each edit changes
        // the preview.
        d_customUnitFld.addValueChangeListener(e -> updateBoundsLbl(d_boundsCalculated, d_modelBounds));
        d_boundsPnl = new guiPanel();
        GridBagHelper gb = new GridBagHelper(d_boundsPnl);
        gb.addRow(Intl.intl("[Model Bounds Preview]"));
        gb.indent();
        gb.addRow(d_calcBoundsLbl, 0);
        gb.addRow(d_widthLbl, 0);
        // Rows go width, depth, height, matching the x, y and z extents in updateBoundsLbl.
        gb.addRow(d_depthLbl, 0);
        gb.addRow(d_heightLbl, 0);
        gb.unindent();
        gb.finalizeRows();

        gb = new GridBagHelper(this);
        String lengthLbl = (wizardStyle) ? Intl.intl("What is the file's length unit?") :
                Intl.intl("Length Unit:");
        gb.addRow(lengthLbl, 0);
        gb.addIdentRow(d_unitsCB, customLbl, d_customUnitFld, 1, 0);
        gb.addFilledRow(d_boundsPnl);
        gb.finalizeRows();

        setCustomVisible(false, customLbl, d_customUnitFld);
    }

    public void load(AABox modelBounds) {
        load(false, () -> modelBounds);
    }

    public void load(boolean deferBoundsCalc, Supplier<AABox> boundsCalc) {
        // Deferred mode leaves the supplier uncalled until the link is clicked.
        if (deferBoundsCalc) {
            // Bounds are only calculated once the user clicks the "Calculate" link
            HTMLLabel calcBoundsLbl = d_calcBoundsLbl;
            calcBoundsLbl.setVisible(true);
            calcBoundsLbl.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only clicks count; hover enter and exit events are ignored.
                    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;

                    // The supplier runs on the event thread, so the wait cursor covers the whole
                    // calculation.
                    beginWaitCursor();
                    d_modelBounds = boundsCalc.get();
                    d_boundsCalculated = true;
                    endWaitCursor();

                    updateBoundsLbl(d_boundsCalculated, d_modelBounds);

                    // After the first calculation the link is hidden and the dimension rows take
                    // its place.
                    calcBoundsLbl.setVisible(false);
                    d_widthLbl.setVisible(true);
                    d_depthLbl.setVisible(true);
                    d_heightLbl.setVisible(true);
                    repack();
                }
            });
            // Dimension rows stay hidden until bounds exist, since the empty starting box would
            // show meaningless sizes.
            d_widthLbl.setVisible(false);
            d_depthLbl.setVisible(false);
            d_heightLbl.setVisible(false);
        }else {
            d_calcBoundsLbl.setVisible(false);
            d_modelBounds = boundsCalc.get();
            d_boundsCalculated = true;
        }

        // In deferred mode d_boundsCalculated is still false here, so the preview panel stays
        // visible and the link remains reachable even though the box is empty.
        updateBoundsLbl(d_boundsCalculated, d_modelBounds);
    }

    private void repack() {
        // Before the panel is placed in a window there is nothing to pack.
        Window parent = SwingUtilities.getWindowAncestor(this);
        if (parent != null)
            parent.pack();
    }

    private void setCustomVisible(boolean visible, Component... comps) {
        for (Component comp : comps)
            comp.setVisible(visible);
    }

    @Override
    public boolean validateData(boolean showWarn, boolean allowModify) {
        if (!super.validateData(showWarn, allowModify)) return false;

        if (d_unitsCB.getSelectedItem() == null) {
            if (showWarn)
                guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this), Intl.intl("Select a unit from the list."));
            return false;
        }
        return true;
    }

    public void setUnit(Unit unit) {
        // Stored before selecting so the renderer already bolds it when the list is redrawn.
        d_defUnit = unit;
        d_unitsCB.setSelectedItem(unit);
        updateBoundsLbl(d_boundsCalculated, d_modelBounds);
    }

    public Unit getUnit() {
        // May return null: no selection, or the custom entry with an invalid value.
        return getSourceLengthUnit();
    }

    /**
     * Converts v from srcUnit to dstUnit and appends the target unit's name, e.g. 2 metres shown
     * in millimetres gives the formatted 2000 followed by "mm".
     */
    private static String toString(double v, Unit srcUnit, Unit dstUnit) {
        return Global.format(UnitDouble.convert(v, srcUnit, dstUnit)) + " " + dstUnit.toString();
    }

    private void updateBoundsLbl(boolean boundsCalculated, AABox bounds) {
        // A supplier that returned null leaves the labels untouched.
        if(bounds == null) return;

        // The whole preview is hidden only for calculated bounds that are invalid; uncalculated
        // bounds keep it visible so the link can still be used.
        if (boundsCalculated && !bounds.isValid()) {
            d_boundsPnl.setVisible(false);
            return;
        }
        d_boundsPnl.setVisible(true);

        Unit srcUnit = getSourceLengthUnit();
        Unit dstUnit = d_displayLengthUnit.getUnit();

        String xstr, ystr, zstr;
        // With no known source unit each size shows as "?" followed by the display unit.
        if (srcUnit == null) {
            String s = "? " + dstUnit.toString();
            zstr = s;
            ystr = s;
            xstr = s;
        } else {
            final Point3d min = bounds.getMin();
            final Point3d max = bounds.getMax();
            // Width, depth and height are the x, y and z extents of the box.
            xstr = toString(max.x - min.x, srcUnit, dstUnit);
            ystr = toString(max.y - min.y, srcUnit, dstUnit);
            zstr = toString(max.z - min.z, srcUnit, dstUnit);
        }
        d_widthLbl.setText(String.format(Intl.intl("Model Width:  %s"), xstr));
        d_depthLbl.setText(String.format(Intl.intl("Model Depth:  %s"), ystr));
        d_heightLbl.setText(String.format(Intl.intl("Model Height: %s"), zstr));
        repack();
    }

    private Unit getSourceLengthUnit() {
        Unit selUnit = d_unitsCB.getSelectedItem();
        if (selUnit != CUSTOM_UNIT) return selUnit;

        // An invalid custom value is checked without a warning and yields null, which
        // updateBoundsLbl shows as "?".
        if (!d_customUnitFld.validateData(false, false)) return null;
        UnitDouble mult = d_customUnitFld.getValue();
        // Scales the field's unit by its numeric value, e.g. a value of 2.54 centimetres makes one
        // model unit equal 2.54 cm, then labels the result "Custom".
        return mult.getUnit().multiply(mult.getValueNoUnit())
                .alias(Intl.intl("Custom"));
    }
}
