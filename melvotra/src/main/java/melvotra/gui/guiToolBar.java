package melvotra.gui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
	A toolbar that sets the orientation of the Swing components it contains
	whenever they are added or the toolbar's orientation changes.
*/
public class guiToolBar extends JToolBar
	{
	/**
	 * One pair per component type: its orientation on a horizontal toolbar, then on a vertical
	 * one.
	 */
	private static class guiOrient
		{
		private final int HORIZONTAL;
		private final int VERTICAL;
		public guiOrient(int hor, int vert) 
			{ 
			HORIZONTAL = hor; 
			VERTICAL = vert; 
			}
		}

		/**
		This map contains the SwingConstants values that are to be used
		for each of the Swing Components that are handled below when the toolbar
		is horizontal or vertical.
		<br /><br /> The map
		is associated with key = Class and value = guiOrient.  In the constructor of guiOrient,
		the first argument is the component orientation for a horizontal toolbar and the second argument
		is the component orientation for a vertical toolbar.
		<br /> 
		*/
	private static final Map<Class, guiOrient> s_swingOrientations = new HashMap<Class, guiOrient>();
	static
			{
			s_swingOrientations.put(JProgressBar.class, new guiOrient(SwingConstants.HORIZONTAL, SwingConstants.VERTICAL));
			// Separators run across the toolbar, so they take the opposite orientation to the bar.
			s_swingOrientations.put(JSeparator.class, new guiOrient(SwingConstants.VERTICAL, SwingConstants.HORIZONTAL));
			s_swingOrientations.put(JSlider.class, new guiOrient(SwingConstants.HORIZONTAL, SwingConstants.VERTICAL));					
			}
	
	public guiToolBar()	{ super(); }

	public guiToolBar(int orientation) { super(orientation); }

	public guiToolBar(String name) { super(name); }
	
	public guiToolBar(String name, int orientation) { super(name, orientation); }

	/**
	 * The strut runs along the toolbar's axis. Orientations other than horizontal and vertical add
	 * nothing.
	 */
	public void addSpace(int size)
		{
		switch (getOrientation()) 
			{ 
			case SwingConstants.HORIZONTAL:
		    add(Box.createHorizontalStrut(size));
		    break;
			case SwingConstants.VERTICAL:
		    add(Box.createVerticalStrut(size));
		    break;
			default: break;	// other orientations are undefined
			}
		}
	
	/**
	 * Every add overload orients the component first, so it enters matching the toolbar's current
	 * orientation.
	 */
	@Override public Component add(Component comp) { orientComponent(comp); return super.add(comp); }
	
	@Override public Component add(Component comp, int index) { orientComponent(comp); return super.add(comp, index); }
	
	@Override public void add(Component comp, Object constraints, int index) { orientComponent(comp); super.add(comp, constraints, index); }

	@Override public void add(Component comp, Object constraints) { orientComponent(comp); super.add(comp, constraints); }
	
	@Override public void setOrientation(int o) { 
		// Children are set from the new value o before the super call, because getOrientation
		// still returns the old value until then.
		for (Component c : getComponents()) orientComponent(c, o);
		super.setOrientation(o);  
		}
	
	private void orientComponent(Component c) { orientComponent(c, getOrientation()); }
		
	/**
		Checks whether the component is a type of Swing Component handled here. 
		If the component needs to be set, the static Map s_swingOrientations is
		queried to determine the correct orientation value, and it is set.
	*/
	private void orientComponent(Component c, int orient)
		{
		// Nested toolbars take this toolbar's orientation directly; other types use the map, and
		// everything else is left alone.
		if (c instanceof JToolBar) { ((JToolBar) c).setOrientation(orient); }
		else if (c instanceof JProgressBar) { ((JProgressBar) c).setOrientation(getOrient(JProgressBar.class, orient)); }
		else if (c instanceof JSeparator) { ((JSeparator) c).setOrientation(getOrient(JSeparator.class, orient)); }
		else if (c instanceof JSlider) { ((JSlider) c).setOrientation(getOrient(JSlider.class, orient)); }
		}

	/** Returns the appropriate orientation for the given type. */
	private int getOrient(Class type, int orient)
		{
		// The key is the base class, so subclasses matched by instanceof above still find an
		// entry. Any orient other than HORIZONTAL is treated as vertical.
		guiOrient orientc = s_swingOrientations.get(type);
		if (orient == SwingConstants.HORIZONTAL) return orientc.HORIZONTAL;
		return orientc.VERTICAL;
		}
	}
