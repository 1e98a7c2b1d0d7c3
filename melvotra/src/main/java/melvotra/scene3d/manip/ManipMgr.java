/*
 * Drives interactive editing of one geometry source through its handles. setSource picks the
 * object and rebuilds its handles, wrapping each handle of its local geometry in a Handle that
 * maps points between world and local coordinates, and setSelectedHandle picks one of them. A drag
 * runs begin, then any number of modify calls, then end. begin swaps the displayed source for a
 * clone, modify applies each handle result to the clone and regenerates handles from it, and end
 * removes the clone, shows the source again and reports whether the change is committed along with
 * the final geometry. Listeners are held weakly, and each step sends them a ManipEvent.
 */
package melvotra.scene3d.manip;

import java.awt.geom.NoninvertibleTransformException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import melvotra.geometry.GeomConstants;
import melvotra.geometry.IMutableGeomSrc;
import melvotra.geometry.Util3D;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.manip.IManipulatable;
import melvotra.geometry.manip.ManipException;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.scene3d.IDisplayMgr;
import melvotra.scene3d.navtools.SnapMode;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.ISnapConstraint;
import melvotra.util.Pair;

public class ManipMgr
{
	private final IDisplayMgr<Object> d_dispMgr;

	// State for source object we are manipulating
	private IMutableGeomSrc d_source;

	// Clone of the object we are manipulating, null if we are not manipulating
	private IMutableGeomSrc d_sourceClone;

	// Current list of handles for current object
	private Collection<IHandle> d_handles;

	// Current selected handle
	private IHandle d_currHandle;

	// Current manipulation info
	private ManipInfo d_manipInfo;

	// Whether object has been modified since we began the current manipulation
	private boolean d_modified;

	// Registered listeners
	private final List<WeakReference<IManipListener>> d_listeners;

	public ManipMgr(final IDisplayMgr<Object> dispMgr)
	{
		d_dispMgr = dispMgr;

		d_source = null;
		d_handles = Collections.emptyList();
		d_currHandle = null;

		d_manipInfo = null;

		d_modified = false;

		d_listeners = new ArrayList<>();
	}

	/**
	 * A listener already registered, compared by identity, is not added twice, and cleared
	 * references are pruned during the scan.
	 */
	public void addListener(IManipListener listener)
	{
		for(Iterator<WeakReference<IManipListener>> it = d_listeners.iterator(); it
				.hasNext();) {
			IManipListener existing = it.next().get();
			if(existing == null)
				it.remove();
			else if(existing == listener)
				return;
		}
		d_listeners.add(new WeakReference<>(listener));
	}

