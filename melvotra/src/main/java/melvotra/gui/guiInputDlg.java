package melvotra.gui;

import java.awt.GridBagLayout;
import java.awt.Window;

import melvotra.units.UnitDouble;
import melvotra.units.UnitDoubleVR;
import melvotra.util.DoubleVR;
import melvotra.util.IntVR;
import melvotra.util.ValueRange;

/**
 * Dialog for prompting the user to input a value.
 * 
 * <h2>Usage</h2>
 * <dl>
 * <dt>Getting a double:</dt>
 * <dd><code>Double d = guiInputDlg.getDouble(<br>
 *     &nbsp;&nbsp;guiFrame, // parent window<br>
 *     "Dialog Title",<br>
 *     "Question for the user:",<br>
 *     range, // optional DoubleVR<br>
 *     2.34); // default value</code></dd>
 * <dt>Getting a UnitDouble:</dt>
 * <dd><code>UnitDouble d = guiInputDlg.getUnitDouble(<br>
 *     &nbsp;&nbsp;guiFrame, // parent window<br>
 *     "Dialog Title",<br>
 *     "Question for the user:",<br>
 *     range, // optional UnitDoubleVR<br>
 *     defaultValue); // default UnitDouble</code></dd>
 * <dt>Creating your own dialog</dt><dd>You can also
 * subclass guiInputDlg by using the constructor that takes a ValueField.
 * This will let you change the content of the dialog box while still
 * reusing some of the boiler plate.
 * </dd>
 * </dl>
 * @param <T> data type to be prompted for
 */
public class guiInputDlg<T> extends guiDialog {
	/** Holder for the user's choice. */
	private final ValueField<T> d_field;
	
	
	public guiInputDlg(Window parent, String title, String message, T defaultValue, ValueRange<T> range, Class<T> clazz) {
		this(parent, title, message, getFieldFor(defaultValue, range, clazz), defaultValue, clazz);
	}
	public guiInputDlg(Window parent, String title, String message, ValueField <T> field, T defaultValue, Class<T> clazz) {
		super(parent, title, 9);
		d_field = field;
		d_field.setValue(defaultValue);
		guiPanel mainPanel = getDialogPane();
		mainPanel.setLayout(new GridBagLayout());

		guiPanel inputPanel = new guiPanel(new GridBagLayout());
		GridBagUtil.add(inputPanel, new guiLabel(message), 0, 0, 1, 1, 0, 0, 6, 0, 2, 0.0, 0.0, 10);

		GridBagUtil.add(inputPanel, d_field, 0, 1, 1, 1, 0, 0, 0, 0, 2, 0.0, 0.0, 10);
		GridBagUtil.add(mainPanel, inputPanel, 1, 0, 1, 1, 0, 0, 0, 0, 2, 0.0, 0.0, 10);
	}

	public static <T> T getValue(Window parent, String title, String message, ValueRange<T> range, T defaultValue, Class<T> clazz) {
		guiInputDlg<T> dlg = new guiInputDlg<T>(parent, title, message, defaultValue, range, clazz);
		if (dlg.doModal() == OK) {
			return dlg.getValue();
		} else {
			return null;
		}
	}
	
	public static <T extends Object> T getValue(Window parent, String title, String message, T defaultValue, Class<T> clazz)
	{
		return getValue(parent, title, message, (ValueRange<T>)null, defaultValue, clazz);
	}
	
	public static Double getDouble(Window parent, String title, String message, DoubleVR range, double defaultValue) {
		return getValue(parent, title, message, range, defaultValue, Double.class);
	}
	
	public static Double getDouble(Window parent, String title, String message, double defaultValue)	{
		return getValue(parent, title, message, DoubleVR.UNBOUNDED, defaultValue, Double.class);
	}
	
	public static UnitDouble getUnitDouble(Window parent, String title, String message, UnitDoubleVR range, UnitDouble defaultValue) {
		return getValue(parent, title, message, range, defaultValue, UnitDouble.class);
	}
	
	public static UnitDouble getUnitDouble(Window parent, String title, String message, UnitDouble defaultValue)	{
		return getValue(parent, title, message, UnitDoubleVR.UNBOUNDED, defaultValue, UnitDouble.class);
	}
	
	public static Integer getInteger(Window parent, String title, String message, IntVR range, int defaultValue) {
		return getValue(parent, title, message, range, defaultValue, Integer.class);
	}
	
	public static Integer getInteger(Window parent, String title, String message, int defaultValue)	{
		return getValue(parent, title, message, IntVR.UNBOUNDED, defaultValue, Integer.class);
	}
	
	public T getValue() {
		return d_field.getValue();
	}

	/** Based on the type of value, give back the most applicable type of valuefield. */
	private static <T> ValueField<T> getFieldFor(T defaultValue, ValueRange<T> range, Class<T> clazz) {
		ValueField<T> field = null;
		if (Double.class.isAssignableFrom(clazz)) {
			field = (ValueField<T>)ValueFields.doubleFld((Double)defaultValue, (DoubleVR)range);
		} else if (UnitDouble.class.isAssignableFrom(clazz)) {
			field = (ValueField<T>)ValueFields.udFld((UnitDouble)defaultValue, (UnitDoubleVR)range);
		} else if (Integer.class.isAssignableFrom(clazz)) {
			field = (ValueField<T>)ValueFields.intFld((Integer)defaultValue, (IntVR)range);
		}
		if(field != null) {
			field.setColumns(25);
		}
		return field;
	}
}
