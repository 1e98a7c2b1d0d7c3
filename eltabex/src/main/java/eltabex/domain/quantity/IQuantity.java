package eltabex.domain.quantity;

import java.io.Serializable;

/**
 * What a measurement measures: a quantity, and for some quantities the object (particle, species, material...)
 * it is measured for.
 */
public interface IQuantity extends Serializable
{
	public Quantity getQuantity();

	/** The object the quantity is measured for, or null. */
	public Object getObject();
}
