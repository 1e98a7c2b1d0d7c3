package eltabex.mv.tools;

import eltabex.mv.tools.constraint.IConstraintGen;

import melvotra.scene3d.nativebuffered.View;

/**
 * The cursor tool of the model view, as its popup menus see it.
 */
public interface IPyroTool {
    View getView();

    IConstraintGen getConstraintGen();

    void setConstraintGen(IConstraintGen _gen);

    void repaintSurface();
}
