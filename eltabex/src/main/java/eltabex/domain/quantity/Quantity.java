package eltabex.domain.quantity;

/**
 * The quantities a measurement can measure. Those of a kind other than NONE are measured for an object of that
 * kind (see {@link #create(Object)}).
 */
public enum Quantity implements IQuantity
{
	TEMPERATURE(Kind.NONE),
	WALL_TEMPERATURE(Kind.NONE),
	PART_MPUA(Kind.PART),
	PART_MPUV(Kind.PART),
	PART_ACMPUA(Kind.PART),
	PART_CPUA(Kind.PART),
	PART_MASS_FLUX_X(Kind.PART),
	PART_MASS_FLUX_Y(Kind.PART),
	PART_MASS_FLUX_Z(Kind.PART),
	SPEC_MASS_FRACTION(Kind.SPEC),
	SPEC_VOLUME_FRACTION(Kind.SPEC),
	SPEC_MASS_FLUX_X(Kind.SPEC),
	SPEC_MASS_FLUX_Y(Kind.SPEC),
	SPEC_MASS_FLUX_Z(Kind.SPEC),
	SPEC_MASS_FLUX(Kind.SPEC),
	SPEC_DENSITY(Kind.SPEC),
	SPEC_VISIBILITY(Kind.SPEC),
	SPEC_OPTICAL_DENSITY(Kind.SPEC),
	MATL_DENSITY(Kind.MATL),
	MATL_SOLID_DENSITY(Kind.MATL);

	/** The kind of object a quantity is measured for. */
	public enum Kind { NONE, PART, SPEC, MATL, DUCT, NODE }

	private final Kind d_kind;

	private Quantity(Kind kind)
	{
		d_kind = kind;
	}

	public Kind getKind() { return d_kind; }

	@Override
	public Quantity getQuantity() { return this; }

	@Override
	public Object getObject() { return null; }

	/** @return this quantity measured for the given object */
	public ObjectQuantity create(Object obj)
	{
		return new ObjectQuantity(this, obj);
	}
}
