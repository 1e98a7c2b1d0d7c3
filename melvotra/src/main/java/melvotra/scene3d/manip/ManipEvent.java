/*
 * Immutable notification that ManipMgr sends to its listeners, one for each change in manipulation
 * state. Each static factory fixes the type and fills only the fields that type uses, leaving the
 * rest null or false. MANIP_ENDED carries the committed flag and the resulting geometry,
 * SOURCE_CHANGED carries the previous source, and ACTIVE_HANDLE_CHANGED carries the previously
 * selected handle. MANIP_STARTED and HANDLES_MODIFIED carry only the manager.
 */
package melvotra.scene3d.manip;

import melvotra.geometry.IMutableGeomSrc;
import melvotra.geometry.manip.IHandle;
import melvotra.geometry.objs.node.IGeomNode;

public class ManipEvent
{
	@SuppressWarnings("javadoc")
	public enum Type
	{
		MANIP_STARTED, MANIP_ENDED, HANDLES_MODIFIED, SOURCE_CHANGED, ACTIVE_HANDLE_CHANGED;
	}

	public static ManipEvent manipStarted(ManipMgr mgr) {
		return new ManipEvent(mgr, ManipEvent.Type.MANIP_STARTED, false, null, null, null);
	}

	public static ManipEvent handlesModified(ManipMgr mgr) {
		return new ManipEvent(mgr, ManipEvent.Type.HANDLES_MODIFIED, false, null, null, null);
	}

	/**
	 * committed is false when the drag was reverted, changed nothing, or ended without geometry;
	 * newGeom may still be non-null when committed is false.
	 */
	public static ManipEvent manipEnded(ManipMgr mgr, boolean committed, IGeomNode newGeom) {
		return new ManipEvent(mgr, ManipEvent.Type.MANIP_ENDED, committed, newGeom, null, null);
	}

	public static ManipEvent sourceChanged(ManipMgr mgr, IMutableGeomSrc oldSource) {
		return new ManipEvent(mgr, ManipEvent.Type.SOURCE_CHANGED, false, null, null,
				oldSource);
	}

	public static ManipEvent activeHandleChanged(ManipMgr mgr, IHandle oldHandle) {
		return new ManipEvent(mgr, ManipEvent.Type.ACTIVE_HANDLE_CHANGED, false, null,
				oldHandle, null);
	}

	private final ManipMgr d_mgr;
	private final ManipEvent.Type d_type;
	private final boolean d_committed;

	private final IGeomNode d_newNode;
	private final IHandle d_oldHandle;
	private final IMutableGeomSrc d_oldSource;

	/**
	 * Private so that events are built only through the factories, which keep each type's fields
	 * consistent.
	 */
	private ManipEvent(ManipMgr mgr, ManipEvent.Type type, boolean committed,
			IGeomNode newNode, IHandle oldHandle, IMutableGeomSrc oldSource)
	{
		d_mgr = mgr;
		d_type = type;
		d_committed = committed;

		d_newNode = newNode;

		d_oldHandle = oldHandle;
		d_oldSource = oldSource;
	}

	/**
	 * Returns the manager that fired the event.
	 */
	public ManipMgr getSource()
	{
		return d_mgr;
	}

	public ManipEvent.Type getType()
	{
		return d_type;
	}

	public boolean isCommitted()
	{
		return d_committed;
	}

	/**
	 * Null for every type except ACTIVE_HANDLE_CHANGED, and null there too when no handle was
	 * selected before.
	 */
	public IHandle getOldHandle()
	{
		return d_oldHandle;
	}

	/**
	 * Null for every type except SOURCE_CHANGED, and null there too when there was no previous
	 * source.
	 */
	public IMutableGeomSrc getOldSource()
	{
		return d_oldSource;
	}

	public IGeomNode getNewNode()
	{
		return d_newNode;
	}
}
