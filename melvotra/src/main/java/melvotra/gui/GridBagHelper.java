package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

import melvotra.util.Pair;

/** A wrapper around a JPanel.  Adds most of the gui components in a row and column manner.  Components are added
 * to a container using GridBagLayout.  Note that the panel passed in is not necessarily JPanel, it just needs
 * to have a GridBagLayout set.  If the layout isn't there it will be added.
 */
public class GridBagHelper  {
	
	/** Magic number for GridBagConstraints.REMAINDER. */
	public static int REMAINING = GridBagConstraints.REMAINDER;
	
	/** Some constants for layout. */
	public static final int DEF_COL_SPACE = 6;
	public static final int DEF_ROW_SPACE = 6;
	public static final int DEF_INDENT = 18;
	
	/** Anchor options. */
	public static enum Anchor {TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT}
	/** Fill options. */
	public static enum Fill {NONE, HORIZONTAL, VERTICAL, BOTH}
	
	/** Defaults. */
	public static final Anchor DEF_ANCHOR = Anchor.LEFT;
	public static final double DEF_FILL = 0.0;
	
	/** Containing panel. */
	private final Container d_panel;

	/** Current column and row spacing. */
	public int d_colSpace, d_rowSpace;
	/** Current identation. */
	public int d_indent;
	/** Current anchor. */
	public Anchor d_anchor;
	/** Current horizontal/vertical fill. */
	public double d_hfill, d_vfill;
	public Fill d_fill;
	
	/** Flag used for determining if the first row has been added yet. */
	private boolean d_firstRowAdded = true;
	
	/** Current row and column. */
	private int d_currRow, d_currCol;
	
	/** Current indentation. */
	private int d_indentLevel;
	
	/** Current spacing stack. */
	private final Deque<int[]> d_spacingStack;
	
	/** Stack of currently open component groups. */
	private final Deque<Pair<Object, List<Component>>> d_groupStack = new ArrayDeque<Pair<Object,List<Component>>>();

	/** Construct helper for an existing container.  The container should currently have no layout rules, unless they are
	 * compatible with GridBagLayout.  A GridBagLayout is set if the container doesn't have one.
	 * @param panel The main container.
	 * @param setBorder If true add an empty border of 12 pixels around the whole panel. */
	public GridBagHelper(Container panel, boolean setBorder, int colSpace, int rowSpace) {
		d_panel = panel;

		// Selectively set the layout to GridBagLayout.
		if(!(panel.getLayout() instanceof GridBagLayout)) {
			panel.setLayout(new GridBagLayout());
		}
		
		// Defaults
		d_colSpace = colSpace;
		d_rowSpace = rowSpace;
		d_indent = DEF_INDENT;
		d_anchor = DEF_ANCHOR;
		d_hfill = d_vfill = DEF_FILL;
		// With null, addCol derives the fill from the weights unless a Fill constraint is given.
		d_fill = null;
		
		// Set row and column
		d_currCol = 0;
		d_currRow = 0;
		
		// Set indentation
		d_indentLevel = 0;
		
		d_spacingStack = new ArrayDeque<int[]>();
	
		if(setBorder) {
			addBorder();
		}
		
	}
	
	/** Construct helper for an existing container.  The container should currently have no layout rules, unless they are
	 * compatible with GridBagLayout.
	 * @param panel The main container. */
	public GridBagHelper(Container panel) {this(panel, false, DEF_COL_SPACE, DEF_ROW_SPACE);}
	/** Construct helper for an existing container.  The container should currently have no layout rules, unless they are
	 * compatible with GridBagLayout.
	 * @param panel The main container.
	 * @param setBorder If true add an empty border of 12 pixels around the whole panel. */
	public GridBagHelper(Container panel, boolean setBorder) {this(panel, setBorder, DEF_COL_SPACE, DEF_ROW_SPACE);}
	
	
	/** Start a group of components (to be added).  Components added through addCol while the group is open
	 * will be added to the group. */
	public void beginGroup(Object name) {
		// Groups nest, and addCol records a component only in the innermost open group.
		d_groupStack.addFirst(new Pair<Object, List<Component>>(name, new ArrayList<Component>()));
	}
	
	/** End current group.  If current container is a guiPanel and the group has a name, the group is made by the panel. */
	public ComponentGroup2<Component> endGroup() {
		// Each endGroup must match an earlier beginGroup; on an empty stack removeFirst throws
		// NoSuchElementException.
		Pair<Object, List<Component>> components = d_groupStack.removeFirst();
		// Only a named group in a guiPanel container takes this path. Every other group goes to
		// the call below.
		if(d_panel instanceof guiPanel && components.v1 != null) {
			return ((guiPanel)d_panel).group(components.v1, components.v2);
		}
		return guiUtil.group(components.v2);
	}
	
