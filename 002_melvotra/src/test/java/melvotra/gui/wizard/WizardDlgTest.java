package melvotra.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WizardDlgTest
{
	/** The first component of a type under root whose text starts so, or null. */
	private static <T extends Component> T find(Component root, Class<T> type, String textStart)
	{
		if (type.isInstance(root) && (textStart == null || ((AbstractButton)root).getText().startsWith(textStart)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container)root).getComponents())
			{
				T found = find(c, type, textStart);
				if (found != null)
					return found;
			}
		return null;
	}

	private static AbstractButton button(WizardDlg<?> dlg, String text)
	{
		return find(dlg, AbstractButton.class, text);
	}

	/** The choice on the first card leads to its card, Back returns to the first, Finish ends the wizard on the last. */
	@Test
	void wizardStepsThroughTheExampleCards() throws Exception
	{
		AtomicInteger status = new AtomicInteger(-1);
		List<WizardDlg<Object>> made = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			made.add(new WizardDlg<>(null, "Adventure", "You face a troll.", new ExampleWizard.Choice()));
			made.get(0).init(null);
		});
		WizardDlg<Object> dlg = made.get(0);
		SwingUtilities.invokeLater(() -> status.set(dlg.doModal()));
		long end = System.currentTimeMillis() + 20000;
		while (!dlg.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);

		SwingUtilities.invokeAndWait(() -> {
			assertTrue(dlg.isShowing());
			assertFalse(button(dlg, "Next").isEnabled());
			assertFalse(button(dlg, "Finish").isEnabled());
			button(dlg, "Attack").doClick();
			assertTrue(button(dlg, "Next").isEnabled());
			button(dlg, "Next").doClick();
			assertNotNull(find(dlg, ExampleWizard.Fight.class, null));
			assertTrue(button(dlg, "< Back").isEnabled());
			assertTrue(button(dlg, "Finish").isEnabled());

			button(dlg, "< Back").doClick();
			assertNull(find(dlg, ExampleWizard.Fight.class, null));
			assertFalse(button(dlg, "< Back").isEnabled());
			button(dlg, "Run away").doClick();
			button(dlg, "Next").doClick();
			assertNotNull(find(dlg, ExampleWizard.Flee.class, null));
			button(dlg, "Finish").doClick();
		});
		while (status.get() != WizardDlg.FINISH && System.currentTimeMillis() < end)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(dlg.isShowing());
			dlg.dispose();
		});
		assertTrue(status.get() == WizardDlg.FINISH);
	}
}
