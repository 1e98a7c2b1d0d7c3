package melvotra.scene3d.nativebuffered;

/** A displayable object that draws itself when its scene is rendered. */
public interface IRenderable extends IDisplayable {
}
