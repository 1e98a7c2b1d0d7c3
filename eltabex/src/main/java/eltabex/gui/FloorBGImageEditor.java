/*
 * A Swing panel that shows the background image file of one floor in a read-only text field,
 * beside a "..." button that edits the image and a button that removes it. Editing goes through
 * the supplied EditBGImageAction. Only when that action reports a change is the panel refreshed
 * and each floor-edited listener called. Removing clears the floor's image, refreshes the panel
 * and then calls each floor-deleted listener. All displayed state is rebuilt by updateComponents
 * from the current floor, so setEditingFloor is the way to switch floors. Listeners always receive
 * a null event.
 */
package eltabex.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import melvotra.Intl;
import eltabex.domain.Floor;
import eltabex.domain.ModelImage;

import melvotra.gui.GridBagUtil;
import melvotra.gui.guiPanel;
import melvotra.gui.guiTextField;
import melvotra.util.Disposable;

public class FloorBGImageEditor extends guiPanel {

	//*****************************************************************************************
	// Private Members
	//*****************************************************************************************
	private static final long serialVersionUID = 6723707473871121849L;
	/**
	 * May be null, in which case both buttons do nothing, the field is empty and the button
	 * tooltips are cleared.
	 */
	private Floor d_floor = null;
	private EditBGImageAction d_editAction;
	private guiTextField d_fileName = new guiTextField();
	private JButton d_editButton = new JButton("...");
	private JButton d_deleteButton = new JButton(Intl.intl("Remove"));
	
	/**
	 * Raw lists of ActionListener; a listener added twice is called twice, and calls follow the
	 * order of registration.
	 */
	private LinkedList d_floorEditedListeners = new LinkedList();
	private LinkedList d_floorDeletedListeners = new LinkedList();


