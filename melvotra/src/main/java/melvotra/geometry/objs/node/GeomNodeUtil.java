package melvotra.geometry.objs.node;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.objs.EmptyGeom;
import melvotra.geometry.objs.GeomGroup;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IBoxCollector;
import melvotra.geometry.objs.IDOF;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IIsectCollector;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.ElementsBuilder;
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
import melvotra.util.Pair;
import melvotra.util.PropertySet;
import melvotra.util.TriFunction;

/** Construction and traversal of geometry node trees */
public class GeomNodeUtil {

	public static final IGeomNode EMPTY_NODE = new GeomNodeLeaf(TransformUtil.IDENTITY, EmptyGeom.INSTANCE, Elements.NONE);

	public static IGeomNode newNode(IGeom geom) {
		return newNode(TransformUtil.IDENTITY, geom, Elements.NONE);
	}

	public static IGeomNode newNode(IGeom geom, IPropertySet elements) {
		return newNode(TransformUtil.IDENTITY, geom, elements);
	}

	public static IGeomNode newNode(ITransform xform, IGeom geom) {
		return newNode(xform, geom, Elements.NONE);
	}

	public static IGeomNode newNode(ITransform xform, IGeom geom, IPropertySet elements) {
		return new GeomNodeLeaf(xform, geom, elements);
	}

	public static IGeomNode newNode(ITransform xform, IGeom geom, IPropertySet elements, Collection<? extends IGeomNode> children) {
		if (children.isEmpty()) return new GeomNodeLeaf(xform, geom, elements);
		return new GeomNodeGroup(xform, geom, elements, children);
	}

	/** Groups the nodes under an empty node */
	public static IGeomNode newNode(List<IGeomNode> children) {
		return newNode(TransformUtil.IDENTITY, EmptyGeom.INSTANCE, Elements.NONE, new ArrayList<>(children));
	}

	/** Applies ti and the node's transform to the geometry of a leaf whose geometry asks for it */
	public static IGeomNode bakeIfRecommended(TransformInfo ti, IGeomNode node) {
		final IGeom geom = node.getLocalGeom();
		if (!node.isLeaf() || !geom.getBakeTransform()) return node;
		final ITransform xform = ti.xform.concatenate(node.getLocalTransform());
		if (xform.isIdentity()) return node;
		return newNode(TransformUtil.IDENTITY, geom.transform(xform.getInfo(), 0), node.getLocalElements());
	}

	/** Each geometry of the tree with its transform to the root's parent
	 *  (OPT_EXCLUDE_ROOT_XFORM: to the root; OPT_FLATTEN_GEOM_GROUPS: groups split into their children) */
	public static List<Pair<TransformInfo, IGeom>> quickFlatten(IGeomNode node, int options) {
		final List<Pair<TransformInfo, IGeom>> result = new ArrayList<>();
		final ITransform root = GeomUtil.test(options, IGeomNode.OPT_EXCLUDE_ROOT_XFORM) ? TransformUtil.IDENTITY : node.getLocalTransform();
		quickFlatten(node, root, options, result);
		return result;
	}

	private static void quickFlatten(IGeomNode node, ITransform xform, int options, List<Pair<TransformInfo, IGeom>> result) {
		final TransformInfo ti = xform.getInfo();
		addGeom(ti, node.getLocalGeom(), options, result);
		for (IGeomNode child : node.getChildren()) {
			quickFlatten(child, xform.concatenate(child.getLocalTransform()), options, result);
		}
	}

	private static void addGeom(TransformInfo ti, IGeom geom, int options, List<Pair<TransformInfo, IGeom>> result) {
		if (geom == EmptyGeom.INSTANCE) return;
		if (geom instanceof GeomGroup && GeomUtil.test(options, IGeomNode.OPT_FLATTEN_GEOM_GROUPS)) {
			for (IGeom child : ((GeomGroup) geom).children) addGeom(ti, child, options, result);
		} else {
			result.add(new Pair<>(ti, geom));
		}
	}

	/** The geometry of a {@link #quickFlatten} entry with its transform applied */
	private static IGeom transformed(Pair<TransformInfo, IGeom> entry) {
		return entry.v1.isIdentity() ? entry.v2 : entry.v2.transform(entry.v1, 0);
	}

