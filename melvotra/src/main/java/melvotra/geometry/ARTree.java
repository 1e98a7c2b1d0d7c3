package melvotra.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import melvotra.geometry.search.Containment;
import melvotra.geometry.search.IResult;

/** R-tree (Guttman, quadratic split) of objects by their bounds.
 *  @param <T> stored objects
 *  @param <B> bounds type */
public abstract class ARTree<T, B extends ARTree.IBounds<B>> implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** Tests the bounds of nodes and objects while searching */
    public interface ITest<B> extends melvotra.geometry.search.ITest<B> {
    }
    
    /** Operations the tree needs on its bounds */
    public interface IBounds<B> {
        /** Grows this to hold b; returns this */
        public B add(B b);
        public B clone();
        public boolean isValid();
        public double volume();
        /** Sum of the extents */
        public double margin();
    }
    
    private static class Entry<T, B> implements Serializable {
        private static final long serialVersionUID = 1L;
        B box;
        final T obj;
        final Node<T, B> child;
        Entry(B box, T obj, Node<T, B> child) {this.box = box; this.obj = obj; this.child = child;}
    }
    
    private static class Node<T, B> implements Serializable {
        private static final long serialVersionUID = 1L;
        final boolean leaf;
        final List<Entry<T, B>> entries = new ArrayList<>();
        Node(boolean leaf) {this.leaf = leaf;}
    }
    
    private final int d_minFill;
    private final int d_maxFill;
    private Node<T, B> d_root = new Node<>(true);
    
    public ARTree() {
        this(2, 8);
    }
    
    public ARTree(final int minFill, final int maxFill) {
        d_minFill = Math.max(1, Math.min(minFill, maxFill / 2));
        d_maxFill = Math.max(2, maxFill);
    }
    
    public int getMinFill() {return d_minFill;}
    public int getMaxFill() {return d_maxFill;}
    
    /** Adds the bounds of all objects to bb */
    protected void getBoundingBox(final B bb) {
        for (final Entry<T, B> e : d_root.entries) bb.add(e.box);
    }
    
    /** Copies this tree into result, replacing each object by its entry in cloneMap if it has one */
    protected void clone(final ARTree<T, B> result, final Map<T, T> cloneMap) {
        result.d_root = cloneNode(d_root, cloneMap);
    }
    
    private Node<T, B> cloneNode(final Node<T, B> node, final Map<T, T> cloneMap) {
        final Node<T, B> copy = new Node<>(node.leaf);
        for (final Entry<T, B> e : node.entries) {
            if (node.leaf) {
                final T c = cloneMap.get(e.obj);
                copy.entries.add(new Entry<>(e.box.clone(), c != null ? c : e.obj, null));
            } else {
                copy.entries.add(new Entry<>(e.box.clone(), null, cloneNode(e.child, cloneMap)));
            }
        }
        return copy;
    }
    
    public void insert(final B bounds, final T obj) {
        final Node<T, B> split = insert(d_root, new Entry<>(bounds.clone(), obj, null));
        if (split != null) {
            final Node<T, B> root = new Node<>(false);
            root.entries.add(new Entry<>(boundsOf(d_root), null, d_root));
            root.entries.add(new Entry<>(boundsOf(split), null, split));
            d_root = root;
        }
    }
    
    /** Inserts below node; returns the new sibling if node was split */
    private Node<T, B> insert(final Node<T, B> node, final Entry<T, B> entry) {
        if (!node.leaf) {
            final Entry<T, B> best = chooseSubtree(node, entry.box);
            final Node<T, B> split = insert(best.child, entry);
            best.box.add(entry.box);
            if (split == null) return null;
            best.box = boundsOf(best.child);
            node.entries.add(new Entry<>(boundsOf(split), null, split));
        } else {
            node.entries.add(entry);
        }
        return node.entries.size() > d_maxFill ? split(node) : null;
    }
    
    private Entry<T, B> chooseSubtree(final Node<T, B> node, final B box) {
        Entry<T, B> best = null;
        double bestVol = 0, bestMargin = 0, bestSize = 0;
        for (final Entry<T, B> e : node.entries) {
            final B grown = e.box.clone().add(box);
            final double vol = grown.volume() - e.box.volume();
            final double margin = grown.margin() - e.box.margin();
            final double size = e.box.volume();
            if (best == null || vol < bestVol || (vol == bestVol && (margin < bestMargin
                || (margin == bestMargin && size < bestSize)))) {
                best = e; bestVol = vol; bestMargin = margin; bestSize = size;
            }
        }
        return best;
    }
    
    /** Cost of putting a and b in one node: the waste of their union */
    private static <B extends IBounds<B>> double[] waste(final B a, final B b) {
        final B u = a.clone().add(b);
        return new double[] {u.volume() - a.volume() - b.volume(), u.margin() - a.margin() - b.margin()};
    }
    
    private static boolean less(final double[] a, final double[] b) {
        return a[0] < b[0] || (a[0] == b[0] && a[1] < b[1]);
    }
    
    /** Quadratic split: moves about half of node's entries to a new node */
    private Node<T, B> split(final Node<T, B> node) {
        final List<Entry<T, B>> rest = new ArrayList<>(node.entries);
        int s1 = 0, s2 = 1;
        double[] worst = null;
        for (int m = 0; m < rest.size(); ++m) {
            for (int n = m + 1; n < rest.size(); ++n) {
                final double[] w = waste(rest.get(m).box, rest.get(n).box);
                if (worst == null || less(worst, w)) {worst = w; s1 = m; s2 = n;}
            }
        }
        final Node<T, B> other = new Node<>(node.leaf);
        node.entries.clear();
        final Entry<T, B> e2 = rest.remove(s2);
        final Entry<T, B> e1 = rest.remove(s1);
        node.entries.add(e1);
        other.entries.add(e2);
        B b1 = e1.box.clone(), b2 = e2.box.clone();
        while (!rest.isEmpty()) {
            if (node.entries.size() + rest.size() <= d_minFill) {
                node.entries.addAll(rest);
                break;
            }
            if (other.entries.size() + rest.size() <= d_minFill) {
                other.entries.addAll(rest);
                break;
            }
            // pick the entry with the strongest preference
            int pick = 0;
            double maxDiff = -1;
            boolean toFirst = true;
            for (int m = 0; m < rest.size(); ++m) {
                final B box = rest.get(m).box;
                final double d1 = b1.clone().add(box).volume() - b1.volume() + 1e-12 * (b1.clone().add(box).margin() - b1.margin());
                final double d2 = b2.clone().add(box).volume() - b2.volume() + 1e-12 * (b2.clone().add(box).margin() - b2.margin());
                if (Math.abs(d1 - d2) > maxDiff) {
                    maxDiff = Math.abs(d1 - d2);
                    pick = m;
                    toFirst = d1 < d2 || (d1 == d2 && node.entries.size() <= other.entries.size());
                }
            }
            final Entry<T, B> e = rest.remove(pick);
            if (toFirst) {node.entries.add(e); b1.add(e.box);}
            else {other.entries.add(e); b2.add(e.box);}
        }
        return other;
    }
    
    private B boundsOf(final Node<T, B> node) {
        B b = null;
        for (final Entry<T, B> e : node.entries) {
            if (b == null) b = e.box.clone();
            else b.add(e.box);
        }
        return b;
    }
    
    /** Marks each object whose bounds pass the test (INSIDE or INTERSECTS) */
    public void find(final melvotra.geometry.search.ITest<B> test, final IResult<? super T> result) {
        find(d_root, test, result);
    }
    
    private static <T, B> void find(final Node<T, B> node, final melvotra.geometry.search.ITest<B> test, final IResult<? super T> result) {
        for (final Entry<T, B> e : node.entries) {
            final Containment c = test.test(e.box);
            if (!c.positive) continue;
            if (node.leaf) result.mark(e.obj, c);
            else if (c == Containment.INSIDE) getAll(e.child, result);
            else find(e.child, test, result);
        }
    }
    
    /** Marks every object below node as INSIDE */
    private static <T, B> void getAll(final Node<T, B> node, final IResult<? super T> result) {
        for (final Entry<T, B> e : node.entries) {
            if (node.leaf) result.mark(e.obj, Containment.INSIDE);
            else getAll(e.child, result);
        }
    }
}
