package eltabex.domain;

/**
 * A floor of the model: a named level that may carry a background image (a plan drawing) to sketch on.
 */
public class Floor implements IPyroObject
{
	private String d_name;
	private ModelImage d_bgImage = null;

	public Floor(String name)
	{
		d_name = name;
	}

	public String getName() { return d_name; }
	public void setName(String name) { d_name = name; }

	/** The background image, or null for none. */
	public ModelImage getBgImage() { return d_bgImage; }
	public void setBgImage(ModelImage image) { d_bgImage = image; }

	public String toString() { return d_name; }
}
