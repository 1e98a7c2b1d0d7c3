package eltabex.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

import eltabex.PyroMod;
import eltabex.domain.devices.detectors.HeatDetector;
import eltabex.gui.MainWindow;

import melvotra.gui.GuiTestUtil;
import melvotra.gui.HTMLLabel;

/** Model > Activation Controls: a detector frozen by another, picked in the dialog's description. */
public class ControlDlgTest {

	@Test
	public void modelMenuFreezesDetectorWhenAnotherActivates() throws Exception {
		PyroMod mod = new PyroMod();
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(mod));
		try {
			JMenu model = w.getModelMenu();
			GuiTestUtil.edt(() -> model.getItem(1).doClick());	// New Heat Detector
			GuiTestUtil.edt(() -> model.getItem(1).doClick());
			HeatDetector hd1 = (HeatDetector) mod.getObjects().get(0), hd2 = (HeatDetector) mod.getObjects().get(1);
			SwingUtilities.invokeLater(() -> model.getItem(3).doClick());	// Activation Controls... on the selected hd2

			ControlDlg dlg = GuiTestUtil.waitComponent(ControlDlg.class, d -> true);
			GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(ControlDesc.INPUT_DEVICE));
			HTMLLabel text = GuiTestUtil.find(dlg, HTMLLabel.class, l -> true);
			SwingUtilities.invokeLater(() -> text.fireHyperlinkUpdate(
				new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, null, ControlDesc.HREF_DETSOURCES)));
			JOptionPane pick = GuiTestUtil.waitComponent(JOptionPane.class, p -> GuiTestUtil.find(p, JList.class, l -> true) != null);
			GuiTestUtil.edt(() -> GuiTestUtil.find(pick, JList.class, l -> true).setSelectedIndex(0));
			GuiTestUtil.click(pick, "OK");
			GuiTestUtil.waitFor("the description", () -> text.getText().contains("Heat Detector 1"));
			GuiTestUtil.click(dlg, "OK");
			GuiTestUtil.waitFor("the controls", () -> !hd2.getInputPin().getConnections().isEmpty());

			ControlDesc back = new ControlDesc(false, false);
			back.load(hd2.getInputPin());
			assertEquals(ControlDesc.INPUT_DEVICE, back.d_input);
			assertEquals(List.of(hd1.getOutputPins().get(0)), back.d_srcDetectors);
		} finally {
			GuiTestUtil.edt(() -> w.dispose());
		}
	}

	@Test
	public void startTimeReadsAsText() throws Exception {
		MainWindow w = GuiTestUtil.edt(() -> MainWindow.create(new PyroMod()));
		try {
			GuiTestUtil.edt(() -> w.getModelMenu().getItem(1).doClick());	// New Heat Detector
			SwingUtilities.invokeLater(() -> w.getModelMenu().getItem(3).doClick());	// Activation Controls...

			ControlDlg dlg = GuiTestUtil.waitComponent(ControlDlg.class, d -> true);
			GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, JComboBox.class, c -> c.getItemCount() == 2).setSelectedIndex(1));	// Unfreeze
			String text = GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, HTMLLabel.class, l -> true).getText());
			assertTrue(text.contains("Unfreeze") && text.contains(">T_BEGIN<") && !text.contains("TBEGIN"), text);
			GuiTestUtil.click(dlg, "OK");	// unfreezing at the start is refused
			JOptionPane msg = GuiTestUtil.waitComponent(JOptionPane.class, p -> true);
			assertEquals("T_BEGIN may only be entered if the action type is Freeze.", msg.getMessage());
			GuiTestUtil.click(msg, "OK");
			GuiTestUtil.click(dlg, "Cancel");
		} finally {
			GuiTestUtil.edt(() -> w.dispose());
		}
	}
}
