package melvotra.scene3d.nativebuffered;

import java.util.Arrays;
import java.util.List;

import melvotra.util.IPropertySet;

/** The properties a scene is rendered with; the keys are those of the native renderer. */
public interface ISceneRenderOptions extends IPropertySet {
	public static final IPropertySet.Prop<Boolean> DEPTHTEST_ENABLED = new IPropertySet.Prop<>(1, true);
	public static final IPropertySet.Prop<float[]> SOLID_POLYGON_OFFSET = new IPropertySet.Prop<>(2, new float[] { 1f, 1f });
	public static final IPropertySet.Prop<Boolean> LIGHTING_ENABLED = new IPropertySet.Prop<>(3, true);
	public static final IPropertySet.Prop<Boolean> SMOOTH_LIGHTING = new IPropertySet.Prop<>(4, true);
	public static final IPropertySet.Prop<Boolean> DRAW_OUTLINES = new IPropertySet.Prop<>(5, true);
	public static final IPropertySet.Prop<Boolean> DRAW_TEXTURES = new IPropertySet.Prop<>(6, true);
	public static final IPropertySet.Prop<Boolean> DRAW_MATERIALS = new IPropertySet.Prop<>(7, true);
	public static final IPropertySet.Prop<Boolean> DRAW_WIREFRAME = new IPropertySet.Prop<>(8, false);
	public static final IPropertySet.Prop<Boolean> DRAW_SELECTED_FACES_OUTLINE = new IPropertySet.Prop<>(9, true);
	public static final IPropertySet.Prop<Boolean> AUTO_CLIP = new IPropertySet.Prop<>(10, false);

	public static final List<IPropertySet.Prop<?>> ALL_PROPS = Arrays.asList(DEPTHTEST_ENABLED, SOLID_POLYGON_OFFSET,
			LIGHTING_ENABLED, SMOOTH_LIGHTING, DRAW_OUTLINES, DRAW_TEXTURES, DRAW_MATERIALS, DRAW_WIREFRAME,
			DRAW_SELECTED_FACES_OUTLINE, AUTO_CLIP);
}
