package melvotra.gui.colorscheme;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import melvotra.util.IPropertySet;

class ColorMgrTest
{
	private static final IPropertySet.Prop<Color> BACKGROUND = new IPropertySet.Prop<>("background", Color.GRAY);

	private static ColorScheme scheme(String name, Color background)
	{
		ColorScheme s = new ColorScheme(name);
		s.setColor(BACKGROUND, background);
		return s;
	}

	/** Choosing a scheme in the menu and setting a colour change the colour and tell the listeners. */
	@Test
	void menuAndManagerChangeAColourAndTellListeners() throws Exception
	{
		List<ColorChangedEvent> events = new ArrayList<>();
		List<Color> seen = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			ColorMgr mgr = new ColorMgr();
			mgr.addScheme(scheme("Light", Color.WHITE));
			mgr.addScheme(scheme("Dark", Color.BLACK));
			mgr.setCurrentColorScheme("Light");
			mgr.addColorChangedListener(e -> {
				events.add(e);
				seen.add(mgr.getColor(BACKGROUND));
			});

			ColorMgrMenu menu = new ColorMgrMenu("Colors", mgr);
			assertEquals(2, menu.getItemCount());
			JRadioButtonMenuItem dark = (JRadioButtonMenuItem)menu.getItem(0);
			JRadioButtonMenuItem light = (JRadioButtonMenuItem)menu.getItem(1);
			assertEquals("Dark", dark.getText());
			assertTrue(light.isSelected());

			dark.doClick();
			assertEquals("Dark", mgr.getCurrentColorScheme().getName());
			assertTrue(dark.isSelected());

			mgr.setColor(BACKGROUND, Color.RED);
		});
		assertEquals(2, events.size());
		assertEquals(List.of(Color.BLACK, Color.RED), seen);
	}

	/** The schemes and the current one survive storing to and loading from properties; a bad colour is skipped. */
	@Test
	void schemesRoundTripThroughProperties()
	{
		ColorMgr mgr = new ColorMgr();
		mgr.addScheme(scheme("Light", new Color(0x102030)));
		mgr.setCurrentColorScheme(scheme("Dark", new Color(0xA0B0C0)));
		Properties props = new Properties();
		mgr.store(props);
		props.setProperty("Colors.Dark.broken", "not a colour");

		ColorMgr loaded = new ColorMgr();
		int[] told = { 0 };
		loaded.addColorChangedListener(e -> told[0]++);
		loaded.load(props);
		String[] names = loaded.getAvailableSchemes();
		java.util.Arrays.sort(names);
		assertArrayEquals(new String[] { "Dark", "Light" }, names);
		assertEquals("Dark", loaded.getCurrentColorScheme().getName());
		assertEquals(new Color(0xA0B0C0), loaded.getColor(BACKGROUND));
		assertArrayEquals(new String[] { "background" }, loaded.getCurrentColorScheme().getColorNames());
		assertEquals(1, told[0]);
	}

	/** Without a current scheme a colour is its default, and setting it changes nothing. */
	@Test
	void noSchemeGivesDefaults()
	{
		ColorMgr mgr = new ColorMgr();
		int[] told = { 0 };
		mgr.addColorChangedListener(e -> told[0]++);
		mgr.setColor(BACKGROUND, Color.RED);
		assertEquals(Color.GRAY, mgr.getColor(BACKGROUND));
		assertEquals(0, told[0]);
	}
}
