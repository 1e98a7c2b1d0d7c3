package melvotra.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.vecmath.Point2d;

import melvotra.animate.IAnimSession;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

/**
 * A function that can be selected for the interactive tool to use.
 */
public interface IToolFunction<T extends CursorTool> {

  /**
   * Get the cursor for the tool function to use.
   */
  Cursor getCursor(T tool);

  /**
   * Activate the tool.
   */
  void activate(T tool);

  /**
   * Deactivate the tool.
   */
  void deactivate(T tool);

  /**
   * Cancel function. Return to neutral state.
   */
  void cancel(T tool);

  /**
   * Should tool function be drawn? Ones with complex components do not need
   * tool components.
   */
  boolean isDrawable(T tool);

  /**
   * Should choice function show drag operations?
   */
  boolean showDragGuides(T tool);

  /**
   * Should choice function enable set-point-zoom in mouse wheel?
   */
  boolean enableZoomAboutPoint(T tool);

  /**
   * Is accessing menu with alt key enabled?
   */
  boolean isAltMenuAccessEnabled();

  /**
   * Get current snap search mode. Also get filter for searching.
   */
  Pair<SnapMode, IIsectFilter> getSnapInfo(T tool);

  /**
   * Get the snap constraint expected by the function, typically line, planar,
   * or null. Takes frame of reference into account.
   */
  ISnapConstraint getDefaultConstraint(T tool);

  /**
   * Get the snap constraint for the function. Takes frame of reference into
   * account.
   */
  ISnapConstraint getSnapConstraint(T tool);

  /**
   * Perform key pressed.
   */
  void keyPressed(T tool, KeyEvent e);

  /**
   * Perform key released.
   */
  void keyReleased(T tool, KeyEvent e);

  /**
   * Perform mouse entered.
   */
  void mouseEntered(T tool, MouseEvent e);

  /**
   * Perform mouse exited.
   */
  void mouseExited(T tool, MouseEvent e);

  /**
   * Perform mouse press.
   */
  void mousePressed(T tool, MouseEvent e);

  /**
   * Perform mouse release.
   */
  void mouseReleased(T tool, MouseEvent e);

  /**
   * Perform a mouse drag.
   */
  void mouseDragged(T tool, MouseEvent e);

  /**
   * Perform a mouse move.
   */
  void mouseMoved(T tool, MouseEvent e);

  /**
   * Animate the operation.
   *
   * @param tool The tool
   * @param session Tells when to stop
   * @return True if animation was performed
   */
  boolean animate(T tool, IAnimSession session);

  /**
   * Perform a mouse wheel move. Default implementation zooms about the cursor
   * if enabled, otherwise in the center of the viewport.
   */
  default void mouseWheelMoved(T tool, MouseWheelEvent e) {
    // One wheel notch changes the view by an amount scaled to the surface width. For example, one
    // notch forward (rotation 1) on an 800-pixel surface gives 100 * 1 / 800 = 0.125.
    double zoomFactor = 100. * e.getWheelRotation() / tool.getView().getSurface().getWidth();
    // The factor is 2 raised to the negative of that value, so it is always positive. From the
    // example, 1 / 2^0.125 ≈ 0.917. Rotation -1 gives ≈ 1.091, and rotation 0 gives 1, which
    // leaves the view unchanged.
    zoomFactor = 1 / Math.pow(2, zoomFactor);
    if (tool.enableZoomAboutPoint()) {
      // The event point is in window coordinates and must be converted to view-screen coordinates
      // before zooming about it.
      Point2d screenLoc = tool.getView().windowScreenToViewScreen(e.getPoint());
      tool.getView().zoomAboutPoint(zoomFactor, screenLoc);
    } else {
      tool.getView().zoom(zoomFactor);
    }
    // Repaint after either branch so the new zoom shows without waiting for another event.
    tool.repaintSurface();
  }

  /**
   * Get status message to display in tool panel.
   */
  String getStatusMessage(T tool);

}
