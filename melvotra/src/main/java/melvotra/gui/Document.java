package melvotra.gui;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import melvotra.util.LinkedIdentityHashSet;

/**
 * Handles adding/removing/notifying views... Collection of Views associated
 * with a data model.  Assumes one Document = one Model = many Views.
 */
public abstract class Document {

	/**
	 * Views are never null here, because addView drops null.
	 */
	private Set<View> d_views = new LinkedIdentityHashSet<View>();

	/** Add view. */
	public void addView(View v) {
		if(v == null) { return; }
		d_views.add(v);
	}
	
	/** Remove view. */
	public void removeView(View v) {
		d_views.remove(v);
	}
	
	/** Get collection of all views.  Returned collection is immutable. */
	public Collection<View> getViews() {
		// This is a read-only view of the live set, so later addView and removeView calls show
		// through it.
		return Collections.unmodifiableCollection(d_views);
	}
	
	/** Remove all views from internal data structure and close them. */
	public void removeAndCloseAllViews() {
		// Each view is closed before the set is emptied, so getViews() still lists all views while
		// close() runs.
		for(View v : d_views) {
			v.close();
		}
		d_views.clear();
	}
	
	/** Convienence function - tell all views to update themselves. */
	public void updateViews() {
		// A null sender matches no stored view, so every view is updated.
		updateViews(null);
	}
	
	/** Convienence function - tell all views, except <code>sender</code>, to update themselves. */
	public void updateViews(View sender) {
		for(View v : d_views) {
			if(v != sender) {
				v.update(this);
			}
		}
	}
}
