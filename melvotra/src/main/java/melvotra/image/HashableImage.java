package melvotra.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Arrays;

import melvotra.io.streamsrc.IStreamSrc;

/** An image equal to every image of the same size and pixels. */
public class HashableImage implements IImage, Serializable {
	static final long serialVersionUID = 1L;

	private final IImage d_image;
	private transient int[] d_rgb;

	public HashableImage(IImage image) {
		d_image = image;
	}

	private synchronized int[] rgb() {
		if (d_rgb == null) {
			d_rgb = pixels(d_image);
		}
		return d_rgb;
	}

	private static int[] pixels(IImage img) {
		try {
			BufferedImage bi = img.getBufferedImage();
			return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IImage)) {
			return false;
		}
		IImage other = (IImage) obj;
		if (other.getWidth() != getWidth() || other.getHeight() != getHeight()) {
			return false;
		}
		int[] otherRgb = other instanceof HashableImage ? ((HashableImage) other).rgb() : pixels(other);
		return Arrays.equals(rgb(), otherRgb);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(rgb());
	}

	@Override
	public String getFilename() {
		return d_image.getFilename();
	}

	@Override
	public IStreamSrc getSource() {
		return d_image.getSource();
	}

	@Override
	public int getWidth() {
		return d_image.getWidth();
	}

	@Override
	public int getHeight() {
		return d_image.getHeight();
	}

	@Override
	public BufferedImage getBufferedImage() throws IOException {
		return d_image.getBufferedImage();
	}

	@Override
	public void save(String path, int options) {
		d_image.save(path, options);
	}

	@Override
	public IImage cacheImage() {
		IImage cached = d_image.cacheImage();
		return cached == d_image ? this : new HashableImage(cached);
	}
}
