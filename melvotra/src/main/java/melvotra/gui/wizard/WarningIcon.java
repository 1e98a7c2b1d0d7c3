/*
 * A manual check of the option pane's error icon. It shows a JOptionPane error dialog, prints both
 * the look and feel's OptionPane.errorIcon entry and the pane's own icon, then shows that
 * look-and-feel icon in a black-bordered label inside a guiDialog.
 */
package melvotra.gui.wizard;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;

public class WarningIcon {

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

        JOptionPane toHarvest = new JOptionPane("Error?", JOptionPane.ERROR_MESSAGE);
        JDialog dlg1 = toHarvest.createDialog(null, "Hello");
        // createDialog returns a modal dialog, so this call blocks until the user closes it.
        dlg1.setVisible(true);

        System.out.println(UIManager.get("OptionPane.errorIcon"));
        // getIcon returns the pane's icon property, which this constructor leaves unset, so this
        // value can differ from the look-and-feel icon printed above.
        Icon ico = toHarvest.getIcon();
        System.out.println(ico);

    	guiDialog dlg = new guiDialog(null, "Input?", guiDialog.OK);
    	guiLabel label = new guiLabel((Icon) UIManager.get("OptionPane.errorIcon"));
    	label.setBorder(new LineBorder(Color.BLACK));
    	dlg.getDialogPane().setLayout(new FlowLayout());
    	dlg.getDialogPane().add(label);
    	dlg.doModal();
	}

}
