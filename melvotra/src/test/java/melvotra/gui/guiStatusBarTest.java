package melvotra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class guiStatusBarTest
{
	/** A status message set anywhere shows in the bar's first pane; an empty message keeps the pane's height. */
	@Test
	void statusBarShowsTheMessage() throws Exception
	{
		GuiTestUtil.edt(() -> {
			guiStatusBar bar = new guiStatusBar(new double[] { -1, 120 });
			guiStatusMessage msg = new guiStatusMessage();
			bar.setStatusMessage(msg);

			msg.setMessage("Model saved");
			assertEquals("Model saved", ((JLabel)bar.getPane(0)).getText());
			assertEquals("Model saved", msg.getText(0, msg.getLength()));

			bar.setMessage(1, "1:100");
			assertEquals("1:100", ((JLabel)bar.getPane(1)).getText());
			msg.setMessage("");
			assertEquals(" ", ((JLabel)bar.getPane(0)).getText());

			bar.setStatusMessage(null);
			msg.setMessage("not shown");
			assertEquals(" ", ((JLabel)bar.getPane(0)).getText());
			return null;
		});
	}
}
