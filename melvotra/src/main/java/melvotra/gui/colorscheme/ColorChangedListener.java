package melvotra.gui.colorscheme;

/** Told when the colours of a {@link ColorMgr} change. */
public interface ColorChangedListener {
    void colorChanged(ColorChangedEvent event);
}
