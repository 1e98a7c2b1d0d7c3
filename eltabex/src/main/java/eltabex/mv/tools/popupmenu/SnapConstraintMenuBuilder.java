/*
 * Builds a popup menu section of mutually exclusive toggle actions, one per named constraint
 * generator, and lets a tool's current constraint be cycled through the same list. Each
 * constructor fills d_constraints, which buildMenu and toggleCurrentConstraint both read in order.
 * Selecting an action sets the generator on the tool and repaints its surface, so the menu and the
 * cycling shortcut change the same tool state.
 */
package eltabex.mv.tools.popupmenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import melvotra.gui.MenuBuilder;
import eltabex.mv.tools.IPyroTool;
import eltabex.mv.tools.constraint.ConstantConstraintGen;
import eltabex.mv.tools.constraint.IConstraintGen;

import melvotra.gui.BooleanAction;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;
import melvotra.util.theUtil;

public class SnapConstraintMenuBuilder implements IPopupMenuBuilder {

    public final List<Pair<Object, IConstraintGen>> d_constraints;

    public SnapConstraintMenuBuilder(Pair<Object, IConstraintGen>... _constraints) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so entries cannot be
        // added or removed later.
        d_constraints = Arrays.asList(_constraints);
    }

    public SnapConstraintMenuBuilder(Collection<Pair<Object, IConstraintGen>> _constraints) {
        d_constraints = new ArrayList<Pair<Object, IConstraintGen>>(_constraints);
    }

    public SnapConstraintMenuBuilder(Object... _constraints) {
        // arguments come in groups of two: a name and a constraint (either a constraint generator or a snap constraint).
        // Groups lacking a name or a constraint are skipped.
        d_constraints = new ArrayList<Pair<Object, IConstraintGen>>(_constraints.length / 2);
        // For example ("Grid", gen, "Edge", snap) yields two pairs, the second with snap wrapped
        // in a ConstantConstraintGen.
        for (int i = 0; i < _constraints.length; i += 2) {
            Object name = null, constraint = null;
            // The bound on j stops at the array end, so an odd trailing argument forms a group of
            // one and is then skipped; two names in one group leave the later one as the name.
            for (int j = 0; j < 2 && i + j < _constraints.length; ++j) {
                Object _c = _constraints[i + j];
                if (_c instanceof IConstraintGen)
                    constraint = _c;
                else if (_c instanceof ISnapConstraint)
                    constraint = new ConstantConstraintGen((ISnapConstraint) _c);
                else
                    name = _c;
            }
            if (name != null && constraint != null) {
                d_constraints.add(new Pair<Object, IConstraintGen>(name, (IConstraintGen) constraint));
            }
        }
    }

    @Override
    public void buildMenu(IPyroTool _tool, MenuBuilder _mb) {
        List<ConstraintAction> actions = new ArrayList<>(d_constraints.size());
        for (Pair<Object, IConstraintGen> cons : d_constraints) {
            actions.add(new ConstraintAction(_tool, cons.v1.toString(), cons.v2));
        }
        _mb.addMutuallyExclusive(actions);
    }

    protected static class ConstraintAction extends BooleanAction {
        private static final long serialVersionUID = -7014485830040692107L;

        private final IPyroTool d_tool;
        private final IConstraintGen d_constraint;

        public ConstraintAction(IPyroTool _tool, String _name, IConstraintGen _constraint) {
            // The action starts selected only when it matches the tool's current generator, so the
            // menu opens showing the active choice.
            super(_name, theUtil.equal(_tool.getConstraintGen(), _constraint));
            d_tool = _tool;
            d_constraint = _constraint;
        }

        @Override
        protected void stateChanged() {
            // Only the newly selected action acts; the one deselected in the same group does
            // nothing.
            if (isSelected()) {
                d_tool.setConstraintGen(d_constraint);
                d_tool.repaintSurface();
            }
        }
    }

    public boolean toggleCurrentConstraint(IPyroTool _tool) {
        IConstraintGen currConstraint = _tool.getConstraintGen();
        for (int i = 0; i < d_constraints.size(); ++i) {
            if (currConstraint.equals(d_constraints.get(i).v2)) {
                //toggle to the next group
                currConstraint = d_constraints.get((i + 1) % d_constraints.size()).v2;
                _tool.setConstraintGen(currConstraint);
                _tool.repaintSurface();
                return true;
            }
        }
        // The tool is left untouched when its current generator is not in the list.
        return false;
    }
}
