package melvotra.gui;

/** Told when a file is chosen from an {@link MRUMenu}. */
public interface MRUListener
{
	/**
	 * @param index the file's place in the menu
	 * @param name the file
	 * @return true if the file was opened (it moves to the top of the list), false to remove it from the list
	 */
	boolean itemSelected(int index, String name);
}
