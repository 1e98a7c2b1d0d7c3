package eltabex.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

import eltabex.EltaBex;
import eltabex.PyroMod;
import eltabex.domain.Floor;
import eltabex.domain.devices.detectors.HeatDetector;
import eltabex.gui.controls.ControlDlg;
import eltabex.io.ModelFiles;
import eltabex.mv.ModelView;
import eltabex.treeview.PyroTreeView;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.gui.MRUMenu;
import melvotra.gui.guiFrame;
import melvotra.gui.guiStatusBar;
import melvotra.gui.colorscheme.ColorMgr;
import melvotra.gui.colorscheme.ColorMgrMenu;
import melvotra.gui.colorscheme.ColorScheme;
import melvotra.io.MRUFileList;
import melvotra.license.AuthFailedDlg;
import melvotra.license.KillLicenseDlg;
import melvotra.util.IPropertySet;

/**
 * The program's main window: the model tree on the left, the 3D view on the right, and the menu bar whose items open
 * the program's jobs. The menus are built in {@link #buildMenus()}; add a job's item there, in its menu.
 */
public class MainWindow extends guiFrame
{
	private static final long serialVersionUID = 1L;

	/** The 3D view's background colour in a colour scheme. */
	public static final IPropertySet.Prop<Color> VIEW_BACKGROUND = new IPropertySet.Prop<Color>("ViewBackground", Color.WHITE);

	private final PyroMod d_mod;
	private final PyroTreeView d_tree;
	/** The place of the 3D view. */
	private final JPanel d_viewPanel = new JPanel(new BorderLayout());
	private final JSplitPane d_split;
	/** The 3D view. */
	private final ModelView d_modelView = new ModelView();
	private final guiStatusBar d_statusBar = new guiStatusBar();
	/** The model files last opened or saved, kept in the preferences. */
	private final MRUFileList d_recentFiles = new MRUFileList();
	private MRUMenu d_recentMenu;
	/** The colour schemes of View > Color Scheme; the choice is kept in the preferences. */
	private final ColorMgr d_colors = new ColorMgr();

	private final JMenu d_fileMenu = new JMenu(Intl.intl("File"));
	private final JMenu d_editMenu = new JMenu(Intl.intl("Edit"));
	private final JMenu d_modelMenu = new JMenu(Intl.intl("Model"));
	private final JMenu d_viewMenu = new JMenu(Intl.intl("View"));
	private final JMenu d_helpMenu = new JMenu(Intl.intl("Help"));

	/**
	 * Creates the main window on a model, with no licence check (the program's start checks it first), and adds it to
	 * the program's frames.
	 */
	public static MainWindow create(PyroMod mod)
	{
		MainWindow w = new MainWindow(mod);
		if (Application.getApp() != null)
			Application.getApp().addFrame(w);
		return w;
	}

