package eltabex.mv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.Unit;

import eltabex.PyroMod;
import eltabex.geom.Geometry;
import eltabex.mv.tools.PyroTool;
import eltabex.mv.tools.constraint.IConstraintGen;
import eltabex.mv.tools.popupmenu.CameraMenuBuilder;
import eltabex.mv.tools.popupmenu.IPopupMenuBuilder;
import eltabex.mv.tools.popupmenu.SnapConstraintMenuBuilder;

import melvotra.Intl;
import melvotra.geometry.AABox;
import melvotra.geometry.IMutableGeomSrc;
import melvotra.geometry.Plane3d;
import melvotra.geometry.manip.IHandle;
import melvotra.gui.video.VideoCompressorDlg;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.gui.GPUInfoPnl;
import melvotra.scene3d.manip.IManipListener;
import melvotra.scene3d.manip.ManipEvent;
import melvotra.scene3d.manip.ManipMgr;
import melvotra.scene3d.nativebuffered.BasicRenderer;
import melvotra.scene3d.nativebuffered.Camera;
import melvotra.scene3d.nativebuffered.ClearableBackground;
import melvotra.scene3d.nativebuffered.ModelScene;
import melvotra.scene3d.nativebuffered.OrthoCamera;
import melvotra.scene3d.nativebuffered.OverlayLayout;
import melvotra.scene3d.nativebuffered.PerspectiveCamera;
import melvotra.scene3d.nativebuffered.RenderComponent;
import melvotra.scene3d.nativebuffered.RenderPanel;
import melvotra.scene3d.nativebuffered.View;
import melvotra.scene3d.nativebuffered.VideoCompressors;
import melvotra.scene3d.navtools.CursorTool;
import melvotra.scene3d.navtools.DragFunc;
import melvotra.scene3d.navtools.ISelectionLogic;
import melvotra.scene3d.navtools.IToolController;
import melvotra.scene3d.navtools.ManipFunc;
import melvotra.scene3d.navtools.MultiFunc;
import melvotra.scene3d.navtools.OrbitFunc;
import melvotra.scene3d.navtools.RoamFunc;
import melvotra.scene3d.navtools.SelectionFunc;
import melvotra.scene3d.picking.DefaultFilter;
import melvotra.scene3d.picking.GeomPicker;
import melvotra.scene3d.picking.IBoxCollector;
import melvotra.scene3d.picking.IIsectCollector;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.scene3d.picking.IPickable;
import melvotra.scene3d.picking.IsectInfo;
import melvotra.scene3d.picking.PlanarConstraint;
import melvotra.units.ConstantUnitSrc;
import melvotra.util.Events;
import melvotra.util.IEventObserver;
import melvotra.util.IEventRecord;
import melvotra.video.IVideoCompressor;
import melvotra.video.IVideoCompressors;

/**
 * The main window's 3D view: a render component showing the model scene through a perspective or orthographic
 * camera, driven by the navigation tools (select and manipulate with the left button, pan with the middle, orbit
 * with the right), with picking, snapping and the view's popup menu.
 */
public class ModelView extends JPanel implements IToolController {
    private static final long serialVersionUID = 1L;

    /** The "no constraint" choice of the popup menu. */
    public static final IConstraintGen NO_CONSTRAINT = _tool -> null;

    private final RenderComponent d_comp;
    private final ClearableBackground d_background = new ClearableBackground(true, true);
    private final ModelScene d_scene;
    private final PerspectiveCamera d_perspCam;
    private final OrthoCamera d_orthoCam;
    private final SceneDisplayMgr d_dispMgr;
    private final ManipMgr d_manipMgr;
    private final PyroTool d_tool;
    private final MultiFunc d_multiFunc;
    private final RoamFunc<CursorTool> d_roamFunc;
    /** Held here: the manipulator manager keeps its listeners only weakly. */
    private final IManipListener d_manipListener = this::manipChanged;
    /** Held here: the model's events keep their observers only weakly. */
    private final IEventObserver d_modelObserver = this::modelChanged;
    private IVideoCompressor d_videoCompressor;
    private PyroMod d_mod;
    /** The selected geometry sources, shown selected; the handles are on the first that can be manipulated. */
    private final List<IMutableGeomSrc> d_selection = new ArrayList<>();
    private Consumer<List<IMutableGeomSrc>> d_selectionListener = _sel -> {};

