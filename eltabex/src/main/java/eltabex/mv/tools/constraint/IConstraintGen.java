package eltabex.mv.tools.constraint;

import eltabex.mv.tools.IPyroTool;

import melvotra.scene3d.picking.ISnapConstraint;

/**
 * Generates the snap constraint a tool's picks are held to, or null for none.
 */
public interface IConstraintGen {
    ISnapConstraint getConstraint(IPyroTool _tool);
}
