package melvotra.license;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import melvotra.gui.guiTextField;

/** @short Text field that supports clipboard copy and paste
 **/
public class ClipboardTextArea extends guiTextField {
    public ClipboardTextArea () {
        super();
    }

    public ClipboardTextArea (String text) {
        super(text);
    }

    /** @short Paste text from clipboard into this field. <i>Warning</i> Overwrites existing text in the field
     **/
    @Override
    public void paste () {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable content = cb.getContents(this);
        String str;
        try {
            // Any failure, including an empty clipboard or one without text, leaves the field
            // unchanged.
            str = (String)content.getTransferData(DataFlavor.stringFlavor);
        } catch (Throwable e) {
            // Too many things can go wrong with this -- ignore it for now.
            return;
        }
        setText(str);
    }

    /** @short Copy the text in this field to clipboard.
     **/
    @Override
    public void copy () {
        // Null owner: this field is never told when another program takes over the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().
            setContents(new StringSelection(getText()), null);
    }
}
