/*
 * Regroups imported geometry by layer after the base session has built its node tree. The
 * constructor copies the caller's properties into a new set with node combining turned on before
 * the base class receives them. finalizeGeom strips up to two empty single-node wrappers into a
 * root transform. It then walks each remaining top node's subtree with a LayerGeomBuilder, which
 * folds accumulated transforms into per-layer geometry. The result is one empty parent node per
 * layer, in first-seen order, each holding one flattened child per top node that had geometry on
 * that layer.
 */
package melvotra.cad.in.teigha;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import melvotra.cad.in.GeomImportSession;
import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.IImportSession;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.TransformUtil;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.DisplayGeomBuilder;
import melvotra.scene3d.geom.PropsBuilder;
import melvotra.util.IPropertySet;
import melvotra.util.Pair;
import melvotra.util.PropertySet;

public class TeighaGeomImportSession extends GeomImportSession {
    private final boolean d_matchColorsExactly;



    public TeighaGeomImportSession(GeomImportSession.ICallback callback, IPropertySet props){
        super(callback, modProps(props));
        d_matchColorsExactly = false;
    }

    /**
     * This is static because it runs inside the super(...) call, before the instance exists. It
     * merges only the IGeomImportSession.PROPS entries into a new PropertySet rather than the
     * caller's, then sets COMBINE_NODES to true.
     */
    private static IPropertySet modProps(IPropertySet props){
        PropertySet modProps = new PropertySet();
        modProps.merge(props, IGeomImportSession.PROPS);
        modProps.setIfNotDefault(GeomImportSession.COMBINE_NODES, true);
        return modProps;
    }


    /**
     * When the list holds exactly one node and that node has empty geometry, the wrapper is
     * dropped. Its transform is concatenated onto xform and its children become the new list.
     * Otherwise both inputs come back unchanged. Example: one empty root with transform T and
     * three children yields (xform concatenated with T, those three children).
     */
    private Pair<ITransform, Collection<IGeomImportSession.Node>> collapseNodes(ITransform xform, Collection<IGeomImportSession.Node> nodes){
        if(nodes.size() == 1 && nodes.iterator().next().dg == DisplayGeom.EMPTY){
            IGeomImportSession.Node root = nodes.iterator().next();
            return new Pair<>(xform.concatenate(root.transform), root.children);
        }
        return new Pair<>(xform, nodes);
    }



    @Override
    public Collection<IGeomImportSession.Node> finalizeGeom(){
        Collection<IGeomImportSession.Node> nodes = super.finalizeGeom();
        // An empty result is returned as is, skipping the layer work.
        if(nodes.isEmpty()) return nodes;

        // Called twice, so at most two stacked empty single-node wrappers are folded away. A third
        // such level stays as an ordinary top node.
        Pair<ITransform, Collection<IGeomImportSession.Node>> collapsed = collapseNodes(TransformUtil.IDENTITY, nodes);
        collapsed = collapseNodes(collapsed.v1, collapsed.v2);
        ITransform rootXform = collapsed.v1;
        nodes = collapsed.v2;


        // LinkedHashMap keeps layers in the order they are first met, which fixes the order of the
        // returned layer nodes.
        Map<String, List<IGeomImportSession.Node>> layerMap = new LinkedHashMap<>();

        // A new list is created only for a layer that is not yet in the map.
        final Function<String, List<IGeomImportSession.Node>> newListFunc = key -> new ArrayList<>();

        for(IGeomImportSession.Node node : nodes){
            // Each top node gets its own builder, so geometry from different top nodes is never
            // merged into one split node.
            LayerGeomBuilder builder = new LayerGeomBuilder();
            addNode(builder, rootXform, node);
            Map<String, DisplayGeom> subLayers = new LinkedHashMap<>();
            builder.finalizeGeom(subLayers);

            for(Map.Entry<String, DisplayGeom> entry : subLayers.entrySet()){
                List<IGeomImportSession.Node> datas = layerMap.computeIfAbsent(entry.getKey(), newListFunc);
                // The split node keeps the top node's id, name and props but carries only this
                // layer's geometry. It uses an identity transform because the transforms were
                // already applied in addNode, and it has no children.
                IGeomImportSession.Node splitNode = new IGeomImportSession.Node(node.id, node.name, TransformUtil.IDENTITY, node.props, entry.getValue(), Collections.emptyList());
                datas.add(splitNode);
            }
        }

        List<IGeomImportSession.Node> result = new ArrayList<>();
        IImportSession.NodeProps emptyProps = new IImportSession.NodeProps();

        for(Map.Entry<String, List<IGeomImportSession.Node>> entry : layerMap.entrySet()){
            // Layer group nodes get id -1, the layer name, an identity transform, one shared empty
            // props object and empty geometry. They only hold the split nodes.
            IGeomImportSession.Node node = new IGeomImportSession.Node(-1L, entry.getKey(), TransformUtil.IDENTITY, emptyProps, DisplayGeom.EMPTY, entry.getValue());

            result.add(node);
        }

        return result;
    }


