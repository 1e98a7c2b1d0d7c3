package melvotra.scene3d.navtools;

import org.jscience.physics.units.Unit;

/**
 * What the tools need to know of the model they work on.
 */
public interface IToolController {
    /** The length units values are shown and entered in, the preferred one first. */
    Unit[] getLengthUnits();
}
