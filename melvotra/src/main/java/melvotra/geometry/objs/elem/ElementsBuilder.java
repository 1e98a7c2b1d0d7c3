/*
 * Accumulates element sources for a run of primitives, with one ElementBuilder per fixed property
 * and one per named UV set. A shared primitive counter keeps the UV sets aligned. A UV set that
 * first appears after some primitives were added, or that is missing from later additions, is
 * padded with NO_UV so that its count matches the running total. finish() turns each builder into
 * a source, stores only non-default values in a new element property set, and finalizes it.
 */
package melvotra.geometry.objs.elem;

import static melvotra.geometry.objs.elem.Elements.FIXED;
import static melvotra.geometry.objs.elem.Elements.NO_UV;
import static melvotra.geometry.objs.elem.Elements.UV;
import static melvotra.geometry.objs.elem.Elements.finalizeElements;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

import javax.vecmath.Point2d;

import melvotra.geometry.objs.elem.Elements.ElemProp;
import melvotra.util.IPropertySet;
import melvotra.util.ListMap;

public class ElementsBuilder {
	private final Map<ElemProp<?>, ElementBuilder<?>> d_elements = new HashMap<>();
	private final Map<String, ElementBuilder<Point2d>> d_uvElements = new ListMap<>();
	/**
	 * Running count of primitives added so far, including those skipped with next(count).
	 */
	private final int[] d_primsAdded = new int[] {0};

	private static final Function<ElemProp<?>, ElementBuilder<?>> s_newBuilder = el -> new ElementBuilder<>(el.defVal);
	private final Function<String, ElementBuilder<Point2d>> s_newUVBuilder = el -> ElementBuilders.uv();

	public void add(IPropertySet elements, int numPrims) {
		for (ElemProp<?> el : FIXED) {
			add(el, elements.get(el), numPrims);
		}
		for (Entry<String, IElemSource<Point2d>> entry : elements.get(UV).entrySet()) {
			addUV(entry.getKey(), entry.getValue(), numPrims);
		}
		// The counter grows only after every property has been added, so the padding inside addUV
		// sees the count from before this batch.
		d_primsAdded[0] += numPrims;
	}

	public void addRange(IPropertySet elements, int begin, int count) {
		for (ElemProp<?> el : FIXED) {
			add(el, elements.get(el).subset(begin, count), count);
		}
		for (Entry<String, IElemSource<Point2d>> entry : elements.get(UV).entrySet()) {
			addUV(entry.getKey(), entry.getValue().subset(begin, count), count);
		}
		d_primsAdded[0] += count;
	}

	// pads a UV builder with NO_UV up to the number of primitives added so far
	private void matchPrimCount(ElementBuilder<Point2d> builder) {
		if (builder.getNumPrims() < d_primsAdded[0]) {
			builder.add(NO_UV, d_primsAdded[0]-builder.getNumPrims());
		}
	}

	/**
	 * A builder is created lazily for each property, seeded with that property's default value.
	 */
	public <ElemT> void add(ElemProp<ElemT> prop, IElemSource<ElemT> elems, int count) {
		((ElementBuilder<ElemT>) d_elements.computeIfAbsent(prop, s_newBuilder)).add(elems, count);

	}

	public void addUV(String uvSet, IElemSource<Point2d> elems, int count) {
		ElementBuilder<Point2d> builder = d_uvElements.computeIfAbsent(uvSet, s_newUVBuilder);
		// Pads before adding. If 3 primitives were added without set "a" and 2 now arrive with it,
		// the new builder first gets 3 NO_UV and then the 2 given ones, for 5 in all.
		matchPrimCount(builder);
		builder.add(elems, count);
	}

	public void next(int count) {
		d_primsAdded[0] += count;
	}

	public IPropertySet finish() {
		IPropertySet elements = Elements.newElements();
		for (Entry<ElemProp<?>, ElementBuilder<?>> entry : d_elements.entrySet()) {
			elements.setIfNotDefault(entry.getKey(), entry.getValue().finish());
		}
		Map<String, IElemSource<Point2d>> uvs = new ListMap<>();
		for (Entry<String, ElementBuilder<Point2d>> entry : d_uvElements.entrySet()) {
			// Pads sets that were absent from the latest additions up to the final primitive
			// count.
			matchPrimCount(entry.getValue());
			uvs.put(entry.getKey(), entry.getValue().finish());
		}
		elements.setIfNotDefault(UV, uvs);
		return finalizeElements(elements);
	}
}
