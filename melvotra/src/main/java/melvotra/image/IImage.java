package melvotra.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

import melvotra.io.streamsrc.IStreamSrc;

/** An image: its file name and the source of its encoded (PNG, JPEG...) data. */
public interface IImage {
	public String getFilename();

	public IStreamSrc getSource();

	public int getWidth();

	public int getHeight();

	/** The decoded pixels. */
	public BufferedImage getBufferedImage() throws IOException;

	/** Write the image to a file, in the format its extension names (PNG if none); option bit 1 keeps alpha. */
	public void save(String path, int options);

	/** The same image with its data held in memory. */
	public IImage cacheImage();
}
