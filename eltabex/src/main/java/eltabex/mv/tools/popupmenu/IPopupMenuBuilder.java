package eltabex.mv.tools.popupmenu;

import eltabex.mv.tools.IPyroTool;

import melvotra.gui.MenuBuilder;

/**
 * Adds the items of a tool's popup menu to a menu builder.
 */
public interface IPopupMenuBuilder {
    void buildMenu(IPyroTool _tool, MenuBuilder _mb);
}
