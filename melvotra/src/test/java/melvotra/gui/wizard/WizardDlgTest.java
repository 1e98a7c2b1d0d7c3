package melvotra.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import melvotra.gui.GuiTestUtil;

class WizardDlgTest
{
	/** The first button under the dialog whose text starts so, or null. */
	private static AbstractButton button(WizardDlg<?> dlg, String text)
	{
		return GuiTestUtil.find(dlg, AbstractButton.class, b -> b.getText().startsWith(text));
	}

	/** The choice on the first card leads to its card, Back returns to the first, Finish ends the wizard on the last. */
	@Test
	void wizardStepsThroughTheExampleCards() throws Exception
	{
		AtomicInteger status = new AtomicInteger(-1);
		WizardDlg<Object> dlg = GuiTestUtil.edt(() -> {
			WizardDlg<Object> d = new WizardDlg<>(null, "Adventure", "You face a troll.", new ExampleWizard.Choice());
			d.init(null);
			return d;
		});
		SwingUtilities.invokeLater(() -> status.set(dlg.doModal()));
		GuiTestUtil.waitFor("the wizard", dlg::isShowing);

		GuiTestUtil.edt(() -> {
			assertTrue(dlg.isShowing());
			assertFalse(button(dlg, "Next").isEnabled());
			assertFalse(button(dlg, "Finish").isEnabled());
			button(dlg, "Attack").doClick();
			assertTrue(button(dlg, "Next").isEnabled());
			button(dlg, "Next").doClick();
			assertNotNull(GuiTestUtil.find(dlg, ExampleWizard.Fight.class, c -> true));
			assertTrue(button(dlg, "< Back").isEnabled());
			assertTrue(button(dlg, "Finish").isEnabled());

			button(dlg, "< Back").doClick();
			assertNull(GuiTestUtil.find(dlg, ExampleWizard.Fight.class, c -> true));
			assertFalse(button(dlg, "< Back").isEnabled());
			button(dlg, "Run away").doClick();
			button(dlg, "Next").doClick();
			assertNotNull(GuiTestUtil.find(dlg, ExampleWizard.Flee.class, c -> true));
			button(dlg, "Finish").doClick();
		});
		GuiTestUtil.waitFor("the wizard to finish", () -> status.get() == WizardDlg.FINISH);
		GuiTestUtil.edt(() -> {
			assertFalse(dlg.isShowing());
			dlg.dispose();
		});
		assertTrue(status.get() == WizardDlg.FINISH);
	}
}
