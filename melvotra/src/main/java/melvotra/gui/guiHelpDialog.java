/*
 * Shows help pages as HTML in a non-modal dialog with back and forward navigation. The constructor
 * builds the OK button row, an Escape binding, a vertical toolbar holding the two history buttons,
 * and an uneditable editor pane loaded with the starting URL. Clicking a link loads it, cuts off
 * any forward entries and appends the new URL. The back and forward commands move a cursor through
 * that list and reload. Every navigation step refreshes the enabled state of both buttons, and a
 * page that fails to load is replaced by a bundled not-found page or empty text.
 */
package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import melvotra.Intl;

/**
 * Implements Validateable so that the OK button closes the dialog only when the dialog pane's
 * contents validate.
 */
public class guiHelpDialog extends JDialog implements Validateable
{
	  // Constants:
	  private static String PAGE_NOT_FOUND = "/melvotra/gui/pageNotFound.html";

	  // Constant UI components:
	  private guiPanel d_btnPanel;
	  private guiPanel d_dialogPane;

	  // Parents:
	  private Window d_owner;

	  // Swing components: 
	  private Vector d_history;
	  /**
	   * Index into d_history of the page on display. Back and forward keep it between 0 and size -
	   * 1.
	   */
	  private int d_historyPos;
	  private JEditorPane d_htmlView;
	  private CmdButton d_forward;
	  private CmdButton d_back;
	  /**
	   * Resolved from the classpath; if the resource is absent this is null and failed loads leave
	   * the pane blank instead.
	   */
	  private URL d_notFoundURL;
	  
