package eltabex.domain.quantity;

/**
 * A quantity measured for one object (a particle, a species, a material...).
 */
public class ObjectQuantity implements IQuantity
{
	private static final long serialVersionUID = 1L;

	private final Quantity d_quantity;
	private final Object d_obj;

	public ObjectQuantity(Quantity quantity, Object obj)
	{
		d_quantity = quantity;
		d_obj = obj;
	}

	@Override
	public Quantity getQuantity() { return d_quantity; }

	@Override
	public Object getObject() { return d_obj; }

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ObjectQuantity && ((ObjectQuantity)obj).d_quantity == d_quantity
			&& ((ObjectQuantity)obj).d_obj.equals(d_obj);
	}

	@Override
	public int hashCode() { return d_quantity.hashCode() * 31 + d_obj.hashCode(); }
}
