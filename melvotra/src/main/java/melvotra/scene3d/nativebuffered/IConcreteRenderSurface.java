package melvotra.scene3d.nativebuffered;

/** A render surface with its own pixels, whose depth buffer can be read. */
public interface IConcreteRenderSurface extends IRenderSurface {
	float getZValue(int sx, int sy);
}
