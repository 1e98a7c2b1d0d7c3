package melvotra.gui.colorscheme;

import java.awt.Color;
import java.util.LinkedList;

/**
 * The colours chosen last in the colour choosers, the most recent first,
 * each once.
 */
public class ColorHistory {
    private static final int MAX_COLORS = 16;
    private static final LinkedList<Color> s_colors = new LinkedList<>();

    public static synchronized void add(Color c) {
        s_colors.remove(c);
        s_colors.addFirst(c);
        if (s_colors.size() > MAX_COLORS) {
            s_colors.removeLast();
        }
    }
}