	/** Set current row. Note there are no checks to ensure this isn't in use. */
	public void setCurrentRow(int row) {
		d_currRow = row;
	}
	public int getCurrentRow() {return d_currRow;}
	public int getCurrentCol() {return d_currCol;}
	

	/** Get reference to main GUI panel. */
	public Container getPanel() {return d_panel;}
	
	/** Set spacing.  A negative value results in no change. */
	public void pushSpacing(int newColSpacing, int newRowSpacing) {
		// The old spacing is saved even when both arguments are negative, so every push needs
		// exactly one pop.
		d_spacingStack.push(new int[] {d_colSpace, d_rowSpace});
		if(newColSpacing >= 0) {d_colSpace = newColSpacing; }
		if(newRowSpacing >= 0) {d_rowSpace = newRowSpacing; }
	}
	
	/** Resume previous spacing. */
	public void popSpacing() {
		// Throws NoSuchElementException when there was no matching pushSpacing.
		int[] spacing = d_spacingStack.pop();
		d_colSpace = spacing[0];
		d_rowSpace = spacing[1];
	}
	
	/** Set indentation level. */ 
	public void indent(boolean forward) {if(forward) {indent();} else {unindent();} }
	/** Set indentation level. */ 
	public void indent() {d_indentLevel++; }
	/** Set unindentation level. */ 
	public void unindent() {d_indentLevel--; }
	
	/** Add a title row (not components!).
	 * Returns the TitleSeparator. */
	public TitleSeparator addTitle(String lbl) {
		TitleSeparator title = new TitleSeparator(lbl);
		addFilledRow(title);
		return title;
	}
	/** Add a separator row. */
	public void addSeparator() {
		addFilledRow(new JSeparator());
	}
	/** Components will fill the full width. */
	public void addFilledRow(Object component) {
		addRow(component, 1.0, REMAINING);
	}
	
	/** Components will be indented. */
	public void addIdentRow(Object... components) {
		// The indent applies only to this row, and the level is restored afterwards.
		indent(true);
		addRow(components);
		indent(false);
	}
	/** Add some space. */
	public void addRowSpace(int space) {
		// The strut adds to the row spacing on both sides. With row spacing 6, addRowSpace(10)
		// leaves 6+10+6 = 22 pixels between the neighbouring rows.
		addRow(Box.createVerticalStrut(space));
	}
	
	/** Add the row. */
	public void addRow(Object... components) {
		add(components);
		nextRow();
	}
	
	/** Add components with a flexible amount of extra arguments.  If the first object passed in is a component
	 * then that will be the component used to add.  Any objects passed afterwards will be used to set properties, such
	 * as horizontal fill.  Strings are turned into labels and a null skips a column. */
	public void add(Object... components) {
		// For labels convert strings to objects
		for(int m=0; m<components.length; m++) {
			// Strings are replaced in the caller's array itself, so an array passed in directly is
			// changed.
			if(components[m] instanceof String) {
				components[m] = new guiLabel((String)components[m]);
			}
		}
		
		// A Component or null starts a column, and addCol consumes the constraints after it;
		// values that follow no component are skipped. For example, add("Name:", field, 1.0) puts
		// a label in the current column and the field in the next one with weightx 1.0.
		for(int m=0; m<components.length; ) {
			if(components[m] == null || components[m] instanceof Component) {
				Component comp = (Component)components[m];
				m = addCol(comp, components, m+1);
			}
			else {
				m++;
			}
		}
	}
	
	/** Move to the next row. */
	public void nextRow() {
		d_currRow++;
		d_firstRowAdded = false;
		d_currCol = 0;
	}
	
	/** Add a component with flexible constraints.
	 * finalizeRows should be called when you are finished adding rows.
	 */
	public void addCol(Component comp, Object... constraints) {
		addCol(comp, constraints, 0);
	}
	/** Add a label made from the given text with flexible constraints. */
	public void addCol(String lbl, Object... contraints) {
		addCol(new guiLabel(lbl), contraints);
	}
	
