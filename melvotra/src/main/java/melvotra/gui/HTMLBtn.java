/*
 * Shows its text as a single HTML link and turns link activation into ActionEvents. Opening links
 * in a browser is switched off. When the component is enabled, each activation sends one event to
 * every registered listener. The listener list is created on the first add and set back to null
 * when it becomes empty.
 */
package melvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLBtn extends HTMLLabel {
	
	private List<ActionListener> d_listeners = null; 

	/** Construct using HTML formatting. See addActionListener().
	 */
	public HTMLBtn(String text) {
		super(escape(text));
		setOpenLinksAsWebpages(false);
		addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(!isEnabled()) { return; }
				// The null check matters because getListeners would fail on a null list.
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && d_listeners != null) {
					// The action command is the link's href description taken from escape.
					ActionEvent evt = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, e.getDescription(), System.currentTimeMillis(), 0);
					// Looping over an array copy lets listeners add or remove listeners while an
					// event is being sent.
					for(ActionListener listener : getListeners()) {
						listener.actionPerformed(evt);
					}
				}
			}
		});
	}

	/** Add listener. */
	public void addActionListener(ActionListener listener) {
		if(d_listeners == null) {
			d_listeners = new ArrayList<ActionListener>(1);
		}
		// Duplicates are ignored, so each listener gets one event per click.
		if(!d_listeners.contains(listener)) {
			d_listeners.add(listener);
		}
	}
	/** Remove listener. */
	public void removeActionListener(ActionListener listener) {
		if(d_listeners == null) { return; }
		d_listeners.remove(listener);
		if(d_listeners.isEmpty()) {
			d_listeners = null;
		}
	}
	
	/** Get all listeners. */
	public ActionListener[] getListeners() {
		return d_listeners.toArray(new ActionListener[d_listeners.size()]);
	}
	
	@Override
	public void setText(String t) {
		super.setText(escape(t));
	}
	@Override
	public String getText() {
		// Because setText stores the wrapped string, this returns the text inside the anchor tags.
		return super.getText();
	}
	
	/**
	 * The text goes into the anchor unchanged, so any HTML in it is rendered.
	 */
	private static String escape(String text) {
		return "<a href='dmy'>" + text + "</a>";
	}
}
