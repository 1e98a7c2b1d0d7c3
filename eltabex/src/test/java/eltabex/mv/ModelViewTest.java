package eltabex.mv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import eltabex.PyroMod;
import eltabex.domain.ImportedGeom;
import eltabex.gui.MainWindow;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.AARectangle;
import melvotra.geometry.objs.ExtrudedPoly;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.gui.GuiTestUtil;
import melvotra.gui.video.VideoCompressorDlg;
import melvotra.scene3d.nativebuffered.Camera;
import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.util.TaskProgress;

/** The main window's 3D view, as the program shows it: navigation, popup menu, picking and manipulation, on the renderer stand-in. */
public class ModelViewTest {
	private MainWindow d_frame;
	private ModelView d_view;

	/** A box 2 x 2 x 1 from (x, 0, 0), whose geometry the manipulators replace. */
	private static ImportedGeom box(double x) {
		return new ImportedGeom("Box", GeomNodeUtil.newNode(new ExtrudedPoly(new Quad(new Point3d(x, 0, 0),
				new Point3d(x + 2, 0, 0), new Point3d(x + 2, 2, 0), new Point3d(x, 2, 0)), new Vector3d(0, 0, 1))));
	}

	@BeforeEach
	public void open() throws Exception {
		GuiTestUtil.edt(() -> {
			d_frame = MainWindow.create(new PyroMod());
			d_view = d_frame.getModelView();
			d_frame.setVisible(true);
		});
		GuiTestUtil.waitFor("the view to show", () -> d_view.getRenderComponent().getWidth() > 0);
		GuiTestUtil.edt(() -> {});
	}

	@AfterEach
	public void close() throws Exception {
		GuiTestUtil.edt(() -> d_frame.dispose());
	}

