package eltabex.domain;

/**
 * An object of the model that carries a name the user sees and may change.
 */
public interface INamed
{
	public String getName();

	public void setName(String name);
}
