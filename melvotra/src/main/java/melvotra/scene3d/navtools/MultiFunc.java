/*
 * Merges an optional manipulation function, a selection function and optional pan and orbit
 * functions into one tool function. A middle-button drag routes to pan and a right-button drag to
 * orbit; otherwise the mode field chooses manipulation or selection, and most queries forward to
 * whatever getActiveFunc returns. Activation, cancel, key, enter, exit and move events go to every
 * function in d_allFuncs, while presses, drags and releases go only to the function that the
 * button and mode select. The t_panned and t_orbited flags remember whether the view was dragged,
 * so that a right release ending a drag is not treated as a click.
 */
package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

/**
 * The composite tool function combining manipulation, selection, pan and
 * orbit.
 */
public class MultiFunc extends AToolFunction<CursorTool> {

  /**
   * The right button serves both for orbit drags and for clicks passed to selection.
   */
  private final static int PAN_BTN = MouseEvent.BUTTON2;
  private final static int ORBIT_BTN = MouseEvent.BUTTON3;

  /**
   * The manip state.
   */
  private enum Mode {
    MANIP, SELECT
  }

  private final IToolFunction<CursorTool> d_orbit;
  private final IToolFunction<CursorTool> d_pan;
  private final ManipFunc d_manip;
  private final SelectionFunc d_select;
  /**
   * Filled once in the constructor in the order manip, select, pan, orbit, which is the order used
   * for every broadcast; select is always added.
   */
  private final List<IToolFunction<CursorTool>> d_allFuncs; // list of all non-null functions
  /**
   * Starts in SELECT; becomes MANIP after a left press that leaves the manipulator manipulating,
   * and returns to SELECT on cancel, double click, a right click or a finished manipulation.
   */
  private Mode d_mode;

  /**
   * Set in mouseDragged while the matching button drags, read and cleared in mouseReleased.
   */
  private boolean t_panned = false;
  private boolean t_orbited = false;

  public MultiFunc(SelectionFunc select,
          IToolFunction<CursorTool> orbitFunc,
          IToolFunction<CursorTool> dragFunc) {
    // Without a manipulator, mousePressed never switches to MANIP mode.
    this(null, select, orbitFunc, dragFunc);
  }

  public MultiFunc(ManipFunc manip,
          SelectionFunc select,
          IToolFunction<CursorTool> orbitFunc,
          IToolFunction<CursorTool> dragFunc) {
    d_manip = manip;
    d_select = select;
    d_orbit = orbitFunc;
    d_pan = dragFunc;
    d_mode = Mode.SELECT;
    d_allFuncs = new ArrayList<>();
    if (d_manip != null) {
      d_allFuncs.add(d_manip);
    }
    d_allFuncs.add(d_select);
    if (d_pan != null) {
      d_allFuncs.add(d_pan);
    }
    if (d_orbit != null) {
      d_allFuncs.add(d_orbit);
    }
  }

  /**
   * A pan or orbit drag in progress overrides the mode, with pan checked first; otherwise the mode
   * decides.
   */
  public IToolFunction<CursorTool> getActiveFunc(CursorTool tool) {
    if (tool.isDragging(PAN_BTN) && d_pan != null) {
      return d_pan;
    }
    if (tool.isDragging(ORBIT_BTN) && d_orbit != null) {
      return d_orbit;
    }
    switch (d_mode) {
      case MANIP:
        return d_manip;
      case SELECT:
      default:
        return d_select;
    }
  }

  public void select(CursorTool tool, MouseEvent evt) {
    if (getActiveFunc(tool) instanceof ISelector) {
      ((ISelector) getActiveFunc(tool)).select(tool, evt);
    }
  }

  @Override
  public Cursor getCursor(CursorTool tool) {
    return getActiveFunc(tool).getCursor(tool);
  }

