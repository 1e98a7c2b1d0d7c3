/*
 * Ties a button's item events to a set of components: each overload builds a
 * RecursiveLinkStatusListener from the button, the components or a ComponentGroup, and an optional
 * invert flag, then registers it with the button's addItemListener, so the listener acts on every
 * later item change.
 */
package melvotra.gui;

import java.awt.Component;

import javax.swing.AbstractButton;

public class LinkStatus
{
	public static void link(AbstractButton b, boolean invert, Component... c)
	{
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b,invert,c);
		b.addItemListener(i);
	}
	public static void link(AbstractButton b, boolean invert, ComponentGroup cg)
	{
		// The group constructor takes invert last, unlike the component-array constructor, which
		// takes it before the components.
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b, cg, invert);
		b.addItemListener(i);
	}
	public static void link(AbstractButton b, Component... c)
	{
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b, c);
		b.addItemListener(i);
	}
	public static void link(AbstractButton b, ComponentGroup cg)
	{
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b, cg);
		b.addItemListener(i);
	}
	public static void link2(AbstractButton b, Component... c)
	{
		// Wraps the components in a ComponentGroup2 rather than passing the array as is.
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b,new ComponentGroup2(c));
		b.addItemListener(i);
	}
	public static void link2(AbstractButton b, boolean invert, Component... c)
	{
		RecursiveLinkStatusListener i = new RecursiveLinkStatusListener(b,new ComponentGroup2(c),invert);
		b.addItemListener(i);
	}
}
