/*
 * Lets the user drag the geometric handles held by a ManipMgr with the left mouse button, or type
 * exact offsets into a ValueEditor instead. While no manipulation is running, every mouse move
 * picks the handles under the cursor and marks the best one as the manager's selected handle. A
 * left press then begins manipulation at the picked point, later moves feed the tool's last
 * constrained snap point into the manager, and a left release after movement commits while a right
 * click or cancel ends without committing. The editor callback has no tool argument, so it uses
 * the tool stored by activate, which must therefore run before any typed input.
 */
package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import melvotra.geometry.Plane3d;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.ManipException;
import melvotra.gui.ValueEditor;
import melvotra.scene3d.gui.IOffset;
import melvotra.scene3d.gui.ValueEditorUtil;
import melvotra.scene3d.manip.ManipMgr;
import melvotra.scene3d.nativebuffered.OrthoCamera;
import melvotra.scene3d.picking.ConstraintUtil;
import melvotra.scene3d.picking.DefaultFilter;
import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.scene3d.picking.LineConstraint;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.units.IUnitSrc;
import melvotra.units.UnitDouble;
import melvotra.units.UnitPoint3D;
import melvotra.util.Pair;
import melvotra.util.TaskProgress;
import melvotra.util.theUtil;

/**
 * Manipulation function.
 */
public class ManipFunc extends AToolFunction<CursorTool> implements ValueEditor.IListener {

  /**
   * Supplies the length units used to read typed values in valueEditorChanged.
   */
  private final IToolController d_controller;
  private final ManipMgr d_manipMgr;
  /**
   * Picker and screen tolerance used only by findHighlightHandle to find handle hits near the
   * cursor.
   */
  private final GeomPicker d_picker;
  private final double d_pickTol;
  private final IUnitSrc d_lenUnit;
  private final static Logger LOGGER = Logger.getLogger(ManipFunc.class.getName());

  /**
   * Created on the first getValueEditor call and reused afterwards, so this function registers as
   * its listener only once.
   */
  private ValueEditor d_valueEditor;
  /**
   * Set by activate and cleared by deactivate; valueEditorChanged relies on it to end a committed
   * edit, and endManip resets it only while it is non-null.
   */
  private CursorTool t_tool; // assigned in activate

  public ManipFunc(IToolController controller, ManipMgr manipMgr, GeomPicker picker,
          double pickTol, IUnitSrc lenUnit) {
    d_controller = controller;
    d_manipMgr = manipMgr;
    d_picker = picker;
    d_pickTol = pickTol;
    d_lenUnit = lenUnit;
  }
  
  @Override
  public boolean isAltMenuAccessEnabled() {
    return false;
  }

  @Override
  public void activate(CursorTool tool) {
    t_tool = tool;
    getValueEditor(tool).attach();
  }

  @Override
  public void deactivate(CursorTool tool) {
    getValueEditor(tool).detach();
    t_tool = null;
  }

  /**
   * The tool argument matters only on the first call, when the editor is built on that tool's
   * component; every later call returns the same editor whatever tool is passed.
   */
  protected ValueEditor getValueEditor(CursorTool tool) {
    if (d_valueEditor != null) {
      return d_valueEditor;
    }
    d_valueEditor = new ValueEditor(tool.getAttachedComponent());
    d_valueEditor.addListener(this);
    ValueEditorUtil.configure(d_valueEditor, d_lenUnit, "OFFSET");
    return d_valueEditor;
  }

  @Override
  public Cursor getCursor(CursorTool tool) {
    return null;
  }

  @Override
  public boolean showDragGuides(CursorTool tool) {
    return false;
  }

  @Override
  public boolean isDrawable(CursorTool tool) {
    // Returns false when the tool's current function is a CompositeFunc, so only a ManipFunc used
    // directly is drawn as a tool function.
    return !(tool.getFunction() instanceof CompositeFunc);
  }

  /**
   * The point where the running manipulation began, or null when nothing is being manipulated.
   */
  public Point3d getAngledSnapBasis(CursorTool tool) {
    return d_manipMgr.isManipulating() ? d_manipMgr.getManipBegin() : null;
  }

  @Override
  public Pair<SnapMode, IIsectFilter> getSnapInfo(CursorTool tool) {
    // While manipulating, the selected handle's own pick filter decides snapping, defaulting to
    // ANY with no filter when the handle gives none; when idle the base class decides.
    if (d_manipMgr.isManipulating()) {
      Pair<SnapMode, IIsectFilter> manipFilter
              = d_manipMgr.getSelectedHandle().getPickFilter();
      if (manipFilter == null) {
        manipFilter = new Pair<>(SnapMode.ANY, null);
      }
      return manipFilter;
    } else {
      return super.getSnapInfo(tool);
    }
  }

