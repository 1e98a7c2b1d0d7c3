package melvotra.scene3d.geom;

import melvotra.scene3d.nativebuffered.INativeDisplayProps;

/** A source of geometry that can be displayed with the given display properties. */
public interface IDisplayableGeomSrc {
	DisplayGeom getDisplayGeom(INativeDisplayProps props);
}
