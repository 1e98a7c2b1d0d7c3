package eltabex.mv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import eltabex.domain.ImportedGeom;

import melvotra.geometry.IMutableGeomSrc;
import melvotra.scene3d.IDisplayMgr;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.nativebuffered.DefNativeDisplayProps;
import melvotra.scene3d.nativebuffered.GeomDisplay;
import melvotra.scene3d.nativebuffered.ModelScene;

/**
 * Keeps a {@link GeomDisplay} in the model scene for each geometry source shown in the 3D view.
 */
public class SceneDisplayMgr implements IDisplayMgr<Object> {
    private final ModelScene d_scene;
    private final DefNativeDisplayProps d_props = new DefNativeDisplayProps();
    private final Map<Object, GeomDisplay> d_displays = new LinkedHashMap<>();
    private final Set<Object> d_inScene = new LinkedHashSet<>();

    public SceneDisplayMgr(ModelScene _scene) {
        d_scene = _scene;
    }

    /** The display geometry of a source: its geometry with its own properties (an imported one's) or default ones. */
    public static DisplayGeom getDisplayGeom(Object _src) {
        if (_src instanceof ImportedGeom)
            return new DisplayGeom(((ImportedGeom) _src).getGeom(), ((ImportedGeom) _src).getProps());
        return new DisplayGeom(((IMutableGeomSrc) _src).getGeom(), IPrimProps.DEF);
    }

    /** The sources whose displays are in the scene. */
    public List<Object> getSourcesInScene() {
        return new ArrayList<>(d_inScene);
    }

    public GeomDisplay getDisplay(Object _src) {
        return d_displays.get(_src);
    }

    @Override
    public void addDisplays(Collection<? extends Object> _sources) {
        for (Object src : _sources) {
            GeomDisplay gd = new GeomDisplay(d_props, _p -> getDisplayGeom(src));
            d_displays.put(src, gd);
        }
        addToScene(_sources);
    }

    @Override
    public void updateDisplays(Collection<? extends Object> _sources) {
        for (Object src : _sources) {
            GeomDisplay gd = d_displays.get(src);
            if (gd != null)
                gd.update();
        }
    }

    @Override
    public void removeDisplays(Collection<? extends Object> _sources) {
        removeFromScene(_sources);
        for (Object src : _sources) {
            GeomDisplay gd = d_displays.remove(src);
            if (gd != null)
                gd.dispose();
        }
    }

    @Override
    public void addToScene(Collection<? extends Object> _sources) {
        for (Object src : _sources) {
            GeomDisplay gd = d_displays.get(src);
            if (gd != null && d_inScene.add(src))
                d_scene.addObjects(gd);
        }
    }

    @Override
    public void removeFromScene(Collection<? extends Object> _sources) {
        for (Object src : _sources) {
            GeomDisplay gd = d_displays.get(src);
            if (gd != null && d_inScene.remove(src))
                d_scene.removeObjects(gd);
        }
    }
}
