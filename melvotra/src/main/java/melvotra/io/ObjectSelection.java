package melvotra.io;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ObjectSelection implements Transferable, ClipboardOwner {
	private DataFlavor d_serializedFlavor;
	private Serializable d_object;
	private String d_string;

	/**
	 * ObjectSelection - Defines a transferable object consisting of a single
	 * object.
	 */
	public ObjectSelection(Serializable object, String string, DataFlavor flavor) {
		d_object = object;
		d_string = string;
		d_serializedFlavor = flavor;
	}

	/**
	 * Gets the list of supported data flavors.
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The string flavor is listed first, and a value that is null is not offered, so a
		// selection with both values null yields an empty array.
		List<DataFlavor> flavors = new LinkedList<DataFlavor>();
		if (d_string != null) {
			flavors.add(DataFlavor.stringFlavor);
		}
		if (d_object != null) {
			flavors.add(d_serializedFlavor);
		}

		return flavors.toArray(new DataFlavor[flavors.size()]);
	}

	/**
	 * Checks to see if the given flavor is supported for this ObjectSelection.
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// A flavor counts only when its value is non-null, as in getTransferDataFlavors.
		if ((d_object != null && flavor.match(d_serializedFlavor)) || (d_string != null && flavor.match(DataFlavor.stringFlavor))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the data associated with this selection.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// The string flavor is tested first, so if the serialized flavor also matches
		// stringFlavor, the text is returned rather than the object.
		if (flavor.match(DataFlavor.stringFlavor) && d_string != null) {
			return d_string;
		} else if (flavor.match(d_serializedFlavor) && d_object != null) {
			return d_object;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * lostOwnership - Notifies the object that ownership has changed for this
	 * transferable object.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

}
