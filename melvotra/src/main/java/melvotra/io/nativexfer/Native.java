/*
 * Holds one shared NativeManager and its key generator, and runs tasks on the manager's dispatch
 * executor, blocking the caller until each finishes.
 */
package melvotra.io.nativexfer;

import java.util.concurrent.Callable;

import melvotra.util.KeyGenerator;

public class Native {
	public static final NativeManager manager = new NativeManager();
	public static KeyGenerator keygen = manager.getKeyGenerator();

	public static boolean invokeAndWait(Runnable runner) {
		try {
			manager.getDispatchExecutor().submit(runner).get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static <T> T invokeAndWait(Callable<T> caller) {
		try {
			return manager.getDispatchExecutor().submit(caller).get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
