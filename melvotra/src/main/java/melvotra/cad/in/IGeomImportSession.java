/*
 * Extends the import callback interface with the property keys that control geometry import and
 * with the calls that hand back the result. getMaterials returns the materials, and finalizeGeom
 * returns Node values, each holding its transform, NodeProps, display geometry and child nodes.
 * Each key carries its own default, such as metres for the target length unit and 30 degrees for
 * the crease angle. The option panels in this package read and write these keys through
 * IPropertySet.
 */
package melvotra.cad.in;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.geometry.objs.IPointOptimizer;
import melvotra.geometry.objs.PoolOptimizer;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMaterial;
import melvotra.units.UnitDouble;
import melvotra.util.IPropertySet;

public interface IGeomImportSession
        extends IImportSession {
   
    /**
     * The default is a supplier rather than an optimizer, so each get() call on it builds a fresh
     * PoolOptimizer instead of sharing one instance.
     */
    public static final IPropertySet.Prop<Supplier<IPointOptimizer>> POINT_OPTIMIZER = new IPropertySet.Prop("GeomImportSession.POINT_OPTIMIZER",
            (Supplier<IPointOptimizer>) () -> new PoolOptimizer());

    /**
     * Null default: no source length unit is assumed until one is set.
     */
    public static final IPropertySet.Prop<Unit> SRC_LENGTH_UNIT = new IPropertySet.Prop("IGeomImportSession.SRC_LENGTH_UNIT", null);

    public static final IPropertySet.Prop<Unit> DST_LENGTH_UNIT = new IPropertySet.Prop("IGeomImportSession.DST_LENGTH_UNIT", SI.METER);

    public static final IPropertySet.Prop<Boolean> IMPORT_NORMALS = new IPropertySet.Prop("IGeomImportSession.IMPORT_NORMALS", true);

    public static final IPropertySet.Prop<UnitDouble> CREASE_ANGLE = new IPropertySet.Prop("IGeomImportSession.CREASE_ANGLE", new UnitDouble(30.0, NonSI.DEGREE_ANGLE));

    public static final IPropertySet.Prop<Boolean> IMPORT_CREASES = new IPropertySet.Prop("IGeomImportSession.IMPORT_CREASES", true);

    public static final IPropertySet.Prop<Boolean> AUTO_CORRECT_NORMALS = new IPropertySet.Prop("IGeomImportSession.AUTO_CORRECT_NORMALS", true);

    public static final IPropertySet.Prop<Boolean> REPLACE_IDENTICAL_MATERIALS = new IPropertySet.Prop("IGeomImportSession.REPLACE_IDENTICAL_MATERIALS", false);

    /**
     * The key string is GeomImportSession.MOD_TRANSPARENCY_COLOR, which differs from the field
     * name.
     */
    public static final IPropertySet.Prop<Boolean> IGNORE_TRANSPARENCY_COLOR = new IPropertySet.Prop("GeomImportSession.MOD_TRANSPARENCY_COLOR", false);

    /** Name given to UV sets that have no name. */
    public static final IPropertySet.Prop<String> RENAME_ABANDONED_UV_TO = new IPropertySet.Prop("GeomImportSession.RENAME_ABANDONED_UV_TO", "uvset");

    /**
     * Holds six of the ten keys declared above; IMPORT_NORMALS, IMPORT_CREASES,
     * IGNORE_TRANSPARENCY_COLOR and RENAME_ABANDONED_UV_TO are not in it, while OptionsPnl.PROPS
     * includes IMPORT_NORMALS and IMPORT_CREASES.
     */
    public static final List<IPropertySet.Prop<?>> PROPS = Arrays.asList(POINT_OPTIMIZER,
                                                                         SRC_LENGTH_UNIT, DST_LENGTH_UNIT,
                                                                         AUTO_CORRECT_NORMALS,
                                                                         REPLACE_IDENTICAL_MATERIALS,
                                                                         CREASE_ANGLE);

    Collection<IMaterial> getMaterials();

   Collection<Node> finalizeGeom();

   /**
    * One node of the imported hierarchy; all fields are final and children is kept as the very
    * collection passed in, so the tree is shaped by whoever builds the nodes.
    */
   public static class Node {

      public final long id;
      public final String name;
      public final ITransform transform;
      public final IImportSession.NodeProps props;
      public final DisplayGeom dg;
      public final Collection<Node> children;

      public Node(long id, String name,
              ITransform transform, NodeProps props,
              DisplayGeom dg, Collection<Node> children) {
         this.id = id;
         this.name = name;
         this.props = props;
         this.transform = transform;
         this.dg = dg;
         this.children = children;
      }
   }

}