	/** Returns a single node holding all geometry of the tree, transformed, with its elements */
	public static IGeomNode flatten(IGeomNode node, int options) {
		final List<IGeom> geoms = new ArrayList<>();
		final ElementsBuilder elements = new ElementsBuilder();
		final Deque<Pair<IGeomNode, ITransform>> todo = new ArrayDeque<>();
		final ITransform root = GeomUtil.test(options, IGeomNode.OPT_EXCLUDE_ROOT_XFORM) ? TransformUtil.IDENTITY : node.getLocalTransform();
		todo.push(new Pair<>(node, root));
		while (!todo.isEmpty()) {
			final Pair<IGeomNode, ITransform> entry = todo.pop();
			final IGeom geom = entry.v1.getLocalGeom();
			final TransformInfo ti = entry.v2.getInfo();
			final List<Pair<TransformInfo, IGeom>> parts = new ArrayList<>();
			addGeom(ti, geom, options, parts);
			for (Pair<TransformInfo, IGeom> part : parts) {
				geoms.add(transformed(part));
			}
			elements.add(entry.v1.getLocalElements(), geom.getNumPrims(7));
			final List<IGeomNode> children = new ArrayList<>(entry.v1.getChildren());
			for (int m = children.size() - 1; m >= 0; --m) {
				todo.push(new Pair<>(children.get(m), entry.v2.concatenate(children.get(m).getLocalTransform())));
			}
		}
		final ITransform xform = GeomUtil.test(options, IGeomNode.OPT_EXCLUDE_ROOT_XFORM) ? node.getLocalTransform() : TransformUtil.IDENTITY;
		return newNode(xform, GeomUtil.group(geoms), elements.finish());
	}

	/** The transform rules of all geometry in the tree */
	public static IDOF getDOF(IGeomNode node) {
		final List<IDOF> dofs = new ArrayList<>();
		for (Iterator<IGeomNode> it = new FlatIterator(node); it.hasNext();) {
			dofs.add(it.next().getLocalGeom().getDOF());
		}
		return IDOF.group(dofs);
	}

	public static void pickPoints(IGeomNode node, IIsectCollector isects, IIsectFilter filter, Object source,
			Point3d rayBegin, Point3d rayEnd, Vector3d rayDirN, ITest<AABox> tester) {
		for (Pair<TransformInfo, IGeom> entry : quickFlatten(node, 0)) {
			transformed(entry).pickPoints(isects, filter, source, rayBegin, rayEnd, rayDirN, tester);
		}
	}

	public static void pickBox(IGeomNode node, Object source, IIsectFilter filter, ConvexHull region, IBoxCollector isects)
			throws CancelledException {
		for (Pair<TransformInfo, IGeom> entry : quickFlatten(node, 0)) {
			transformed(entry).pickBox(source, filter, region, isects);
		}
	}

	public static void find(IGeomNode node, ITest<AABox> test, IResult<? super IPrimitive> result) {
		for (Pair<TransformInfo, IGeom> entry : quickFlatten(node, 0)) {
			transformed(entry).find(test, result);
		}
	}

	public static void getAll(IGeomNode node, IResult<? super IPrimitive> result) {
		for (Pair<TransformInfo, IGeom> entry : quickFlatten(node, 0)) {
			transformed(entry).getAll(result);
		}
	}

	/** Replaces the geometry and elements of every node */
	public static IGeomNode modify(IGeomNode node, Function<IGeom, IGeom> geomOp, Function<IPropertySet, IPropertySet> elementOp) {
		final List<IGeomNode> children = new ArrayList<>();
		boolean changed = false;
		for (IGeomNode child : node.getChildren()) {
			final IGeomNode nchild = modify(child, geomOp, elementOp);
			children.add(nchild);
			changed |= nchild != child;
		}
		final IGeom geom = geomOp.apply(node.getLocalGeom());
		final IPropertySet elements = elementOp.apply(node.getLocalElements());
		if (!changed && geom == node.getLocalGeom() && elements == node.getLocalElements()) return node;
		return newNode(node.getLocalTransform(), geom, elements, children);
	}

	/** Sets prop on every node to newVal(node, old value) */
	public static <T> IGeomNode applyProp(IPropertySet.Prop<T> prop, IGeomNode node, BiFunction<IGeomNode, T, T> newVal) {
		final List<IGeomNode> children = new ArrayList<>();
		boolean changed = false;
		for (IGeomNode child : node.getChildren()) {
			final IGeomNode nchild = applyProp(prop, child, newVal);
			children.add(nchild);
			changed |= nchild != child;
		}
		final T oldVal = node.getLocalElements().get(prop);
		final T val = newVal.apply(node, oldVal);
		IPropertySet elements = node.getLocalElements();
		if (val != oldVal) elements = with(elements, prop, val);
		if (!changed && elements == node.getLocalElements()) return node;
		return newNode(node.getLocalTransform(), node.getLocalGeom(), elements, children);
	}

