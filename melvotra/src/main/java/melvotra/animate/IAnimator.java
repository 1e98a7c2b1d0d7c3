package melvotra.animate;

/** Updates something once per frame of an animation session. */
public interface IAnimator {
    /** @return true if the animation is complete (no more frames are needed) */
    boolean update(IAnimSession session);
}
