/*
 * Defines a tree of geometry nodes, each carrying a local transform, a geometry, a property set of
 * elements and child nodes, and supplies the tree operations as default methods. The applyLocal
 * methods compare the new part with the current one by reference and return this when they match;
 * otherwise they build a replacement through GeomNodeUtil.newNode with the other three parts
 * unchanged. Bounds and primitive counts recurse through getChildren directly, while flattening,
 * baking, picking, searching and per-node property edits are handed to GeomNodeUtil.
 */
package melvotra.geometry.objs.node;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IBoxCollector;
import melvotra.geometry.objs.IDOF;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IIsectCollector;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.geometry.search.IResult;
import melvotra.geometry.search.ITest;
import melvotra.scene3d.picking.IIsectFilter;
import melvotra.util.CancelledException;
import melvotra.util.IPropertySet;
import melvotra.util.ListMap;
import melvotra.util.MappedIterator;
import melvotra.util.Pair;
import melvotra.util.TriFunction;

public interface IGeomNode {

	/**
	 * Bit flags for flatten and quickFlatten; they sit in separate bits so they can be combined
	 * with |, and 0 selects neither.
	 */
	public final static int OPT_FLATTEN_GEOM_GROUPS = 0x01;
	public final static int OPT_EXCLUDE_ROOT_XFORM = 0x02;

	public ITransform getLocalTransform();

	public IGeom getLocalGeom();

	public IPropertySet getLocalElements();

	public Collection<? extends IGeomNode> getChildren();

	/**
	 * Puts the given transform in front of the local one, so it acts after it. If the combination
	 * is the same object, as when xform holds IdentityXform, whose concatenate returns its
	 * argument, the node is reused. Otherwise GeomNodeUtil may bake, and only when it hands back
	 * this node is a new node built with the combined transform around the same geometry, elements
	 * and children.
	 */
	public default IGeomNode transform(TransformInfo xform) {
		ITransform thisXform = getLocalTransform();
		final ITransform newXform = xform.xform.concatenate(thisXform);
		if (newXform == thisXform) {
			return this;
		}
		final IGeomNode baked = GeomNodeUtil.bakeIfRecommended(xform, this);
		if (baked != this) {
			return baked;
		}
		return GeomNodeUtil.newNode(newXform, getLocalGeom(), getLocalElements(), getChildren());
	}

	/**
	 * Same reuse test and combination as transform, but baking is never tried, so geometry,
	 * elements and children are carried over and only the transform changes.
	 */
	public default IGeomNode quickTransform(TransformInfo xform) {
		ITransform thisXform = getLocalTransform();
		final ITransform newXform = xform.xform.concatenate(thisXform);
		if (newXform == thisXform) {
			return this;
		}
		return GeomNodeUtil.newNode(newXform, getLocalGeom(), getLocalElements(), getChildren());
	}

	public default IGeomNode applyLocalGeom(IGeom geom) {
		if (geom == getLocalGeom()) {
			return this;
		}
		return GeomNodeUtil.newNode(getLocalTransform(), geom, getLocalElements(), getChildren());
	}

	public default IGeomNode applyLocalTransform(ITransform xform) {
		if (xform == getLocalTransform()) {
			return this;
		}
		return GeomNodeUtil.newNode(xform, getLocalGeom(), getLocalElements(), getChildren());
	}

	public default IGeomNode applyLocalElements(IPropertySet elements) {
		if (elements == getLocalElements()) {
			return this;
		}
		return GeomNodeUtil.newNode(getLocalTransform(), getLocalGeom(), elements, getChildren());
	}

	/**
	 * Adds this subtree's extent to bounds and returns that same box. The local geometry and each
	 * child write through a box from GeomUtil.getBoundsTransformer for this node's transform, and
	 * each child wraps it again with its own transform, so nested transforms compose down the
	 * tree.
	 */
	public default AABox getBoundingBox(AABox bounds) {
		final TransformInfo ti = getLocalTransform().getInfo();
		final AABox btransformer = GeomUtil.getBoundsTransformer(ti, bounds);
		getLocalGeom().getBoundingBox(btransformer);
		for (IGeomNode child : getChildren()) {
			child.getBoundingBox(btransformer);
		}
		return bounds;
	}

	public default IGeomNode flatten(int options) {
		return GeomNodeUtil.flatten(this, options);
	}

	public default IGeomNode flatten() {
		return flatten(0x00);
	}

	/**
	 * Passes identity transform info, so no extra transform is stacked on top of the node's own.
	 */
	public default IGeomNode bakeIfRecommended() {
		return GeomNodeUtil.bakeIfRecommended(TransformUtil.IDENTITY_INFO, this);
	}

	public default List<Pair<TransformInfo, IGeom>> quickFlatten(int options) {
		return GeomNodeUtil.quickFlatten(this, options);
	}

	public default List<Pair<TransformInfo, IGeom>> quickFlatten() {
		return quickFlatten(0x00);
	}

	public default <T> IElemSource<T> getElements(Elements.ElemProp<T> prop) {
		return getLocalElements().get(prop);
	}

	/**
	 * Sums primitives of the given types over this node's geometry and, recursively, every
	 * descendant; a node without children returns only its own geometry's count.
	 */
	public default int getNumPrims(int types) {
		int count = getLocalGeom().getNumPrims(types);
		for (IGeomNode child : getChildren()) {
			count += child.getNumPrims(types);
		}
		return count;
	}

	public default IDOF getDOF() {
		return GeomNodeUtil.getDOF(this);
	}

