package melvotra.io.nativexfer;

public interface INativelyMirrored extends INativeObject {
	/**
	 * Write the data that will mirror this object's state in the native heap
	 * onto the stream.
	 */
	public void writeNativeData(INativeStream stream);

	/** Denote that the native mirror has no more changes. */
	public void markNativeClean();

	/**
	 * Denote that the native mirror is in need of a data update by marking the
	 * peer dirty with the native manager.
	 */
	default public void markNativeDirty() {
		// Marks on every call; ANativelyMirrored overrides this to defer marking while updates are
		// paused.
		Native.manager.markPeerDirty(this);
	}

	/**
	 * Callback for when a native mirror has been constructed. Marks this
	 * object dirty if the given class matches {@link #resolveNativeClass()}.
	 * 
	 * @param clazz the class of the constructed native mirror
	 */
	default public void nativeConstructed(Class clazz) {
		// clazz is dereferenced, so it must not be null.
		if (clazz.equals(resolveNativeClass())) {
			markNativeDirty();
		}
	}
}
