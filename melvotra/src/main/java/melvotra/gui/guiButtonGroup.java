/*
 * Button group built from the constructor's buttons, so at most one of them is selected at a time.
 */
package melvotra.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class guiButtonGroup extends ButtonGroup
{
    public
    guiButtonGroup(AbstractButton ... btns)
    {
        for (AbstractButton btn : btns) {
            add(btn);
        }
    }
}
