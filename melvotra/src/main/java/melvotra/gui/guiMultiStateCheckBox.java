package melvotra.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

/**
 * CheckBox with an optional third, semi-checked state.
 * setState(state) sets one of the 3 states of the checkbox,
 * getState() returns the state:
 *
 * unchecked
 * checked
 * semichecked
 */
public class guiMultiStateCheckBox extends guiCheckBox {

  // declare a variable to hold no of states
  private static final int s_numStates = 3; 
	
  /** <p>Indicates if the checkbox has three states or two</p> */
  public static final int MODE_TWOSTATE   = 0;
  public static final int MODE_THREESTATE = 1;
	
  public static final int STATE_UNCHECKED = 0;
  public static final int STATE_CHECKED = 1;
  public static final int STATE_SEMICHECKED = 2;
	
  /** item state constant, currently not defined in ItemListener. */
  public static final int ITEM_STATE_SET = 2000;
  
  /** The change mode of the checkbox. */
  private int d_mode;
	
  /** The current state of the checkbox. */
  private int d_state;
	
  /**
   * Cleared while the superclass selection is synced, so that sync fires no item events.
   */
  private boolean d_allowItemChangedFiring = true;
	
  public guiMultiStateCheckBox(Command cmd) {
	  super(cmd);
	  d_mode = MODE_TWOSTATE;
	  d_state = STATE_UNCHECKED;
	  setupListeners();
  }
  
  public guiMultiStateCheckBox(String text) {
    super(text);
    d_mode = MODE_TWOSTATE;
    d_state = STATE_UNCHECKED;
    setupListeners();
  }
  
  public guiMultiStateCheckBox(String text, boolean bEnabled) {
    super(text, bEnabled);
    d_mode = MODE_TWOSTATE;
    d_state = STATE_UNCHECKED;
    // Keeps d_state in step with the initial selection passed to the superclass.
    setSelected(bEnabled);
    setupListeners();
  }
  
  public guiMultiStateCheckBox(String text, int state) {
	super(text);
	d_mode = MODE_TWOSTATE;
	d_state = STATE_UNCHECKED;
	setState(state);
	setupListeners();
  }
	
  public guiMultiStateCheckBox(String text, int state, int mode) {
    super(text);
    d_mode = MODE_TWOSTATE;
    d_state = STATE_UNCHECKED;
    // Mode is set first; a semi-checked state then forces three-state mode whatever mode was
    // passed.
    setMode(mode);
    setState(state);
    setupListeners();
  }

  private void setupListeners() {
  }

  /**
   * Without the flag, the event from super.setSelected would reach fireItemStateChanged and
   * advance the state again.
   */
  private void updateSuperSelectedState(final boolean selected) {
	  d_allowItemChangedFiring = false;
	  super.setSelected(selected);
	  d_allowItemChangedFiring = true;
  }
	
  /**
   * Sets whether the the guiMutliStateCheckBox is selected<br>
   * Note: a semi-checked guiMutliStateCheckBox can be also considered as
   * not selected (the state must be checked to be considered selected).
   */
  public void setSelected(boolean selected) {
	  updateSuperSelectedState(selected);
	  setState(selected ? STATE_CHECKED : STATE_UNCHECKED );
	  // The ITEM_STATE_SET id makes fireItemStateChanged forward this event without calling
	  // incrState.
	  fireItemStateChanged(new ItemEvent(this.getModel(), ITEM_STATE_SET, this.getModel(),
	                                     selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

	
  public boolean isSelected() {
	// A semi-checked box reports as not selected.
	return d_state == STATE_CHECKED;
  }

  /**
    * Returns the current state of the guiMutliStateCheckBox.
    */ 	
  public int getState() {
	return d_state;
  }
	
  public void setState(int state) {
	d_state = state;
	
	// Update the mode appropriately, used to be able to
	// "force" three state mode by setting state
    if (state == STATE_SEMICHECKED) {
      // Setting the semi-checked state switches to three-state mode.
      d_mode = MODE_THREESTATE;
    }
    
    updateSuperSelectedState(d_state == STATE_CHECKED);

    repaint();
  }	

  public void setMode(int mode) {
	d_mode = mode;
	// Leaving three-state mode turns semi-checked into checked.
	if (mode == MODE_TWOSTATE && d_state == STATE_SEMICHECKED) {
          setState(STATE_CHECKED);
	}
  }	
	
  public int getMode() {
	return d_mode;
  }

  protected void incrState() {
    if (d_mode == MODE_THREESTATE) {
      // Cycles unchecked, checked, semi-checked, then back to unchecked.
      setState((d_state + 1) % s_numStates);
    } else {
      setState((d_state == STATE_UNCHECKED) ? STATE_CHECKED : STATE_UNCHECKED);
    }
  }

  protected void fireItemStateChanged(ItemEvent event)
  {
	  if (!d_allowItemChangedFiring) {
		  return;
	  }
	  
	  // Tagged events come from setSelected and go out as standard ITEM_STATE_CHANGED. Any other
	  // event is a user toggle and advances the state first.
	  if (event.getID() == ITEM_STATE_SET) {
		super.fireItemStateChanged(new ItemEvent(
				event.getItemSelectable(),
				ItemEvent.ITEM_STATE_CHANGED,
				event.getItem(),
				event.getStateChange()));
	  } else {
		  incrState();
		  super.fireItemStateChanged(event);
	  }
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    if (d_state == STATE_SEMICHECKED) {
      Rectangle bounds = getBounds();
      if (!isEnabled()) {
        g.setColor(Color.GRAY);
      } else {
        g.setColor(new Color(0x21, 0xa1, 0x21));
      }
      // Draws a 7x7 square at x=3, roughly centred vertically; for a height of 20 its top is at 7.
      g.fillRect(3, bounds.height / 2 - 3, 7, 7);
    }
  }
}
