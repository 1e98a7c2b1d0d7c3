package melvotra.scene3d.geom;

import java.util.Set;

import melvotra.geometry.objs.node.IGeomNode;

public class PropsUtil {

    /**
     * Gets the set of all {@link IMaterial} linked by {@link IPropsSrc} entries
     * of the primitives in an {@link IGeomNode}.
     *
     * @param node node to search
     * @param props props linked to the node
     * @param refedMats set to which materials should be added
     */
    public static void getReferencedMaterials(IGeomNode node, IPropsSrc props,
            Set<IMaterial> refedMats) {
        int numPrims = node.getNumPrims(7);
        // Advances by whole runs so each run's material is looked up once. The count is capped at
        // the prims left, and null materials are skipped.
        for (int m = 0; m < numPrims;) {
            int count = props.getUniformCount(m, numPrims - m);
            IPrimProps pprops = props.get(m);
            IMaterial pmat = pprops.getMaterial();
            if (pmat != null) {
                refedMats.add(pmat);
            }
            m += count;
        }
    }
}
