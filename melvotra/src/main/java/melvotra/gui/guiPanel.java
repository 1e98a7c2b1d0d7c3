/*
 * A Swing panel that tracks edits and validation across its whole subtree of child components.
 * Each child added goes through addImpl to register, which attaches the shared Comm listener to
 * editable widgets and to nested guiPanels. For plain containers, register also listens for later
 * additions and recurses into them, so change notifications from deep inside the tree reach one
 * place where observers attach. isModified, setModified and validateData walk the child tree
 * recursively, and validateData looks up per-child option values. Named component groups let
 * callers enable or hide sets of components together, and a wait cursor manager is built once the
 * panel sits under a root pane container.
 */
package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class guiPanel extends JPanel
	implements Modifiable, Validateable, ContainerListener 
{
	/**
	 * Shared listener handed to every registered child; it is also the observable behind
	 * addObserver and removeObserver, and setModified touches it after changing state.
	 */
	protected final Comm				d_comm				= new Comm();
	/**
	 * Stays null until addNotify finds a RootPaneContainer ancestor; until then the wait cursor
	 * methods silently do nothing.
	 */
	private WaitCursorMgr				d_waitCursorMgr		= null;
	/**
	 * Starts as the immutable empty map and becomes an IdentityHashMap on the first non-zero
	 * option, so keys match by component identity; it reverts to the empty map when its last entry
	 * is removed.
	 */
	private Map<Component, Integer> 	d_validateOpts		= Collections.emptyMap();
	/**
	 * Lazily becomes a HashMap on the first group call and reverts to the empty map when ungroup
	 * removes the last name.
	 */
	private Map<Object, ComponentGroup2<? extends Component>> d_groups			= Collections.emptyMap();

	public guiPanel() {
		this(new BorderLayout());
	}

	public guiPanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// The lookup waits until addNotify because only then is the panel attached to a window
		// hierarchy; each later addNotify replaces the manager.
		Container parent = 
				SwingUtilities.getAncestorOfClass(RootPaneContainer.class, guiPanel.this);
		if(parent != null) {
			d_waitCursorMgr = new WaitCursorMgr(parent);
		}
	}

	/** Sets the validation options used for a child component of this panel.
	 * @param c as a child component of this panel
	 * @param options the options passed to the child validation check;
	 * 0 removes any options set for that child.
	 */
	public void setValidateOptions(Component c, int options) {
		if(options == 0) {
			d_validateOpts.remove(c);
			if(d_validateOpts.isEmpty()) {
				d_validateOpts = Collections.emptyMap();
			}
		}
		else {
			// An empty map here is always the shared immutable one, because removal swaps back to
			// it, so it must be replaced before put.
			if(d_validateOpts.isEmpty())
				d_validateOpts = new IdentityHashMap<>();
			d_validateOpts.put(c, options);
		}
	}

	public Comm getComm() {
		return d_comm;
	}

	public WaitCursorMgr getWaitCursorMgr() {
		return d_waitCursorMgr;
	}

	public void beginWaitCursor() {
		if(d_waitCursorMgr != null)
			d_waitCursorMgr.beginWaitCursor();
	}

	public void beginWaitCursor(boolean delay) {
		if(d_waitCursorMgr != null)
			d_waitCursorMgr.beginWaitCursor(delay);
	}

	public void beginWaitCursor(int delay) {
		if(d_waitCursorMgr != null)
			d_waitCursorMgr.beginWaitCursor(delay);
	}

	public void endWaitCursor() {
		if(d_waitCursorMgr != null)
			d_waitCursorMgr.endWaitCursor();
	}

	public boolean isModified() {
		return isModified(guiPanel.this);
	}
	
	public <T extends Component> ComponentGroup2<T> group(Object name, @SuppressWarnings("unchecked") T... components) {
		return group(name, Arrays.asList(components));
	}

	public <T extends Component> ComponentGroup2<T> group(Object name, Collection<T> components) {
		// Reusing a name replaces the earlier group, which stays usable only through the returned
		// reference.
		if (d_groups.isEmpty()) {
			d_groups = new HashMap<>();
		}
		ComponentGroup2<T> group = guiUtil.group(components);
		d_groups.put(name, group);
		return group;
	}

	public ComponentGroup2<? extends Component> getGroup(Object name) {
		return d_groups.get(name);
	}

	/**
	 * Unknown names are ignored, here and in setGroupVisible.
	 */
	public void setGroupEnabled(Object name, boolean enabled) {
		ComponentGroup2<? extends Component> group = d_groups.get(name);
		if (group != null) {
			group.setEnabled(enabled);
		}
	}

	public void setGroupVisible(Object name, boolean visible) {
		ComponentGroup2<? extends Component> group = d_groups.get(name);
		if (group != null) {
			group.setVisible(visible);
		}
	}
	
	protected void ungroup(Object name) {
		d_groups.remove(name);
		if (d_groups.isEmpty()) {
			d_groups = Collections.emptyMap();
		}
	}

	/**
	 * Depth first: a Modifiable child that reports false still has its own children searched when
	 * it is a Container, unlike setModified, which stops at Modifiable children.
	 */
	private static boolean isModified(Container c) {
		int count = c.getComponentCount();
		for(int i = 0; i < count; ++i) {
			Component comp = c.getComponent(i);
			if(comp instanceof Modifiable && ((Modifiable)comp).isModified())
				return true;
			if(comp instanceof Container && isModified((Container)comp))
				return true;
		}
		return false;
	}

	/** Always throws; use {@link #validateData(boolean, boolean)} instead.
	 */
	public final boolean validateData() throws Exception {
		throw new Exception("Fail. Epic Fail.");
	}

	public boolean validateData(boolean showWarn, boolean allowModify) {
		return validateData(guiPanel.this, d_validateOpts, showWarn, allowModify);
	}

	/**
	 * Options are looked up by identity for each child, defaulting to 0. A Validateable child
	 * validates itself and is not descended into, while other containers are searched with the
	 * same map. The first failure stops the walk and returns false.
	 */
	private static boolean validateData(Container c, Map<Component, Integer> options, boolean showWarn, boolean allowModify) {
		int count = c.getComponentCount();
		for(int i = 0; i < count; ++i) {
			Component comp = c.getComponent(i);
			int voptions = options.getOrDefault(comp, 0);
			if(guiUtil.shouldValidateChild(comp, voptions)) {
				if(comp instanceof Validateable) {
					if(!((Validateable)comp).validateData(showWarn, allowModify))
						return false;
				}
				else if(comp instanceof Container) {
					if(!validateData((Container)comp, options, showWarn, allowModify))
						return false;
				}
			}
		}
		return true;
	}

	public void setModified(boolean modified) {
		setModified(guiPanel.this, modified);
		d_comm.touch(guiPanel.this);
	}

	/**
	 * A Modifiable child handles the flag alone; only non-Modifiable containers are descended
	 * into.
	 */
	private static void setModified(Container c, boolean modified) {
		int count = c.getComponentCount();
		for(int i = 0; i < count; ++i) {
			Component comp = c.getComponent(i);
			if(comp instanceof Modifiable)
				((Modifiable)comp).setModified(modified);
			else if(comp instanceof Container)
				setModified((Container)comp, modified);
		}
	}

	/**
	 * All add overloads of Container route through addImpl, so every direct child is registered
	 * right after it is inserted.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		register(comp);
	}

	/**
	 * Order matters: tables, text fields, buttons and combo boxes are Containers too, so the first
	 * matching branch wins and none of them is recursed into. A nested guiPanel is observed
	 * through its own Comm rather than walked. A plain container gets this panel as container
	 * listener, so its later children arrive through componentAdded.
	 */
	protected void register(Component c) {
		assert c != guiPanel.this;
		if(c instanceof guiFormattedFld) {
			((guiFormattedFld)c).addValueChangeListener(d_comm);
		}
		else if(c instanceof JTable) {
			((JTable)c).getModel().addTableModelListener(d_comm);
		}
		else if(c instanceof JTextField) {
			((JTextField)c).getDocument().addDocumentListener(d_comm);
		}
		else if(c instanceof AbstractButton) {
			((AbstractButton)c).addActionListener(d_comm);
		}
		else if(c instanceof JComboBox) {
			((JComboBox<?>)c).addActionListener(d_comm);
		}
		else if(c instanceof guiPanel) {
			((guiPanel)c).addObserver(d_comm);
		}
		else if(c instanceof Container) { // register deep recursively.
			((Container)c).addContainerListener(this);
			Component[] childs = ((Container)c).getComponents();
			for(int i = 0; i < childs.length; ++i) {
				register(childs[i]);
			}
		}
	}

	/**
	 * Mirrors register, removing the same Comm hookups and container listeners down the tree.
	 */
	protected void unregister(Component c) {
		assert c != guiPanel.this;
		if(c instanceof guiFormattedFld) {
			((guiFormattedFld)c).removeValueChangeListener(d_comm);
		}
		else if(c instanceof JTextField) {
			((JTextField)c).getDocument().removeDocumentListener(d_comm);
		}
		else if(c instanceof AbstractButton) {
			((AbstractButton)c).removeActionListener(d_comm);
		}
		else if(c instanceof JComboBox) {
			((JComboBox<?>)c).removeActionListener(d_comm);
		}
		else if(c instanceof guiPanel) {
			((guiPanel)c).removeObserver(d_comm);
		}
		else if(c instanceof Container) { // unregister deep recursively.
			((Container)c).removeContainerListener(this);
			Component[] childs = ((Container)c).getComponents();
			for(int i = 0; i < childs.length; ++i) {
				unregister(childs[i]);
			}
		}
	}

	public void addObserver(Observer o) {
		d_comm.addObserver(o);
	}

	public void removeObserver(Observer o) {
		d_comm.deleteObserver(o);
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// Passes only the direct children from getComponents; deeper propagation is left to
		// Utils.setEnabled.
		Utils.setEnabled(getComponents(), enable);
	}
	
	public void componentAdded(ContainerEvent e) {
		register(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		unregister(e.getChild());
	}
}