	private void mouse(int id, int x, int y, int button) throws Exception {
		Component c = d_view.getRenderComponent();
		int mods = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_MOVED)
			mods = 0;
		int b = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button;
		int mods0 = mods;
		GuiTestUtil.edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods0, x, y, 1, false, b)));
	}

	private void key(int id, int code) throws Exception {
		Component c = d_view.getRenderComponent();
		GuiTestUtil.edt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private void drag(int button, java.awt.Point from, java.awt.Point to) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, from.x, from.y, button);
		for (int i = 1; i <= 4; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4, button);
		mouse(MouseEvent.MOUSE_RELEASED, to.x, to.y, button);
	}

	/** The window point of a world point. */
	private java.awt.Point window(Point3d p) throws Exception {
		return GuiTestUtil.edt(() -> {
			Point3d s = d_view.getTool().getView().worldToScreen(p);
			Point2d w = d_view.getTool().getView().viewScreenToWindowScreen(new Point2d(s.x, s.y));
			return new java.awt.Point((int)Math.round(w.x), (int)Math.round(w.y));
		});
	}

	@Test
	public void roamDragMovesTheCamera() throws Exception {
		GuiTestUtil.edt(() -> d_view.setFunction(true));
		Camera cam = GuiTestUtil.edt(() -> d_view.getTool().getView().getCamera());
		Point3d ref = cam.getReference();
		Point3d pos = cam.getPosition();

		drag(MouseEvent.BUTTON1, new java.awt.Point(200, 200), new java.awt.Point(260, 170));

		assertFalse(cam.getReference().epsilonEquals(ref, 1e-6), "the drag turns the camera");
		assertTrue(cam.getPosition().epsilonEquals(pos, 1e-6), "an orbit drag keeps the eye in place");
	}

	@Test
	public void rightDragOrbitsAboutTheTarget() throws Exception {
		Camera cam = GuiTestUtil.edt(() -> d_view.getTool().getView().getCamera());
		Point3d ref = cam.getReference();
		Vector3d dir = cam.getViewVector();

		drag(MouseEvent.BUTTON3, new java.awt.Point(200, 200), new java.awt.Point(260, 170));

		assertTrue(cam.getReference().epsilonEquals(ref, 1e-9), "the target stays");
		assertEquals(dir.length(), cam.getViewVector().length(), 1e-9, "the eye keeps its distance");
		assertTrue(dir.angle(cam.getViewVector()) > .1, "the camera turned about the target");
	}

	@Test
	public void roamMovesWithTheKeysAfterWInTheNormalMode() throws Exception {
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_W);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_W);
		GuiTestUtil.edt(() -> d_view.setFunction(true));
		Camera cam = GuiTestUtil.edt(() -> d_view.getTool().getView().getCamera());
		Point3d pos = cam.getPosition();

		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_W);
		GuiTestUtil.waitFor("W to move the eye", () -> !cam.getPosition().epsilonEquals(pos, 1e-6));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_W);
	}

	@Test
	public void viewAndTreeShareTheSelection() throws Exception {
		ImportedGeom a = box(0), b = box(4);
		GuiTestUtil.edt(() -> { d_frame.getModel().addObject(a); d_frame.getModel().addObject(b); });

		// a click in the view selects the node in the tree
		java.awt.Point top = window(new Point3d(1, 1, 1));
		mouse(MouseEvent.MOUSE_PRESSED, top.x, top.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, top.x, top.y, MouseEvent.BUTTON1);
		assertEquals(List.of(a), GuiTestUtil.edt(() -> d_frame.selectedObjects()));

		// a tree selection selects in the view, with handles
		GuiTestUtil.edt(() -> d_frame.getTreeView().setSelectionPath(new TreePath(new Object[] { d_frame.getModel(), b })));
		assertSame(b, d_view.getManipMgr().getCurrentManipObj());
		assertFalse(d_view.getManipMgr().getCurrentHandles().isEmpty());

		// a box over the whole view selects both nodes
		java.awt.Point end = GuiTestUtil.edt(() -> new java.awt.Point(d_view.getRenderComponent().getWidth() - 3, d_view.getRenderComponent().getHeight() - 3));
		drag(MouseEvent.BUTTON1, new java.awt.Point(2, 2), end);
		assertEquals(List.of(a, b), GuiTestUtil.edt(() -> d_frame.selectedObjects()));
	}

	private static List<String> texts(JPopupMenu menu) {
		List<String> texts = new ArrayList<>();
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem)
				texts.add(((JMenuItem)c).getText());
		return texts;
	}

	@Test
	public void popupMenuDependsOnTheCamera() throws Exception {
		List<String> persp = GuiTestUtil.edt(() -> texts(d_view.getTool().buildPopupMenu()));
		GuiTestUtil.edt(() -> d_view.setPerspective(false));
		JPopupMenu orthoMenu = GuiTestUtil.edt(() -> d_view.getTool().buildPopupMenu());
		List<String> ortho = texts(orthoMenu);

		assertTrue(persp.contains("Orthographic View") && persp.contains("Roam"), persp.toString());
		assertTrue(ortho.contains("Perspective View") && ortho.contains("XZ Plane"), ortho.toString());
		assertFalse(ortho.contains("Roam"));

		// choosing a constraint from the menu puts it on the tool
		GuiTestUtil.edt(() -> GuiTestUtil.find(orthoMenu, JMenuItem.class, i -> "XZ Plane".equals(i.getText())).doClick());
		assertNotSame(ModelView.NO_CONSTRAINT, d_view.getTool().getConstraintGen());
		// and the perspective item switches the camera
		GuiTestUtil.edt(() -> GuiTestUtil.find(orthoMenu, JMenuItem.class, i -> "Perspective View".equals(i.getText())).doClick());
		assertEquals("melvotra.scene3d.nativebuffered.PerspectiveCamera", d_view.getTool().getView().getCamera().getClass().getName());
	}

	@Test
	public void pickNearABoxCornerSnapsToIt() throws Exception {
		ImportedGeom box = box(0);
		GuiTestUtil.edt(() -> d_frame.getModel().addObject(box));
		Point3d corner = new Point3d(2, 2, 1);
		List<IsectInfo> hits = GuiTestUtil.edt(() -> {
			Point3d s = d_view.getTool().getView().worldToScreen(corner);
			return d_view.getTool().getPicker().pick(new TaskProgress(), GeomPicker.Mode.SNAP,
				new Point2d(s.x + 4, s.y - 3), 10, null);
		});
		assertFalse(hits.isEmpty());
		assertTrue(hits.get(0).isectPoint.epsilonEquals(corner, 1e-9), hits.get(0).toString());
		assertSame(box, hits.get(0).obj);
	}

	/** The objects the tree is told have changed. */
	private List<Object> treeChanges() {
		List<Object> changed = new ArrayList<>();
		d_frame.getTreeView().getModel().addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent _e) { changed.addAll(List.of(_e.getChildren())); }
			public void treeNodesInserted(TreeModelEvent _e) {}
			public void treeNodesRemoved(TreeModelEvent _e) {}
			public void treeStructureChanged(TreeModelEvent _e) {}
		});
		return changed;
	}

	@Test
	public void manipulatorDragMovesTheBoxAndTellsTheModel() throws Exception {
		ImportedGeom box = box(0);
		GuiTestUtil.edt(() -> d_frame.getModel().addObject(box));
		AABox before = box.getGeom().getBoundingBox(new AABox());
		List<Object> changed = treeChanges();

		// select the box by clicking its top
		java.awt.Point top = window(new Point3d(1, 1, 1));
		mouse(MouseEvent.MOUSE_PRESSED, top.x, top.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, top.x, top.y, MouseEvent.BUTTON1);
		assertSame(box, d_view.getManipMgr().getCurrentManipObj());

		// drag a top corner's handle outwards
		java.awt.Point corner = window(new Point3d(2, 2, 1));
		java.awt.Point out = window(new Point3d(2.5, 2.5, 1));
		mouse(MouseEvent.MOUSE_MOVED, corner.x, corner.y, MouseEvent.NOBUTTON);
		drag(MouseEvent.BUTTON1, corner, out);

		assertFalse(d_view.getManipMgr().isManipulating());
		AABox after = box.getGeom().getBoundingBox(new AABox());
		assertFalse(after.equals(before), "the box changed: " + after);
		assertEquals(List.of(box), changed, "the model told the tree");
	}

	@Test
	public void valueTypedDuringAManipulationMovesThePlane() throws Exception {
		ImportedGeom rect = new ImportedGeom("Rectangle", GeomNodeUtil.newNode(new AARectangle(AARectangle.Z, 1, 0, 0, 2, 2, false)));
		GuiTestUtil.edt(() -> { d_frame.getModel().addObject(rect); d_view.select(List.of(rect)); });
		List<Object> changed = treeChanges();

		// click the plane handle, move up, type 2 and Enter
		java.awt.Point mid = window(new Point3d(1, 1, 1)), up = window(new Point3d(1, 1, 1.5));
		mouse(MouseEvent.MOUSE_MOVED, mid.x, mid.y, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_PRESSED, mid.x, mid.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, mid.x, mid.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_MOVED, up.x, up.y, MouseEvent.NOBUTTON);
		// the keys come as the user's do, through the event queue to the focus owner
		Component c = d_view.getRenderComponent();
		GuiTestUtil.edt(() -> c.requestFocusInWindow());
		GuiTestUtil.waitFor("the view to take the focus", c::isFocusOwner);
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '2'));
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		GuiTestUtil.waitFor("the value editor to take the 2", () -> focus.getFocusOwner() instanceof JTextField
				&& "2".equals(((JTextField) focus.getFocusOwner()).getText()));
		queue.postEvent(new KeyEvent(focus.getFocusOwner(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		GuiTestUtil.waitFor("the manipulation to end", () -> !d_view.getManipMgr().isManipulating());

		assertEquals(3, rect.getGeom().getBoundingBox(new AABox()).getMinZ(), 1e-9, "the plane moved by 2 m");
		assertEquals(List.of(rect), changed, "the model told the tree");
	}

	@Test
	public void valueTypedAfterTheTreeEndedTheManipulationIsIgnored() throws Exception {
		ImportedGeom rect = new ImportedGeom("Rectangle", GeomNodeUtil.newNode(new AARectangle(AARectangle.Z, 1, 0, 0, 2, 2, false)));
		ImportedGeom other = box(4);
		GuiTestUtil.edt(() -> { d_frame.getModel().addObject(rect); d_frame.getModel().addObject(other); d_view.select(List.of(rect)); });

		// click the plane handle and move up, then choose the other object in the tree
		java.awt.Point mid = window(new Point3d(1, 1, 1)), up = window(new Point3d(1, 1, 1.5));
		mouse(MouseEvent.MOUSE_MOVED, mid.x, mid.y, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_PRESSED, mid.x, mid.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, mid.x, mid.y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_MOVED, up.x, up.y, MouseEvent.NOBUTTON);
		GuiTestUtil.edt(() -> d_frame.getTreeView().setSelectionPath(new TreePath(new Object[] { d_frame.getModel(), other })));
		assertFalse(d_view.getManipMgr().isManipulating());

		// Tab to the relative offset, type 0,0,2 and Enter in the view
		Component c = d_view.getRenderComponent();
		GuiTestUtil.edt(() -> c.requestFocusInWindow());
		GuiTestUtil.waitFor("the view to take the focus", c::isFocusOwner);
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t'));
		queue.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '0'));
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		GuiTestUtil.waitFor("the value editor to take the 0", () -> focus.getFocusOwner() instanceof JTextField
				&& "0".equals(((JTextField) focus.getFocusOwner()).getText()));
		JTextField field = (JTextField) focus.getFocusOwner();
		for (char ch : ",0,2".toCharArray())
			queue.postEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
		queue.postEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		GuiTestUtil.waitFor("Enter to close the value editor", () -> !field.isShowing());

		assertEquals(1, rect.getGeom().getBoundingBox(new AABox()).getMinZ(), 1e-9, "the plane stays");
	}

	/** Opens View > Video Compressor... and returns its list of compressors. */
	private JList<?> openVideoCompressorDlg() throws Exception {
		JMenuItem item = GuiTestUtil.find(d_frame.getViewMenu().getPopupMenu(), JMenuItem.class, i -> "Video Compressor...".equals(i.getText()));
		SwingUtilities.invokeLater(item::doClick);
		VideoCompressorDlg dlg = GuiTestUtil.waitComponent(VideoCompressorDlg.class, d -> d.getTitle().equals("Video Compressor"));
		return GuiTestUtil.edt(() -> GuiTestUtil.find(dlg, JList.class, l -> true));
	}

	private void closeVideoCompressorDlg(JList<?> list, String button) throws Exception {
		VideoCompressorDlg dlg = (VideoCompressorDlg) SwingUtilities.getWindowAncestor(list);
		GuiTestUtil.click(dlg, button);
		GuiTestUtil.waitFor("the dialog to close", () -> !dlg.isShowing());
	}

	@Test
	public void viewMenuChoosesTheVideoCompressorAndShowsItAgain() throws Exception {
		JList<?> list = openVideoCompressorDlg();
		GuiTestUtil.edt(() -> list.setSelectedIndex(1));
		closeVideoCompressorDlg(list, "OK");

		JList<?> again = openVideoCompressorDlg();
		assertEquals(1, (int) GuiTestUtil.edt(again::getSelectedIndex), "the choice is shown again");
		closeVideoCompressorDlg(again, "Cancel");
	}
}