    public ModelView() {
        super(new BorderLayout());
        d_comp = new RenderComponent();
        d_comp.setFocusable(true);
        add(d_comp, BorderLayout.CENTER);

        d_scene = new ModelScene();
        AABox home = new AABox(0, 0, 0, 10, 10, 3);
        d_perspCam = new PerspectiveCamera(new Point3d(-10, -20, 15), new Point3d(5, 5, 1.5), new Vector3d(0, 0, 1), .1, 1000, 45);
        d_orthoCam = new OrthoCamera(new Point3d(5, 5, 50), new Point3d(5, 5, 1.5), new Vector3d(0, 1, 0), .1, 1000, 15);
        d_perspCam.reset(new Vector3d(1, 1, -.6), new Vector3d(.6, .6, 2), home);
        d_orthoCam.reset(new Vector3d(0, 0, -1), new Vector3d(0, 1, 0), home);
        d_scene.setCamera(d_perspCam);

        RenderPanel root = new RenderPanel();
        OverlayLayout layout = new OverlayLayout();
        root.setLayoutManager(layout);
        layout.add(d_background);
        layout.add(new BasicRenderer(d_scene));
        d_comp.setRootPanel(root);

        View view = new View(d_comp, d_scene);
        d_dispMgr = new SceneDisplayMgr(d_scene);
        GeomPicker picker = new GeomPicker(view, this::getPickables);
        d_manipMgr = new ManipMgr(d_dispMgr);
        d_manipMgr.addListener(d_manipListener);

        d_tool = new PyroTool(view, d_comp, this, picker);
        d_tool.setConstraintGen(NO_CONSTRAINT);
        d_tool.setPopupMenuBuilder(new CameraMenuBuilder(buildPopup(false), buildPopup(true)));
        d_roamFunc = new RoamFunc<>(null);
        ManipFunc manipFunc = new ManipFunc(this, d_manipMgr, picker, ISelectionLogic.PICK_TOL_PX, new ConstantUnitSrc(Geometry.LU));
        SelectionFunc selectFunc = new SelectionFunc(new SelectionLogic(), picker);
        d_multiFunc = new MultiFunc(manipFunc, selectFunc, new OrbitFunc(), new DragFunc());

        d_comp.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent _e) {
                d_perspCam.setViewport(d_comp.getWidth(), d_comp.getHeight());
                d_orthoCam.setViewport(d_comp.getWidth(), d_comp.getHeight());
                d_comp.repaint();
            }
        });
    }

    /** The tool's function is first activated once the view is in its window, which the value editor takes as its owner. */
    @Override
    public void addNotify() {
        super.addNotify();
        if (d_tool.getFunction() == null)
            d_tool.setFunction(d_multiFunc);
    }

    @Override
    public Unit[] getLengthUnits() {
        return new Unit[] { Geometry.LU };
    }

    public RenderComponent getRenderComponent() {
        return d_comp;
    }

    public PyroTool getTool() {
        return d_tool;
    }

    public ManipMgr getManipMgr() {
        return d_manipMgr;
    }

    /** The colour behind the model: the renderer clears to it, the canvas shows it before the first frame. */
    public void setBackgroundColor(Color _c) {
        d_background.setClearColor(_c);
        d_comp.setBackground(_c);
        d_comp.repaint();
    }

    /** Shows the geometry source in the scene, where it can be picked, selected and manipulated. */
    private void addGeomSrc(IMutableGeomSrc _src) {
        d_dispMgr.addDisplays(Arrays.asList(_src));
        d_tool.repaintSurface();
    }

    /** Shows the geometry sources among the model's objects, and follows the model as they are added, removed or changed. */
    public void showModel(PyroMod _mod) {
        for (Object obj : _mod.getObjects())
            if (obj instanceof IMutableGeomSrc)
                addGeomSrc((IMutableGeomSrc) obj);
        _mod.getEvents().addObserver(d_modelObserver);
        d_mod = _mod;
    }

    private void modelChanged(Events _events) {
        IEventRecord<IMutableGeomSrc> rec = _events.getEvents(IMutableGeomSrc.class);
        if (!rec.isModified())
            return;
        d_dispMgr.removeDisplays(rec.getRemovedObjs());
        d_dispMgr.addDisplays(rec.getAddedObjs());
        d_dispMgr.updateDisplays(rec.getChangedObjs());
        d_tool.repaintSurface();
    }

    /** Switches between the perspective and the orthographic camera, keeping where the view looks. */
    public void setPerspective(boolean _persp) {
        Camera from = d_scene.getCamera();
        Camera to = _persp ? d_perspCam : d_orthoCam;
        if (from == to)
            return;
        to.setPositionInfo(from.getPositionInfo());
        d_scene.setCamera(to);
        d_tool.repaintSurface();
    }

    /** The tools' function: the view's navigation with the left button switched to the given function, or back. */
    public void setFunction(boolean _roam) {
        d_tool.setFunction(_roam ? d_roamFunc : d_multiFunc);
    }

    private IPopupMenuBuilder buildPopup(boolean _persp) {
        SnapConstraintMenuBuilder constraints = _persp
                ? new SnapConstraintMenuBuilder(Intl.intl("No Constraint"), NO_CONSTRAINT,
                        Intl.intl("Floor Plane"), new PlanarConstraint(new Plane3d(new Vector3d(0, 0, 1), new Point3d())))
                : new SnapConstraintMenuBuilder(Intl.intl("No Constraint"), NO_CONSTRAINT,
                        Intl.intl("XY Plane"), new PlanarConstraint(new Plane3d(new Vector3d(0, 0, 1), new Point3d())),
                        Intl.intl("XZ Plane"), new PlanarConstraint(new Plane3d(new Vector3d(0, 1, 0), new Point3d())),
                        Intl.intl("YZ Plane"), new PlanarConstraint(new Plane3d(new Vector3d(1, 0, 0), new Point3d())));
        return (_tool, _mb) -> {
            _mb.add(new AbstractAction(_persp ? Intl.intl("Orthographic View") : Intl.intl("Perspective View")) {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent _e) {
                    setPerspective(!_persp);
                }
            });
            if (_persp) {
                _mb.add(new AbstractAction(d_tool.getFunction() == d_roamFunc ? Intl.intl("Stop Roaming") : Intl.intl("Roam")) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent _e) {
                        setFunction(d_tool.getFunction() != d_roamFunc);
                    }
                });
            }
            _mb.addSeparator();
            constraints.buildMenu(_tool, _mb);
        };
    }

    private Collection<IPickable> getPickables() {
        List<IPickable> result = new ArrayList<>();
        for (Object src : d_dispMgr.getSourcesInScene()) {
            if (!d_manipMgr.isManipulating(src))
                result.add(pickable(src, () -> SceneDisplayMgr.getDisplayGeom(src)));
        }
        if (!d_manipMgr.isManipulating()) {
            for (IHandle handle : d_manipMgr.getCurrentHandles())
                result.add(pickable(handle, () -> new DisplayGeom(handle.getGeom(), IPrimProps.DEF)));
        }
        return result;
    }

    private static IPickable pickable(Object _src, java.util.function.Supplier<DisplayGeom> _geom) {
        return new IPickable() {
            @Override
            public void pickPoints(IIsectCollector _result, IIsectFilter _filt, Point3d _rayBegin, Point3d _rayEnd,
                    Vector3d _rayDirN, melvotra.geometry.search.ITest<AABox> _test) {
                IPickable.pickPoints(_src, _geom, _result, _filt, _rayBegin, _rayEnd, _rayDirN, _test);
            }

            @Override
            public void pickBox(IBoxCollector _result, IIsectFilter _filt, melvotra.geometry.ConvexHull _hull) {
                IPickable.pickBox(_src, _geom, _result, _filt, _hull);
            }

            @Override
            public void getAll(java.util.function.Consumer<Object> _result, IIsectFilter _filter) {
                IPickable.getAll(_src, _result, _filter);
            }
        };
    }

    /** A committed manipulation replaces the source's geometry; the model tells its observers (the view among them). */
    private void manipChanged(ManipEvent _evt) {
        if (_evt.getType() == ManipEvent.Type.MANIP_ENDED && _evt.isCommitted()) {
            IMutableGeomSrc src = d_manipMgr.getCurrentManipObj();
            src.setGeom(_evt.getNewNode());
            d_mod.changed(src);
            d_manipMgr.updateSource(src);
        }
        d_tool.repaintSurface();
    }

    /** Tells the listener each selection made in the view, not those made through {@link #select}. */
    public void setSelectionListener(Consumer<List<IMutableGeomSrc>> _l) {
        d_selectionListener = _l;
    }

    /** Selects the geometry sources shown among the objects, for manipulation. */
    public void select(Collection<?> _objs) {
        for (IMutableGeomSrc old : d_selection)
            if (d_dispMgr.getDisplay(old) != null)
                d_dispMgr.getDisplay(old).setSelected(false);
        d_selection.clear();
        for (Object obj : _objs)
            if (d_dispMgr.getDisplay(obj) != null) {
                d_selection.add((IMutableGeomSrc) obj);
                d_dispMgr.getDisplay(obj).setSelected(true);
            }
        d_manipMgr.setSource(d_selection.stream().filter(ManipMgr::canManipulate).findFirst().orElse(null));
        d_tool.repaintSurface();
    }

    /** Selection: a click selects the geometry source under the cursor, a box those inside it. */
    private class SelectionLogic implements ISelectionLogic {
        @Override
        public void selectSingle(CursorTool _ct, MouseEvent _evt, Point2d _p, GeomPicker _picker) {
            Collection<IsectInfo> isects = ISelectionLogic.find(_ct, _picker, _p, new DefaultFilter(IMutableGeomSrc.class));
            select(isects.isEmpty() ? List.of() : List.of(isects.iterator().next().obj));
        }

        @Override
        public void selectMultiple(CursorTool _ct, MouseEvent _evt, Point2d _p1, Point2d _p2, GeomPicker _picker) {
            select(ISelectionLogic.find(_ct, _picker, _p1, _p2, new DefaultFilter(IMutableGeomSrc.class)));
        }

        private void select(Collection<?> _objs) {
            ModelView.this.select(_objs);
            d_selectionListener.accept(new ArrayList<>(d_selection));
        }
    }

    /** An action opening the video compressor dialog, choosing the view's video compressor and its settings. */
    public Action createVideoCompressorAction() {
        return new AbstractAction(Intl.intl("Video Compressor...")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent _e) {
                showVideoDialog();
            }
        };
    }

    /** Opens the video compressor dialog; the compressor chosen, with its settings, is kept and shown again. */
    private void showVideoDialog() {
        Window owner = SwingUtilities.getWindowAncestor(this);
        List<IVideoCompressor> compressors = new VideoCompressors().getCompressors(IVideoCompressors.Type.VIDEO);
        VideoCompressorDlg dlg = new VideoCompressorDlg(owner, Intl.intl("Video Compressor"), IVideoCompressors.Type.VIDEO,
                compressors, true);
        dlg.load(d_videoCompressor);
        if (dlg.doModal() == VideoCompressorDlg.OK)
            d_videoCompressor = dlg.save();
    }

    public IVideoCompressor getVideoCompressor() {
        return d_videoCompressor;
    }

    /** An action showing the graphics card information of the view. */
    public Action createGPUInfoAction() {
        return new AbstractAction(Intl.intl("GPU Information...")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent _e) {
                JOptionPane.showMessageDialog(ModelView.this, new GPUInfoPnl(d_comp::getOpenGLInfo, false),
                        Intl.intl("GPU Information"), JOptionPane.INFORMATION_MESSAGE);
            }
        };
    }
}