	/**
	 * True when there are no children; GeomNodeLeaf overrides this to answer without calling
	 * getChildren.
	 */
	public default boolean isLeaf() {
		return getChildren().isEmpty();
	}

	public default void pickPoints(IIsectCollector isects, IIsectFilter filter, Object source, Point3d rayBegin,
			Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
		GeomNodeUtil.pickPoints(this, isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
	}

	/**
	 * Returns false for every argument; pickBox is the box-picking path, with hits gathered in a
	 * collector.
	 */
	@Deprecated
	public default boolean intersectsBox(Object source, IIsectFilter filter, ConvexHull region) {
		return false;
	}

	public default void pickBox(Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects)
			throws CancelledException {
		GeomNodeUtil.pickBox(this, source, filter, region, isects);
	}

	public default <T> IGeomNode applyElements(Elements.ElemProp<T> prop,
			BiFunction<Integer, IElemSource<T>, IElemSource<T>> replaceElem) {
		return GeomNodeUtil.applyElements(prop, this, replaceElem);
	}

	public default IGeomNode applyUVElements(String uvSet,
			BiFunction<Integer, IElemSource<Point2d>, IElemSource<Point2d>> replaceElem) {
		return GeomNodeUtil.applyUVElements(uvSet, this, replaceElem);
	}

	public default IGeomNode initUVElements(IElemSource<Point2d> defuv) {
		// Passes applyUniformProp a one-entry UV map holding defuv under a fixed set name; no
		// other UV sets are part of that value.
		return applyUniformProp(Elements.UV, Collections.singletonMap("teciuv0x193fa", defuv));
	}

	public default IGeomNode applyDefaultUVElements(IElemSource<Point2d> defuv) {
		// Wraps the single source in a supplier that hands back the same object on each call.
		return applyDefaultUVElements(() -> defuv);
	}

	public default IGeomNode applyDefaultUVElements(Supplier<IElemSource<Point2d>> defuv) {
		// For a node and its current UV map, as applyProp passes them: an empty map yields a
		// one-entry map, otherwise a new ListMap built from the existing entries gets the fixed
		// set name put into it, replacing any source already under that name and keeping the other
		// sets. The supplier is asked once each time this lambda runs.
		return applyProp(Elements.UV, (node, uvset) -> {
			if (uvset.isEmpty()) {
				return Collections.singletonMap("teciuv0x193fa", defuv.get());
			}
			final Map<String, IElemSource<Point2d>> newuvset = new ListMap<>(uvset);
			newuvset.put("teciuv0x193fa", defuv.get());
			return newuvset;
		});
	}

	public default IGeomNode applyUVElements(
			TriFunction<String, Integer, IElemSource<Point2d>, IElemSource<Point2d>> replaceElem) {
		return GeomNodeUtil.applyUVElements(this, replaceElem);
	}

	public default <T> IGeomNode applyProp(IPropertySet.Prop<T> prop,
			BiFunction<IGeomNode, T, T> newVal) {
		return GeomNodeUtil.applyProp(prop, this, newVal);
	}

	public default <T> IGeomNode applyUniformProp(IPropertySet.Prop<T> prop, T newVal) {
		return GeomNodeUtil.applyUniformProp(prop, this, newVal);
	}

	public default <T> IGeomNode prune() {
		return GeomNodeUtil.prune(this);
	}

	public default void find(ITest<AABox> test, IResult<? super IPrimitive> result) {
		GeomNodeUtil.find(this, test, result);
	}

	public default void getAll(IResult<? super IPrimitive> result) {
		GeomNodeUtil.getAll(this, result);
	}

	public default IGeomNode modify(
			Function<IGeom, IGeom> geomOp,
			Function<IPropertySet, IPropertySet> elementOp) {
		return GeomNodeUtil.modify(this, geomOp, elementOp);
	}

	/**
	 * Walks nodes with GeomNodeUtil.FlatIterator; the iterators below wrap it in MappedIterator to
	 * return one part of each visited node.
	 */
	public default Iterator<IGeomNode> flatIterator() {
		return new GeomNodeUtil.FlatIterator(this);
	}

	public default Iterator<IGeom> flatGeomIterator() {
		return new MappedIterator<IGeomNode, IGeom>(flatIterator(), n -> n.getLocalGeom());
	}

	public default Iterator<IPropertySet> flatElemIterator() {
		return new MappedIterator<IGeomNode, IPropertySet>(flatIterator(), n -> n.getLocalElements());
	}

	public default <T> Iterator<IElemSource<T>> flatElemIterator(Elements.ElemProp<T> type) {
		return new MappedIterator<IGeomNode, IElemSource<T>>(flatIterator(), n -> n.getElements(type));
	}

	@SuppressWarnings("unchecked")
	public default Iterator<Map<String, IElemSource<Point2d>>> flatUVIterator() {
		return new MappedIterator<IGeomNode, Map<String, IElemSource<Point2d>>>(flatIterator(),
				n -> n.getLocalElements().get(Elements.UV));
	}

	public default Iterator<IElemSource<Point2d>> flatUVIterator(String uvSet) {
		return new MappedIterator<IGeomNode, IElemSource<Point2d>>(flatIterator(),
				n -> n.getLocalElements().get(Elements.UV).getOrDefault(uvSet, Elements.NO_UV));
	}

	public default Iterator<ITransform> flatTransformIterator() {
		return new MappedIterator<IGeomNode, ITransform>(flatIterator(), n -> n.getLocalTransform());
	}

}
