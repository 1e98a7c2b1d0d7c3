/*
 * Typed formatted field that only forwards each of its three constructor forms (a Format, a
 * Formatter or a formatter factory) and an initial value to guiFormattedFld.
 */
package melvotra.gui;

import java.text.Format;

import javax.swing.JFormattedTextField;

public class ValueField<T> extends guiFormattedFld<T>
{
    public ValueField(Format format, T initValue)
    {
        super(format, initValue);
    }

    public ValueField(Formatter<T> formatter, T initValue)
    {
        super(formatter, initValue);
    }

    public ValueField(JFormattedTextField.AbstractFormatterFactory formatterFactory, T initValue)
    {
        super(formatterFactory, initValue);
    }
}
