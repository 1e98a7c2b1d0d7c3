package melvotra.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.IntBuffer;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Task for monitoring the progress information from other JNI-based work.  Note that the way to
 * query and update this information is to directly manipulate the raw bytes from JNI.  The Java
 * views d_pprog and d_pmsg onto this buffer must ONLY be accessed while holding the lock on
 * d_buffer to avoid data races.
 */
public class JniTaskProgress
{
    private final ByteBuffer d_buffer;

    private final IntBuffer d_pprog;
    private final CharBuffer d_pmsg;
    private final Timer d_progressTimer;

    public JniTaskProgress(final TaskProgress progress)
    {
        final int numChars = 1024;

        // Allocate storage for progress state to store in direct ByteBuffer

        d_buffer = ByteBuffer.allocateDirect(4 * 4 + 2 * numChars).order(ByteOrder.nativeOrder());
        final ByteBuffer buffer = d_buffer.slice().order(ByteOrder.nativeOrder());

        // Synchronize with progress object

        d_pprog = buffer.asIntBuffer();
        int[] currProg = progress.getProgress();
        buffer.putInt(currProg != null ? currProg[0] : (-1));
        buffer.putInt(currProg != null ? currProg[1] : 0);
        buffer.putInt(progress.isRunning() ? 1 : 0);
        buffer.putInt(0);

        // Set up thread for updating progress status display from raw memory

        d_pmsg = buffer.asCharBuffer();
        final char[] msgChars = new char[numChars];

        d_progressTimer = new Timer(false);
        d_progressTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                final boolean running = progress.isRunning();
                final int curr, max;
                final String msg;

                synchronized (d_buffer)
                {
                    curr = d_pprog.get(0);
                    max = d_pprog.get(1);
                    d_pprog.put(2, running ? 1 : 0);
                    final int msgLen = d_pprog.get(3);
                    d_pmsg.get(msgChars, 0, msgLen);
                    d_pmsg.position(0);
                    msg = new String(msgChars, 0, msgLen);
                }

                progress.setMax(max);
                progress.setProgress(curr);
                progress.setMessage(msg);

                if (!running)
                {
                    finished();
                }
            }
        }, 16L, 16L);
    }

    @Override
    protected void finalize() throws Throwable
    {
        finished();
        super.finalize();
    }

    public ByteBuffer getBuffer()
        { return d_buffer; }

    public void finished()
    {
        // Clear the running flag shared with native code and stop the timer

        synchronized (d_buffer)
        {
            d_pprog.put(2, 0);
        }
        d_progressTimer.cancel();
    }
}
