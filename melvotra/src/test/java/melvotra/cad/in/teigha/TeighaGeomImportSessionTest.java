package melvotra.cad.in.teigha;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;

import org.jscience.physics.units.NonSI;
import org.junit.jupiter.api.Test;

import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.IImportSession;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.util.PropertySet;

/** The Teigha import session builds the geometry it is sent in metres, grouped by layer. */
public class TeighaGeomImportSessionTest {

	@Test
	public void squareFaceInFeetBecomesPolygonInMetresOnItsLayer() {
		PropertySet props = new PropertySet();
		props.set(IGeomImportSession.SRC_LENGTH_UNIT, NonSI.FOOT);
		List<String> warnings = new ArrayList<>();
		TeighaGeomImportSession s = new TeighaGeomImportSession(warnings::add, props);

		IImportSession.NodeProps np = new IImportSession.NodeProps();
		np.layer = "Slabs";
		s.beginNode("slab", np);
		// moved 5 ft along x, as an insert would be
		s.pushModelTransform(new double[]{1, 0, 0, 5, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
		s.shellProc(IImportSession.FaceOrient.CCW.ordinal(), new double[]{0, 0, 0, 10, 0, 0, 10, 10, 0, 0, 10, 0},
				new int[]{4, 0, 1, 2, 3}, null, null, null, 0, null, null, 0, null, null, null);
		s.popModelTransform();
		s.endNode();
		s.endSession();

		Collection<IGeomImportSession.Node> layers = s.finalizeGeom();
		assertEquals(1, layers.size());
		IGeomImportSession.Node layer = layers.iterator().next();
		assertEquals("Slabs", layer.name);
		assertEquals(1, layer.children.size());
		IGeomImportSession.Node slab = layer.children.iterator().next();
		assertEquals("slab", slab.name);

		List<IPolygon> polys = new ArrayList<>();
		GeomNodeUtil.getAll(slab.dg.node, (prim, ctmt) -> polys.add((IPolygon) prim));
		assertEquals(1, polys.size());
		IPolygon poly = polys.get(0);
		assertEquals(4, poly.getNumPoints(0));
		Point3d[] expected = {new Point3d(1.524, 0, 0), new Point3d(4.572, 0, 0), new Point3d(4.572, 3.048, 0), new Point3d(1.524, 3.048, 0)};
		for (int i = 0; i < 4; ++i)
			assertEquals(0, expected[i].distance(poly.getPoint(0, i)), 1e-9, "point " + i);
		assertEquals(0, warnings.size());
	}
}