    /**
     * This is a depth-first walk: each node's transform is concatenated onto its parent's, and any
     * non-empty geometry is filed under that node's own layer. Children of nodes without geometry
     * are still visited.
     */
    private static void addNode(LayerGeomBuilder builder, ITransform parentXform, IGeomImportSession.Node node){
        ITransform lwXform = parentXform.concatenate(node.transform);

        if(node.dg != DisplayGeom.EMPTY){
            builder.add(node.props.layer, lwXform, node.dg);
        }

        for(IGeomImportSession.Node child : node.children){
            addNode(builder, lwXform, child);
        }
    }

    /**
     * Collects geometry per layer name; add may be called any number of times before finalizeGeom.
     */
    private static class LayerGeomBuilder {
        private static class Info {
            final DisplayGeomBuilder builder = new DisplayGeomBuilder();
            /**
             * Holds geometry whose local transform is still non-identity after quickTransform,
             * keyed by that transform. Parts that share a transform end up in one child node.
             */
            final Map<ITransform, DisplayGeomBuilder> children = new LinkedHashMap<>();


            public void add(ITransform xform, DisplayGeom dg){
                // The accumulated transform is applied first. The remaining local transform then
                // decides between the root builder and a per-transform child builder.
                dg = dg.quickTransform(xform.getInfo());

                if(dg.node.getLocalTransform().isIdentity()){
                    //apply identity transforms directly
                    builder.add(dg.node.getLocalGeom(), dg.props,  dg.node.getLocalElements());
                }
                else{
                    //apply non-identity transforms to children
                    DisplayGeomBuilder c = children.computeIfAbsent(dg.node.getLocalTransform(), t -> new DisplayGeomBuilder());
                    c.add(dg.node.getLocalGeom(), dg.props,  dg.node.getLocalElements());
                }
            }


            /**
             * Finishes the root builder and every per-transform builder. Their props are merged in
             * one PropsBuilder with each part's primitive count, using the same argument 7 for
             * root and children.
             */
            public DisplayGeom finish(){
                PropsBuilder propsBuilder = new PropsBuilder();
                DisplayGeom ngeom = builder.finish().toDisplay();
                IGeomNode rootNode = ngeom.node;
                propsBuilder.add(ngeom.props, ngeom.node.getLocalGeom().getNumPrims(7));

                List<IGeomNode> childNodes = new ArrayList<>(children.size());
                for(Map.Entry<ITransform, DisplayGeomBuilder> entry : children.entrySet()){
                    DisplayGeom dg = entry.getValue().finish().toDisplay();
                    propsBuilder.add(dg.props, dg.node.getLocalGeom().getNumPrims(7));

                    IGeomNode cnode = GeomNodeUtil.newNode(entry.getKey(), dg.node.getLocalGeom(), dg.node.getLocalElements());
                    childNodes.add(cnode);
                }

                // If the root has no geometry and there are no children, the layer yields EMPTY,
                // which finalizeGeom then skips. With exactly one child, that child becomes the
                // root, keeping its transform, so no empty parent is created. With two or more
                // children, the empty root remains their parent.
                if(ngeom == DisplayGeom.EMPTY){
                    if(childNodes.isEmpty()) return DisplayGeom.EMPTY;
                    if(childNodes.size() == 1){
                        rootNode = childNodes.get(0);
                        childNodes = Collections.emptyList();
                    }
                }

                // Rebuilds the root from the chosen transform, geometry and elements, with
                // whatever child nodes remain.
                IGeomNode node = GeomNodeUtil.newNode(rootNode.getLocalTransform(), rootNode.getLocalGeom(), rootNode.getLocalElements(), childNodes);

                return new DisplayGeom(node, propsBuilder.finalizeProps());
            }
        }


        private final Map<String, Info> d_layerGeoms = new LinkedHashMap<>();

        public LayerGeomBuilder(){
        }


        /**
         * The first call for a layer creates its Info; later calls for the same layer add to it.
         */
        public void add(String layer, ITransform xform, DisplayGeom dg){
            Info dgBuilder = d_layerGeoms.get(layer);
            if(dgBuilder == null){
                dgBuilder = new Info();
                d_layerGeoms.put(layer, dgBuilder);
            }
            dgBuilder.add(xform, dg);
        }


        /**
         * Puts only layers with non-empty finished geometry into the caller's map, in the order
         * the layers were first added.
         */
        public void finalizeGeom(Map<String, DisplayGeom> finalLayerGeom){
            for(Map.Entry<String, Info> entry : d_layerGeoms.entrySet()){
                DisplayGeom finalDG = entry.getValue().finish();
                if(finalDG == DisplayGeom.EMPTY) continue;
                String layer = entry.getKey();
                finalLayerGeom.put(layer, finalDG);
            }
        }
    }

}
