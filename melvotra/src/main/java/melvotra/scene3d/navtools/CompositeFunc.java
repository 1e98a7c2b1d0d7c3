package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.Point2d;

/**
 * CursorTool function that combines a collection of multiple CursorTool function 'tools', which 
 * are called in response to mouse events.
 *
 */
public class CompositeFunc<T extends CursorTool> extends AToolFunction<T> {
    /* Enumeration of different function modes/states.
     * 
     * Each state is either invoked by a null modifier (aka no other buttons pressed/modifiers), the
     * Shift modifier or the Alt modifier. */
    public static final int NULL_EVENT_MOVE = 0;
    /**
     * Values come in threes per modifier (none, Alt, Shift), ordered move, gesture, click.
     */
    public static final int NULL_EVENT_GESTURE = 1;
    public static final int NULL_EVENT_CLICK = 2;
    
    public static final int ALT_EVENT_MOVE = 3;
    public static final int ALT_EVENT_GESTURE = 4;
    public static final int ALT_EVENT_CLICK = 5;
    
    public static final int SHIFT_EVENT_MOVE = 6;
    public static final int SHIFT_EVENT_GESTURE = 7;
    public static final int SHIFT_EVENT_CLICK = 8;
    
    /* Placeholder function that does nothing, used in place of a null tool. 
     * */
    private static class DefaultTool<T extends CursorTool> extends AToolFunction<T> {
        /**
         * Stands in for a null tool so the current function is never null. Its cursor is null and
         * it is never drawable.
         */
        public DefaultTool() {}
        
        @Override
        public Cursor getCursor(T tool) {
            return null;
        }
        
        public boolean areGuidesVisible(CursorTool tool) { return false; }
        
        @Override
        public boolean isDrawable(T tool) {
            return false;
        }
        
        @Override
        public boolean showDragGuides(T tool) {
            return false;
        }
        
        @Override
        public void mouseDragged(T tool, MouseEvent e) { }
        @Override
        public void mouseMoved(T tool, MouseEvent e) { }
        @Override
        public void mousePressed(T tool, MouseEvent e) { }
        @Override
        public void mouseReleased(T tool, MouseEvent e) { }
        @Override
        public void mouseEntered(T tool, MouseEvent e) { }
        @Override
        public void mouseExited(T tool, MouseEvent e) { }
    }
    
    // Default tool, does nothing
    private final IToolFunction d_defaultTool;
    
    // Mapping of event states to their respective tool functions.
    // If null is set for an event state then the use of this state does nothing.
    private final Map<Integer, IToolFunction> d_eventToolMap = new LinkedHashMap<>();
    
    // Current tool event state. Each event state is mapped to *one* tool.
    private IToolFunction d_currentTool;
    
    /**
     * Construct composite function.
     */
    public CompositeFunc() {
        // The current function starts as the default tool, so no mouse or key handler has to check
        // for null.
        d_defaultTool = new DefaultTool<>();
        d_currentTool = d_defaultTool;
    }
    
    /**
     * Cancel the gesture.
     */
    @Override
    public void cancel(T tool) {
        // One tool may serve several states through setToolEvents, so each distinct tool is
        // cancelled once. Only tools held in the map are cancelled.
        ArrayList<IToolFunction> cancelledFuncs = new ArrayList<>();
        for (IToolFunction func : d_eventToolMap.values()) {
            if (!cancelledFuncs.contains(func)) {
                func.cancel(tool);
                cancelledFuncs.add(func);
            }
        }
    }
    
    /**
     * Get current CursorTool
     */
    public IToolFunction getCurrentFunc() {
        return d_currentTool;
    }
    
    /**
     * Switches to the move tool for no pressed modifiers.
     */
    @Override
    public void activate(T tool) {
        // Modifiers 0 select the NULL_EVENT_MOVE tool.
        setToMove(tool, 0);
    }
    
    /**
     * Sets what happens when a state is triggered.
     * 
     * Note events can be combinations of state and events. The event with no additional modifiers
     * pressed is the base *state*.
     * 
     * @param event the event state
     * @param tool the ctool associated to this state, null to do nothing
     */
    public void setEventTool(int event, IToolFunction tool) {
        // Null is stored as the default tool, so map values are never null. A lookup returns null
        // only for a state never set.
        if (tool == null) {
            tool = d_defaultTool;
        }
        d_eventToolMap.put(event, tool);
    }
    
