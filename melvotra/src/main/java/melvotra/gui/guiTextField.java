package melvotra.gui;

import melvotra.Intl;

/**
	An enhanced JTextField.
*/
public class guiTextField extends guiField 
	{
	private String d_value;
	private int d_minChars;
	private int d_maxChars;
	private boolean d_rangeCheck;
	private boolean d_modified;

	/** Creates an empty text field. */ 
	public guiTextField()
		{
		init();
		setValue("");
		}

	/** Creates a text field with an initial entry of value. */  
	public guiTextField(String value)
		{
		init();
		setValue(value);
		}

	private void init()
		{ 
		// Defaults: no length limits and range checking off, so any text is accepted until
		// setRangeCheck(true).
		d_value = ""; d_minChars = 0; d_maxChars = Integer.MAX_VALUE; d_rangeCheck = false; d_modified = false;
		this.setHorizontalAlignment(LEFT);
		}

	/** Sets the field's "paper record" value (outside reference). */
	public void setValue(String value)
		{
		// Null is stored as an empty string, so getValue never returns null.
		String tmpValue = value == null ? "" : value;
		// The check runs before anything changes, so a rejected value leaves both the shown text
		// and the stored value untouched.
		if (d_rangeCheck && (! rangeCheck(tmpValue)))
			{ 
			String msg = "Value out of range in guiTextField.setValue()";
			throw new IllegalArgumentException(msg);
			}
		super.setText(tmpValue);
		d_value = tmpValue;
		}
	
	/** Equivalent to setValue(String value). */
	public void setText(String value) { setValue(value); }


	/** Gets the field's value. */
	public String getValue() { return d_value; }
	
	

	/** Checks the field for validity and returns true or false. */
	public boolean validateData(boolean showWarn, boolean allowModify)
		{ 
		try 
			{ 
			String newValue = getText();
			if ((d_rangeCheck == true) && (rangeCheck(newValue) == false))
				throw new Exception();
			// With allowModify false this only validates; the stored value and the modified flag
			// stay as they are.
			if (allowModify) 
			  { 
			  // The flag is set only on a real change and stays true until setModified(false).
			  if (! d_value.equals(newValue))
					d_modified = true;
				d_value = newValue; 
				}
			return true; 
			}
		catch (Exception e) 
			{ 
			if (showWarn)
				{
				String msg = Intl.intl("The entry ");
				msg += "\"" + getText() + "\"" + Intl.intl("is invalid.");
				if (d_rangeCheck) 
					msg += "\nPlease enter an expression containing " + d_minChars + " to " + d_maxChars + " characters.";
				showMessageBox(msg); 
				requestFocusHack();
				}
			return false;
			} 
		}


	private boolean rangeCheck(String value)
		{
		// Both bounds are inclusive: with min 2 and max 5, lengths 2 to 5 pass.
		if (value.length() < d_minChars || value.length() > d_maxChars)
			return false; 
		return true;
		}
		

	// Implement Modifiable
	public boolean isModified()
		{
		// Text typed but not yet taken in by validateData also counts as modified.
		if (d_modified) return true;
		String newValue = getText();
		if (d_value.equals(newValue)) return false; 
		return true; 
		}


	public void setModified(boolean modified) { d_modified = modified; }


	public void setMinChars(int min) { d_minChars = min; }
	
	/** Sets the max number of characters allowed in the field.  
		@param max number of characters allowed in the field
	*/
	public void setMaxChars(int max) { d_maxChars = max; }
	
	/** Sets whether the range of number of chars are checked for validity. */
	public void setRangeCheck(boolean check) { d_rangeCheck = check; }

} // end of guiTextField
