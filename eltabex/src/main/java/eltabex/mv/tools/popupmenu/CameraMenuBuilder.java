package eltabex.mv.tools.popupmenu;

import melvotra.gui.MenuBuilder;
import eltabex.mv.tools.IPyroTool;

import melvotra.scene3d.nativebuffered.PerspectiveCamera;

/**
 * Popup menu builder which dispatches to the appropriate sub-builder depending on the camera mode (orthographic or perspective).
 */
public class CameraMenuBuilder implements IPopupMenuBuilder {

    public final IPopupMenuBuilder d_ortho;
    public final IPopupMenuBuilder d_persp;

    public CameraMenuBuilder(IPopupMenuBuilder _ortho, IPopupMenuBuilder _persp) {
        d_ortho = _ortho;
        d_persp = _persp;
    }

    @Override
    public void buildMenu(IPyroTool _tool, MenuBuilder _mb) {
        IPopupMenuBuilder b = (_tool.getView().getCamera() instanceof PerspectiveCamera) ? d_persp : d_ortho;
        if (b != null)
            b.buildMenu(_tool, _mb);
    }
}
