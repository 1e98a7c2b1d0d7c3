package melvotra.scene3d.nativebuffered;

import melvotra.util.Keyable;

/** A native 3D object that can be shown or hidden. */
public interface IObject extends Keyable {
	void setVisible(boolean visible);

	boolean isVisible();
}
