package melvotra.scene3d.navtools;

import java.awt.event.MouseEvent;

/**
 * Selects what lies under a mouse click.
 */
public interface ISelector<T extends CursorTool> {
    void select(T tool, MouseEvent e);
}
