package eltabex.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

import eltabex.Gui;
import eltabex.PyroMod;
import eltabex.domain.devices.detectors.HeatDetector;
import eltabex.gui.MainWindow;

import melvotra.gui.HTMLLabel;

/** Model > Activation Controls: a detector frozen by another, picked in the dialog's description. */
public class ControlDlgTest {

	@Test
	public void modelMenuFreezesDetectorWhenAnotherActivates() throws Exception {
		PyroMod mod = new PyroMod();
		MainWindow w = Gui.edt(() -> MainWindow.create(mod));
		try {
			JMenu model = w.getModelMenu();
			Gui.edt(() -> model.getItem(1).doClick());	// New Heat Detector
			Gui.edt(() -> model.getItem(1).doClick());
			HeatDetector hd1 = (HeatDetector) mod.getObjects().get(0), hd2 = (HeatDetector) mod.getObjects().get(1);
			SwingUtilities.invokeLater(() -> model.getItem(3).doClick());	// Activation Controls... on the selected hd2

			ControlDlg dlg = Gui.waitComponent(ControlDlg.class, d -> true);
			Gui.edt(() -> Gui.find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(ControlDesc.INPUT_DEVICE));
			HTMLLabel text = Gui.find(dlg, HTMLLabel.class, l -> true);
			SwingUtilities.invokeLater(() -> text.fireHyperlinkUpdate(
				new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, null, ControlDesc.HREF_DETSOURCES)));
			JOptionPane pick = Gui.waitComponent(JOptionPane.class, p -> Gui.find(p, JList.class, l -> true) != null);
			Gui.edt(() -> Gui.find(pick, JList.class, l -> true).setSelectedIndex(0));
			Gui.click(pick, "OK");
			Gui.waitFor("the description", () -> text.getText().contains("Heat Detector 1"));
			Gui.click(dlg, "OK");
			Gui.waitFor("the controls", () -> !hd2.getInputPin().getConnections().isEmpty());

			ControlDesc back = new ControlDesc(false, false);
			back.load(hd2.getInputPin());
			assertEquals(ControlDesc.INPUT_DEVICE, back.d_input);
			assertEquals(List.of(hd1.getOutputPins().get(0)), back.d_srcDetectors);
		} finally {
			Gui.edt(() -> w.dispose());
		}
	}
}
