package melvotra.geometry.search;

/** Result of a spatial test against a bounding region */
public enum Containment {
    INSIDE(true), INTERSECTS(true), OUTSIDE(false);

    /** True if the tested region overlaps at all */
    public final boolean positive;
    private Containment(boolean positive) {this.positive = positive;}
}
