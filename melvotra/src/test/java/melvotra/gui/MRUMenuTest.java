package melvotra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import melvotra.io.MRUFileList;

class MRUMenuTest
{
	private static List<String> items(MRUMenu menu)
	{
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < menu.getItemCount(); ++i)
			texts.add(menu.getItem(i).getText());
		return texts;
	}

	/** The menu lists the kept files, latest first; a chosen file that opens goes to the top, one that does not leaves the list. */
	@Test
	void menuListsTheFilesTheListKeeps() throws Exception
	{
		MRUFileList mru = new MRUFileList();
		mru.setMaxEntries(3);
		List<String> chosen = new ArrayList<>();
		MRUMenu menu = GuiTestUtil.edt(() -> {
			MRUMenu m = new MRUMenu("Recent Files", mru, (i, name) -> chosen.add(i + " " + name) && !name.equals("gone.ebx"));
			assertFalse(m.isEnabled());
			for (String f : new String[] { "a.ebx", "gone.ebx", "b.ebx", "c.ebx" })
				m.usedFile(f);
			assertTrue(m.isEnabled());
			return m;
		});
		assertEquals(List.of("c.ebx", "b.ebx", "gone.ebx"), GuiTestUtil.edt(() -> items(menu)));

		GuiTestUtil.edt(() -> { menu.getItem(1).doClick(); return null; });
		GuiTestUtil.waitFor("b.ebx to open", () -> chosen.size() == 1);
		assertEquals(List.of("b.ebx", "c.ebx", "gone.ebx"), GuiTestUtil.edt(() -> items(menu)));

		GuiTestUtil.edt(() -> { menu.getItem(2).doClick(); return null; });
		GuiTestUtil.waitFor("gone.ebx to fail", () -> chosen.size() == 2);
		assertEquals(List.of("1 b.ebx", "2 gone.ebx"), chosen);
		assertEquals(List.of("b.ebx", "c.ebx"), GuiTestUtil.edt(() -> items(menu)));
		assertEquals(List.of("b.ebx", "c.ebx"), List.of(mru.getFileList()));
	}
}
