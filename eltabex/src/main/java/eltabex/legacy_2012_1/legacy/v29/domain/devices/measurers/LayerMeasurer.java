/*
 * Carries the deserialized state of a legacy layer measurer so that convert() can rebuild it as
 * the current LayerMeasurer. The name, three flags and beam go to the current constructor, and the
 * three stored pins are then attached to the matching info objects. clone() gives the copy its own
 * pins bound to it. The geometry, display, output pin and beam accessors return null or do
 * nothing.
 */
package eltabex.legacy_2012_1.legacy.v29.domain.devices.measurers;

import java.util.List;

import eltabex.legacy_2012_1.domain.devices.ASourceDevice;
import eltabex.legacy_2012_1.domain.devices.IBeamDevice;
import eltabex.legacy_2012_1.domain.devices.measurers.LayerMeasurer.LayerPin;
import eltabex.domain.signals.IOutPin;
import melvotra.geometry.objs.IGeom;
import melvotra.scene3d.geom.DisplayGeom;
import eltabex.legacy_2012_1.melvotra.scene3d.geom.IDisplayProps;
import eltabex.legacy_2012_1.melvotra.units.UnitLineSeg3D;

public class LayerMeasurer extends ASourceDevice
    implements IBeamDevice
{
	static final long serialVersionUID = 1;

    /**
     * Per-quantity pins; convert() hands d_utPin to the upper temperature info and d_ltPin to the
     * lower temperature info.
     */
    private LayerPin d_heightPin;
    private LayerPin d_utPin;
    private LayerPin d_ltPin;

    private UnitLineSeg3D d_beam;

    /**
     * Passed to the current constructor in this order: height, upper temperature, lower
     * temperature.
     */
    private boolean d_height;
    private boolean d_upperTemp;
    private boolean d_lowerTemp;

    public LayerMeasurer(String name)
    {
        super(name);
    }
    public IBeamDevice convert()
    {
        eltabex.legacy_2012_1.domain.devices.measurers.LayerMeasurer msr = new eltabex.legacy_2012_1.domain.devices.measurers.LayerMeasurer(
                getName(),
                d_height,
                d_upperTemp,
                d_lowerTemp,
                d_beam);
        // Pins are attached after construction through legacySetPin on each info object rather
        // than through the constructor.
        msr.getHeightInfo().legacySetPin(d_heightPin);
        msr.getLowerTempInfo().legacySetPin(d_ltPin);
        msr.getUpperTempInfo().legacySetPin(d_utPin);

        return msr;
    }
    public Object clone()
    {
        // super.clone() copies fields shallowly, so each pin is cloned with the new object as its
        // argument to keep the copy from sharing pin objects with the original.
        LayerMeasurer clone = (LayerMeasurer)super.clone();
        clone.d_heightPin = (LayerPin)d_heightPin.clone(clone);
        clone.d_utPin = (LayerPin)d_utPin.clone(clone);
        clone.d_ltPin = (LayerPin)d_ltPin.clone(clone);
        return clone;
    }
	public boolean equals(Object obj)
	{
        if(!(obj instanceof LayerMeasurer)) return false;
        LayerMeasurer layer = (LayerMeasurer)obj;

        // Pins are not part of equality; d_beam is dereferenced, so it must be non-null.
        return super.equals(obj) &&
               d_height == layer.d_height &&
               d_upperTemp == layer.d_upperTemp &&
               d_lowerTemp == layer.d_lowerTemp &&
               d_beam.equals(layer.d_beam);
	}
    public IGeom getGeom()
    {
        return null;
    }
    public void setGeom(IGeom geom, boolean optimizeGeom)
    {
    }
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{
        return null;
    }
    public List<? extends IOutPin> getOutputPins()
    {
        return null;
    }
    public UnitLineSeg3D getBeam()
    {
        return null;
    }
}
