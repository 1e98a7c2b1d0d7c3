package melvotra.scene3d.navtools;

/** Snapping wanted by a tool while picking */
public enum SnapMode {
    /** No snapping */
    NONE(false),
    /** Snap to any geometry the pick filter (if any) accepts */
    ANY(false);

    /** True if the mode snaps only through its filter, so that no default constraint may replace it */
    public final boolean requiresFilter;

    private SnapMode(boolean requiresFilter) {
        this.requiresFilter = requiresFilter;
    }
}
