package melvotra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Drives Swing from a test thread; an application for the tests. */
public final class GuiTestUtil
{
	/** The program's application as the tests need it: no document to save. */
	static class TestApp extends Application
	{
		TestApp(File prefsFile)
		{
			super(System.getProperty("java.io.tmpdir"), prefsFile);
		}

		protected boolean saveChanges() { return true; }
	}

	public static <T> T edt(Callable<T> c) throws Exception
	{
		AtomicReference<T> res = new AtomicReference<>();
		AtomicReference<Exception> err = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				res.set(c.call());
			}
			catch (Exception e)
			{
				err.set(e);
			}
		});
		if (err.get() != null)
			throw err.get();
		return res.get();
	}

	public static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	public static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (!edt(() -> cond.getAsBoolean()))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The first component of a type under root meeting the test, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test)
	{
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container)root).getComponents())
			{
				T found = find(c, type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits for a showing window holding a component of a type meeting the test. */
	public static <T extends Component> T waitComponent(Class<T> type, Predicate<T> test) throws Exception
	{
		AtomicReference<T> res = new AtomicReference<>();
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
				{
					T c = find(w, type, test);
					if (c != null)
					{
						res.set(c);
						return true;
					}
				}
			return false;
		});
		return res.get();
	}

	/** Clicks the button with the given text in a window, on the event thread. */
	public static void click(Component root, String text) throws Exception
	{
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			throw new AssertionError("no button " + text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The showing dialog with the title, or null. */
	public static JDialog showingDialog(String title)
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
				return (JDialog)w;
		return null;
	}
}
