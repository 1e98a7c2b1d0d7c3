package melvotra.io;

import java.util.Enumeration;
import java.util.Properties;

import melvotra.util.Queue.UniqQImpl;

public class MRUFileList {

	private static final int DefaultMaxEntries = 4;
	public static final String DefaultPrefixString = "MRU.";
	private static final String FILE_NUM_STR = "FILE_";
	public static final String NUM_ENTRIES_STR = "MAX_ENTRIES";

	private int d_maxEntries = DefaultMaxEntries;
	private String d_prefix;
	
	UniqQImpl d_entries;

	/**
	 * MRUFileList - An abstraction for storing the names of a MRU File List.
	 */
	public MRUFileList() {
		d_prefix = DefaultPrefixString;
		d_entries = new UniqQImpl(d_maxEntries);
	}

	/**
	 * Sets the maximum allowable number of entries in the file list.
	 */
	public void setMaxEntries(int maxEntries) {
		d_maxEntries = maxEntries;
		d_entries.setMaxSize(d_maxEntries);
	}

	/**
	 * Gets the maximum allowable number of entries in the file list.
	 */
	public int getMaxEntries() {
		return d_maxEntries;
	}

	/**
	 * Sets the prefix that will be stored in properties along with any file
	 * list entries.
	 * 
	 * @param prefix
	 *            The prefix to add to each entry in the MRU list.
	 */
	public void setEntryPrefix(String prefix) {
		d_prefix = prefix;
	}

	/**
	 * Gets the prefix that will be stored in properties along with any file
	 * list entries.
	 */
	public String getEntryPrefix() {
		return d_prefix;
	}

	/**
	 * Updates the file list by moving the given file name to the front of the
	 * list and removing any entries whose names are identical.
	 * 
	 * @param filename
	 *            The filename to add.
	 */
	public void usedFile(String filename) {
		d_entries.insertFirst(filename);
	}

	/**
	 * Removes the given file from the file list. If this file does not exist in
	 * the list, no changes are made.
	 * 
	 * @param filename
	 *            The filename of the file to remove from the list.
	 */
	public void removeFile(String filename) {
		d_entries.removeElement(filename);
	}

	/**
	 * Gets the number of entries in the file list.
	 */
	public int getNumEntries() {
		return d_entries.size();
	}

	/**
	 * Gets the filename of the given entry in the file list.
	 */
	public String getFilename(int entryIndex) {
		if ((entryIndex < 0) || (entryIndex >= d_entries.size()))
			return null;

		Enumeration e = d_entries.elements();
		for (int i = 0; i < entryIndex; i++)
			e.nextElement();
		return (String)e.nextElement();
	}

	/** Returns a list of all the files in the MRUFileList. */
	public String[] getFileList() {
		String[] results = new String[Math.min(d_entries.size(), d_maxEntries)];

		Enumeration e = d_entries.elements();
		for (int i = 0; (e.hasMoreElements()) && (i < d_maxEntries); i++)
			results[i] = (String)e.nextElement();

		return results;
	}

	/**
	 * Loads the file list from the given set of properties.
	 * 
	 * @param props
	 *            The properties that will be used to read settings and entries
	 *            for this file list.
	 */
	public void load(Properties props) {
		String numStr = props.getProperty(d_prefix + NUM_ENTRIES_STR);
		if (numStr != null) {
			try {
				setMaxEntries(Integer.parseInt(numStr));
			} catch (NumberFormatException nfe) {
			}
		}
		loadEntries(props);
	}

	/**
	 * Stores the file list in the given set of properties.
	 * 
	 * @param props
	 *            The properties that will be used to hold the settings and
	 *            entries for this file list.
	 */
	public void store(Properties props) {
		props.setProperty(d_prefix + NUM_ENTRIES_STR, Integer.toString(getMaxEntries()));
		saveEntries(props);
	}
	
	// Loads the file list entries from the given set of properties.
	private void loadEntries(Properties props) {
		d_entries.clear();
		for (int i = 1; i <= d_maxEntries; i++) {
			String name = props.getProperty(d_prefix + FILE_NUM_STR + i);
			if (name == null)
				break;

			d_entries.insertLast(name);
		}
	}

	// Saves the current file list entries to the given set of properties.
	private void saveEntries(Properties props) {
		Enumeration e = d_entries.elements();
		int i = 1;
		while ((e.hasMoreElements()) && (i <= d_maxEntries)) {
			String name = (String)e.nextElement();
			props.setProperty(d_prefix + FILE_NUM_STR + i, name);
			i++;
		}

		String name;
		while ((name = props.getProperty(d_prefix + FILE_NUM_STR + i)) != null) {
			props.remove(d_prefix + FILE_NUM_STR + i);
			i++;
		}
	}
}
