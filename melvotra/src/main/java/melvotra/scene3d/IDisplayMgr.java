package melvotra.scene3d;

import java.util.Collection;

/**
 * Keeps the displays of source objects: creates, updates and removes them, and shows or hides them in the scene.
 */
public interface IDisplayMgr<T> {
	/** Creates displays for the sources and adds them to the scene. */
	void addDisplays(Collection<? extends T> sources);

	/** Rebuilds the displays of the sources. */
	void updateDisplays(Collection<? extends T> sources);

	/** Removes the displays of the sources from the scene and forgets them. */
	void removeDisplays(Collection<? extends T> sources);

	/** Puts the existing displays of the sources back into the scene. */
	void addToScene(Collection<? extends T> sources);

	/** Takes the displays of the sources out of the scene, keeping them. */
	void removeFromScene(Collection<? extends T> sources);
}
