package melvotra.gui;

import javax.swing.JMenu;

/**
 * An extended JMenu that can accept mnemonics in its text.
 * The letter following an '&' becomes the menu's mnemonic,
 * and the '&' characters are removed from the displayed text.
 */
public class guiMenu extends JMenu
{
    public guiMenu(String name)
    {
        super(name);
        
		// The name needs a character after its first '&', or charAt throws.
		int ix  = name.indexOf('&');
		if (ix >= 0) {
            char c = name.charAt(ix+1);
            // Every '&' is removed, e.g. "&File" shows "File" with mnemonic 'F'.
            name = name.replaceAll("&", "");
			// Letter key codes match their uppercase characters.
			int keyCode = Character.toUpperCase(c);
			setMnemonic(keyCode);
            setText(name);
		}
    }
}
