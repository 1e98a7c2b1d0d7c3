package melvotra.geometry.nmt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.function.IntPredicate;

import melvotra.geometry.AABox;

/**
 * Base class for objects in a model.
 */
public abstract class AModelObj implements Serializable, Cloneable {

	static final long serialVersionUID = 1L;

	/** Groups that this object is part of */
	public int[] groups = new int[0];

	/** @return A bounding box for this object */
	public abstract AABox getBounds();

	//////////////////////////////////////////////////////////////////////////////

	/** @return true if the object is in the group */
	public boolean partOfGroup(int id) {
		return NmtUtil.findGroup(groups, id);
	}

	/** Remove all groups that return true */
	public void removeGroupsIf(IntPredicate groupids) {
		// Survivors go into a scratch array and are then copied into an exactly sized one, so
		// groups has no unused slots. Kept ids stay in their order, so a sorted array stays
		// sorted, and empty groups give an empty array.
		int numKeep = 0;
		int[] temp = new int[groups.length];
		for (int m = 0; m < groups.length; m++) {
			final int group = groups[m];
			if (groupids.test(group)) {
				// Deleting group
			} else {
				temp[numKeep++] = groups[m];
			}
		}
		groups = new int[numKeep];
		for (int m = 0; m < numKeep; m++) {
			groups[m] = temp[m];
		}
	}

	/** Remove a list of group ids */
	public void removeGroups(int[] groupids) {
		this.removeGroupsIf((group) -> {
			return NmtUtil.findGroup(groupids, group);
		});
	}

	/** Remove a group id */
	public void removeGroup(int groupid) {
		this.removeGroupsIf((group) -> {
			// Removes every occurrence of groupid. It does nothing if the id is absent.
			return group == groupid;
		});
	}

	/** Add a single group id to the object (sorted) */
	public void addGroup(int groupid) {
		groups = NmtUtil.mergeGroupIds(groups, groupid);
	}

	/** Add a list of groups to the object (sorted) */
	public void addGroups(int[] groupids) {
		groups = NmtUtil.mergeGroupIds(groups, groupids);
	}

	//////////////////////////////////////////////////////////////////////////////

	/** @return A shallow clone of this object */
	@Override
	public Object clone() {
		Object obj = null;
		try {
			// The shallow copy shares the groups array with the original. removeGroupsIf always
			// assigns a new array, so it leaves the original's array untouched.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so this branch is not expected to run.
			assert false;
		}
		return obj;
	}

	// Serialization methods for graph connections
	public void writeTopology(ObjectOutputStream oos) throws IOException {
	}

	/**
	 * These hooks do nothing by default. Subclasses with transient links override both and must
	 * read in the order they write.
	 */
	public void readTopology(ObjectInputStream ois)
			throws IOException, ClassNotFoundException {
	}

}