	/** Actually do the adding.  Returns the index of the first constraint not used. */
	public int addCol(Component comp, Object[] constraints, int constraintBegin) {
		int left = d_indentLevel * d_indent;
		// d_firstRowAdded stays true until the first nextRow(), so only the first row gets no top
		// gap.
		int top = d_firstRowAdded ? 0 : d_rowSpace;
		
		// Parse constraints
		Fill ofill = d_fill;
		double hfill = d_hfill, vfill = d_vfill;
		int numCols = 1, numRows = 1;
		Anchor anchor = d_anchor;
		int m;
		// Constraints are read up to the next Component or null. A later one of the same kind
		// overrides an earlier one, and unknown types are ignored. Double is the horizontal
		// weight, double[] is {horizontal, vertical}, Integer is the column span and int[] is
		// {columns, rows}.
		for(m=constraintBegin; m<constraints.length; m++) {
			Object mod = constraints[m];
			if(mod instanceof Component || mod == null) {
				break;
			}
			if(mod instanceof Anchor) {
				anchor = (Anchor) mod;
			}
			else if(mod instanceof Double) {
				hfill = (Double) mod;
			}
			else if(mod instanceof double[]) {
				hfill = ((double[])mod)[0];
				vfill = ((double[])mod)[1];
			}
			else if(mod instanceof Integer) {
				numCols = (Integer) mod;
			}
			else if(mod instanceof int[]) {
				numCols = ((int[])mod)[0];
				numRows = ((int[])mod)[1];
			}
			else if(mod instanceof Fill) {
				ofill = (Fill)mod;
			}
		}
		
		// Only column 0 gets the indent, and later columns get the column spacing instead. With
		// indent level 2 and d_indent 18, column 0 starts 36 pixels in.
		int colLeft = d_currCol == 0 ? left : d_colSpace;
		// A null component only reserves numCols columns.
		if(comp == null) {
			d_currCol += numCols;
			return m;
		}
		
		GridBagConstraints cons = new GridBagConstraints();
		// Without an explicit Fill the weights decide: hfill 1.0 with vfill 0 gives HORIZONTAL.
		if(ofill == null) {
			if(hfill == 0 && vfill == 0) {
				ofill = Fill.NONE;
			}
			else if(hfill == 0) {
				ofill = Fill.VERTICAL;
			}
			else if(vfill == 0) {
				ofill = Fill.HORIZONTAL;
			}
			else {
				ofill = Fill.BOTH;
			}
		}
		
		// Transfer fill options 
		switch(ofill) {
		case NONE: cons.fill = GridBagConstraints.NONE; break;
		case BOTH: cons.fill = GridBagConstraints.BOTH; break;
		case VERTICAL: cons.fill = GridBagConstraints.VERTICAL; break;
		// The default branch also covers HORIZONTAL.
		default: cons.fill = GridBagConstraints.HORIZONTAL; break;
		}
		cons.weightx = hfill;
		cons.weighty = vfill;
		
		// Transfer anchor options
		switch(anchor) {
		case TOP_LEFT: cons.anchor = GridBagConstraints.NORTHWEST; break;
		case TOP: cons.anchor = GridBagConstraints.NORTH; break;
		case TOP_RIGHT: cons.anchor = GridBagConstraints.NORTHEAST; break;
		case LEFT: cons.anchor = GridBagConstraints.WEST; break;
		case CENTER: cons.anchor = GridBagConstraints.CENTER; break;
		case RIGHT: cons.anchor = GridBagConstraints.EAST; break;
		case BOTTOM_LEFT: cons.anchor = GridBagConstraints.SOUTHWEST; break;
		case BOTTOM: cons.anchor = GridBagConstraints.SOUTH; break;
		case BOTTOM_RIGHT: cons.anchor = GridBagConstraints.SOUTHEAST; break;
		}

		// Finish constraints
		cons.gridx = d_currCol;
		cons.gridy = d_currRow;
		cons.gridwidth = numCols;
		cons.gridheight = numRows;
		cons.insets = new Insets(top, colLeft, 0, 0);
		
		// Add
		d_panel.add(comp, cons);
		if(!d_groupStack.isEmpty()) {
			d_groupStack.peekFirst().v2.add(comp);
		}
		// A spanning component advances the column by its span, so the next one starts after it.
		d_currCol += numCols;
		
		return m;
	}
	
	/** Call this when you've finished adding components.  It adds a component filled with glue, forcing the components to
	 * get spread out, this looks good. */
	public void finalizeRows() {
		// This relies on the grid using indices below 99; see GridBagUtil.addGlue.
		GridBagUtil.addGlue(d_panel);
	}
	
	/** Add an empty border of default thickness to the panel. */
	public void addBorder() {addBorder(12, 12, 12, 12);}
	
	/** Add an empty border of the given thickness to the panel. */
	public void addBorder(int top, int left, int bottom, int right) {
		if(d_panel instanceof JComponent) {
			((JComponent)d_panel).setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		}
	}

}
