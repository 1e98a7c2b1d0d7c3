package melvotra.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.imageio.ImageIO;

import melvotra.io.IOUtil;
import melvotra.io.streamsrc.ByteBufferStreamSrc;
import melvotra.io.streamsrc.ILocalStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.util.Pair;

/** An image whose encoded data comes from a stream source and is decoded when needed. */
public class Image implements IImage, Serializable {
	static final long serialVersionUID = 1L;

	private final String d_filename;
	private final IStreamSrc d_source;
	private int d_width = -1;
	private int d_height = -1;
	private transient SoftReference<BufferedImage> d_pixels;

	private Image(String filename, IStreamSrc source) {
		d_filename = filename;
		d_source = source;
	}

	/** The image of the source's data, decoded once to check it is an image. */
	public static Image load(String filename, IStreamSrc source) throws IOException {
		Image img = new Image(filename, source);
		img.getBufferedImage();
		return img;
	}

	/** The image of the source's data, not read until needed. */
	public static Image loadUnchecked(String filename, IStreamSrc source) {
		return new Image(filename, source);
	}

	/** The image encoded as PNG. */
	public static byte[] compress(BufferedImage bi) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", out);
		return out.toByteArray();
	}

	@Override
	public String getFilename() {
		return d_filename;
	}

	@Override
	public IStreamSrc getSource() {
		return d_source;
	}

	@Override
	public int getWidth() {
		size();
		return d_width;
	}

	@Override
	public int getHeight() {
		size();
		return d_height;
	}

	private void size() {
		if (d_width < 0) {
			try {
				getBufferedImage();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public synchronized BufferedImage getBufferedImage() throws IOException {
		BufferedImage bi = d_pixels != null ? d_pixels.get() : null;
		if (bi == null) {
			try (InputStream in = d_source.open(0)) {
				bi = ImageIO.read(in);
			}
			if (bi == null) {
				throw new IOException("Not a readable image: " + d_filename);
			}
			d_width = bi.getWidth();
			d_height = bi.getHeight();
			d_pixels = new SoftReference<>(bi);
		}
		return bi;
	}

	@Override
	public void save(String path, int options) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		String format = dot < 0 ? "png" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		try {
			BufferedImage bi = getBufferedImage();
			boolean alpha = (options & 0x1) != 0 && (format.equals("png") || format.equals("gif"));
			if (!alpha && bi.getColorModel().hasAlpha()) {
				BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.getGraphics().drawImage(bi, 0, 0, null);
				bi = rgb;
			}
			if (!ImageIO.write(bi, format, new File(path))) {
				throw new IOException("No writer for the image format " + format);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public IImage cacheImage() {
		if (d_source instanceof ILocalStreamSrc) {
			return this;
		}
		try {
			Pair<ByteBuffer, Boolean> data = IOUtil.loadData(d_source, 0, false, ByteOrder.nativeOrder());
			Image img = new Image(d_filename, new ByteBufferStreamSrc(data.v1));
			img.d_width = d_width;
			img.d_height = d_height;
			img.d_pixels = d_pixels;
			return img;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String toString() {
		return d_filename;
	}
}
