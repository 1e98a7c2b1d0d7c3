package melvotra.scene3d.geom;

import java.util.ArrayList;
import java.util.Collection;

import melvotra.geometry.objs.EmptyGeom;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.ElementsBuilder;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.util.IPropertySet;

/**
 * Collects geometry with its props and elements. Each is appended with the same prim count, so
 * props and elements stay aligned with the prims of the grouped geometry.
 */
public class DisplayGeomBuilder {
	public static final Rep EMPTY_REP = new Rep(EmptyGeom.INSTANCE, Elements.NONE, new FlattenedProps());
	
	private final ArrayList<IGeom> d_geoms = new ArrayList<IGeom>();
	private final PropsBuilder d_props = new PropsBuilder();
	private final ElementsBuilder d_elements = new ElementsBuilder();
	
	/** adds the rep to the list */
	public void add(Rep rep) {
		add(rep.geom, rep.props, rep.elements);
	}

	/** adds the plain geom with uniform props to the list */
	public void add(IGeom geom, IPrimProps props, IPropertySet elements) {
		add(geom, new UniformProps(props), elements);
	}
	
	/** adds the plain geom with its props source to the list */
	public void add(IGeom geom, IPropsSrc props, IPropertySet elements) {
		// Geometry that is empty or has zero prims adds no props or elements entries.
		if (geom == EmptyGeom.INSTANCE) return;
		int numPrims = geom.getNumPrims(7);
		if (numPrims == 0) return;
		
		d_geoms.add(geom);
		d_props.add(props, numPrims);
		d_elements.add(elements, numPrims);
	}
	
	/** combines the geometry in this builder into a single rep with its props and elements */
	public Rep finish() {
		IGeom geom = GeomUtil.group(d_geoms);
		// When grouping yields the empty geom, the shared EMPTY_REP is returned and the collected
		// props and elements are not finalized.
		if (geom == EmptyGeom.INSTANCE) return EMPTY_REP;
		IPropsSrc props = d_props.finalizeProps();
		IPropertySet elements = d_elements.finish();
		return new Rep(geom, elements, props);
	}
	
	/** combines the main functions of this builder into a static method */
	public static Rep merge(Collection<Rep> dgeoms) {
		if (dgeoms.isEmpty()) return EMPTY_REP;
		// A single rep is returned as is, even when it is EMPTY_REP.
		if (dgeoms.size() == 1) return dgeoms.iterator().next();
		Rep nonEmptyDg  = null;
		DisplayGeomBuilder builder = null;
		for (Rep dg : dgeoms) {
			// The comparison is by identity, so only the shared EMPTY_REP is skipped here. Other
			// reps with empty geometry are dropped later by add.
			if (dg == EMPTY_REP) continue;
			if (nonEmptyDg == null) {
				nonEmptyDg = dg;
			} else {
				// The builder is only created on the second non-empty rep, so a lone non-empty rep
				// is returned without being rebuilt.
				if (builder == null) {builder = new DisplayGeomBuilder(); builder.add(nonEmptyDg);}
				builder.add(dg);
			}
		}
		if (builder == null && nonEmptyDg == null) return EMPTY_REP;
		if (builder == null) return nonEmptyDg;
		return builder.finish();
	}
	
	public static class Rep {
		public final IGeom geom;
		public final IPropsSrc props;
		public final IPropertySet elements;
		
		/**
		 * The arguments come in the order elements, then props, unlike the order of the fields.
		 */
		public Rep(IGeom geom, IPropertySet elements, IPropsSrc props) {
			this.geom = geom; this.props = props; this.elements = elements;
		}
		
		/** constructs a packaged drawable object of this rep */
		public DisplayGeom toDisplay() {
			if (geom == EmptyGeom.INSTANCE) return DisplayGeom.EMPTY;
			return new DisplayGeom(GeomNodeUtil.newNode(geom, elements), props);
		}
	}

}