  @Override
  public void activate(CursorTool tool) {
    // The right button is needed for orbiting and for selection clicks, so the tool must not
    // cancel on it.
    tool.setCancelOnRightClick(false);
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.activate(tool);
    }
  }

  @Override
  public void deactivate(CursorTool tool) {
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.deactivate(tool);
    }
  }

  @Override
  public void cancel(CursorTool tool) {
    // Drag flags are cleared and the mode returns to SELECT after every function has been
    // cancelled.
    t_panned = false;
    t_orbited = false;
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.cancel(tool);
    }
    d_mode = Mode.SELECT;
  }

  @Override
  public boolean isDrawable(CursorTool tool) {
    return getActiveFunc(tool).isDrawable(tool);
  }

  @Override
  public boolean showDragGuides(CursorTool tool) {
    return getActiveFunc(tool).showDragGuides(tool);
  }

  @Override
  public boolean enableZoomAboutPoint(CursorTool tool) {
    return true;
  }

  @Override
  public boolean isAltMenuAccessEnabled() {
    return false;
  }

  @Override
  public Pair<SnapMode, IIsectFilter> getSnapInfo(CursorTool tool) {
    return getActiveFunc(tool).getSnapInfo(tool);
  }

  @Override
  public ISnapConstraint getDefaultConstraint(CursorTool tool) {
    return getActiveFunc(tool).getDefaultConstraint(tool);
  }

  @Override
  public ISnapConstraint getSnapConstraint(CursorTool tool) {
    return getActiveFunc(tool).getSnapConstraint(tool);
  }

  @Override
  public void keyPressed(CursorTool tool, KeyEvent e) {
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.keyPressed(tool, e);
    }
  }

  @Override
  public void keyReleased(CursorTool tool, KeyEvent e) {
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.keyReleased(tool, e);
    }
  }

  @Override
  public void mouseEntered(CursorTool tool, MouseEvent e) {
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.mouseEntered(tool, e);
    }
  }

  @Override
  public void mouseExited(CursorTool tool, MouseEvent e) {
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.mouseExited(tool, e);
    }
  }

  @Override
  public void mouseMoved(CursorTool tool, MouseEvent e) {
    // Moves are broadcast, so the manipulator keeps highlighting handles even while selection is
    // active.
    for (IToolFunction<CursorTool> f : d_allFuncs) {
      f.mouseMoved(tool, e);
    }
  }

  @Override
  public void mousePressed(CursorTool tool, MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) { // Left click
      // activate function
      if (d_manip != null && !tool.isKeyPressed(KeyEvent.VK_ALT)) {
        d_manip.mousePressed(tool, e);
      }
      if (d_manip != null && d_manip.isManipulating()) {
        d_mode = Mode.MANIP;
      } else {
        d_mode = Mode.SELECT;
        d_select.mousePressed(tool, e);
      }
    } else if (e.getButton() == PAN_BTN && d_pan != null) {
      d_pan.mousePressed(tool, e);
    } else if (e.getButton() == ORBIT_BTN && d_orbit != null) {
      d_orbit.mousePressed(tool, e);
    }

    // pass right click to select
    if (e.getButton() == MouseEvent.BUTTON3 && d_mode == Mode.SELECT) {
      d_select.mousePressed(tool, e);
    }

    updateToolDisplay(tool);
  }

  @Override
  public void mouseDragged(CursorTool tool, MouseEvent e) {
    // leave dragging to the active function only

    IToolFunction<CursorTool> func = getActiveFunc(tool);
    func.mouseDragged(tool, e);

    // A flag is set only when the active function is the pan or orbit one and its button is
    // actually dragging.
    if (func == d_pan && tool.isDragging(PAN_BTN)) {
      t_panned = true;
    }
    if (func == d_orbit && tool.isDragging(ORBIT_BTN)) {
      t_orbited = true;
    }

    updateToolDisplay(tool);
  }

  /**
   * The same refresh runs after every press, drag and release.
   */
  protected void updateToolDisplay(CursorTool tool) {
    tool.updateMouseProps();
    tool.showToolCursor();
    tool.markNativeDirty();
    tool.repaintSurface();
  }

  @Override
  public void mouseReleased(CursorTool tool, MouseEvent e) {
    // select a single object, unless dragging.
    boolean panned = t_panned;
    boolean orbited = t_orbited;

    if (e.getButton() == PAN_BTN && d_pan != null) {
      d_pan.mouseReleased(tool, e);
      t_panned = false;
    } else if (e.getButton() == ORBIT_BTN && d_orbit != null) {
      d_orbit.mouseReleased(tool, e);
      t_orbited = false;
    }

    if (d_mode == Mode.SELECT) {
      // Selection gets left releases, and right releases only when the view was neither panned nor
      // orbited.
      if (e.getButton() == MouseEvent.BUTTON1 || (e.getButton() == MouseEvent.BUTTON3 && !orbited && !panned)) {
        d_select.mouseReleased(tool, e);
      }
    } else if (d_mode == Mode.MANIP) {
      assert d_manip != null;
      // A double click drops out of the manipulator and hands the release to selection so it can
      // pick the clicked object.
      if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
        d_manip.cancel(tool); // drop out of manipulator
        d_mode = Mode.SELECT;
        d_select.mouseReleased(tool, e); // pass to find selected
      } else if (e.getButton() == MouseEvent.BUTTON3 && !orbited && !panned) {
        d_manip.cancel(tool);
        d_mode = Mode.SELECT;
      } else if (e.getButton() == MouseEvent.BUTTON1) {
        d_manip.mouseReleased(tool, e);
        // leave in manipulator mode until cancelled or finished.
        if (!d_manip.isManipulating()) {
          d_mode = Mode.SELECT;
        }
      }
    }

    updateToolDisplay(tool);
  }

  @Override
  public String getStatusMessage(CursorTool tool) {
    return getActiveFunc(tool).getStatusMessage(tool);
  }
}
