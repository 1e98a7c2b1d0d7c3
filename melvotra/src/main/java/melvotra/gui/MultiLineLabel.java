package melvotra.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label for a text of several lines: the lines break at '\n' and wrap at
 * word boundaries. The text is not editable and, unless a highlighter is
 * set, not selectable.
 */
public class MultiLineLabel extends JTextArea
{
	public MultiLineLabel(String text)
	{
		super(text);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		setHighlighter(null);
		setFocusable(false);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
