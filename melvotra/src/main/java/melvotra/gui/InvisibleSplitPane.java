package melvotra.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane without border and without a drawn divider (the divider can
 * still be dragged).
 */
public class InvisibleSplitPane extends JSplitPane
{
	public InvisibleSplitPane(int orientation, Component left, Component right)
	{
		super(orientation, left, right);
		setBorder(null);
		setContinuousLayout(true);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		if (getUI() instanceof BasicSplitPaneUI)
			((BasicSplitPaneUI)getUI()).getDivider().setBorder(BorderFactory.createEmptyBorder());
	}
}
