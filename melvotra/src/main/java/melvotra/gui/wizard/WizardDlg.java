/*
 * A modal dialog that shows one wizard card at a time, between a painted banner and a row of Back,
 * Next, Finish and Cancel buttons. Each button calls the matching public method. next validates
 * the card, saves it into the shared data object, optionally pushes it onto the Back stack and
 * swaps in the card from getNext. back pops that stack. The dialog observes the current card so
 * that banner and button states refresh when the card notifies. Callers call init(data) and then
 * doModal, which returns FINISH or CANCEL once the dialog hides.
 */
package melvotra.gui.wizard;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.guiPanel;
import melvotra.gui.guiSeparator;

public class WizardDlg<T> extends JDialog implements Observer {
	public final static int FINISH = 1;
	public final static int CANCEL = 8;

	/**
	 * These are the cards that Back can return to. skip does not push the current card, and the
	 * Back button is enabled only while this stack is non-empty.
	 */
	private Stack<AWizardCard> d_prevCards = new Stack<AWizardCard>();
	private AWizardCard<T> d_card;
	private TopBanner d_banner;
	private ButtonBar d_buttonBar;
	/**
	 * The one data object passed to every card's initFrom, saveTo and isActionEnabled. It is set
	 * only by init and is null until then.
	 */
	private T d_data;
	/**
	 * It is -1 until doModal presets it to CANCEL, so any exit other than finish reports CANCEL.
	 */
	private int d_status;