	/**
	 * Removes only the first identity match, pruning cleared references seen before it.
	 */
	public void removeListener(IManipListener listener)
	{
		for(Iterator<WeakReference<IManipListener>> it = d_listeners.iterator(); it
				.hasNext();) {
			IManipListener existing = it.next().get();
			if(existing == null)
				it.remove();
			else if(existing == listener) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * Returns a snapshot of the live listeners in registration order.
	 */
	public IManipListener[] getListeners()
	{
		List<IManipListener> listeners = new ArrayList<>(d_listeners.size());
		for(WeakReference<IManipListener> ref : d_listeners) {
			IManipListener list = ref.get();
			if(list != null)
				listeners.add(list);
		}
		return listeners.toArray(new IManipListener[listeners.size()]);
	}

	/**
	 * Dispatching over a snapshot lets listeners add or remove listeners during an event without
	 * disturbing the loop.
	 */
	protected void fireEvent(ManipEvent evt)
	{
		for(IManipListener listener : getListeners())
			listener.manipChanged(evt);
	}

	public IDisplayMgr<Object> getDisplayMgr()
	{
		return d_dispMgr;
	}

	public IMutableGeomSrc getCurrentManipObj()
	{
		return d_source;
	}

	public IHandle getSelectedHandle()
	{
		return d_currHandle;
	}

	/**
	 * Setting the same object again does nothing and fires no events. Otherwise HANDLES_MODIFIED,
	 * from updateSource, fires before SOURCE_CHANGED.
	 */
	public void setSource(IMutableGeomSrc src)
	{
		if(d_source == src)
			return;

		IMutableGeomSrc oldSrc = d_source;
		d_source = src;
		updateSource(src);
		fireEvent(ManipEvent.sourceChanged(this, oldSrc));
	}

	public void updateSource(IMutableGeomSrc source)
	{
		// Captured before anything changes. During a drag the selected Handle holds the transforms
		// captured for the drag, so it must stay in the list in place of an equal fresh copy.
		boolean maintainCurrHandle = isManipulating();
		d_handles = Collections.emptyList();

		IHandle newHandle = null;
		if(source != null) {
			// Try and find new equivalent current handle while building
			// handle list
			IHandle searchHandle = d_currHandle;

			Collection<? extends IHandle> handles = generateHandles(source);
			d_handles = new ArrayList<>(handles.size());
			for(IHandle handle : handles) {
				// Handle.equals compares the wrapped handles, so a regenerated handle for the same
				// spot matches the selected one. Clearing searchHandle stops any later handle from
				// also matching, and a null selection never matches.
				if(handle.equals(searchHandle)) {
					if(maintainCurrHandle)
						handle = searchHandle;

					newHandle = handle;
					searchHandle = null;
				}

				d_handles.add(handle);
			}
		}

		// Listeners see the new handle list before the selection is corrected below.
		fireEvent(ManipEvent.handlesModified(this));

		// Ensure correct current handle
		if(d_currHandle != newHandle) {
			// During a drag, if no regenerated handle matches the dragged one, the drag is ended
			// uncommitted before the selection changes.
			if(maintainCurrHandle && newHandle == null) {
				// Quit manipulating (yikes, it's gone)
				System.err.println("Lost current manip handle");
				end(false);
			}

			// Change the handle
			setSelectedHandle(newHandle);
		}
	}

	public Collection<IHandle> getCurrentHandles()
	{
		return d_handles;
	}

	public boolean canManipulate()
	{
		return d_source != null;
	}

	public boolean isManipulating()
	{
		return d_manipInfo != null;
	}

	public boolean isManipulating(Object o)
	{
		// True for either the original or its on-screen clone while a drag is active.
		return isManipulating() && (d_source == o || d_sourceClone == o);
	}

	public Point3d getManipBegin()
	{
		return d_manipInfo != null ? d_manipInfo.origLoc : null;
	}

	public Point3d getManipLast()
	{
		return d_manipInfo != null ? d_manipInfo.lastLoc : null;
	}

	public ISnapConstraint getManipConstraint()
	{
		return d_manipInfo != null ? d_manipInfo.constraint : null;
	}

	public boolean isModified()
	{
		return d_modified;
	}

	public void setSelectedHandle(IHandle handle)
	{
		// The handle must be null or one of the current handles, compared with equals.
		assert handle == null || (d_source != null && d_handles.contains(handle));

		if(d_currHandle == handle)
			return;

		IHandle old = d_currHandle;
		d_currHandle = handle;
		fireEvent(ManipEvent.activeHandleChanged(this, old));
	}

	public void begin(Point3d handlePick)
	{
		// The clone replaces the original on screen for the drag, and the drag itself never
		// changes the source.
		assert d_source != null && d_currHandle != null;

		// Create our clone
		d_sourceClone = (IMutableGeomSrc)d_source.clone();
		d_dispMgr.addDisplays(Arrays.asList(d_sourceClone));
		d_dispMgr.removeFromScene(Arrays.asList(d_source));

		// Get the handle location and constraint
		Point3d handleLoc = handlePick;
		IGeomNode oldGeom = d_sourceClone.getGeom();
		// getConstraint must come before begin on the same handle, because Handle caches its world
		// and local matrices there and its begin asserts they are set.
		ISnapConstraint constraint = d_currHandle.getConstraint(handleLoc);

		// Call handle begin
		d_currHandle.begin(handleLoc, constraint);

		// Store away manip info
		d_manipInfo = new ManipInfo(oldGeom, handleLoc, constraint);
		fireEvent(ManipEvent.manipStarted(this));
	}

	public void modify(Point3d newLoc) throws ManipException
	{
		assert isManipulating();

		// Keep track of last point
		d_manipInfo.lastLoc = newLoc;

		// Call modify on current handle
		Object modified = d_currHandle.modify(newLoc);

		// Only a geometry-node result counts as a change; any other result leaves the clone, the
		// modified flag and the handle list as they were.
		if(modified instanceof IGeomNode) {
			// Update the clone
			d_modified = true;
			IGeomNode newNode = (IGeomNode)modified;
			d_sourceClone.setGeom(newNode);
			d_dispMgr.updateDisplays(Arrays.asList(d_sourceClone));

			// Inform of changes to source/handles
			updateSource(d_sourceClone);
		}
	}

	public void end(boolean commit)
	{
		assert isManipulating();

		// Keep track of whether the manipulation was successful
		// or not
		commit &= d_modified;
		d_modified = false;

		// Clear out the manip info before ending the manipulation
		d_manipInfo = null;

		// Call handle end
		IGeomNode newGeom = null;
		// A result that is not geometry forces committed to false, while the handle discards its
		// cached matrices.
		Object finalModified = d_currHandle.end();
		if(finalModified instanceof IGeomNode) {
			newGeom = (IGeomNode)finalModified;
		}
		else
			commit = false;

		// Restore the original object
		d_dispMgr.removeDisplays(Arrays.asList(d_sourceClone));
		d_sourceClone = null;

		// The original is back in the scene before listeners hear that the drag has ended.
		d_dispMgr.addToScene(Arrays.asList(d_source));
		fireEvent(ManipEvent.manipEnded(this, commit, newGeom));

		// Update if we reverted
		if(!commit)
			updateSource(d_source);
	}

	/**
	 * True when the object's local geometry implements IManipulatable and yields at least one
	 * handle.
	 */
	public static boolean canManipulate(IMutableGeomSrc obj)
	{
		return !generateHandles(obj).isEmpty();
	}

	private static Collection<? extends IHandle> generateHandles(IMutableGeomSrc obj)
	{
		return generateManipHandles(obj.getGeom());
	}

	private static Collection<? extends IHandle> generateManipHandles(IGeomNode node)
	{
		// Only the node's local geometry is checked; any other geometry yields no handles.
		IGeom geom = node.getLocalGeom();
		if(!(geom instanceof IManipulatable))
			return Collections.emptyList();

		Collection<? extends IHandle> geomHandles = ((IManipulatable)geom)
				.generateManipHandles();
		ArrayList<IHandle> handles = new ArrayList<>(geomHandles.size());
		for(IHandle handle : geomHandles)
			handles.add(new Handle(node, handle));

		return handles;
	}

	/**
	 * Adapts a local-space handle to world space: incoming points are mapped through the inverse
	 * of the node's local transform, and constraints from the wrapped handle go through the
	 * forward transform.
	 */
	private static class Handle implements IHandle
	{
		private IGeomNode d_node;
		private final IHandle d_handle;

		private Matrix4d t_xform;
		private Matrix4d t_invXform;

		public Handle(IGeomNode node, IHandle handle)
		{
			d_node = node;
			d_handle = handle;
		}

		/**
		 * Equality ignores the node, so handles regenerated after a geometry change still match
		 * the selected one.
		 */
		@Override
		public boolean equals(Object obj) {
			return obj == this
					|| (obj instanceof Handle && ((Handle)obj).d_handle.equals(d_handle));
		}

		@Override
		public IGeomNode getGeom() {
			// The wrapped handle's geometry is placed in world space by the node's local
			// transform.
			return d_handle.getGeom().quickTransform(d_node.getLocalTransform().getInfo());
		}

		@Override
		public Pair<SnapMode, IIsectFilter> getPickFilter() {
			return d_handle.getPickFilter();
		}

		@Override
		public ISnapConstraint getConstraint(Point3d handleLoc)
		{
			try {
				// A transform that cannot be inverted is reported, and the identity is used
				// instead, so points then pass through unchanged.
				t_invXform = d_node.getLocalTransform().invert().toMatrix(false);
			}
			catch(NoninvertibleTransformException e) {
				e.printStackTrace();
				t_invXform = GeomConstants.IDENTITY4d;
			}
			t_xform = d_node.getLocalTransform().toMatrix(false);

			handleLoc = Util3D.xform(t_invXform, handleLoc);
			ISnapConstraint constraint = d_handle.getConstraint(handleLoc);
			// The wrapped handle's constraint is in local space and is mapped back to world space;
			// null passes through.
			return constraint == null ? constraint : constraint.transform(t_xform);
		}

		@Override
		public void begin(Point3d handleLoc, ISnapConstraint constraint)
		{
			assert t_invXform != null && t_xform != null;
			handleLoc = Util3D.xform(t_invXform, handleLoc);
			// The manager passes in the world constraint from getConstraint, so it is converted
			// back to local space here.
			constraint = (constraint == null ? constraint : constraint.transform(t_invXform));
			d_handle.begin(handleLoc, constraint);
		}

		@Override
		public Object modify(Point3d newLoc) throws ManipException
		{
			newLoc = Util3D.xform(t_invXform, newLoc);
			Object mod = d_handle.modify(newLoc);
			// A result that is an IGeom replaces the node's local geometry and becomes the current
			// node; any other result keeps the previous node, so a node is always returned.
			d_node = modify(mod);
			return d_node;
		}

		@Override
		public Object end()
		{
			d_node = modify(d_handle.end());
			// With the matrices cleared, getConstraint must run again before the next begin.
			t_invXform = null;
			t_xform = null;
			return d_node;
		}

		private IGeomNode modify(Object mod)
		{
			if(mod instanceof IGeom)
				return d_node.applyLocalGeom((IGeom)mod);
			else
				return d_node;
		}
	}

	/**
	 * Per-drag state created by begin and dropped by end; its presence is exactly what
	 * isManipulating tests.
	 */
	protected static class ManipInfo
	{
		// Old geometry
		public final IGeomNode oldGeom;

		// Location of the handle when the manipulation was first begun
		public final Point3d origLoc;

		// Active constraints to use
		public final ISnapConstraint constraint;

		// Last point the handle was modified to
		public Point3d lastLoc;

		public ManipInfo(IGeomNode oldGeom, Point3d origLoc, ISnapConstraint constraint)
		{
			this.oldGeom = oldGeom;
			this.origLoc = origLoc;
			this.constraint = constraint;
			// Starting lastLoc at the origin point makes getManipLast valid before the first
			// modify.
			lastLoc = origLoc;
		}
	}
}
