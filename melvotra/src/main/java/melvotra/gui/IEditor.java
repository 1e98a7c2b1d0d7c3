package melvotra.gui;

import java.util.Observer;

/**
 * Editor lifecycle: init with an object, check isModified, then commit back to the same object.
 * Committing an object other than the one last given to init must return null and change nothing.
 * Observers are told when the editor's state changes.
 */
public interface IEditor<T>
{
	/** Tells the editor to initialize its state based on the provided object */
	public void init(T oclass);
	
	/** @return {@code true} if the object described by the editor has been modified since the last {@link #init(java.lang.Object) init} call or since
	 *  the last save (commit) */
	public boolean isModified();
	
	/** "Previews" the object that this editor represents. This method should return a newly-created, immutable version of the object that this editor represents,
	 *  without modifying the state of this editor.
	 *  
	 *  <p>The default behavior simply calls {@link #commit(java.lang.Object) commit(T)}.</p>
	 */
	default public T preview(T oclass) { return commit(oclass); }
	
	/** Saves the values displayed to this IEditor to the class, and returns the resulting class.
	 *  If {@code oclass} is not the same object that was passed to the last {@link #init(java.lang.Object) init(T)} call, the method should
	 *  return {@code null} and ignore the request to save the object to {@code oclass}.
	 *  @return The input class with the change made, or {@code null} if oclass was invalid
	 */
	public T commit(T oclass);
	
	/** @return	The panel to show to allow editing of this object */
	public guiPanel getEditorPanel();
	
	/** Adds an {@code Observer} (e.g. listener) that will receive updates about a change to the internal state of this editor.
	 *  Equivalent to {@link java.util.Observable#addObserver(java.util.Observer) } */
	public void addObserver(Observer o);
	/** Deletes an {@code Observer} from the list of observers that are being notified of changes to the editor. Equivalent to
	 *  {@link java.util.Observable#deleteObserver(java.util.Observer) } */
	public void removeObserver(Observer o);
}
