package melvotra.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import melvotra.Intl;
import melvotra.image.IImage;

/**
 * Helpers for building the toolkit's components.
 */
public class guiUtil
{
	/** Validation option of a child: check it also while it is hidden. */
	public static final int VALIDATE_INVISIBLE = 1;
	/** Validation option of a child: check it also while it is disabled. */
	public static final int VALIDATE_DISABLED = 2;

	private static final String GRAPHICS = "/melvotra/gui/graphics/";

	/**
	 * Whether a child component is validated: only while it is visible and
	 * enabled, unless the options ({@link #VALIDATE_INVISIBLE}, {@link #VALIDATE_DISABLED}) say otherwise.
	 */
	public static boolean shouldValidateChild(Component c, int options)
	{
		return (c.isVisible() || (options & VALIDATE_INVISIBLE) != 0)
			&& (c.isEnabled() || (options & VALIDATE_DISABLED) != 0);
	}

	public static <T extends Component> ComponentGroup2<T> group(Collection<T> components)
	{
		return new ComponentGroup2<>(components);
	}

	/** Enables the components while the button is selected. */
	public static void link(AbstractButton b, Component... c)
	{
		LinkStatus.link(b, c);
	}

	/** Loads one of the toolkit's icons (melvotra/gui/graphics), null if there is none of the name. */
	public static ImageIcon loadTeciIcon(String name)
	{
		URL url = guiUtil.class.getResource(GRAPHICS + name);
		return (url == null) ? null : new ImageIcon(url);
	}

	/** Creates a cursor from one of the toolkit's images, the default cursor if there is none of the name. */
	public static Cursor createTeciCursor(String name, String file, int hotX, int hotY)
	{
		ImageIcon icon = loadTeciIcon(file);
		if (icon == null)
			return Cursor.getDefaultCursor();
		// the callers' hot spots are on a 32 x 32 cursor (the Windows size), beyond a 16 x 16 image: paint it on one
		BufferedImage img = new BufferedImage(Math.max(32, icon.getIconWidth()), Math.max(32, icon.getIconHeight()),
			BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(hotX, hotY), name);
	}

	/**
	 * Creates a combo box of values shown by name, with a tool tip each.
	 * @param valueNameTip value, name, tool tip, value, name, tool tip, ...
	 */
	public static <T> guiComboBox<T> newCombo(Object... valueNameTip)
	{
		List<T> values = new ArrayList<>();
		final Map<Object, String> names = new HashMap<>();
		final Map<Object, String> tips = new HashMap<>();
		for (int i = 0; i < valueNameTip.length; i += 3)
		{
			T value = (T)valueNameTip[i];
			values.add(value);
			if (i + 1 < valueNameTip.length)
				names.put(value, (String)valueNameTip[i + 1]);
			if (i + 2 < valueNameTip.length)
				tips.put(value, (String)valueNameTip[i + 2]);
		}
		guiComboBox<T> combo = new guiComboBox<>(values);
		combo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				String name = names.containsKey(value) ? names.get(value) : String.valueOf(value);
				super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
				setToolTipText(tips.get(value));
				return this;
			}
		});
		return combo;
	}

	/** Shows an error message, with the exception's message. */
	public static void showError(Component parent, String title, String msg, Throwable exc)
	{
		String text = msg;
		if (exc != null && exc.getMessage() != null)
			text += "\n" + exc.getMessage();
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Takes all listeners of a kind off a component until restore() is called.
	 * @param add adds a listener
	 * @param get gets the listeners
	 * @param remove removes a listener
	 */
	public static <L> IListenerStripper stripListeners(final Consumer<L> add, Supplier<L[]> get, Consumer<L> remove)
	{
		final L[] listeners = get.get();
		for (L l : listeners)
			remove.accept(l);
		return new IListenerStripper()
		{
			public void restore()
			{
				for (L l : listeners)
					add.accept(l);
			}
		};
	}

	/** Adds a check box item for the action to a menu (JMenu or JPopupMenu); the item and the action's selected state follow each other. */
	public static void addSelectableMenuItem(JComponent menu, SelectableAction a)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(a);
		menu.add(item);
	}

	/** Adds radio button items for a group of mutually exclusive actions to a menu (JMenu or JPopupMenu). */
	public static void addMEMenuItems(JComponent menu, List<? extends SelectableAction> group)
	{
		ButtonGroup bg = new ButtonGroup();
		for (SelectableAction a : group)
		{
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(a);
				bg.add(item);
			menu.add(item);
		}
	}

	/** Sets a button's tool tip to the image's file name and size. */
	public static void initButton(JButton b, IImage img)
	{
		if (img == null)
			b.setToolTipText(Intl.intl("No image"));
		else
			b.setToolTipText(String.format("%s (%d x %d)", img.getFilename(), img.getWidth(), img.getHeight()));
	}

	/** Draws the image as large as fits into the clip, centred, keeping its proportions. */
	public static void paintComponent(Component c, Graphics g, IImage img)
	{
		if (img == null)
			return;
		BufferedImage bi;
		try
		{
			bi = img.getBufferedImage();
		}
		catch (IOException e)
		{
			return;
		}
		Rectangle r = g.getClipBounds();
		if (bi == null || r == null || r.width <= 0 || r.height <= 0)
			return;
		double scale = Math.min((double)r.width / bi.getWidth(), (double)r.height / bi.getHeight());
		int w = (int)(bi.getWidth() * scale), h = (int)(bi.getHeight() * scale);
		g.drawImage(bi, r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h, c);
	}
}