	public MainWindow(PyroMod mod)
	{
		super(EltaBex.PRODUCT);
		d_mod = mod;
		d_tree = new PyroTreeView(mod);
		d_viewPanel.setPreferredSize(new Dimension(800, 600));
		d_viewPanel.add(d_modelView, BorderLayout.CENTER);
		d_modelView.showModel(mod);
		d_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(d_tree), d_viewPanel);
		d_split.setDividerLocation(220);
		getContentPane().add(d_split, BorderLayout.CENTER);
		getContentPane().add(d_statusBar, BorderLayout.SOUTH);
		d_modelView.getTool().setStatusListener(d_statusBar::setMessage);
		// one selection: the view's follows the tree's and the tree's the view's
		d_tree.addTreeSelectionListener(e -> d_modelView.select(selectedObjects()));
		d_modelView.setSelectionListener(sel -> d_tree.setSelectionPaths(sel.stream()
			.map(o -> new TreePath(new Object[] { d_mod, o })).toArray(TreePath[]::new)));
		buildMenus();
		pack();
		setLocationRelativeTo(null);
	}

	public PyroMod getModel() { return d_mod; }
	public PyroTreeView getTreeView() { return d_tree; }
	/** The place of the 3D view: put the view into it (BorderLayout.CENTER). */
	public JPanel getViewPanel() { return d_viewPanel; }
	public ModelView getModelView() { return d_modelView; }
	public guiStatusBar getStatusBar() { return d_statusBar; }

	public JMenu getFileMenu() { return d_fileMenu; }
	public JMenu getEditMenu() { return d_editMenu; }
	public JMenu getModelMenu() { return d_modelMenu; }
	public JMenu getViewMenu() { return d_viewMenu; }
	public JMenu getHelpMenu() { return d_helpMenu; }

	private static JMenuItem item(JMenu menu, String label, int mnemonic, ActionListener l)
	{
		JMenuItem it = new JMenuItem(label, mnemonic);
		it.addActionListener(l);
		menu.add(it);
		return it;
	}

	/** The menu bar: each item opens a job. */
	private void buildMenus()
	{
		// File
		d_fileMenu.setMnemonic(KeyEvent.VK_F);
		ModelFiles.addMenuItems(this, d_fileMenu, d_mod, this::usedFile);
		item(d_fileMenu, Intl.intl("Export FDS..."), KeyEvent.VK_E, e -> exportFDS());
		item(d_fileMenu, Intl.intl("Import CAD..."), KeyEvent.VK_C, e -> eltabex.io.CadImport.importCad(this, d_mod));
		if (Application.getApp() != null)
			d_recentFiles.load(Application.getApp().getPrefs());
		d_fileMenu.addSeparator();
		d_fileMenu.add(d_recentMenu = new MRUMenu(Intl.intl("Recent Files"), d_recentFiles, (i, name) -> openRecent(name)));
		d_fileMenu.addSeparator();
		item(d_fileMenu, Intl.intl("Exit"), KeyEvent.VK_X, e -> close());

		// Edit
		d_editMenu.setMnemonic(KeyEvent.VK_E);
		item(d_editMenu, Intl.intl("Rename"), KeyEvent.VK_R, e -> renameSelected())
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		item(d_editMenu, Intl.intl("Find..."), KeyEvent.VK_F, e -> new ModelFindDlg(this, d_tree).doModeless())
			.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));

		// Model
		d_modelMenu.setMnemonic(KeyEvent.VK_M);
		item(d_modelMenu, Intl.intl("New Floor"), KeyEvent.VK_N, e -> newFloor());
		item(d_modelMenu, Intl.intl("New Heat Detector"), KeyEvent.VK_D, e -> newHeatDetector());
		item(d_modelMenu, Intl.intl("Floor Background Image..."), KeyEvent.VK_B, e -> editFloorBGImage(selectedFloor()));
		item(d_modelMenu, Intl.intl("Activation Controls..."), KeyEvent.VK_C, e -> ControlDlg.edit(this, d_mod, selectedObjects()));

		// View
		d_viewMenu.setMnemonic(KeyEvent.VK_V);
		JCheckBoxMenuItem showTree = new JCheckBoxMenuItem(Intl.intl("Model Tree"), true);
		showTree.addActionListener(e -> {
			d_split.getLeftComponent().setVisible(showTree.isSelected());
			d_split.resetToPreferredSizes();
		});
		d_viewMenu.add(showTree);
		d_viewMenu.add(d_modelView.createVideoCompressorAction());
		d_colors.addScheme(colorScheme(Intl.intl("Light"), Color.WHITE));
		d_colors.addScheme(colorScheme(Intl.intl("Dark"), Color.DARK_GRAY));
		d_colors.setCurrentColorScheme(Intl.intl("Light"));
		if (Application.getApp() != null)
			d_colors.load(Application.getApp().getPrefs());
		d_colors.addColorChangedListener(e -> colorsChanged());
		colorsChanged();
		d_viewMenu.add(new ColorMgrMenu(Intl.intl("Color Scheme"), d_colors));

		// Help
		d_helpMenu.setMnemonic(KeyEvent.VK_H);
		item(d_helpMenu, Intl.intl("Licensing..."), KeyEvent.VK_L, e -> {
			if (EltaBex.getApp() != null)
				EltaBex.getApp().showActivationDlg(this);
		});
		item(d_helpMenu, Intl.intl("Register Site Key..."), KeyEvent.VK_R, e -> {
			if (EltaBex.getApp() != null)
				if (new AuthFailedDlg(this, EltaBex.getApp().getSiteKeys()).doModal() == AuthFailedDlg.QUIT)
					close();
		});
		item(d_helpMenu, Intl.intl("Return License..."), KeyEvent.VK_T, e -> {
			if (EltaBex.getApp() != null)
				new KillLicenseDlg(EltaBex.getApp().getSiteKeys()).doModal();
		});
		d_helpMenu.add(d_modelView.createGPUInfoAction());
		item(d_helpMenu, Intl.intl("About"), KeyEvent.VK_A, e -> JOptionPane.showMessageDialog(this,
			EltaBex.PRODUCT + " " + EltaBex.LM_VERSION, Intl.intl("About"), JOptionPane.INFORMATION_MESSAGE));

		JMenuBar bar = new JMenuBar();
		bar.add(d_fileMenu);
		bar.add(d_editMenu);
		bar.add(d_modelMenu);
		bar.add(d_viewMenu);
		bar.add(d_helpMenu);
		setJMenuBar(bar);
	}

	private static ColorScheme colorScheme(String name, Color viewBackground)
	{
		ColorScheme s = new ColorScheme(name);
		s.setColor(VIEW_BACKGROUND, viewBackground);
		return s;
	}

	/** The colour scheme changed: the 3D view takes its background from it; the choice goes to the preferences. */
	private void colorsChanged()
	{
		d_modelView.setBackgroundColor(d_colors.getColor(VIEW_BACKGROUND));
		if (Application.getApp() != null)
			d_colors.store(Application.getApp().getPrefs());
	}

	/** Starts renaming the selected node in place. */
	public void renameSelected()
	{
		TreePath path = d_tree.getSelectionPath();
		if (path != null)
			d_tree.startEditingAtPath(path);
	}

	/** Adds a floor to the model and selects it. */
	public Floor newFloor()
	{
		int n = d_mod.getFloors().size() + 1;
		Floor f = new Floor(String.format(Intl.intl("Floor %d"), n));
		d_mod.addFloor(f);
		d_tree.setSelectionPath(new TreePath(new Object[] { d_mod, f }));
		return f;
	}

	/** Adds a heat detector to the model and selects it. */
	public HeatDetector newHeatDetector()
	{
		HeatDetector d = new HeatDetector(String.format(Intl.intl("Heat Detector %d"), d_mod.getObjects().size() + 1));
		d_mod.addObject(d);
		d_tree.setSelectionPath(new TreePath(new Object[] { d_mod, d }));
		return d;
	}

	/** The objects of the selected nodes. */
	public List<Object> selectedObjects()
	{
		List<Object> objs = new ArrayList<Object>();
		TreePath[] paths = d_tree.getSelectionPaths();
		if (paths != null)
			for (TreePath p : paths)
				objs.add(p.getLastPathComponent());
		return objs;
	}

	/** The selected floor, else the only floor, else null. */
	public Floor selectedFloor()
	{
		Object sel = d_tree.getSelectedObject();
		if (sel instanceof Floor)
			return (Floor)sel;
		return d_mod.getFloors().size() == 1 ? d_mod.getFloors().get(0) : null;
	}

	/** Opens the background image editor for a floor. */
	public void editFloorBGImage(Floor f)
	{
		if (f == null)
		{
			JOptionPane.showMessageDialog(this, Intl.intl("Select a floor in the model tree first."),
				Intl.intl("Floor Background Image"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		new FloorBGImageDlg(this, d_mod, f).doModal();
	}

	/** Writes the model's FDS input file (the renderers run over the model's objects) to a file the user picks. */
	public void exportFDS()
	{
		File f = ModelFiles.chooseFile(this, new FileNameExtensionFilter(Intl.intl("FDS input files"), "fds"), true);
		if (f == null)
			return;
		try
		{
			ModelFiles.exportFDS(d_mod, f);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), Intl.intl("Export FDS"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Puts a model file opened or saved on top of the recent files, kept in the preferences, and shows it in the status bar. */
	private void usedFile(File f)
	{
		d_recentMenu.usedFile(f.getPath());
		d_statusBar.setMessage(f.getPath());
		if (Application.getApp() != null)
			d_recentFiles.store(Application.getApp().getPrefs());
	}

	/** Opens a model file chosen from the recent files; one that cannot be opened leaves the list. */
	private boolean openRecent(String name)
	{
		try
		{
			ModelFiles.openInto(new File(name), d_mod);
			usedFile(new File(name));
			return true;
		}
		catch (IOException ex)
		{
			d_recentMenu.removeFile(name);
			if (Application.getApp() != null)
				d_recentFiles.store(Application.getApp().getPrefs());
			JOptionPane.showMessageDialog(this, ex.getMessage(), Intl.intl("Recent Files"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/** Closing the window ends the program. */
	public boolean close()
	{
		Application app = Application.getApp();
		if (app == null)
			return super.close();
		app.quit(true);
		return false;
	}
}
