package melvotra.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * Label which supports showing hyper links.
 */
public class HTMLLabel extends JEditorPane {

	private int d_width;
	private String d_text, d_formatted;
	private boolean d_openLinksAsWebpages;
	
	/** Constructs a label to display the specified HTML text. Note this is using the Normal label font and size.
	 * @param text The text to put the html <<body>> tags around.  */
	public HTMLLabel(String text) { this(text, 0); }
	
	/** Constructs a label to display the specified HTML text. Note this is using the Normal label font and size.
	 * @param text The text to put the html <<body>> tags around. 
	 * @param desiredWidth Max width of label, everything is put in a width='' tag.  If 0 then
	 * there's no use of a <<body>> width='' attribute. */
	public HTMLLabel(String text, int desiredWidth) {
		super("text/html", format(text, desiredWidth));
		// JEditorPane's constructor has already run the overridden setText before these fields
		// were set. Reassigning them here makes them match this constructor's arguments.
		d_text = text;
		d_formatted = format(text, desiredWidth);
		d_width = desiredWidth;
		setOpenLinksAsWebpages(true);
		// With no highlighter, text selection is not painted, as with a plain label.
		setHighlighter(null);
		setEditable(false);
		
	
		// The look-and-feel label font makes the HTML match ordinary labels; its size is given in
		// points.
		Font font = UIManager.getFont("Label.font");
		String bodyRule = String.format("body { font-family: %s; font-size: %dpt; }", font.getFamily(), font.getSize());
		((HTMLDocument)getDocument()).getStyleSheet().addRule(bodyRule);
		
		// The parent's background shows through, as for a label.
		setOpaque(false);
	}
	
	/** Hack into the style sheet and change whitespace=nowrap so that it wraps normally. Only works
	 * if a body width width=''  attribute value is not used. */
	public void setWrapEnabled(boolean enabled) {
		String whitespace = enabled ? "initial" : "nowrap";
		// addRule adds another body rule on each call, and the latest one decides.
		String rule = String.format("body { white-space: %s }", whitespace);
		((HTMLDocument)getDocument()).getStyleSheet().addRule(rule);
	}
	
	/** Get browser width width=''. */
	public int getPreferredWidth() {
		return d_width;
	}
	
	/** Set browser width width=''.  If not 0 the max width of this label is set.  */
	public void setPreferredWidth(int width) {
		if(width == d_width) { return; }
		d_width = width;
		// A width of 0 or less keeps the current minimum and preferred sizes.
		if(d_width > 0) {
			setMinimumSize(new Dimension(d_width, getMinimumSize().height));
			setPreferredSize(new Dimension(d_width, getPreferredSize().height));
		}
		// The stored text is formatted again with the new width.
		setText(d_text);
		
		invalidate();
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return size;
	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension size = super.getMinimumSize();
		return size;
	}

	/** Set label text to the given HTML.  This does not contain any body tags. Embed them yourself. */
	@Override
	public void setText(String t) {
		String formatted = format(t, d_width);
		// The document reloads only when the formatted HTML changes. Widths 0 and -1 both give no
		// width attribute, so switching between them changes nothing.
		if(!formatted.equals(d_formatted)) {
			d_text = t;
			d_formatted = formatted;
			super.setText(formatted);
		}
	}
	
	/** Get text passed in, no body tags. */
	@Override
	public String getText() {
		return d_text;
	}
	
	/** Get HTML which actually went in the editor. */
	public String getFormattedText() {
		return super.getText();
	}
	
	/** Format text.  A width =0 will not be included. */ 
	private static String format(String text, int width) {
		// A zero or negative width gives no body tag, so the text has no width limit.
		if(width <= 0) {
			return "<html>" + text + "</html>";
		}
		return String.format("<html><body width='%d'>%s</html>", width, text);
	}
	
	/** Automatically open links in browsers.  Set to false if you are adding
	 * HyperlinkListeners. <code>true</code> by default. */
    public void setOpenLinksAsWebpages(boolean enabled) {
        // This acts only on a change, so the shared listener is never added twice.
        if(enabled != d_openLinksAsWebpages) {
            d_openLinksAsWebpages = enabled;
            if(enabled) { 
            	addHyperlinkListener(OPEN_LINKS_LISTENER); 
            } else { 
            	removeHyperlinkListener(OPEN_LINKS_LISTENER);
            }
        }
    }
    /**
     * One shared instance, so remove finds the same object that add registered.
     */
    private static final OpenLinksListener OPEN_LINKS_LISTENER = new OpenLinksListener();
    private static class OpenLinksListener implements HyperlinkListener {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent evt) {
            if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                String link = evt.getDescription();
                // Any failure here, such as a malformed link or no desktop support, is printed and
                // otherwise ignored.
                try { Desktop.getDesktop().browse(new URL(link).toURI());
                } catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

	
}
