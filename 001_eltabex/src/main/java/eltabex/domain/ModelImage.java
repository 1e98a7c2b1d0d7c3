package eltabex.domain;

import melvotra.image.Image;

/**
 * An image placed in the model, such as a floor's background image.
 */
public class ModelImage
{
	private final Image d_image;

	public ModelImage(Image image)
	{
		d_image = image;
	}

	public Image getImage() { return d_image; }
}
