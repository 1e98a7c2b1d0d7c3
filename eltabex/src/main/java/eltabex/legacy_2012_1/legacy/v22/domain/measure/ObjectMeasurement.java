/*
 * Holds a legacy measurement of one object, which is a particle, a species or a material, together
 * with an integer id whose meaning depends on that object's type. fromLegacy() checks the object's
 * runtime type and then the id to pick a current quantity. It then creates that quantity for the
 * object. Equality and hashing build on the superclass and add the held object.
 */
package eltabex.legacy_2012_1.legacy.v22.domain.measure;

import eltabex.legacy_2012_1.domain.ExSpec;
import eltabex.legacy_2012_1.domain.boundcond.mat.Material;
import eltabex.legacy_2012_1.domain.particle.Particle;
import eltabex.domain.quantity.ObjectQuantity;
import eltabex.domain.quantity.Quantity;

public class ObjectMeasurement extends Measurement
{
    static final long serialVersionUID = 1;

    /**
     * Quantity index whose meaning depends on the type of d_obj; for example, 0 selects
     * PART_ACMPUA for a particle but SPEC_MASS_FRACTION for a species.
     */
    private int d_id;
    private String d_objType;
    private Object d_obj;
    
    public int hashCode()
    {
        // Adds the held object's hash to the superclass hash; d_obj is dereferenced, so a null
        // object throws NullPointerException.
        return super.hashCode()+d_obj.hashCode();
    }
    public boolean equals(Object obj)
    {
        // The superclass fields are compared first, then the type is checked, and only then the
        // held objects.
        if(!super.equals(obj)) return(false);
        if(!(obj instanceof ObjectMeasurement)) return(false);
        ObjectMeasurement objm = (ObjectMeasurement)obj;
        return(objm.d_obj.equals(d_obj));
    }
    // Maps the legacy quantity id, which depends on the object type, to a current quantity
    public ObjectQuantity fromLegacy()
    {
        if(d_obj instanceof Particle)
        {
            Particle part = (Particle)d_obj;
            // A massless particle maps to no quantity, whatever its id, so callers of fromLegacy()
            // must accept a null result.
            if(part.isMassless()) return(null);
            switch(d_id)
            {
            case 5:return(Quantity.PART_MPUA.create(part));
            case 6:return(Quantity.PART_MPUV.create(part));
            case 0:return(Quantity.PART_ACMPUA.create(part));
            case 1:return(Quantity.PART_CPUA.create(part));
            case 2:return(Quantity.PART_MASS_FLUX_X.create(part));
            case 3:return(Quantity.PART_MASS_FLUX_Y.create(part));
            case 4:return(Quantity.PART_MASS_FLUX_Z.create(part));
            } 
        }else if(d_obj instanceof ExSpec)
        {
            switch(d_id)
            {
            case 0:return(Quantity.SPEC_MASS_FRACTION.create((ExSpec)d_obj));
            case 1:return(Quantity.SPEC_VOLUME_FRACTION.create((ExSpec)d_obj));
            case 2:return(Quantity.SPEC_MASS_FLUX_X.create((ExSpec)d_obj));
            case 3:return(Quantity.SPEC_MASS_FLUX_Y.create((ExSpec)d_obj));
            case 4:return(Quantity.SPEC_MASS_FLUX_Z.create((ExSpec)d_obj));
            case 5:return(Quantity.SPEC_MASS_FLUX.create((ExSpec)d_obj));
            case 6:return(Quantity.SPEC_DENSITY.create((ExSpec)d_obj));
            case 7:return(Quantity.SPEC_VISIBILITY.create((ExSpec)d_obj));
            case 8:return(Quantity.SPEC_OPTICAL_DENSITY.create((ExSpec)d_obj));

            }
        }else if(d_obj instanceof Material)
        {
            switch(d_id)
            {
            case 0:return(Quantity.MATL_DENSITY.create((Material)d_obj));
            case 1:return(Quantity.MATL_SOLID_DENSITY.create((Material)d_obj));
            }
        }
        // Reached for an object of another type or an id outside its range (particle 0 to 6,
        // species 0 to 8, material 0 to 1): with assertions enabled this throws AssertionError,
        // otherwise null is returned.
        assert(false);
        return(null);
    }

}
