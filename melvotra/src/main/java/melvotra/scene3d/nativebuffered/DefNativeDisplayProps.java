/*
 * Holds tessellation tolerances and maps each material to a NativeMaterial. Two weak maps work
 * together, one from materials and one from attribute sets, so materials with equal attributes
 * reuse one native material.
 */
package melvotra.scene3d.nativebuffered;

import java.util.Map;
import java.util.WeakHashMap;

import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;

public class DefNativeDisplayProps implements INativeDisplayProps {
	private final Map<IMaterial, NativeMaterial> d_materials;
	private final Map<IMatAttrs, NativeMaterial> d_attrMats;
	private double d_curveError;
	private double d_faceError;

	public DefNativeDisplayProps() {
		this(0.01, 0.1);
	}

	public DefNativeDisplayProps(double curveError, double faceError) {
		d_materials = new WeakHashMap<>();
		d_attrMats = new WeakHashMap<>();
		d_curveError = curveError;
		d_faceError = faceError;
	}

	@Override
	public double getCurveError() {
		return d_curveError;
	}

	public void setCurveError(double error) {
		d_curveError = error;
	}

	@Override
	public double getFaceError() {
		return d_faceError;
	}

	public void setFaceError(double error) {
		d_faceError = error;
	}

	public NativeMaterial registerMat(IMaterial mat) {
		return updateMat(mat, false);
	}

	public NativeMaterial updateMat(IMaterial mat) {
		return updateMat(mat, true);
	}

	/**
	 * Without forceUpdate a cached entry is returned as is. With it, the material's current
	 * attributes are looked up again, so a material whose attributes changed is repointed to the
	 * native material for the new set, which is created once if missing.
	 */
	private NativeMaterial updateMat(IMaterial mat, boolean forceUpdate) {
		NativeMaterial nmat = d_materials.get(mat);
		if (nmat == null || forceUpdate) {
			IMatAttrs attrs = mat.getAttributes();
			nmat = d_attrMats.get(attrs);

			if (nmat == null) {
				nmat = new NativeMaterial(attrs);
				d_attrMats.put(attrs, nmat);
			}

			d_materials.put(mat, nmat);
		}
		return nmat;
	}

	public void removeMat(IMaterial mat) {
		// Only the material link is dropped; the attribute cache keeps its native material for
		// reuse.
		d_materials.remove(mat);
	}

	public void clearMaterials() {
		d_materials.clear();
	}

	@Override
	public NativeMaterial getNativeMat(IMaterial mat) {
		return d_materials.get(mat);
	}

}
