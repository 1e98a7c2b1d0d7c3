package melvotra.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The change notifier of a {@link guiPanel}: listens to the panel's components
 * and tells the panel's observers of each change, with the changed component.
 */
public class Comm extends Observable
	implements Observer, ActionListener, DocumentListener, TableModelListener, PropertyChangeListener
{
	/** Tells the observers that the source has changed. */
	public void touch(Object source)
	{
		setChanged();
		notifyObservers(source);
	}

	public void update(Observable o, Object arg) { touch(arg); }

	public void actionPerformed(ActionEvent e) { touch(e.getSource()); }

	public void insertUpdate(DocumentEvent e) { touch(e.getDocument()); }

	public void removeUpdate(DocumentEvent e) { touch(e.getDocument()); }

	public void changedUpdate(DocumentEvent e) { touch(e.getDocument()); }

	public void tableChanged(TableModelEvent e) { touch(e.getSource()); }

	public void propertyChange(PropertyChangeEvent evt) { touch(evt.getSource()); }
}