    public void setToolEvents(IToolFunction tool, int ... events) {
        for (int evt : events) {
            setEventTool(evt, tool);
        }
    }
    
    @Override
    public boolean showDragGuides(T tool) {
        return d_currentTool.showDragGuides(tool);
    }
    
    @Override
    public boolean isDrawable(T tool) {
        IToolFunction func = d_currentTool;
        return func != null ? func.isDrawable(tool) : false;
    }
    
    /* Alt menu access is only enabled when no Alt event state has a tool */
    @Override
    public boolean isAltMenuAccessEnabled() {
        // True only while none of the three Alt states has an entry. Setting one, even to null,
        // turns Alt menu access off.
        return d_eventToolMap.get(ALT_EVENT_CLICK) == null && 
               d_eventToolMap.get(ALT_EVENT_GESTURE) == null &&
               d_eventToolMap.get(ALT_EVENT_MOVE) == null;
    }

    @Override
    public Cursor getCursor(T tool) {
        return d_currentTool.getCursor(tool);
    }

    /* Returns true if parameter modifiers contain shift key */
    private boolean shiftPressed(int eventModifiers) {
        // Tests the extended modifier masks. Callers check Shift before Alt, so Shift wins when
        // both are held.
        return (eventModifiers & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK;
    }
    
    /* Returns true if parameter modifiers contain alt key */
    private boolean altPressed(int eventModifiers) {
        return (eventModifiers & MouseEvent.ALT_DOWN_MASK) == MouseEvent.ALT_DOWN_MASK;
    }
    
    /* Set current tool to the move tool for the given modifiers */
    private void setToMove(CursorTool tool, int modifiers) {
        IToolFunction newTool = null;
        if (shiftPressed(modifiers)) {
            newTool = d_eventToolMap.get(SHIFT_EVENT_MOVE);
        } else if (altPressed(modifiers)) {
            newTool = d_eventToolMap.get(ALT_EVENT_MOVE);
        } else {
            newTool = d_eventToolMap.get(NULL_EVENT_MOVE);
        }
        setCurrentTool(tool, newTool);
    }
    
    /* Create new mouse event with same information as existing key event. */ 
    private MouseEvent newMouseEvent(CursorTool tool, KeyEvent e, int event) {
        // Uses the first button in the pressed set's iteration order, or 0 when none is pressed.
        int pressedBtn = tool.getPressedButtons().isEmpty() ? 0 
                         : tool.getPressedButtons().iterator().next();
        // The position is the tool's P1 snap reference, converted to window coordinates and
        // truncated to int.
        Point2d loc = tool.getView().viewScreenToWindowScreen(tool.getP1().referenceSnapSc);
        MouseEvent evt = new MouseEvent(e.getComponent(), event, e.getWhen(), e.getModifiersEx(),
                (int)loc.x, (int)loc.y, 1, false, pressedBtn);
        return evt;
    }
    
    /* Update current using a key event and doc mouse pos */
    private void updateKeyEvent(CursorTool tool, KeyEvent e) {
        // A modifier change mid-drag ends the running gesture and starts another. The old tool
        // gets a synthetic release before the switch and the new tool a synthetic press after it.
        // Swapping these steps would send both events to the same tool.
        if (tool.isDragging()) { // switch gesture tool while dragging
            IToolFunction newTool = null;
            if (shiftPressed(e.getModifiersEx())) {
                newTool = d_eventToolMap.get(SHIFT_EVENT_GESTURE);
            } else if (altPressed(e.getModifiersEx())) {
                newTool = d_eventToolMap.get(ALT_EVENT_GESTURE);
            } else {
                newTool = d_eventToolMap.get(NULL_EVENT_GESTURE);
            }
            // No synthetic events when the modifiers still map to the running tool.
            if (newTool == d_currentTool) return;
            MouseEvent evt = newMouseEvent(tool, e, MouseEvent.MOUSE_RELEASED);
            d_currentTool.mouseReleased(tool, evt);
            setCurrentTool(tool, newTool);
            evt = newMouseEvent(tool, e, MouseEvent.MOUSE_PRESSED);
            d_currentTool.mousePressed(tool, evt);
        } else { // switch move tool
            IToolFunction newTool = null;
            if (shiftPressed(e.getModifiersEx())) {
                newTool = d_eventToolMap.get(SHIFT_EVENT_MOVE);
            } else if (altPressed(e.getModifiersEx())) {
                newTool = d_eventToolMap.get(ALT_EVENT_MOVE);
            } else {
                newTool = d_eventToolMap.get(NULL_EVENT_MOVE);
            }
            if (newTool == d_currentTool) return;
            setCurrentTool(tool, newTool);
            // Gives the new move tool a move event at the cursor position right away.
            MouseEvent evt = newMouseEvent(tool, e, MouseEvent.MOUSE_MOVED);
            d_currentTool.mouseMoved(tool, evt);
        }
    }
    
    @Override
    public void keyPressed(T tool, KeyEvent e) {
        updateKeyEvent(tool, e);
    }

    @Override
    public void keyReleased(T tool, KeyEvent e) {
        updateKeyEvent(tool, e);
    }
    
    @Override
    public void mousePressed(T tool, MouseEvent e) {
        // An unmapped state leaves the default tool in charge.
        IToolFunction newTool = null;
        if (shiftPressed(e.getModifiersEx())) {
            newTool = d_eventToolMap.get(SHIFT_EVENT_GESTURE);
        } else if (altPressed(e.getModifiersEx())) {
            newTool = d_eventToolMap.get(ALT_EVENT_GESTURE);
        } else {
            newTool = d_eventToolMap.get(NULL_EVENT_GESTURE);
        }
        setCurrentTool(tool, newTool);
        d_currentTool.mousePressed(tool, e);
    }    

    @Override
    public void mouseMoved(T tool, MouseEvent e) {
        d_currentTool.mouseMoved(tool, e);
        updateCursor(tool);
    }
    
    @Override
    public void mouseDragged(T tool, MouseEvent e) {
        d_currentTool.mouseDragged(tool, e);
        updateCursor(tool);
    }

    /* Mouse release event handling */
    @Override
    public void mouseReleased(T tool, MouseEvent e) {
        // The gesture tool always gets the release first, before any click handling.
        d_currentTool.mouseReleased(tool, e);

        // check whether drag above tolerance
        if (!tool.dragAboveTolerance(0)) {
            // A release without drag beyond tolerance 0 also counts as a click.
            IToolFunction currTool = d_currentTool;

            IToolFunction clickTool = null;
            if (shiftPressed(e.getModifiersEx())) {
                clickTool = d_eventToolMap.get(SHIFT_EVENT_CLICK);
            } else if (altPressed(e.getModifiersEx())) {
                clickTool = d_eventToolMap.get(ALT_EVENT_CLICK);
            } else {
                clickTool = d_eventToolMap.get(NULL_EVENT_CLICK);
            }
            
            if (clickTool != null) {
                // The click tool gets a press and a release built from this one event, with the
                // cursor left alone. The gesture tool is then restored before the return to the
                // move tool.
                setCurrentTool(tool, clickTool, false);
                clickTool.mousePressed(tool, e);   
                clickTool.mouseReleased(tool, e);
                setCurrentTool(tool, currTool);
            }
        }

        // go back to move tool 
        setToMove(tool, e.getModifiersEx());
        updateCursor(tool);
    }
    
    /** Sets current tool and updates cursors and UI.
    */
    public void setCurrentTool(CursorTool ct, IToolFunction tool) {
        setCurrentTool(ct, tool, true);
    }
    
    public void setCurrentTool(CursorTool ct, IToolFunction tool, boolean updateCursor) {
        // Re-selecting the current tool does nothing: no cursor update and no repaint.
        if (tool == d_currentTool) {
            return;
        }
        if (tool == null) {
            tool = d_defaultTool;
        }
        
        d_currentTool = tool;
        if (updateCursor) {
            updateCursor(ct);
        }
        // Every actual switch marks the native side dirty and repaints.
        ct.markNativeDirty();
        ct.repaintSurface();
    }
    
    private void updateCursor(CursorTool tool) {
        // A null cursor, such as DefaultTool returns, is passed on unchanged.
        Cursor cursor = d_currentTool.getCursor(tool);
        tool.setToolCursor(cursor);
        tool.showToolCursor();
    }

    @Override
    public void mouseEntered(T tool, MouseEvent e) {
        d_currentTool.mouseEntered(tool, e);
    }
    
    @Override
    public void mouseExited(T tool, MouseEvent e) {
        d_currentTool.mouseExited(tool, e);
    }
}