	public WizardDlg(Window owner, String title, String bannerTitle, AWizardCard<T> firstCard) {
		super(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		d_card = firstCard;
		d_data = null;
		d_status = -1;
		d_banner = new TopBanner();
		d_buttonBar = new ButtonBar();

		Container c = getContentPane();
		c.setLayout(new GridBagLayout());

		guiSeparator sep1 = new guiSeparator();
		guiSeparator sep2 = new guiSeparator();

		GridBagUtil.add(c, d_banner, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0, 0);
		GridBagUtil.add(c, sep1, 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0, 0);
		// The card sits in row 2 and takes the layout weight; switchTo puts each replacement card
		// in this same cell.
		GridBagUtil.add(c, d_card, 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1, 1);
		GridBagUtil.add(c, sep2, 0, 3, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0, 0);
		GridBagUtil.add(c, d_buttonBar, 0, 4, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0, 0);

		d_banner.setTitle(bannerTitle);
		d_banner.setSubTitle(d_card.getSubTitle());
		d_card.addObserver(this);
		// Closing the window goes through cancel(), which asks the user for confirmation; if they
		// answer No, the dialog stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	public T getData() {
		return d_data;
	}

	/**
	 * setVisible(true) blocks on this modal dialog until finish or cancel hides it, and then the
	 * status that one of them set is returned.
	 */
	public int doModal() {
		d_status = CANCEL;

	    pack();
	    setLocationRelativeTo(getParent());
	    setVisible(true);

	    return d_status;
	}



	/**
	 * The constructor neither calls initFrom nor sets button states, so init should be called
	 * before doModal to do both for the first card.
	 */
	public void init(T data) {
		d_data = data;
		d_card.initFrom(d_data);

		updateButtons();
	}

	/**
	 * The old card is removed from the layout and stops being observed before the field is
	 * replaced. The new card is filled from the shared data before it is observed, and the banner
	 * and buttons are then refreshed to match it.
	 */
	private void switchTo(AWizardCard xCard) {
		Container c = getContentPane();
		c.remove(d_card);
		GridBagUtil.add(c, xCard, 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1, 1);
		c.validate();
		c.repaint();

		d_card.removeObserver(this);
		d_card = xCard;
		d_card.initFrom(d_data);
		d_card.addObserver(this);
		updateBanner();
		updateButtons();
	}

	/**
	 * The current card's cancel runs first so that it can revert its changes. The popped card is
	 * re-initialised from the data, so it shows the values it saved earlier.
	 */
	public void back() {
			d_card.cancel();
			switchTo( d_prevCards.pop());
	}

	public void next() {
		next(true);
	}

	/**
	 * Advances without remembering this card, so Back on the next card returns past it.
	 */
	public void skip() {
		next(false);
	}

	// rememberThis: whether the current card can be returned to with 'Back'
	private void next(boolean rememberThis) {
// A labelled block: the break leaves when validateData returns false, so nothing is saved and the
// current card stays.
If_Next: {
			if (!d_card.validateData(true, true)) break If_Next;
			d_card.saveTo(d_data);
			// The push must happen before switchTo, which replaces d_card; getNext is called after
			// saveTo, as its contract requires.
			if (rememberThis) d_prevCards.push(d_card);
			switchTo(d_card.getNext());
		}
	}

	public void finish() {
If_Finish: {
			if (!d_card.validateData(true, true)) break If_Finish;
			d_card.saveTo(d_data);
			// The status is set before hiding, because hiding lets doModal return it.
			d_status = FINISH;
			setVisible(false);
		}
	}

	public boolean cancel() {
		String msg = Intl.intl("Are you sure you want to cancel?");
		int option = JOptionPane.showConfirmDialog(this, msg, Intl.intl("Confirm Cancel"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Any answer but Yes, including closing the prompt, returns false and leaves the wizard
		// open.
		if ( option != JOptionPane.YES_OPTION) return false;

		d_card.cancel();
		d_status = CANCEL;
		setVisible(false);
		return true;
	}

	public void update(Observable o, Object arg) {
		updateBanner();
		updateButtons();
		repaint();
	}

	private void updateBanner() {
		d_banner.setSubTitle(d_card.getSubTitle());
	}

	/**
	 * Back depends only on the stack; the other three buttons ask the current card, using the
	 * current data.
	 */
	private void updateButtons() {
		d_buttonBar.back.setEnabled(!d_prevCards.isEmpty());
		d_buttonBar.next.setEnabled(d_card.isActionEnabled(d_data, AWizardCard.ACTION_NEXT));
		d_buttonBar.finish.setEnabled(d_card.isActionEnabled(d_data, AWizardCard.ACTION_FINISH));
		d_buttonBar.cancel.setEnabled(d_card.isActionEnabled(d_data, AWizardCard.ACTION_CANCEL));
	}

	public void setBannerIcon(Icon ico) {
		d_banner.setIcon(ico);
	}

	private class ButtonBar extends guiPanel implements ActionListener {
		private final JButton back;
		private final JButton next;
		private final JButton finish;
		private final JButton cancel;

		public ButtonBar() {
			back = new JButton(Intl.intl("< Back"));
			next = new JButton(Intl.intl("Next >"));
			finish = new JButton(Intl.intl("Finish"));
			cancel = new JButton(Intl.intl("Cancel"));
			back.addActionListener(this);
			next.addActionListener(this);
			finish.addActionListener(this);
			cancel.addActionListener(this);

			setLayout(new GridBagLayout());
			GridBagUtil.add(this, Box.createGlue(), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1, 0);
			GridBagUtil.add(this, Box.createHorizontalStrut(100), 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE, 1, 0);
			GridBagUtil.add(this, back, 2, 0, 1, 1, 12, 0, 12, 2, GridBagConstraints.NONE, 0, 0);
			GridBagUtil.add(this, next, 3, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0, 0);
			GridBagUtil.add(this, finish, 4, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0, 0);
			GridBagUtil.add(this, cancel, 5, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0, 0);
		}

		/**
		 * The event source is compared by identity with the four buttons, and the matching dialog
		 * method is called.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == back) {
				WizardDlg.this.back();
			} else if (e.getSource() == next) {
				WizardDlg.this.next();
			} else if (e.getSource() == finish) {
				WizardDlg.this.finish();
			} else if (e.getSource() == cancel) {
				WizardDlg.this.cancel();
			}
		}
	}

	private static class TopBanner extends guiPanel {
		private String d_title;
		private String d_subTitle;
		private Icon d_icon;


		public TopBanner() {
			// The height is fixed at 59, and the small preferred width leaves the dialog's width
			// to the other rows.
			setPreferredSize(new Dimension(10, 59));
			d_title = null;
			d_subTitle = null;
			d_icon = null;
		}

		public void setTitle(String title) {
			d_title = title;
		}

		public void setSubTitle(String subTitle) {
			d_subTitle = subTitle;
		}

		public void setIcon(Icon img) {
			d_icon = img;
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			// The gradient runs horizontally from white at the left edge to light blue at the
			// right edge, over the full fill.
			GradientPaint gradient = new GradientPaint(0.0f, 0.0f, Color.WHITE, getWidth(), 0.0f, new Color( (float) 0.61,  (float) 0.76,  (float) 0.93));
			Graphics2D gfx = (Graphics2D) g;
			gfx.setPaint(gradient);
			gfx.fillRect(0,0, getWidth(), getHeight());

			if (d_icon != null) {
				int wid = d_icon.getIconWidth();
				int ht = d_icon.getIconHeight();
				// The icon is centred vertically and inset from the right by the same gap. For a
				// 59-high banner and a 32-high icon, y is 13 and x is width minus 13 minus 32. If
				// the icon is at least as tall as the banner, the right gap falls back to 8.
				int y = (getHeight() - ht) / 2;
				// use 8 as default from height, to give same right-hand distance as border of parent
				int x = getWidth() - (y > 0 ? y : 8) - wid;
				d_icon.paintIcon(this, gfx, x, y);
			}

			gfx.setFont(getFont());
			FontMetrics fMets = gfx.getFontMetrics();
			Rectangle2D mRect = fMets.getStringBounds("M", gfx);
			gfx.setColor( Color.BLACK );

			// Text positions scale with the size of "M". For an M of 10x16, the bold title is
			// drawn at x 20 with baseline 24, and the subtitle at x 40 with baseline 44.
			int x = (int) mRect.getWidth()*2;
			int y = (int) mRect.getHeight()*3/2;
			gfx.setFont(getFont().deriveFont(Font.BOLD));
			gfx.drawString(d_title, x, y);

			x += (int) mRect.getWidth()*2;
			y += (int) mRect.getHeight()*5/4;
			gfx.setFont(getFont());
			gfx.drawString(d_subTitle, x, y);
		}
	} // private class TopBanner
}
