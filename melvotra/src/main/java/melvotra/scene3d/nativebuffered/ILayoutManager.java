package melvotra.scene3d.nativebuffered;

import melvotra.util.Keyable;

/** Arranges the components of a {@link IRenderContainer}. */
public interface ILayoutManager extends Keyable {
}
