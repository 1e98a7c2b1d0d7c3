package eltabex.legacy_2006_2.domain;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The colors FDS input names in COLOR fields (a subset of the X11 names FDS knows).
 */
public class FDSColors {
	private static final Map<String,Color> s_colors = new HashMap<String,Color>();

	static{
		put("BLACK", 0, 0, 0);
		put("WHITE", 255, 255, 255);
		put("RED", 255, 0, 0);
		put("GREEN", 0, 255, 0);
		put("BLUE", 0, 0, 255);
		put("YELLOW", 255, 255, 0);
		put("CYAN", 0, 255, 255);
		put("MAGENTA", 255, 0, 255);
		put("GRAY", 128, 128, 128);
		put("GREY", 128, 128, 128);
		put("SILVER", 192, 192, 192);
		put("ORANGE", 255, 165, 0);
		put("PINK", 255, 192, 203);
		put("BROWN", 165, 42, 42);
		put("PURPLE", 160, 32, 240);
		put("VIOLET", 238, 130, 238);
		put("BEIGE", 245, 245, 220);
		put("TAN", 210, 180, 140);
		put("NAVY", 0, 0, 128);
		put("MAROON", 176, 48, 96);
		put("OLIVE", 128, 128, 0);
		put("TEAL", 0, 128, 128);
		put("BRICK", 156, 102, 31);
		put("KHAKI", 240, 230, 140);
	}

	private static void put( String name, int r, int g, int b ){
		s_colors.put(name, new Color(r, g, b));
	}

	/** @return the color of the given FDS color name, null if FDS names no such color here (INVISIBLE) */
	public static Color getColor( String name ){
		return s_colors.get(name.toUpperCase());
	}
}