	//*****************************************************************************************
	// Constructors and Initializers
	//*****************************************************************************************
	public FloorBGImageEditor(Floor f, EditBGImageAction editAction) {
		super();
		
		setLayout(new GridBagLayout());
		d_editAction = editAction;
		
		// Adjust the internal margins of the fields:
		Insets fnInsets = d_fileName.getBorder().getBorderInsets(d_fileName);
		// Replaces the field's border with an empty one that keeps the original left and right
		// insets but has no top or bottom inset.
		d_fileName.setBorder(BorderFactory.createEmptyBorder(0, fnInsets.left, 0, fnInsets.right));
		// The filename can only change through the edit action or the remove button, never by
		// typing.
		d_fileName.setEditable(false);
		
		// Register listeners for the edit & delete buttons:
		d_editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editBGImage();
			}
		});
		d_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteBGImage();
			}
		});
		
		// Adjust the button margins:
		Insets buttonInset = d_editButton.getMargin();
		// Only left and right are narrowed to 2; top and bottom keep the edit button's own margin,
		// and both buttons get the same values.
		buttonInset.right = 2; buttonInset.left = 2;
		d_editButton.setMargin(buttonInset);
		d_deleteButton.setMargin(buttonInset);
		
		// Lay out the components:
		GridBagUtil.add(this, d_fileName, 
			0, 0, 1, 1, 
			0,0,0,0,
			1, 1.0, 0.0, 
			GridBagConstraints.WEST);
		GridBagUtil.add(this, d_editButton,
			1, 0, 1, 1,
			0,0,0,0,
			3, 0.0, 1.0,
			GridBagConstraints.EAST);
		GridBagUtil.add(this, d_deleteButton,
			2, 0, 1, 1,
			0,0,0,0,			
			3, 0.0, 1.0,
			GridBagConstraints.EAST);
		
		// Called last so the field and buttons already exist and are laid out when
		// updateComponents sets their text, tooltips and enabled state.
		setEditingFloor(f);
	}


	//*****************************************************************************************
	// Behavior
	//*****************************************************************************************
	public void setEditingFloor(Floor f) {
		d_floor = f;
		updateComponents();
	}
	
	public Floor getEditingFloor() { return d_floor; }
	
	public void addFloorEditedListener(ActionListener listener) {
		d_floorEditedListeners.add(listener);
	}
	
	public void addFloorDeletedListener(ActionListener listener) {
		d_floorDeletedListeners.add(listener);
	}

	protected void deleteBGImage() {
		if(d_floor != null) {
			// The panel is refreshed before listeners are told, so any listener that reads the
			// panel sees the cleared state.
			d_floor.setBgImage(null);
			updateComponents();
			Iterator it = d_floorDeletedListeners.iterator();
			while(it.hasNext()) ((ActionListener)it.next()).actionPerformed(null);
		}
	}
	
	protected void editBGImage() {
		if(d_floor != null) {
			// A false result means nothing changed, so the panel is left as it is and no
			// floor-edited listener is called.
			boolean changed = d_editAction.editFloor(d_floor);
			if(changed) {
				updateComponents();
				Iterator it = d_floorEditedListeners.iterator();
				while(it.hasNext()) ((ActionListener)it.next()).actionPerformed(null);
			}
		}
	}
	
	public guiTextField getFilenameTextField() { return d_fileName; }
	public JButton getEditButton() { return d_editButton; }
	public JButton getDeleteButton() { return d_deleteButton; }
	
	/**
	 * With no floor or no image, the delete button is disabled and the field's text and tooltip
	 * are null; otherwise both show the image's filename.
	 */
	protected void updateComponents() {
		
		// First, get the background image (if any):
		ModelImage image = (d_floor != null) ? d_floor.getBgImage() : null;
		
		// Enable/disable the delete button based on if we have an image:
		d_deleteButton.setEnabled(image != null);

		// Determine the text to put in the file name
		String id = (image != null) ? image.getImage().getFilename() : null;
		
		// Now put the filename into the controls:
		d_fileName.setText(id);
		d_fileName.setToolTipText(id);
		// Moves the caret back to the start, so a filename wider than the field shows its
		// beginning rather than its end.
		d_fileName.setCaretPosition(0);
		
		// Update the tooltips:
		if(d_floor != null) {
			// The floor's name is quoted inside the tooltip, so each button says which floor it
			// acts on.
			d_editButton.setToolTipText("Edit the background image for the \"" + d_floor.getName() + "\" floor.");
			d_deleteButton.setToolTipText("Remove the background image from the \"" + d_floor.getName() + "\" floor.");
		} else {
			d_editButton.setToolTipText(null);
			d_deleteButton.setToolTipText(null);
		}
	}
	
	/**
	 * Applies the colour to the panel and then to each child (the field and both buttons), so the
	 * row shows one uniform background.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		for(int m=0; m<getComponentCount(); ++m) getComponent(m).setBackground(c);
	}


	//*****************************************************************************************
	// Inner Classes
	//*****************************************************************************************
	private class FocusTP extends FocusTraversalPolicy {
		public FocusTP() { super(); }
		
		public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
			if(aComponent.equals(d_editButton)) return d_deleteButton;
			else if(aComponent.equals(d_deleteButton)) return d_fileName;
			else if(aComponent.equals(d_fileName)) return null;
			else return d_editButton;
		}

		public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
			if(aComponent.equals(d_editButton)) return null;
			else if(aComponent.equals(d_deleteButton)) return d_editButton;
			else if(aComponent.equals(d_fileName)) return d_deleteButton;
			else return d_editButton;
		}

		public Component getDefaultComponent(Container focusCycleRoot) { return d_editButton; }
		public Component getLastComponent(Container focusCycleRoot) { return d_fileName; }
		public Component getFirstComponent(Container focusCycleRoot) { return d_editButton; }
	}
	
	/**
	 * Edits the background image of a floor; returns true if the floor was changed.
	 */
	public interface EditBGImageAction extends Disposable {
		public boolean editFloor(Floor f);
	}
}
