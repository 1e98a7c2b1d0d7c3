package eltabex.legacy_2012_1.domain.devices.measurers;

import java.io.Serializable;

import eltabex.legacy_2012_1.domain.devices.ASourceDevice;
import eltabex.legacy_2012_1.domain.devices.IBeamDevice;
import eltabex.legacy_2012_1.melvotra.units.UnitLineSeg3D;

/**
 * A layer zoning device: along its beam it measures the smoke layer height and the temperatures of the upper and
 * lower layers, each output enabled or not.
 */
public class LayerMeasurer extends ASourceDevice implements IBeamDevice
{
    static final long serialVersionUID = 1;

    private final LayerInfo d_heightInfo;
    private final LayerInfo d_upperTempInfo;
    private final LayerInfo d_lowerTempInfo;
    private UnitLineSeg3D d_beam;

    public LayerMeasurer(String name, boolean height, boolean upperTemp, boolean lowerTemp, UnitLineSeg3D beam)
    {
        super(name);
        d_heightInfo = new LayerInfo(height, new LayerPin(this, "Layer Height"));
        d_upperTempInfo = new LayerInfo(upperTemp, new LayerPin(this, "Upper Temperature"));
        d_lowerTempInfo = new LayerInfo(lowerTemp, new LayerPin(this, "Lower Temperature"));
        d_beam = beam;
    }

    public LayerInfo getHeightInfo() { return d_heightInfo; }
    public LayerInfo getUpperTempInfo() { return d_upperTempInfo; }
    public LayerInfo getLowerTempInfo() { return d_lowerTempInfo; }

    /** One output of the device: whether it is measured, and its pin. */
    public static class LayerInfo implements Serializable
    {
        static final long serialVersionUID = 1;

        private final boolean d_enabled;
        private LayerPin d_pin;

        LayerInfo(boolean enabled, LayerPin pin)
        {
            d_enabled = enabled;
            d_pin = pin;
        }

        /** Takes the pin of a legacy device, so that what was connected to it stays connected. */
        public void legacySetPin(LayerPin pin)
        {
            if (pin != null) {
                d_pin = pin;
            }
        }
    }

    /** An output pin of a layer zoning device. */
    public static class LayerPin implements Serializable, Cloneable
    {
        static final long serialVersionUID = 1;

        private ASourceDevice d_owner;
        private final String d_name;

        public LayerPin(ASourceDevice owner, String name)
        {
            d_owner = owner;
            d_name = name;
        }

        /** @return a copy of this pin belonging to the given device */
        public Object clone(ASourceDevice owner)
        {
            try {
                LayerPin pin = (LayerPin)super.clone();
                pin.d_owner = owner;
                return pin;
            }
            catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }
}
