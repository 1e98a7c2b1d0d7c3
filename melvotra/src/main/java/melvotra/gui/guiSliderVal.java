/*
 * A panel pairing a 0–100 slider with an integer field, each mirroring the other. The value is
 * exposed as a float fraction of the slider maximum, for example 75 gives 0.75, and a
 * VALUE_CHANGED property change fires whenever that fraction changes.
 */
package melvotra.gui;

import java.beans.PropertyChangeListener;

import javax.swing.JSlider;
import javax.swing.SwingConstants;

import melvotra.util.IntVR;

public class guiSliderVal extends guiPanel {
	private static final String		VALUE_CHANGED		= "VALUE_CHANGED";
	private final JSlider			d_opacitySlider		= new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
	private final ValueField<Integer> d_opacityField
			= ValueFields.intFld(100, IntVR.between(0, 100, true, true));
	private float					d_value;

	public guiSliderVal() {
		d_opacityField.setColumns(3);
		d_opacityField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Field edits move the slider; the slider listener then writes the same number back to the
		// field.
		d_opacityField.addValueChangeListener(e -> {
			d_opacitySlider.setValue(d_opacityField.getValue());
		});
		d_opacitySlider.addChangeListener(e -> {
			int value = d_opacitySlider.getValue();
			d_opacityField.setValue(value);
			// Worked example: slider at 40 with maximum 100 gives 0.4; the event fires only if
			// that differs from the stored value.
			float opacity = (float)value / (float)d_opacitySlider.getMaximum();
			if (opacity != d_value) {
				float oldValue = d_value;
				d_value = opacity;
				firePropertyChange(VALUE_CHANGED, oldValue, d_value);
			}
		});
		GridBagHelper gb = new GridBagHelper(this);
		gb.addRow(d_opacitySlider, 1.0, d_opacityField, "%");
		gb.finalizeRows();
		// Starts at 100/100 = 1.0, matching the slider's initial position.
		d_value = (float)d_opacitySlider.getValue() / (float)d_opacitySlider.getMaximum();
	}
	
	/**
	 * Listeners are stripped while the slider moves, so no VALUE_CHANGED reaches them. The slider
	 * position truncates: setValue(0.555f) with the slider elsewhere ends at 55, and the slider
	 * listener then rewrites the stored value to 0.55. setModified(false) runs last, clearing the
	 * modified flags that the programmatic update set.
	 */
	public void setValue(float value) {
		d_value = value;
		IListenerStripper listeners = guiUtil.stripListeners(
				this::addValueChangeListener, this::getValueChangeListeners, this::removeValueChangeListener);
		d_opacitySlider.setValue((int)(d_value * d_opacitySlider.getMaximum()));
		listeners.restore();
		setModified(false);
	}
	
	public float getValue() {
		return d_value;
	}
	
	public void addValueChangeListener(PropertyChangeListener listener) {
		this.addPropertyChangeListener(VALUE_CHANGED, listener);
	}
	
	public void removeValueChangeListener(PropertyChangeListener listener) {
		this.removePropertyChangeListener(VALUE_CHANGED, listener);
	}
	
	public PropertyChangeListener[] getValueChangeListeners() {
		return getPropertyChangeListeners(VALUE_CHANGED);
	}
}
