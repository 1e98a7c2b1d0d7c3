package eltabex.domain;

import java.io.Serializable;

import melvotra.image.Image;

/**
 * An image placed in the model, such as a floor's background image.
 */
public class ModelImage implements Serializable
{
	private final Image d_image;

	public ModelImage(Image image)
	{
		d_image = image;
	}

	public Image getImage() { return d_image; }
}
