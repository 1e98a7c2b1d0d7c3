package melvotra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import melvotra.util.DoubleVR;
import melvotra.util.IntVR;

class guiTextFieldTest
{
	/** Types over the field's text, as the user does. */
	private static void type(JTextComponent f, String text)
	{
		f.selectAll();
		f.replaceSelection(text);
	}

	/** A dialog's entries are refused while a required text is empty or a number field holds letters or a value out of its range. */
	@Test
	void dialogRefusesBadEntries() throws Exception
	{
		GuiTestUtil.edt(() -> {
			guiDialog dlg = new guiDialog(null, "Floor", guiDialog.OK | guiDialog.CANCEL);
			guiTextField name = new guiTextField("Floor 1");
			name.setMinChars(1);
			name.setRangeCheck(true);
			guiIntField count = new guiIntField(3, IntVR.between(1, 10, true, true));
			guiDoubleField height = new guiDoubleField(DoubleVR.between(0d, 10d, true, true));
			dlg.getDialogPane().add(name, java.awt.BorderLayout.NORTH);
			dlg.getDialogPane().add(count, java.awt.BorderLayout.CENTER);
			dlg.getDialogPane().add(height, java.awt.BorderLayout.SOUTH);

			type(name, "");
			assertFalse(dlg.validateData(false, true));
			assertEquals("Floor 1", name.getValue());
			type(name, "Floor 2");
			type(count, "4x");
			assertFalse(dlg.validateData(false, true));
			type(count, "4");
			type(height, "abc");
			assertFalse(dlg.validateData(false, true));
			type(height, "12");
			assertFalse(dlg.validateData(false, true));
			assertEquals(0.0, height.getValue());

			type(height, "7");
			assertTrue(dlg.validateData(false, true));
			assertEquals("Floor 2", name.getValue());
			assertEquals(4, count.getValue());
			assertEquals(7.0, height.getValue());
			assertTrue(dlg.isModified());
			dlg.dispose();
			return null;
		});
	}
}
