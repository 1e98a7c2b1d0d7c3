/*
 * Routes every Color lookup through one shared static pool via getExisting.
 */
package melvotra.util;

import java.awt.Color;

public class ColorPool extends HashPool<Color> {
	private static final ColorPool INSTANCE = new ColorPool();
	public static Color get(Color c) {return INSTANCE.getExisting(c);}
}