  @Override
  public void mousePressed(CursorTool tool, MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) { // Left click
      // A left press only starts a manipulation when none is running and the manager allows one;
      // the handle is picked again so the selection matches the press point.
      if (!d_manipMgr.isManipulating() && d_manipMgr.canManipulate()) {
        IsectInfo snap = findHighlightHandle(tool);

        if (snap != null && d_manipMgr.getSelectedHandle() != null) {
          d_manipMgr.begin(snap.isectPoint);
          tool.repaintSurface();
        }
      }
    } else if (e.getButton() == MouseEvent.BUTTON3) { // Right click
      // A right press ends any running manipulation without committing it.
      endManip(tool, false);
    }
  }

  @Override
  public void mouseReleased(CursorTool tool, MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) { // Left click
      // A release with no movement leaves the manipulation open, so later mouse moves keep moving
      // the handle until a release after a modification commits it.
      if (d_manipMgr.isManipulating() && d_manipMgr.isModified()) {
        endManip(tool, true);
      }
    }
  }

  @Override
  public void mouseMoved(CursorTool tool, MouseEvent e) {
    modify(tool, e);
  }

  @Override
  public void mouseDragged(CursorTool tool, MouseEvent e) {
    modify(tool, e);
  }

  /**
   * Picks IHandle objects near the tool's reference snap point, keeps the leading group of
   * colocated hits, sorts it and takes the first; the manager's selected handle is updated on
   * every call, to null when nothing is found or manipulation is not allowed.
   */
  protected IsectInfo findHighlightHandle(CursorTool tool) {
    // get the list of isects and sort
    IsectInfo snap = null;
    if (d_manipMgr.canManipulate()) {
      IIsectFilter filter = new DefaultFilter(IHandle.class);
      Collection<IsectInfo> isects = d_picker.pick(new TaskProgress(),
              GeomPicker.Mode.PICK, tool.getP1().referenceSnapSc, d_pickTol, filter);
      // With an ortho camera, handles whose constraint conflicts with a plane of the view's
      // orientation are dropped; with other cameras the view constraint is null.
      ISnapConstraint viewConstraint = ((tool.getView().getCamera() instanceof OrthoCamera)
              ? new PlanarConstraint(tool.getView().getCamera().getViewPlane())
              : null); // doesn't have to be view plane, just compatible plane

      // filter for colocated, no conflict
      List<IsectInfo> handleIsects = new ArrayList<>();
      for (IsectInfo isect : isects) {
        // first handle must be colocated, first group found
        Point3d p = isect.isectPoint;
        // Once a hit is kept, the loop stops at the first later hit that lies more than 1e-9 away
        // from it or has a different search type, so only the first group the picker returns is
        // considered.
        if (!handleIsects.isEmpty() && (!handleIsects.get(0).isectPoint.epsilonEquals(p, 1e-09) || handleIsects.get(0).searchType != isect.searchType)) {
          break;
        }

        // no search conflicts
        ISnapConstraint constraint = ((IHandle) isect.obj).getConstraint(isect.isectPoint);
        if (!ConstraintUtil.conflict(viewConstraint, constraint)) {
          handleIsects.add(isect);
        }
      }

      // sort by rank of plane vs line, then by direction parallel to view direction
      Collections.sort(handleIsects, new Comparator<IsectInfo>() {
        // Sorts ascending by rank, so line handles come before plane handles and plane handles
        // before any other kind; two line handles are ordered by the absolute dot product of their
        // direction with the view, so a line across the screen (dot 0) sorts before one pointing
        // along the view (dot 1).
        public int compare(IsectInfo o1, IsectInfo o2) {
          // figure out which is higher rank
          IHandle dh1 = (IHandle) o1.obj;
          ISnapConstraint sc1 = dh1.getConstraint(o1.isectPoint);
          IHandle dh2 = (IHandle) o2.obj;
          ISnapConstraint sc2 = dh2.getConstraint(o2.isectPoint);

          int rank1 = rank(sc1);
          int rank2 = rank(sc2);
          if (rank1 != rank2) {
            return rank1 - rank2;
          }
          if (sc1 instanceof LineConstraint && sc2 instanceof LineConstraint) {
            // compare by l1.d.dot(view).
            LineConstraint lc1 = (LineConstraint) sc1;
            LineConstraint lc2 = (LineConstraint) sc2;
            // The view vector is normalized so the comparison depends only on the line directions.
            Vector3d viewVec = Util3D.normalize(tool.getView().getCamera().getViewVector());
            double adot1 = Math.abs(lc1.dir.dot(viewVec));
            double adot2 = Math.abs(lc2.dir.dot(viewVec));
            return Double.compare(adot1, adot2);
          }
          return 0;
        }

        private int rank(ISnapConstraint sc1) {
          if (sc1 instanceof LineConstraint) {
            return 0;
          }
          if (sc1 instanceof PlanarConstraint) {
            return 1;
          }
          return 2;
        }
      });

      if (!handleIsects.isEmpty()) {
        snap = handleIsects.get(0);
      }
    }
    IHandle dhandle = (snap != null ? (IHandle) snap.obj : null);
    d_manipMgr.setSelectedHandle(dhandle);
    return snap;
  }

  @Override
  public ISnapConstraint getSnapConstraint(CursorTool tool) {
    // While manipulating, the manager's constraint is adjusted for ortho cameras; when idle no
    // constraint applies.
    if (d_manipMgr.isManipulating()) {
      ISnapConstraint constraint = d_manipMgr.getManipConstraint();

      // special handling for ortho camera -
      // if constraint is plane facing view direction, intersect with a plane
      // perp to view direction,
      if (constraint instanceof PlanarConstraint
              && tool.getView().getCamera() instanceof OrthoCamera) {
        Vector3d viewVec = Util3D.normalize(tool.getView().getCamera().getViewVector());
        // A plane whose normal is perpendicular to the view vector is seen edge-on, so it is
        // narrowed to its intersection with a plane facing the viewer through the start point; if
        // the planes do not intersect, the original plane is kept.
        if (Util3D.testPerpendicular(viewVec,
                ((PlanarConstraint) constraint).plane.getNormal(), 1e-09)) {
          PlanarConstraint constraint2 = new PlanarConstraint(
                  new Plane3d(viewVec, d_manipMgr.getManipBegin()));
          try {
            constraint = ConstraintUtil.intersect(constraint, constraint2);
          } catch (ConstraintUtil.NoIntersectionException e) { }
        }
      }

      // special handling for ortho camera -
      // if no constraint, use a plane perpendicular to view
      if (constraint == null && tool.getView().getCamera() instanceof OrthoCamera) {
        // With no constraint under an ortho camera, movement is held to a plane facing the viewer
        // through the start point, unless the handle's snap mode requires its filter.
        if (d_manipMgr.getSelectedHandle().getPickFilter() == null
                || !d_manipMgr.getSelectedHandle().getPickFilter().v1.requiresFilter) {
          Vector3d viewVec = Util3D.normalize(tool.getView().getCamera().getViewVector());
          constraint = new PlanarConstraint(new Plane3d(viewVec, d_manipMgr.getManipBegin()));
        }
      }
      return constraint;
    }
    return null;
  }

  @Override
  public ISnapConstraint getDefaultConstraint(CursorTool tool) {
    if (d_manipMgr.isManipulating()) {
      // While manipulating, the default is the tool's suggested plane through the start point.
      return tool.suggestPlanarContraint(d_manipMgr.getManipBegin());
    }
    return null;
  }

  /**
   * While manipulating, moves the handle to the last constrained snap point; an empty list is
   * raised as a ManipException and ignored like one thrown by the manager, any other error is
   * printed, and the surface is repainted in every case. When idle, the move just updates the
   * highlighted handle.
   */
  protected void modify(CursorTool tool, MouseEvent e) {
    if (d_manipMgr.isManipulating()) {
      try {
        CursorTool.SnapInfo si = tool.getP1();
        if (si.constrained.isEmpty()) {
          throw new ManipException();
        }
        Point3d newLoc = si.constrained.getLast();

        d_manipMgr.modify(newLoc);
        // Only reached after a successful modify, so the editor fields show the new offsets.
        updateManip(tool);
      } catch (ManipException m) {
        // NOP. Instability prevents manipulation.
      } catch (Throwable t) {
        t.printStackTrace();
      }
      tool.repaintSurface();
    } else {
      findHighlightHandle(tool);
    }
  }

  /**
   * Turns typed input into an absolute target, projects it onto the manipulation constraint and
   * moves the handle; a commit also ends the manipulation.
   */
  public void valueEditorChanged(ValueEditor editor, boolean commit) {
    Point3d begin = d_manipMgr.getManipBegin();
    if (begin == null) {
      return;
    }

    Unit lu = d_controller.getLengthUnits()[0];

    IOffset offset = ValueEditorUtil.getOffset(editor);
    Point3d newLoc = null;
    // A distance keeps the current drag direction: begin (0,0,0), last point (3,4,0) and typed 10
    // give direction (0.6,0.8,0) scaled to (6,8,0). If the last point equals begin, the direction
    // stays zero, the target equals begin and the closeness check below drops it.
    if (offset instanceof IOffset.Distance) {
      Point3d curr = d_manipMgr.getManipLast();
      if (begin != null && curr != null) {
        Vector3d dir = Util3D.vector(begin, curr);
        if (dir.lengthSquared() > 0) {
          dir.normalize();
        }
        IOffset.Distance dist = (IOffset.Distance) offset;
        dir.scale(dist.dist.getValue(lu));
        newLoc = Util3D.add(begin, dir);
      } else {
        LOGGER.warning("Handle manipulation had null values for mouse movement");
      }
    } else if (offset instanceof IOffset.DirOffset) {
      IOffset.DirOffset doff = (IOffset.DirOffset) offset;
      // A relative offset is added to the start point; an absolute one is used as the target
      // directly.
      if (doff.relative) {
        newLoc = Util3D.add(begin, doff.offset.getPoint3dValue(lu));
      } else {
        newLoc = doff.offset.getPoint3dValue(lu);
      }
    }

    // given model input of absolute location, project onto constraint
    if (newLoc == null) {
      return;
    }
    if (d_manipMgr.getManipConstraint() != null) {
      // A null result from the constraint abandons the typed input.
      newLoc = d_manipMgr.getManipConstraint().snapPoint(newLoc);
      if (newLoc == null) {
        return;
      }
    }

    // do not update yet if still too close
    if (theUtil.eq0(begin.distance(newLoc), 1e-09)) {
      return;
    }

    // A ManipException still lets the commit below run; any other error returns before committing.
    try {
      d_manipMgr.modify(newLoc);
    } catch (ManipException m) {
      // NOP. Instability prevents manipulation.
    } catch (Throwable t) {
      t.printStackTrace();
      return;
    }
    if (commit) {
      // Uses the tool stored by activate, since this callback receives no tool.
      endManip(t_tool, true);
    }
    editor.getAttachedComponent().repaint();
  }

  @Override
  public void cancel(CursorTool tool) {
    endManip(tool, false);
  }

  /**
   * Ends the manager only if a manipulation is running, then clears the selected handle and the
   * editor; the stored tool is reset even when nothing was running.
   */
  private void endManip(CursorTool tool, boolean commit) {
    if (d_manipMgr.isManipulating()) {
      d_manipMgr.end(commit);
      d_manipMgr.setSelectedHandle(null);
      ValueEditor editor = getValueEditor(tool);
      editor.clear();
      editor.getAttachedComponent().repaint();
    }

    if (t_tool != null) {
      t_tool.reset();
    }
  }

  public ManipMgr getManipMgr() {
    return d_manipMgr;
  }

  public boolean isManipulating() {
    return d_manipMgr.isManipulating();
  }

  @Override
  public String getStatusMessage(CursorTool tool) {
    if (d_manipMgr.isManipulating()) {
      return getManipMsg(tool);
    }
    // When idle, shows the last constrained point, or the reference snap point when no constrained
    // point exists.
    Point3d p = (tool.getP1().constrained.isEmpty()
            ? tool.getP1().referenceSnap
            : tool.getP1().constrained.getLast());
    return tool.toString(p);
  }

  protected String getManipMsg(CursorTool tool) {
    return getValueEditor(tool).getStatusMessage();
  }

  /**
   * Writes three forms of the current offset into the editor: for begin (1,1,0) and last point
   * (4,5,0) these are distance 5, absolute location (4,5,0) and relative offset (3,4,0), all in
   * the model view's first length unit.
   */
  protected void updateManip(CursorTool tool) {
    ValueEditor ve = getValueEditor(tool);
    Point3d begin = d_manipMgr.getManipBegin();
    Point3d end = d_manipMgr.getManipLast();
    Unit lu = tool.getModelView().getLengthUnits()[0];
    ValueEditorUtil.setOffset(ve, new IOffset.Distance(new UnitDouble(begin.distance(end), lu)), false);
    ValueEditorUtil.setOffset(ve, new IOffset.DirOffset(new UnitPoint3D(end, lu), false), false);
    Point3d rel = Util3D.sub(end, begin);
    ValueEditorUtil.setOffset(ve, new IOffset.DirOffset(new UnitPoint3D(rel, lu), true), false);
  }

}
