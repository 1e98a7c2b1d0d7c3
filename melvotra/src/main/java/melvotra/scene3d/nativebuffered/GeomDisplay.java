/*
 * Scene object that shows geometry taken from a source, serialized into the native stream when the
 * object is written out. Selection changes go out as a direct native call, while source changes
 * only mark the object dirty so its geometry is written again later.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;

import melvotra.io.nativexfer.INativeStream;
import melvotra.io.nativexfer.INativelyMirrored;
import melvotra.io.nativexfer.Native;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IDisplayableGeomSrc;
import melvotra.scene3d.geom.IMaterial;

public class GeomDisplay extends ISceneObject implements INativelyMirrored {
	private static final int method_setSelected = 0;
	private boolean d_selected;
	private INativeDisplayProps d_dispProps;
	private IDisplayableGeomSrc d_source;

	public GeomDisplay(INativeDisplayProps dispProps, IDisplayableGeomSrc source) {
		d_selected = false;
		d_dispProps = dispProps;
		d_source = source;

		// Called after the fields are set, since writing native data reads d_source and
		// d_dispProps.
		nativeConstructed(GeomDisplay.class);
	}

	@Override
	public Class resolveNativeClass() {
		return GeomDisplay.class;
	}

	@Override
	public void markNativeClean() {
	}

	public IDisplayable[] getDisplayObjs() {
		return new IDisplayable[] { this };
	}

	public INativeDisplayProps getDisplayProps() {
		return d_dispProps;
	}

	public void setSelected(boolean selected) {
		if (d_selected == selected) {
			return;
		}
		d_selected = selected;
		Native.manager.execMethod(GeomDisplay.class, this, method_setSelected, selected);
	}

	public boolean isSelected() {
		return d_selected;
	}

	public IDisplayableGeomSrc getSource() {
		return d_source;
	}

	public void setSource(final IDisplayableGeomSrc source) {
		d_source = source;
		update();
	}

	/**
	 * Mark the GeomDisplay as dirty in the native world.
	 */
	public void update() {
		markNativeDirty();
	}

	@Override
	public void writeNativeData(INativeStream writer) {
		final DisplayGeom dg = d_source.getDisplayGeom(d_dispProps);
		try {
			// Replaces each IMaterial with its native material from the display properties before
			// writing; with DefNativeDisplayProps a material never registered there maps to null.
			final NativeGeomWriterOutput nwriter = new NativeGeomWriterOutput(writer) {
				@Override
				public void writeObject(Object obj) throws IOException {
					if (obj instanceof IMaterial) {
						obj = d_dispProps.getNativeMat((IMaterial) obj);
					}
					super.writeObject(obj);
				}
			};

			// The geometry node and its properties are written together with the curve and face
			// tolerances from the display properties.
			GeomWriter.write(nwriter, dg.node, dg.props, d_dispProps.getCurveError(), d_dispProps.getFaceError());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
