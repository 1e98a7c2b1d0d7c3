package melvotra.gui.tool;

/** A keyboard, asked which keys are held down. */
public interface IKeyboardDevc {
    /** @param keyCode a {@link java.awt.event.KeyEvent} key code */
    boolean isPressed(int keyCode);
}
