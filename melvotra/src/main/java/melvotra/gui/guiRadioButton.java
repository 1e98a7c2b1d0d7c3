/*
 * A radio button whose modified and enabled state live in a TeciComponentProxy, and any item state
 * change marks it modified. setEnabled stores the wanted state in the proxy, and updateEnabled
 * copies the proxy's effective value into the Swing enabled flag.
 */
package melvotra.gui;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

public class guiRadioButton extends JRadioButton implements ITeciComponent {
	private final TeciComponentProxy d_proxy = new TeciComponentProxy(this);
	{
		// The instance initializer runs for every constructor, giving a -2 left margin.
		setMargin(new Insets(0, -2, 0, 0));
	}
	public guiRadioButton() {
		super();
	}
	public guiRadioButton(String label) {
		super(label);
	}
	public guiRadioButton(String label, boolean selected) {
		super(label, selected);
	}
	
	/**
	 * The button is marked modified before listeners are notified, so they already see isModified
	 * true.
	 */
	protected void fireItemStateChanged(ItemEvent event) {
		this.setModified(true);
		super.fireItemStateChanged(event);
	}

	@Override
	public boolean isModified() {
		// The null checks matter because JRadioButton's constructor can call these overrides
		// before field initializers have run.
		return d_proxy != null ? d_proxy.isModified() : false;
	}

	@Override
	public void setModified(boolean modified) {
		if(d_proxy != null) {
			d_proxy.setModified(modified);
		}
	}
	
	/**
	 * This skips super.setEnabled; the visible Swing state follows the proxy through
	 * updateEnabled.
	 */
	public void setEnabled(boolean b) {
		d_proxy.setEnabled(b);
	}
	
	public boolean isEnabled() {
		return d_proxy != null ? d_proxy.isEnabled() : true;
	}
	
	public boolean isEnabledSet() {
		return d_proxy.isEnabledSet();
	}
	
	@Override
	public void setEnabledFilter(Predicate<ITeciComponent> filter) {
		d_proxy.setEnabledFilter(filter);
	}
	
	@Override
	public Predicate<ITeciComponent> getEnabledFilter() {
		return d_proxy.getEnabledFilter();
	}
	
	@Override
	public void updateEnabled() {
		super.setEnabled(d_proxy.isEnabled());
	}
}
