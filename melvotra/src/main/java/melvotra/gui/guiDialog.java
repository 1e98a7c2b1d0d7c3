package melvotra.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import melvotra.Intl;

/**
 * A combo dialog.
 * The dialog is a grouping of components and a standard button bar.
 * The button panel is positioned on the bottom (SOUTH) area.
 * The dialog panel is positioned in the center (CENTER).
 * OK, Apply, Reset, Cancel, Close and Help buttons can be added.
 * Button actions are dispatched to registered DlgListeners.
 * Cancel action is processed within this dialog class and
 * does not require subclass implementation.
 * A combo dialog is by default modal.
 */
 
public class guiDialog
extends JDialog implements Modifiable, Validateable
{
    // Constants --------------------------------------------------------------
    
    public static final int OK     	= 1;
    public static final int APPLY  	= 2;
    public static final int RESET 	= 4;
    public static final int CANCEL 	= 8;
    public static final int CLOSE  	= 16;
    public static final int HELP   	= 32;
    
    // Instance variables -----------------------------------------------------
    
    /** Panel with buttons (OK, Cancel, Apply, Reset, Help). */
    private guiPanel		d_btnPanel;
    /** Dialog area panel, north of button panel. */
    private guiPanel 		d_dialogPane;
    /** Result as set in button handlers. */
    protected int		d_status;
    /** Owner window for dialog. */
    private Window		d_owner = null;
    /** List of listeners interested in our button's events. */
    private Vector 		d_listeners = new Vector();
    /** Help button. */
    private JButton		d_helpButton;

    private JButton		d_okButton;
    private JButton		d_cancelButton;
    private JButton		d_closeButton;
    private JButton		d_resetButton;
    private JButton		d_applyButton;

    protected CancelListener	d_cancelListener;

    /** If true, prevent the dialog from getting smaller. */
    private boolean		d_minimumSizeEnabled = false;
    /** If true, dispose the dialog when it is hidden. */
    private boolean d_disposeAfterModal = true;
    private Predicate<guiDialog> d_validateCancel = (d) -> true;
    private final WaitCursorMgr d_waitCursorMgr;

    // Constructors -----------------------------------------------------------
    
    public guiDialog(Window owner)
    {
        this(owner, "", 0);
    }

    public guiDialog(Window owner, String title)
    {
        this(owner, title, 0);
    }
    
    public guiDialog(Window owner, String title, int buttons)
    {
	super(owner, title, Dialog.DEFAULT_MODALITY_TYPE, Application.getDefaultGraphicsConfiguration());
 	init(owner, buttons);
        d_waitCursorMgr = new WaitCursorMgr(this);
    }

    // Private methods --------------------------------------------------------
    
    private void init(Window owner, int buttons) {
        d_owner = owner;
	setResizable(false);
	setModal(true);
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // closing cancels, as the cancel validator allows

	d_btnPanel = new guiPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	d_btnPanel.setBorder(BorderFactory.createEmptyBorder(6, 7, 11, 6));

	d_dialogPane = new guiPanel(new BorderLayout());
	d_dialogPane.setBorder(
	    BorderFactory.createEmptyBorder(12, 12, 11, 11));

	getContentPane().add(d_dialogPane, BorderLayout.CENTER);
	getContentPane().add(d_btnPanel, BorderLayout.SOUTH);

	d_cancelListener = new CancelListener();
	getRootPane().registerKeyboardAction(d_cancelListener, 
					     KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					     JComponent.WHEN_IN_FOCUSED_WINDOW);
	addWindowListener(d_cancelListener);

	if ((buttons & APPLY) != 0) {
			JButton button = d_applyButton = new ApplyBtn(this);
			addButton(button);
	    getRootPane().setDefaultButton(button);
	}

	if ((buttons & OK) != 0) {
	    	JButton button = d_okButton = new OkBtn(this);
	    	addButton(button);
	    	getRootPane().setDefaultButton(button);
	}

	if ((buttons & RESET) != 0) {
	    	JButton button = d_resetButton = new ResetBtn(this);
	    	addButton(button);
	}

	if ((buttons & CANCEL) != 0) {
	    	JButton button = d_cancelButton = new CancelBtn(this);
	    	addButton(button);
	}

	if ((buttons & CLOSE) != 0) {
	    	JButton button = d_closeButton = new CloseBtn(this);
	    	addButton(button);
	}

	if ((buttons & HELP) != 0) {
	    	d_helpButton = new HelpBtn(this);
	    	addButton(d_helpButton);
	}

	setSize(0, 0);
    }
    
    // Setup methods ----------------------------------------------------------

    public void setCancelValidator(Predicate<guiDialog> validator) {
        d_validateCancel = validator;
    }

    public WaitCursorMgr getWaitCursorMgr() { 
        return d_waitCursorMgr;
    }

    public void beginWaitCursor() {
        d_waitCursorMgr.beginWaitCursor();
    }

    public void beginWaitCursor(boolean delay) {
        d_waitCursorMgr.beginWaitCursor(delay);
    }

    public void beginWaitCursor(int delay) {
        d_waitCursorMgr.beginWaitCursor(delay);
    }

    public void endWaitCursor() {
        d_waitCursorMgr.endWaitCursor();
    }

    /** Sets the single dialog panel for top of dialog area.
	Added to upper, CENTER portion. */
    public void setDialogComponent(JComponent comp)
    {
	getDialogPane().add(comp, BorderLayout.CENTER);
    }

    public void setDialogComponents(JComponent[] panels, String[] names)
    {
	assert panels != null && names != null;
	assert panels.length == names.length;
	JTabbedPane tabs = new JTabbedPane();
	for (int i = 0; i < panels.length; ++i) {
	    FlowLayout layout =
		new FlowLayout(FlowLayout.LEFT, 12, 12);
	    guiPanel insetPanel = new guiPanel(layout);
	    insetPanel.add(panels[i]);
	    tabs.add(names[i], insetPanel);
	}
	setDialogComponent(tabs);
    }

    /** Returns the button specified. */
    public JButton getButton(int button)
    {
	JButton result = null;
	switch (button) {
	    case OK:
		result = d_okButton;
		break;
	    case APPLY:
		result = d_applyButton;
		break;
	    case RESET:
		result = d_resetButton;
		break;
	    case CANCEL:
		result = d_cancelButton;
		break;
	    case CLOSE:
		result = d_closeButton;
		break;
	    case HELP:
		result = d_helpButton;
		break;
	}
	return result;
    }

    /** Sets the dialog's buttons to be the given buttons. */
    public void setButtons(JComponent... buttons) {
	d_btnPanel.removeAll();
	for (int i = 0; i < buttons.length; ++i) {
	    addButton(buttons[i]);
	}
    }

    public void addButton(JComponent button)
    {
	//  Make it at least as wide as a Cancel button.
	JButton tmpButton = new JButton(Intl.intl("Cancel")); 
	Dimension minSize = tmpButton.getPreferredSize();
	if (button.getPreferredSize().getWidth() < minSize.width) {
	    button.setPreferredSize(minSize);
	}
	d_btnPanel.add(button);
    }
	
    /** Returns the button panel. */
    public guiPanel getButtonPanel()
    {
	return d_btnPanel;
    }

    /** Returns the top panel. */
    public guiPanel getDialogPane()
    {
	return d_dialogPane;
    }

    public void setHelpIDString(String id)
    {
    }

    public void prepareSize() {
	Dimension setSize = getSize();
	if (setSize.width == 0 || setSize.height == 0 || d_minimumSizeEnabled) {
	    // Pack if the dialog has no size yet or a minimum size is enforced.
	    pack();
	}
	if (d_minimumSizeEnabled)
	    setMinimumSize(getPreferredSize());
	if (setSize.width != 0 && setSize.height != 0) {
	    // The dialog has a size greater than 0.
	    setSize(setSize);
	}
    }

    private void beginShowing() {
	 d_status = CANCEL;
	 prepareSize();
	 setLocationRelativeTo(d_owner);
	 setVisible(true);       // Show is deprecated
    }

    /**
     * Opens dialog but does not block. Returns false if the dialog
     * is already shown.
     */
    public boolean doModeless() {
	if (isVisible()) {
	    return false;
	}
	setModal(false);
	beginShowing();
	return true;
    }

    /**
     * Shows the dialog and blocking the calling thread until the
     * dialog is closed or disposed. A value equal to one of the
     * defined constants is returned (OK, CANCEL, CLOSE, APPLY, RESET, HELP).
     */
    public int doModal() {
	setModal(true);
	beginShowing();
	return d_status;
    }

    /**
     * Sets the status and hides the dialog.
     */
    protected void endModal(int status) 
    {
	d_status = status;
	setVisible(false);
    }

    /**
     * Sets whether the dialog is disposed when it is hidden.
     * By default, {@link #dispose} is called.
     */
    public void setDisposeAfterModal(boolean dispose) {
	d_disposeAfterModal = dispose;
    }

    public void setMinimumSizeEnabled(boolean enabled) {
	if (enabled)
	    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK
			 | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	else
	    disableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK
			  | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	d_minimumSizeEnabled = enabled;
    }

    // Overrides of Component methods -----------------------------------------

    // Overridden event method from Component base class.
    @Override
    protected void processComponentEvent(ComponentEvent e) {
	super.processComponentEvent(e);
	Dimension d = getSize();
	Dimension minSize = getMinimumSize();
	if (d.width < minSize.width) {
	    d.width = minSize.width;
	}	    
	if (d.height < minSize.height) {
	    d.height = minSize.height;
	}	    
	setSize(d);
    }

    // Public methods ---------------------------------------------------------
    
    /** Returns the status (OK, CANCEL, CLOSE, APPLY, RESET, HELP). */
    public int getStatus() { return d_status; }

    /** does nothing, throws. */
    public final boolean validateData() throws Exception
    { throw new Exception("No. You lose."); }

    /** Validates the dialog pane's contents. */
    @Override
    public boolean validateData(boolean showWarn,
				boolean allowModify) {
	return (!guiUtil.shouldValidateChild(d_dialogPane, 0)
		|| d_dialogPane.validateData(showWarn, allowModify));
    }

    @Override
    public boolean isModified() { return d_dialogPane.isModified(); }

    @Override
    public void setModified(boolean state) {
	d_dialogPane.setModified(state);
    }

    /** Attaches the input dialog listener. */
    public void addDlgListener(DlgListener l) {
	d_listeners.add(l);
    }

    /** Removes the input dialog listener. */
    public void removeDlgListener(DlgListener l) {
	d_listeners.remove(l);
    }

    /** Dispatches the button pressed event to all listeners. */
    protected void fireButtonPressed(int button) {
	for (int i = 0; i < d_listeners.size(); ++i) {
	    DlgListener l = (DlgListener)d_listeners.get(i);

	    switch(button) {
		case OK:
		    l.okPressed();
		    break;
		case APPLY:
		    l.applyPressed();
		    break;
		case RESET:
		    l.resetPressed();
		    break;
		case CANCEL:
		    l.cancelPressed();
		    break;
		case CLOSE:
		    l.closePressed();
		    break;
		case HELP:
		    l.helpPressed();
		    break;
	    }
	}
    }

    @Override
    public void setVisible(boolean visible) {
	super.setVisible(visible);
	if (!visible && d_disposeAfterModal)
	    dispose();
    }

    // Private methods --------------------------------------------------------
    
    /**
     * Invalidates the given field: optionally shows the message and
     * focuses the field, then returns false.
     */
    protected boolean
    invalidateFld(boolean warn, boolean modify, guiField field, String msg)
    {
	if (warn) {
	    showMessageBox(msg);
	}
	if (modify) {
	    field.requestFocus();
	}
	return false;
    }

    /**
     * Invalidates the given field: optionally shows the message and
     * focuses the field, then returns false.
     */
    protected boolean
    invalidateFormattedFld(boolean warn, boolean modify,
			   guiFormattedFld field, String msg)
    {
	if (warn) {
	    showMessageBox(msg);
	}
	if (modify) {
	    field.requestFocus();
	}
	return false;
    }

    /** Displays the invalid entry message box. */
    protected void showMessageBox(String msg) {
	showInvalidEntryMessage(this, msg);
    }
    
    /** Displays an invalid-entry message box containing the given message. */
    public static void showInvalidEntryMessage(Component parent, String message) {
	JOptionPane.showMessageDialog(parent, message, Intl.intl("Invalid Entry"),
				      JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Performs a hack for a focus repaint problem.
     * To correctly repaint the field after a warning dialog's
     * message box concludes, the request focus method must be
     * called.  In most cases, simply returning might work fine.
     * In other cases (notably when validating in response to a
     * focus lost event), we have to invoke a request focus later.
     * However, invoking request focus later causes a focus
     * problem where the focus is lost immediately.  In
     * Swing, the focus will repaint without the blue border.
     * Our work-around for this is to invoke a hack to focus the
     * text field in the next event cycle.  Ick.
     */
    protected void requestFocusHack() {
	SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    requestFocus();
		}
	    });
    }
    
    // Listeners -------------------------------------------------------------- 

    /**
     * Listens for cancel events (click button, keyboard or window closing),
     * sets the cancel status and notifies listeners.
     */
    private class CancelListener
    extends WindowAdapter implements ActionListener
    {
	@Override
	public void actionPerformed(ActionEvent e) {
            cancel();
	}
        @Override
        public void windowClosing(WindowEvent e) {
            cancel();
        }
        private void cancel() {
	    if (!d_validateCancel.test(guiDialog.this)) {
		return;
            }
	    d_status = CANCEL;
	    fireButtonPressed(CANCEL);
	    setVisible(false);
        }
    }
    
    /** Button to confirm the modifications. */
    public static class OkBtn
    extends JButton
    {
	private guiDialog d_dlg;
	
	public OkBtn(guiDialog dlg) {
	    super(Intl.intl("OK"));
	    d_dlg = dlg;
	    addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			if (d_dlg.validateData(true, true)) {
			    d_dlg.d_status = OK;
			    d_dlg.fireButtonPressed(OK);
			    d_dlg.setVisible(false);
			}
		    }
		});
	}
    }
    
    /** Button to apply the modifications by activating the base handler. */
    public static class ApplyBtn
    extends JButton
    {
	private guiDialog d_dlg;

	public ApplyBtn(guiDialog dlg) {
	    super(Intl.intl("Apply"));
	    d_dlg = dlg;
	    addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			if (d_dlg.validateData(true, true)) {
			    d_dlg.d_status = APPLY;
			    d_dlg.fireButtonPressed(APPLY);
			}
		    }
		});
	}
    }
    
    /** Button to reset the modifications by activating the base handler. */
    public static class ResetBtn
    extends JButton 
    {
	private guiDialog d_dlg;

	public ResetBtn(guiDialog dlg) {
	    super("Reset");
	    d_dlg = dlg;
	    addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			d_dlg.fireButtonPressed(RESET);
		    }
		});
	}
    }
    
    /** Button to cancel the modifications. */
    public static class CancelBtn
    extends JButton
    {
	private guiDialog d_dlg;
	
	public CancelBtn(guiDialog dlg) {
	    super(Intl.intl("Cancel"));
	    d_dlg = dlg;
	    addActionListener(d_dlg.d_cancelListener);
	}
    }

    /** Button to close the dialog. */
    public static class CloseBtn
    extends JButton
    {
	private guiDialog d_dlg;
	
	public CloseBtn(guiDialog dlg) {
	    super(Intl.intl("Close"));
	    d_dlg = dlg;
	    addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    d_dlg.d_status = CLOSE;
		    d_dlg.fireButtonPressed(CLOSE);
		    d_dlg.setVisible(false);
		}
	    });
	}
    }
    
    /** Button to execute Help. */
    public static class HelpBtn
    extends JButton
    {
	private guiDialog d_dlg;
	
	public HelpBtn(guiDialog dlg) {
	    super(Intl.intl("Help"));
	    d_dlg = dlg;
	    addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			d_dlg.fireButtonPressed(HELP);
		    }
		});
	}
    }
    
    // User Prefs -------------------------------------------------------------

    /**
     * From user preferences, load this dialog's preferred size.
     */
    public void loadPreferredSize(String preferenceNameX, String preferenceNameY) {
	if (Application.getApp() != null) {
	    Dimension dim = getSize();
	    boolean sizeChanged = false;
	    String sizeXS = Application.getApp().getPreference(preferenceNameX);
	    if (sizeXS != null) {
		try {
		    Integer sizeX = Integer.valueOf(sizeXS);
		    dim.width = sizeX.intValue();
		    sizeChanged = true;
		} catch (Exception e) {
		}
	    }
	    String sizeYS = Application.getApp().getPreference(preferenceNameY);
	    if (sizeYS != null) {
		try {
		    Integer sizeY = Integer.valueOf(sizeYS);
		    dim.height = sizeY.intValue();
		    sizeChanged = true;
		} catch (Exception e) {
		}
	    }
	    if (sizeChanged) {
		setSize(dim);
	    }
	}
    }
    
    /**
     * Saves this dialog's size to user preferences.
     */
    public void savePreferredSize(String preferenceNameX, String preferenceNameY) {
	if (Application.getApp() != null) {
	    Dimension d = getSize();
	    Application.getApp().setPreference(preferenceNameX, Integer.valueOf(d.width).toString());
	    Application.getApp().setPreference(preferenceNameY, Integer.valueOf(d.height).toString());
	}
    }

    // Test driver ------------------------------------------------------------
    
    public static void main(String[] argv)
    {
	guiDialog dlg = new guiDialog(null, "Extra Button", CANCEL | OK);
	dlg.setResizable(true);
	guiLabel lab = new guiLabel("Hello, Dialog!");
	lab.setBorder(new LineBorder(Color.GREEN));
	lab.setPreferredSize(new Dimension(320, 240));
        dlg.getDialogPane().add(lab);
	guiPanel p = dlg.getButtonPanel();
	p.removeAll();
	p.setLayout(new GridBagLayout());
	p.setBorder(BorderFactory.createEmptyBorder(6, 12, 11, 11));
	GridBagHelper gbh = new GridBagHelper(p);
	gbh.addRow(
	    new JButton("Utility..."),
	    Box.createHorizontalGlue(), 1.0,
	    dlg.getButton(OK), dlg.getButton(CANCEL));
	dlg.getRootPane().setDefaultButton(dlg.getButton(CANCEL));
	int result = dlg.doModal(); 
	System.out.println(result);
	dlg = new guiDialog(null, "No Frills", APPLY|OK|CANCEL);
	dlg.getDialogPane().add(lab);
	result = dlg.doModal(); 
	System.out.println(result);
    }
}
