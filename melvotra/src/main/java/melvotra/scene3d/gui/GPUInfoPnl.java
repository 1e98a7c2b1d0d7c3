/*
 * Builds a transparent panel that shows the OpenGL vendor, renderer, OpenGL version and GLSL
 * version from the supplied source, plus a button that copies those same four values as plain text
 * to the system clipboard. The copyInline flag picks the layout: either the button is a last row
 * under the values, or the value panel and the button sit side by side on this panel with the
 * button anchored right.
 */
package melvotra.scene3d.gui;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.guiPanel;
import melvotra.gui.guiUtil;
import melvotra.scene3d.nativebuffered.IRenderSurface;

public class GPUInfoPnl extends guiPanel
{
	public GPUInfoPnl(Supplier<IRenderSurface.OpenGLInfo> getInfo, boolean copyInline)
	{
		// Alpha 0 lets the parent's background show through both this panel and the inner value
		// panel.
		Color transparent = new Color(0, 0, 0, 0);
		setBackground(transparent);
		
		// The supplier is read once here, so later changes in the GPU info are not shown, and the
		// copy action reuses this same snapshot.
		IRenderSurface.OpenGLInfo info = getInfo.get();
		JButton copyBtn = new JButton(Intl.intl("Copy"), guiUtil.loadTeciIcon("Copy16.gif"));
		copyBtn.setMaximumSize(copyBtn.getSize());
		copyBtn.setToolTipText(Intl.intl("Copies the GPU information."));
		
		guiPanel leftPnl = new guiPanel();
		leftPnl.setBackground(transparent);
		GridBagHelper gb = new GridBagHelper(leftPnl);
		gb.addRow(Intl.intl("Vendor:"), info.vendor);
		gb.addRow(Intl.intl("Renderer:"), info.renderer);
		gb.addRow(Intl.intl("OpenGL Version:"), info.version.versionStr);
		gb.addRow(Intl.intl("GLSL Version:"), info.glslVersion.versionStr);
		// In the non-inline layout the button becomes an extra row in the same grid, below the
		// values.
		if(!copyInline)
			gb.addRow(copyBtn, 0);
		gb.finalizeRows();
		
		if(copyInline) {
			// In the inline layout a second helper lays out this panel itself, with the value
			// panel and the button in one row.
			gb = new GridBagHelper(this, false, 18, 0);
			gb.add(leftPnl, copyBtn, GridBagHelper.Anchor.RIGHT);
			gb.finalizeRows();
		}
		else
			add(leftPnl);
		
		copyBtn.addActionListener(e -> {
			try {
				// The copied text uses fixed English labels rather than the translated ones shown
				// on screen, with one label and value per line.
				String text = String.format(
					"Vendor: %s\nRenderer: %s\n" +
					"OpenGL Version: %s\nGLSL Version: %s",
					info.vendor,
					info.renderer,
					info.version.versionStr,
					info.glslVersion.versionStr);
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection data = new StringSelection(text);
				// The selection object serves as both the contents and the clipboard owner.
				cb.setContents(data, data);
			}
			catch(IllegalStateException exc) {
				guiUtil.showError(SwingUtilities.getWindowAncestor(copyBtn),
					Intl.intl("Cannot Copy"), Intl.intl("Cannot copy"), exc);
			}
		});
	}
}
