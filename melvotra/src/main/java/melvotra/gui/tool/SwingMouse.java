package melvotra.gui.tool;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** A mouse device fed by Swing mouse events. */
public class SwingMouse implements IMouseDevc {
    /** the buttons held down, in the order they were pressed */
    private final List<Button> d_pressed = new ArrayList<>();

    /** @return the button of the event, or null if it is none of the three */
    public static Button getPredef(MouseEvent e) {
        switch (e.getButton()) {
        case MouseEvent.BUTTON1: return Button.LEFT;
        case MouseEvent.BUTTON2: return Button.MIDDLE;
        case MouseEvent.BUTTON3: return Button.RIGHT;
        default: return null;
        }
    }

    /** Keeps track of the buttons from a press or release event. */
    public void update(MouseEvent e) {
        Button btn = getPredef(e);
        if (btn == null) {
            return;
        }
        d_pressed.remove(btn);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            d_pressed.add(btn);
        }
    }

    @Override
    public boolean isPressed(Button button) {
        return d_pressed.contains(button);
    }

    @Override
    public Button getMostRecentlyPressedPredef(Stream<Button> buttons) {
        return buttons.filter(d_pressed::contains)
                .max((b1, b2) -> Integer.compare(d_pressed.indexOf(b1), d_pressed.indexOf(b2))).orElse(null);
    }
}
