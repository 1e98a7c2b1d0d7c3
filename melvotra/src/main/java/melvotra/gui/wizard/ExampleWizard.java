/*
 * A runnable demo of the wizard engine. main sets the system look and feel and opens a WizardDlg
 * whose first card is Choice, then blocks in doModal. Choice offers two radio buttons in one
 * ButtonGroup and picks the following card from whichever is selected. Fight and Flee are end
 * cards that offer only Finish and Cancel. None of the cards reads or writes the data object, so
 * their initFrom, saveTo and cancel bodies are empty.
 */
package melvotra.gui.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.UIManager;

import melvotra.gui.GridBagUtil;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiRadioButton;

public class ExampleWizard {

	public static void main(String[] args) {
		try {
			// Any exception from setting the look and feel is swallowed, so the demo still runs
			// with whatever look and feel was already in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e1) {
		}

    	// init is never called, so the data object handed to every card stays null; these cards
    	// ignore it.
    	WizardDlg<Object> dlg = new WizardDlg<Object>(null, "Choose Your Adventure!", "You face a troll.", new Choice());
		dlg.doModal();
	}

	public static class Choice extends AWizardCard<Object> {
    	private static final long serialVersionUID = 3296886986308005746L;
    	private guiRadioButton d_fight;
    	private guiRadioButton d_flee;

    	public Choice() {
    		super("It's a really really big troll, too.");
    		setLayout(new GridBagLayout());

    		guiPanel p = new guiPanel();
    		GridBagUtil.add(this, p, 0, 0,  1, 1,  12, 12, 12, 12,  GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(this);

    		d_fight = new guiRadioButton("Attack the troll bare-handed!");
    		d_flee = new guiRadioButton("Run away. Run fast and far (with screaming).");
    		// One ButtonGroup makes the two choices exclusive, so getNext sees at most one of them
    		// selected.
    		ButtonGroup bg = new ButtonGroup();
    		bg.add(d_fight);
    		bg.add(d_flee);

    		p.setLayout(new GridBagLayout());
    		GridBagUtil.add(p, new guiLabel("What will you do?"), 0, 0, 2,1, 12, 12, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.add(p, d_fight, 0, 1, 1,1, 12, 30, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.add(p, d_flee,  0, 2, 1,1, 00, 30, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(p);
    	}

    	/**
    	 * The dialog is packed once in doModal and is not repacked when cards are switched.
    	 * Returning the largest of this card's size and the sizes of fresh Fight and Flee cards
    	 * keeps either later card from being clipped. If Choice wants 300x120 and Flee wants
    	 * 420x80, the result is 420x120.
    	 */
    	public Dimension getPreferredSize() {
    		return getMaxDimension(super.getPreferredSize(),
    				(new Fight()).getPreferredSize(),
    				(new Flee()).getPreferredSize());
    	}

    	/**
    	 * Next is reported enabled only after a choice is made, and Cancel is always enabled;
    	 * Finish and any other code fall through to false.
    	 */
    	public boolean isActionEnabled(Object objUserData, int action) {
    		switch (action) {
    		case ACTION_NEXT: return d_fight.isSelected() || d_flee.isSelected();
    		case ACTION_CANCEL: return true;
    		}
    		return false;
    	}

    	public void initFrom(Object objUserData) {
    	}

    	public void saveTo(Object objUserData) {
    	}

    	public void cancel() {
    	}

    	/**
    	 * WizardDlg.next calls this after saveTo and shows the card it returns; a new card is
    	 * built on each call. It returns null only when nothing is selected, which is the case
    	 * where Next is reported disabled.
    	 */
    	public AWizardCard<Object> getNext() {
    		if (d_fight.isSelected()) return new Fight();
    		if (d_flee.isSelected()) return new Flee();
    		return null;
    	}
    }

	public static class Fight extends AWizardCard<Object> {
    	private static final long serialVersionUID = -4032304161614697839L;

    	public Fight() {
    		super("You have chosen to fight the troll.");
    		setLayout(new GridBagLayout());

    		guiPanel p = new guiPanel();
    		GridBagUtil.add(this, p, 0, 0,  1, 1,  12, 12, 12, 12,  GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(this);

    		p.setLayout(new GridBagLayout());
    		GridBagUtil.add(p, new guiLabel("You die suddenly. With squashing."), 0, 0, 2,1, 12, 12, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(p);
    	}

    	/**
    	 * Fight is a last page: it reports Finish and Cancel as enabled and Next as disabled.
    	 */
    	public boolean isActionEnabled(Object objUserData, int action) {
    		switch (action) {
    		case ACTION_FINISH: return true;
    		case ACTION_CANCEL: return true;
    		}
    		return false;
    	}

    	public void initFrom(Object objUserData) {
    	}

    	public void saveTo(Object objUserData) {
    	}

    	public void cancel() {
    	}

    	/**
    	 * null marks the end of this path; the only way on from here is Finish.
    	 */
    	public AWizardCard<Object> getNext() {
    		return null;
    	}
    }

	public static class Flee extends AWizardCard<Object> {
    	private static final long serialVersionUID = 449096105726273041L;

    	public Flee() {
    		super("You have chosen run from the troll.");
    		setLayout(new GridBagLayout());

    		guiPanel p = new guiPanel();
    		GridBagUtil.add(this, p, 0, 0,  1, 1,  12, 12, 12, 12,  GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(this);

    		p.setLayout(new GridBagLayout());
    		GridBagUtil.add(p, new guiLabel("You are overtaken by the troll. There's more screaming. You die."), 0, 0, 2,1, 12, 12, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
    		GridBagUtil.addGlue(p);
    	}

    	/**
    	 * Same rule as Fight: only Finish and Cancel are enabled on this end card.
    	 */
    	public boolean isActionEnabled(Object objUserData, int action) {
    		switch (action) {
    		case ACTION_FINISH: return true;
    		case ACTION_CANCEL: return true;
    		}
    		return false;
    	}

    	public void initFrom(Object objUserData) {
    	}

    	public void saveTo(Object objUserData) {
    	}

    	public void cancel() {
    	}

    	public AWizardCard<Object> getNext() {
    		return null;
    	}
    }

}
