package melvotra.scene3d.nativebuffered;

import melvotra.util.Keyable;

/** A component laid out on a render surface by an {@link ILayoutManager}. */
public interface IRenderComponent extends Keyable {
	void setVisible(boolean visible);

	boolean isVisible();
}
