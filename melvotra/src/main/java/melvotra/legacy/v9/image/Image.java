/*
 * Rebuilds an image from serialized data written at any of four stream versions, then replaces
 * itself with an image from the current image package. readObject reads the default fields. For
 * streams older than version 3, it then reads a flag and either loads the data by filename or
 * reads a length-prefixed buffer. Raw version 0 and 1 pixels are converted and recompressed
 * through createSrcFromLegacy and allocate. readResolve finally hands the filename and the
 * compressed source to melvotra.image.Image.loadUnchecked.
 */
package melvotra.legacy.v9.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import melvotra.io.FileSystem;
import melvotra.io.IOUtil;
import melvotra.io.streamsrc.ByteBufferStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;

public class Image implements Serializable {
   // this enum used for serialization    
   private static enum Version {
      VERSION_0000,
      VERSION_0001,
      VERSION_0002, 
      VERSION_0003;    
      /**
       * The last constant is the current version, and ordinals are what get stored, so new
       * constants must only be appended.
       */
      public static Version curr() { return Version.values()[Version.values().length-1]; }
   }
   static final long serialVersionUID = 1;
   // END enum used for serialization
    
   private Integer /*Version*/ d_version = Version.curr().ordinal();

   private int       d_width;
   private int       d_height;
   private String    d_filename;

   private IStreamSrc d_source; // compressed image data 


   
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// A null version means the stream predates the field, so it is treated as version 1.
		int streamVersion = d_version == null ? Version.VERSION_0001.ordinal() : d_version;
    if (streamVersion < Version.VERSION_0003.ordinal()) {
       // in earlier versions, we serialized a byte-buffer 
       // ...those versions wrote a flag indicating whether a serialized buffer follows
       boolean bufferSpecified = in.readBoolean();  
       IStreamSrc src;
       if (!bufferSpecified) {
          // no buffer: load the data by filename
          src = FileSystem.INSTANCE.getStreamSrc(d_filename, 3);
       } else {
          // we serialized the buffer
          int length = in.readInt();
          if (length < 0) {
             throw new InvalidObjectException("Invalid image data length: " + length);
          }
          // Streams at version 3 or later skip this branch, because d_source already came from
          // defaultReadObject.
          if (streamVersion < Version.VERSION_0002.ordinal()) {
             // version 0000,1
             if (d_width < 0 || d_height < 0) {
                throw new InvalidObjectException("Invalid image dimensions: " + d_width + "x" + d_height);
             }
             // This is the row size in bytes rounded up to a multiple of 4. For width 5: 15+3=18,
             // and 18&~3=16. The buffer must hold d_height such rows, so length 40 allows at most
             // 2 rows.
             long rowBytes = (3L * d_width + 3) & ~3L;
             if (rowBytes > 0 && d_height > length / rowBytes) {
                throw new InvalidObjectException("Image dimensions exceed pixel data length");
             }
             byte[] buffer = new byte[length];
             in.readFully(buffer);
             // raw BGR pixels, rows bottom-up and padded to a multiple of 4 bytes
             int ro = 2;
             int go = 1;
             int bo = 0;
             int byteWidth = 3 * d_width;
             // The shift binds looser than +, so this is ((byteWidth>>2)+1)<<2. For width 5: 15 is
             // not a multiple of 4, so (3+1)<<2=16, matching rowBytes.
             int pitch = byteWidth % 4 == 0 ? byteWidth : (byteWidth >> 2) + 1 << 2;
             src = createSrcFromLegacy(d_filename, buffer, d_width, d_height, pitch, ro,go,bo);
          } else {
             // version 0002
             ByteBuffer buffer = IOUtil.readByteBuffer(in, length, true, ByteOrder.nativeOrder());
             src = new ByteBufferStreamSrc(buffer);
          }
       }
       d_source = src;
    }
    // Any conversion has now been done, so the version is advanced to match the current layout.
    d_version = Version.curr().ordinal();
	}
  private static IStreamSrc createSrcFromLegacy(String filename, byte[] data, int width, int height, int pitch, int ro, int go, int bo) throws IOException {
      assert(data.length >= pitch*height);
      BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);
      int boffset = 0;
      for (int r=0; r<height; ++r) {
         // Buffer rows are stored bottom-up, so buffer row 0 becomes image row height-1.
         int y = height-r-1;
         for (int x=0; x<width; ++x) {
            // Each pixel takes 3 bytes; ro, go and bo pick the red, green and blue byte within it.
            int coffset = boffset + x*3;
            int red   = ((int)data[coffset+ro])&255;
            int green = ((int)data[coffset+go])&255;
            int blue  = ((int)data[coffset+bo])&255;
            int alpha = 255;
            int color = alpha << 24 |
                        red   << 16 |
                        green << 8 |
                        blue  << 0;
            bi.setRGB(x, y, color);
         }
         // This skips the row padding by stepping a full pitch rather than 3*width.
         boffset += pitch;
      }
    byte[] compressed = melvotra.image.Image.compress(bi);        
    ByteBuffer bbuffer = allocate(compressed.length);
    bbuffer.put(compressed);
    return new ByteBufferStreamSrc(bbuffer);
   }

   public static ByteBuffer allocate(long numBytes) {
		// Returns null for zero bytes or for sizes a direct buffer cannot index as an int.
		if (numBytes == 0 || numBytes > Integer.MAX_VALUE) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.allocateDirect((int) numBytes);
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}
    public Object readResolve()  throws ObjectStreamException {
       return melvotra.image.Image.loadUnchecked(d_filename, d_source);
    }

}
