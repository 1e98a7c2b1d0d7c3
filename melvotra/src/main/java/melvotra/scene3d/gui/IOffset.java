package melvotra.scene3d.gui;

import melvotra.units.UnitDouble;
import melvotra.units.UnitPoint3D;

/**
 * An offset from a point.
 * <p>
 * {@link Distance} and {@link DirOffset} both implement this interface to pass as
 * offset arguments to {@link ValueEditorUtil#getOffset(melvotra.gui.ValueEditor)} and
 * {@link ValueEditorUtil#setOffset(melvotra.gui.ValueEditor, IOffset, boolean)}.
 */
public interface IOffset
{
	/**
	 * Represents a distance in a general direction.
	 */
	public static class Distance implements IOffset
	{
		/**
		 * A length only; no direction is stored.
		 */
		public final UnitDouble dist;
		
		public Distance(UnitDouble dist) {
			this.dist = dist;
		}
	}
	
	/**
	 * Represents a directional offset.
	 */
	public static class DirOffset implements IOffset
	{
		/**
		 * Both fields are final, so a DirOffset never changes after construction.
		 */
		public final UnitPoint3D offset;
		public final boolean relative;
		
		public DirOffset(UnitPoint3D offset, boolean relative) {
			this.offset = offset;
			this.relative = relative;
		}
	}
}
