package melvotra.scene3d.geom;

/** The channels of a material, each with a colour, a texture and a fade. */
public enum MatChannel {
	AMBIENT, BUMP, DIFFUSE, EMISSIVE, NORMAL, OPACITY, REFLECTION, SPECULAR
}
