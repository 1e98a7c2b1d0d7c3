package eltabex.legacy_2012_1.melvotra.scene3d.geom;

/**
 * The display properties (colors, line widths) a displayed geometry is built with.
 */
public interface IDisplayProps
{
}
