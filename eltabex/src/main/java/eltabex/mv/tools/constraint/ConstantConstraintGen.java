package eltabex.mv.tools.constraint;

import eltabex.mv.tools.IPyroTool;

import melvotra.scene3d.picking.ISnapConstraint;

/**
 * A constraint generator that always gives the same constraint.
 */
public class ConstantConstraintGen implements IConstraintGen {
    private final ISnapConstraint d_constraint;

    public ConstantConstraintGen(ISnapConstraint _constraint) {
        d_constraint = _constraint;
    }

    @Override
    public ISnapConstraint getConstraint(IPyroTool _tool) {
        return d_constraint;
    }
}
