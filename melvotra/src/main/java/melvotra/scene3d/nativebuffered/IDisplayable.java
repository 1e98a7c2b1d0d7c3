package melvotra.scene3d.nativebuffered;

import melvotra.util.Keyable;

/** An object that can be added to a {@link ModelScene}. */
public interface IDisplayable extends Keyable {
}
