package melvotra.scene3d.nativebuffered;

import melvotra.scene3d.geom.IMaterial;

/** How geometry is turned into native display data: tessellation errors and materials. */
public interface INativeDisplayProps {
	double getCurveError();

	double getFaceError();

	NativeMaterial getNativeMat(IMaterial mat);
}
