package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.io.ObjectOutput;

import melvotra.io.DataOutputProxy;
import melvotra.io.nativexfer.INativeStream;

/** 
 * simple {@link DataOutputProxy} over a {@link INativeStream}, also supporting {@link ObjectOutput}
 */
class NativeGeomWriterOutput extends DataOutputProxy implements ObjectOutput {
    
    /**
     * The stream is held by DataOutputProxy. getNativeStream casts getOutput back to
     * INativeStream, so it must stay this stream.
     */
    public NativeGeomWriterOutput(INativeStream writer) {
        super(writer);
    }
    
    protected INativeStream getNativeStream() {
        return (INativeStream)getOutput();
    }
    
    //DataOutput methods will be dispatched by DataOutputProxy
    
    @Override
    public void writeObject(Object obj) throws IOException {
        // Objects go to the native stream's own writeObject, not through Java serialization.
        getNativeStream().writeObject(obj);
    }
    
    /*
     * Methods from ObjectOutput
     */

    @Override
    public void flush() throws IOException {
        getNativeStream().flush();
    }
    
    @Override
    public void close() throws IOException {
        // Closing also closes the wrapped native stream.
        getNativeStream().close();
    }
}
