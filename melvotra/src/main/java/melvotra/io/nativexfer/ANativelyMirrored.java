package melvotra.io.nativexfer;

/**
 * A native Java object that is a class mirror for an existing native peer.
 * Changes are passed on by marking the peer dirty with the internal
 * {@link NativeManager}.
 */
public abstract class ANativelyMirrored extends ANativeObject implements INativelyMirrored {
	static final long serialVersionUID = 1l;

	/**
	 * Nesting depth of pauseUpdates() calls; automatic updates fire only at 0.
	 */
	private int d_pauseCounter = 0;
	private boolean d_nativeDirty = false;

	public ANativelyMirrored() {
		super();
	}

	protected ANativelyMirrored(Integer key, long cptr) {
		super(key, cptr);
	}

	/**
	 * Increment the pause counter to prevent auto-updates after change -
	 * forceUpdate() will still work. Call {@link #resumeUpdates()} to reverse
	 * this call.
	 */
	public void pauseUpdates() {
		d_pauseCounter++;
	}

	/**
	 * Decrement the pause counter to re-allow auto-updates after change - if
	 * it hits 0 it will check if an update was marked as dirty and if so
	 * automatically force an update.
	 */
	public void resumeUpdates() {
		d_pauseCounter--;
		// Each resume must match an earlier pause; the check runs only with assertions enabled.
		assert (d_pauseCounter >= 0);
		// Changes marked while paused are sent here once the counter reaches 0.
		tryUpdate();
	}

	/**
	 * Try the update of the peer, only performs if no {@link #pauseUpdates()}
	 * was called.
	 */
	protected void tryUpdate() {
		if (d_pauseCounter == 0 && isNativeDirty()) {
			forceUpdate();
		}
	}

	/** Force the update of the peer, even if {@link #pauseUpdates()} was called. */
	protected void forceUpdate() {
		// Leaves d_nativeDirty set; only markNativeClean() resets it.
		Native.manager.markPeerDirty(this);
	}

	@Override
	public void markNativeDirty() {
		// Overrides the interface default, so while paused the change is only recorded.
		d_nativeDirty = true;
		tryUpdate();
	}

	@Override
	public void markNativeClean() {
		d_nativeDirty = false;
	}

	public final boolean isNativeDirty() {
		return d_nativeDirty;
	}
}
