package melvotra.gui.colorscheme;

/**
 * Tells that the colours of the current colour scheme have changed (another
 * scheme was chosen, or a colour of the scheme was set).
 */
public class ColorChangedEvent {
}
