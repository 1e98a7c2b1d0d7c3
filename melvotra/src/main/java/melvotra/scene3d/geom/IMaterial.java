package melvotra.scene3d.geom;

/** A material of a displayed primitive; its attributes describe how it looks. */
public interface IMaterial {
	IMatAttrs getAttributes();
}