	  public guiHelpDialog(Dialog owner, URL helpFile) {
		  super(owner, Intl.intl("Help"));
		  d_owner = owner;

		  // History starts with one entry at position 0, so both history buttons start disabled.
		  // It must exist before getToolBar runs, because updateEnabled reads it.
		  d_history = new Vector(1);
		  d_history.add(helpFile);
		  d_historyPos = d_history.indexOf(helpFile);
		  d_notFoundURL = getClass().getResource(PAGE_NOT_FOUND);
		  getContentPane().setLayout(new BorderLayout());

		  d_btnPanel = new guiPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		  JPanel btnGrid = new JPanel(new GridLayout(1, 0, 5, 5));
		  d_btnPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 11, 11));
		  d_btnPanel.add(btnGrid);

		  // If one is going to be a different size that the other, it should be the
		  //   cancel button.
		  JButton sizer = new JButton(
				  Intl.intl("Cancel"));

		  JButton button = new JButton(Intl.intl("OK"));
		  // The Cancel button is only measured, never added, so OK takes the width a Cancel button
		  // would need.
		  button.setPreferredSize(sizer.getPreferredSize());
		  button.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				  // OK disposes only when validation passes; Escape below disposes without
				  // validating.
				  if (validateData(true, true)) {
					  dispose();
				  }
			  }
		  });
		  btnGrid.add(button);
		  getRootPane().setDefaultButton(button);

		  d_dialogPane = new guiPanel(new BorderLayout());
		  d_dialogPane.setBorder(BorderFactory.createEmptyBorder(8, 2, 12, 2));
		  getContentPane().add(d_dialogPane, BorderLayout.CENTER);
		  getContentPane().add(d_btnPanel, BorderLayout.SOUTH);

		  getRootPane().registerKeyboardAction(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				  dispose();
			  }
		  }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		  JComponent.WHEN_IN_FOCUSED_WINDOW);

		  d_dialogPane.add(getToolBar(), BorderLayout.NORTH);

          // With a null URL no editor pane is created, and the dialog shows only the toolbar and
          // the OK row.
          if (helpFile != null) {
              try {
                  // This constructor loads the URL right away and throws IOException if it cannot
                  // be read, which sends control to the catch below.
                  d_htmlView = new JEditorPane(helpFile);
                  d_htmlView.addHyperlinkListener(new Hyperactive());
                  d_htmlView.setEditable(false);

                  JScrollPane scroll = new JScrollPane(d_htmlView);
                  scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                  scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                  // This preferred size is what pack() in showHelp uses to size the dialog.
                  scroll.setPreferredSize(new Dimension(600, 500));
                  d_dialogPane.add(scroll, BorderLayout.CENTER);
              }
              catch (IOException e) {
                  e.printStackTrace();
                  // bad URL, bail out
                  dispose();
              }
          }
	  }
	  
	  private JToolBar getToolBar() {
		  JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
		  bar.setFloatable(false); // this will tell the toolbar not to allow
		  // itself to move
		  bar.setLayout(new GridBagLayout());

		  d_back = new CmdButton(new HelpBackCmd());
		  d_forward = new CmdButton(new HelpForwardCmd());

		  d_back.setToolTipText("Back");
		  d_forward.setToolTipText("Forward");

		  // Sets each button's initial enabled state from the history, which holds a single entry
		  // at this point.
		  d_back.updateEnabled();
		  d_forward.updateEnabled();

		  GridBagUtil.add(bar, d_back, 0, 0, 1, 1,
				  2, 0, 2, 2, 0, 0.0, 0.0);
		  GridBagUtil.add(bar, d_forward, 1, 0, 1, 1,
				  2, 0, 2, 12, 0, 0.0, 0.0);

		  // Put some glue at the bottom of the column. 
		  GridBagUtil.add(bar, Box.createGlue(), 10, 0, 1, 1,
				  0, 0, 0, 0, 1, 1.0, 1.0);

		  return bar;
	  }

	  /**
	  * Set the dialog's location to be on top of the given component (the owner),
	  * or in the middle of the screen if there is no owner.
	  */
	  public void center() {
	  // Uses the current size, so pack() must run first or the dialog is centred as if it were
	  // 0x0. Example: owner at (100,50) sized 800x600 with a 600x500 dialog gives 100+400-300 and
	  // 50+300-250, which is (200,100).
	  Dimension dialogSize = this.getSize();

	  Dimension screenSize;
	  Point location;

	  // With no owner the dialog is centred on the whole screen, measured from the origin.
	  if (d_owner == null) {
	      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	      location = new Point(0, 0);
	  }
	  else {
	      screenSize = d_owner.getSize();
	      location = d_owner.getLocation();
	  }
	  setLocation(
	      location.x + screenSize.width / 2 - dialogSize.width / 2,
	      location.y + screenSize.height / 2 - dialogSize.height / 2);
	  }

	  public void showHelp() {
		  // pack() has to come before center(), because center() reads the packed size.
		  pack();

		  // move the dialog to where it's needed
		  center();
		  setResizable(true);
		  // Non-modal, so setVisible returns at once and the caller is not blocked while help is
		  // open.
		  setModal(false);
		  setVisible(true);
	  }

	  
	  public boolean validateData(boolean showWarn, boolean allowModify) {
		  // Delegates to the dialog pane when the helper says it should be validated; otherwise
		  // the data counts as valid.
		  if (guiUtil.shouldValidateChild(d_dialogPane, 0))
		  {
			  return d_dialogPane.validateData(showWarn, allowModify);
		  } else {
			  return true;
		  }
	  }

	  /**
	   * Command that moves backward in the history
	   * 
	   * @see HelpForwardCmd
	   * @see CmdButton
	   */
	  private class HelpBackCmd extends AbstractCommand {

        public HelpBackCmd() {
            super("", "/melvotra/gui/graphics/left.gif");
        }

        public boolean isEnabled() {
            // Enabled only when there is an earlier entry, that is when the position is above 0.
            if (d_historyPos > 0)
                return true;
            else
                return false;
	      }

        public void execute() {
            //  Check just to be safe
            if (d_historyPos <= 0)
                return;
            // The position moves before loading, so it stays moved even if the page fails to load.
            --d_historyPos;
            try {
                d_htmlView.setPage(
                        (URL) d_history.get(d_historyPos));
            } catch (Throwable t) {
                if (d_notFoundURL != null) {
                    try {
                        d_htmlView.setPage(d_notFoundURL);
                    } catch (IOException ioe) {
                        d_htmlView.setText("");
                    }
                } else {
                    d_htmlView.setText("");
                }
            }
            // Both buttons are refreshed because one move can change whether either direction is
            // possible.
            d_back.updateEnabled();
            d_forward.updateEnabled();

	      }
	  }
	  /**
	   * Command that moves forward in the history
	   * 
	   * @see HelpBackCmd
	   * @see CmdButton
	   */
	  private class HelpForwardCmd extends AbstractCommand {

        public HelpForwardCmd() {
            super("", "/melvotra/gui/graphics/right.gif");
        }

        public boolean isEnabled() {
            // Enabled when entries lie beyond the position; for example, size 3 at position 1
            // gives 2 > 1.
            if (d_history.size() - 1 > d_historyPos)
                return true;
            else
                return false;
        }

        public void execute() {
            //  Check just to be safe
            if (d_history.size() - 1 <= d_historyPos)
                return;
            ++d_historyPos;
            try {
                d_htmlView.setPage(
                        (URL) d_history.get(d_historyPos));
            } catch (Throwable t) {
                if (d_notFoundURL != null) {
                    try {
                        d_htmlView.setPage(d_notFoundURL);
                    } catch (IOException ioe) {
                        d_htmlView.setText("");
                    }
                } else {
                    d_htmlView.setText("");
                }
            }
            d_back.updateEnabled();
            d_forward.updateEnabled();

        }
	  }
	  
	  /** 
	   * Manages a hyperlink event.
	   */
	  private class Hyperactive implements HyperlinkListener {

	  public void hyperlinkUpdate(HyperlinkEvent e) {
	      // Only clicks navigate; hover enter and exit events are ignored.
	      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	          JEditorPane pane = (JEditorPane) e.getSource();
	          // Links that target a frame are handed to the HTMLDocument, which loads the target
	          // frame instead of replacing the whole page.
	          if (e instanceof HTMLFrameHyperlinkEvent) {
	              HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
	              HTMLDocument doc = (HTMLDocument)pane.getDocument();
	              doc.processHTMLFrameHyperlinkEvent(evt);
	          } else {
	              try {
	                  pane.setPage(e.getURL());
	              } catch (Throwable t) {
	                  if (d_notFoundURL != null) {
	                      try {
	                          d_htmlView.setPage(d_notFoundURL);
	                      } catch (IOException ioe) {
	                          d_htmlView.setText("");
	                      }
	                  } else {
	                      d_htmlView.setText("");
	                  }
	              }
	          }
	        // Drops the forward entries, then appends the clicked URL and points at it. Example:
	        // [A,B,C] at position 0 after two backs, then a click on D, gives [A,D] at position 1
	        // with forward disabled.
	        d_history = truncate(d_history, d_historyPos);
	        d_history.add(e.getURL());
	        d_historyPos = d_history.size() - 1;
	        d_back.updateEnabled();
	        d_forward.updateEnabled();
	     }
	    }
	  }
	  
	  /**
	   * This tool clears all Vector elements from the insert position 
	   * to the position of the last value in the history. Thus we 
	   * progressively build the path that was taken.
	   */
	  private Vector truncate(Vector v, int pos) {
	      // An out-of-range position leaves the list untouched.
	      if (pos < 0 || pos >= v.size())
	          return v;
	      // Removes repeatedly at pos + 1 until pos is the last index; the same Vector is changed
	      // in place and returned.
	      while (v.size() > pos + 1) {
	          v.removeElementAt(pos + 1);
	      }
	      return v;
	  }
}
