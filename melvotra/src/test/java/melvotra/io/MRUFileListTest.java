package melvotra.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class MRUFileListTest {
	@Test
	void mostRecentFirstWithoutDuplicatesUpToTheLimit() {
		MRUFileList mru = new MRUFileList();
		for (String f : new String[] { "a.ebx", "b.ebx", "c.ebx", "a.ebx", "d.ebx", "e.ebx" }) {
			mru.usedFile(f);
		}
		assertArrayEquals(new String[] { "e.ebx", "d.ebx", "a.ebx", "c.ebx" }, mru.getFileList());
		assertEquals("d.ebx", mru.getFilename(1));
		assertNull(mru.getFilename(4));

		mru.setMaxEntries(2); // a shorter list shows no empty entries
		assertArrayEquals(new String[] { "e.ebx", "d.ebx" }, mru.getFileList());
		mru.usedFile("c.ebx");
		assertArrayEquals(new String[] { "c.ebx", "e.ebx" }, mru.getFileList());
		mru.removeFile("c.ebx");
		assertArrayEquals(new String[] { "e.ebx" }, mru.getFileList());
	}

	@Test
	void storedListLoadsBackAndDropsStaleEntries() {
		Properties props = new Properties();
		MRUFileList mru = new MRUFileList();
		mru.usedFile("one.ebx");
		mru.usedFile("two.ebx");
		mru.usedFile("three.ebx");
		mru.store(props);

		mru.removeFile("one.ebx");
		mru.store(props); // the entry that fell off is removed from the properties
		assertNull(props.getProperty(MRUFileList.DefaultPrefixString + "FILE_3"));

		MRUFileList loaded = new MRUFileList();
		loaded.load(props);
		assertArrayEquals(new String[] { "three.ebx", "two.ebx" }, loaded.getFileList());
		assertEquals(4, loaded.getMaxEntries());
	}
}
