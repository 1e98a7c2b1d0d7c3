package melvotra.gui.tool;

import java.util.stream.Stream;

/** A mouse, asked which buttons are held down. */
public interface IMouseDevc {
    public enum Button {
        LEFT, MIDDLE, RIGHT
    }

    boolean isPressed(Button button);

    /** @return of the given buttons held down, the one pressed last, or null if none is down */
    Button getMostRecentlyPressedPredef(Stream<Button> buttons);
}