	public static <T> IGeomNode applyUniformProp(IPropertySet.Prop<T> prop, IGeomNode node, T newVal) {
		return applyProp(prop, node, (n, old) -> newVal);
	}

	private static <T> IPropertySet with(IPropertySet elements, IPropertySet.Prop<T> prop, T val) {
		final PropertySet copy = elements instanceof PropertySet ? ((PropertySet) elements).clone() : new PropertySet();
		copy.setIfNotDefault(prop, val);
		return Elements.finalizeElements(copy);
	}

	/** Replaces the elements of prop of each node; replaceElem gets the offset of the node's first
	 *  primitive in the flattened tree and the node's elements */
	public static <T> IGeomNode applyElements(Elements.ElemProp<T> prop, IGeomNode node,
			BiFunction<Integer, IElemSource<T>, IElemSource<T>> replaceElem) {
		final Map<IGeomNode, Deque<Integer>> offsets = getPrimOffsets(node);
		return applyProp(prop, node, (n, old) -> replaceElem.apply(offsets.get(n).poll(), old));
	}

	/** The offset of each node's first primitive in the flattened tree, in the order of flatten; a node that stands
	 *  more than once has an offset for each place */
	private static Map<IGeomNode, Deque<Integer>> getPrimOffsets(IGeomNode node) {
		final Map<IGeomNode, Deque<Integer>> offsets = new IdentityHashMap<>();
		int offset = 0;
		for (Iterator<IGeomNode> it = new FlatIterator(node); it.hasNext();) {
			final IGeomNode n = it.next();
			offsets.computeIfAbsent(n, k -> new ArrayDeque<>()).add(offset);
			offset += n.getLocalGeom().getNumPrims(7);
		}
		return offsets;
	}

	public static IGeomNode applyUVElements(String uvSet, IGeomNode node,
			BiFunction<Integer, IElemSource<Point2d>, IElemSource<Point2d>> replaceElem) {
		return applyUVElements(node, (set, offset, old) -> set.equals(uvSet) ? replaceElem.apply(offset, old) : old);
	}

	/** Replaces every UV set of each node, see {@link #applyElements} */
	public static IGeomNode applyUVElements(IGeomNode node,
			TriFunction<String, Integer, IElemSource<Point2d>, IElemSource<Point2d>> replaceElem) {
		final Map<IGeomNode, Deque<Integer>> offsets = getPrimOffsets(node);
		return applyProp(Elements.UV, node, (n, uvs) -> {
			final int noffset = offsets.get(n).poll();
			Map<String, IElemSource<Point2d>> result = uvs;
			for (Map.Entry<String, IElemSource<Point2d>> entry : uvs.entrySet()) {
				final IElemSource<Point2d> nsrc = replaceElem.apply(entry.getKey(), noffset, entry.getValue());
				if (nsrc != entry.getValue()) {
					if (result == uvs) result = new ListMap<>(uvs);
					result.put(entry.getKey(), nsrc);
				}
			}
			return result;
		});
	}

	/** Removes subtrees without geometry */
	public static IGeomNode prune(IGeomNode node) {
		final List<IGeomNode> children = new ArrayList<>();
		boolean changed = false;
		for (IGeomNode child : node.getChildren()) {
			final IGeomNode nchild = prune(child);
			if (nchild.getLocalGeom() == EmptyGeom.INSTANCE && nchild.isLeaf()) {
				changed = true;
			} else {
				children.add(nchild);
				changed |= nchild != child;
			}
		}
		if (!changed) return node;
		return newNode(node.getLocalTransform(), node.getLocalGeom(), node.getLocalElements(), children);
	}

	/** Iterates a node tree depth first, parents before children */
	public static class FlatIterator implements Iterator<IGeomNode> {
		private final Deque<IGeomNode> d_todo = new ArrayDeque<>();

		public FlatIterator(IGeomNode root) {
			d_todo.push(root);
		}

		@Override
		public boolean hasNext() {
			return !d_todo.isEmpty();
		}

		@Override
		public IGeomNode next() {
			if (d_todo.isEmpty()) throw new NoSuchElementException();
			final IGeomNode node = d_todo.pop();
			final List<IGeomNode> children = new ArrayList<>(node.getChildren());
			for (int m = children.size() - 1; m >= 0; --m) d_todo.push(children.get(m));
			return node;
		}
	}
}
