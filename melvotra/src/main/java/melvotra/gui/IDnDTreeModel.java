package melvotra.gui;

import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model that also decides and performs drag-and-drop moves. Drops go through canDrop, then
 * drop, with setDragging marking the start and end of the drag.
 */
public interface IDnDTreeModel extends TreeModel
{
	/** Used to store information about what is being dragged by the user. Currently only the selected paths are kept. */
	public interface IDragPacket
	{
		/** @return The selected paths */
		public List<? extends TreePath> getSelectedPaths();
	}
	/** A convenience implementation of {@link IDragPacket} */
	public static class DefaultDragPacket implements IDragPacket
	{
		/**
		 * The list is kept as passed in; this class makes no copy.
		 */
		private final List<? extends TreePath> d_paths;
		public DefaultDragPacket(List<? extends TreePath> paths) { d_paths = paths; }
		@Override
		public List<? extends TreePath> getSelectedPaths() { return d_paths; }
	}
	
	/** @return {@code true} if the {@link TreePath paths} reflected by the specified {@link IDragPacket packet} can be dropped as children on the {@code dropTarget} */
	public boolean canDrop(IDragPacket packet, Object dropTarget);
	
	/** Notifies the implementing model that rows having the {@link TreePath paths} specified by {@link IDragPacket packet} should be moved to {@code dropTarget},
	 *  contributing to index {@code index} in {@code dropTarget}'s {@code getChildCount()-1} index range.
	 */
	public void drop(IDragPacket packet, Object dropTarget, int index);
	
	/** @see {@link #drop(IDragPacket, Object, int)} */
	public void drop(IDragPacket packet, Object dropTarget);
	
	/** Notifies the implementing model that dragging has started or finished. {@code canDrop} will not be called on paths inside of a current drag action. */
	public void setDragging(boolean isDragging);
	
	/** @return {@code true} if a drag action is occurring */
	public boolean isDragging();
	
	/** Used to initiate the drag action. Return {@code null} if no paths are draggable (note: return an {@link IDragPacket} wrapping the empty list otherwise) */
	public IDragPacket preparePacket(List<? extends TreePath> selectedPaths);
	
	/** Used to determine whether the node can accept children to be dropped onto or not for the purposes of the drag-and-drop features of the tree
	 *  @param	treeNode	The node being dragged-and-dropped onto
	 *  @return	{@code true} only if the node will unambiguously have no children. If the node will possibly have children (regardless of any having
	 *  			been actually added), this should return false (default). */
	public boolean isLeafDroppable(Object treeNode);
}
