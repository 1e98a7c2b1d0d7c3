/*
 * Shows a wait cursor over a fixed set of components and blocks mouse and key input to those that
 * own a root pane, for as long as at least one begin call is still open. Calls made off the event
 * dispatch thread are queued to run on it. A counter guarded by this object's lock lets begin
 * calls nest: only the first begin turns on the glass-pane trap and starts the cursor, and only
 * the last matching end undoes both. A begin with a positive delay blocks input at once, but arms
 * a timer so the cursor appears only if the wait outlasts the delay.
 */
package melvotra.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public class WaitCursorMgr
{
    /**
     * Delay in milliseconds used by beginWaitCursor(true).
     */
    public static final int DEFAULT_DELAY = 250;            // ms

    /**
     * Empty listeners that are placed on the glass pane while input is blocked. A visible glass
     * pane with mouse listeners receives mouse events instead of the components under it.
     */
    private static final MouseListener      MOUSE_TRAP      = new MouseAdapter() {};
    private static final MouseMotionAdapter MOUSE_MOTION_TRAP = new MouseMotionAdapter () {};
    private static final KeyAdapter         KEY_TRAP        = new KeyAdapter() {};
    private static final ComponentListener  FOCUS_TRAP      = new ComponentAdapter() { public void componentShown(ComponentEvent e) {e.getComponent().requestFocusInWindow();}};


    /**
     * Private copy of the caller's components, so later changes to the caller's list or array have
     * no effect here.
     */
    private List<Component> d_components;
    /**
     * Number of begin calls not yet matched by an end call; read and written only under this
     * object's lock.
     */
    private int             d_waitCursorCount       = 0;
    /**
     * Pending delay timer, or null when none is pending; the last end call cancels it.
     */
    private Timer           d_waitTimer             = null;
    /**
     * True while the wait cursor is set, so showWaitCursor and hideWaitCursor each act only once
     * per wait.
     */
    private boolean         d_showing               = false;

    public WaitCursorMgr(Component ... comps)
    {
        this(Arrays.asList(comps));
    }

    public WaitCursorMgr(List<? extends Component> components)
    {
        d_components = new ArrayList<>(components);
    }

    public void beginWaitCursor()
    {
        beginWaitCursor(0);
    }

    public void beginWaitCursor(boolean delay)
    {
        int delayTime = delay ? DEFAULT_DELAY : 0;
        beginWaitCursor(delayTime);
    }

    /**
     * Called on the event dispatch thread, this runs at once. Called from another thread, it is
     * only queued, so isInputBlocked can still be false right after it returns.
     */
    public void beginWaitCursor(int delay)
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    forceBeginWaitCursor(delay);
                }
            });
        }
        else
        {
            forceBeginWaitCursor(delay);
        }
    }

    private void forceBeginWaitCursor(int delay)
    {
        synchronized(this)
        {
            // Only the step from 0 to 1 starts anything. For example, begin, begin, end leaves the
            // count at 1, with input still blocked.
            if (++d_waitCursorCount == 1)
            {
                beginEventTrap();

                if (delay <= 0) {
                    showWaitCursor();
                } else {
                    // A new Timer is made for each delayed outermost begin. Its task runs on the
                    // timer's own thread, not on the event dispatch thread.
                    d_waitTimer = new Timer();
                    d_waitTimer.schedule(new TimerTask()
                    {
                        public void run()
                        {
                            synchronized(WaitCursorMgr.this) {
                              // Checks the count again under the lock, because an end call may
                              // have run between scheduling and firing.
                              if (d_waitCursorCount > 0) {
                                  showWaitCursor();
                              }
                            }
                        }
                    }, delay);
                }
            }
        }
    }

    /**
     * Only root pane containers get their glass pane trapped; other components only get the cursor
     * change.
     */
    private void beginEventTrap()
    {
        for (Component comp : d_components) {
            if (comp instanceof RootPaneContainer) {
                JRootPane   root    = ((RootPaneContainer)comp).getRootPane();
                Component   glass   = root.getGlassPane();
                glass.addMouseListener(MOUSE_TRAP);
                glass.addMouseMotionListener(MOUSE_MOTION_TRAP);
                glass.addKeyListener(KEY_TRAP);
                // With focus traversal keys off, Tab and Shift-Tab go to the key listener instead
                // of moving focus.
                glass.setFocusTraversalKeysEnabled(false);
                // Making the glass pane visible puts it in front of the content, so it takes the
                // mouse events.
                glass.setVisible(true);
            }
        }
    }

    /**
     * For a container the cursor is set on both the root pane and the glass pane, since the
     * visible glass pane covers the root pane.
     */
    private void showWaitCursor()
    {
        if (d_showing) {
            return;
        }
        d_showing = true;

        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        List<Component> comps = d_components;
        for (Component comp : comps) {
             if (comp instanceof RootPaneContainer) {
                JRootPane root = ((RootPaneContainer)comp).getRootPane();
                root.setCursor(waitCursor);
                root.getGlassPane().setCursor(waitCursor);
            }
            else {
                comp.setCursor(waitCursor);
            }
        }
    }

    public void endWaitCursor()
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    forceEndWaitCursor();
                }
            });
        }
        else
        {
            forceEndWaitCursor();
        }
    }

    private void forceEndWaitCursor()
    {
        synchronized(this)
        {
            // Only the step down to zero restores anything; any remaining count leaves the cursor
            // and trap as they are.
            if (--d_waitCursorCount == 0)
            {
                // Cancelling first stops a delayed show from firing after the wait ends. If the
                // timer already fired, hideWaitCursor resets the cursor.
                if (d_waitTimer != null) {
                    d_waitTimer.cancel();
                    d_waitTimer = null;
                }

                hideWaitCursor();
                endEventTrap();
            }
        }
    }

    /**
     * When d_showing is false the delay never ran out, so there is no cursor to reset.
     */
    private void hideWaitCursor()
    {
        if (!d_showing) {
            return;
        }
        d_showing = false;

        Cursor defCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        List<Component> comps = d_components;
        for (Component comp : comps)
        {
            if (comp instanceof RootPaneContainer)
            {
                JRootPane root = ((RootPaneContainer)comp).getRootPane();
                root.setCursor(defCursor);
                Component glass = root.getGlassPane();
                glass.setCursor(defCursor);
            }
            else {
                comp.setCursor(defCursor);
            }

        }
    }

    /**
     * Reverses each step of beginEventTrap and hides the glass pane, so input reaches the content
     * again.
     */
    private void endEventTrap()
    {
        for (Component comp : d_components) {
            if (comp instanceof RootPaneContainer) {
                JRootPane       root    = ((RootPaneContainer)comp).getRootPane();
                Component       glass   = root.getGlassPane();

                glass.removeMouseListener(MOUSE_TRAP);
                glass.removeMouseMotionListener(MOUSE_MOTION_TRAP);
                glass.removeKeyListener(KEY_TRAP);
                glass.setFocusTraversalKeysEnabled(true);
                glass.setVisible(false);
            }
        }
    }

    /**
     * True from the first begin to the last end, including while a delayed cursor is not yet
     * shown.
     */
    public boolean isInputBlocked()
    {
      synchronized (this) {
          return d_waitCursorCount > 0;
      }
    }

    /**
     * Unlike isInputBlocked, false during the delay, before the cursor has actually been shown.
     */
    public boolean isWaitCursorShowing(Component c)
    {
      synchronized(this) {
          return d_waitCursorCount > 0 && d_showing;
      }
    }
}
