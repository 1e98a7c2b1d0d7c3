package eltabex.io.fds.v6;

import java.util.EnumMap;
import java.util.Map;

import eltabex.domain.INamed;
import eltabex.domain.quantity.IQuantity;
import eltabex.domain.quantity.Quantity;
import eltabex.io.fds.FDSRenderRecord;

/**
 * The FDS 6 names of the quantities, written with the ID of the object a quantity is measured for.
 */
public class QuantityMap
{
	private static final Map<Quantity, String> s_names = new EnumMap<Quantity, String>(Quantity.class);

	static {
		s_names.put(Quantity.TEMPERATURE, "TEMPERATURE");
		s_names.put(Quantity.WALL_TEMPERATURE, "WALL TEMPERATURE");
		s_names.put(Quantity.PART_MPUA, "MPUA");
		s_names.put(Quantity.PART_MPUV, "MPUV");
		s_names.put(Quantity.PART_ACMPUA, "AMPUA");
		s_names.put(Quantity.PART_CPUA, "CPUA");
		s_names.put(Quantity.PART_MASS_FLUX_X, "PARTICLE FLUX X");
		s_names.put(Quantity.PART_MASS_FLUX_Y, "PARTICLE FLUX Y");
		s_names.put(Quantity.PART_MASS_FLUX_Z, "PARTICLE FLUX Z");
		s_names.put(Quantity.SPEC_MASS_FRACTION, "MASS FRACTION");
		s_names.put(Quantity.SPEC_VOLUME_FRACTION, "VOLUME FRACTION");
		s_names.put(Quantity.SPEC_MASS_FLUX_X, "MASS FLUX X");
		s_names.put(Quantity.SPEC_MASS_FLUX_Y, "MASS FLUX Y");
		s_names.put(Quantity.SPEC_MASS_FLUX_Z, "MASS FLUX Z");
		s_names.put(Quantity.SPEC_MASS_FLUX, "MASS FLUX");
		s_names.put(Quantity.SPEC_DENSITY, "DENSITY");
		s_names.put(Quantity.SPEC_VISIBILITY, "VISIBILITY");
		s_names.put(Quantity.SPEC_OPTICAL_DENSITY, "OPTICAL DENSITY");
		s_names.put(Quantity.MATL_DENSITY, "SOLID DENSITY");
		s_names.put(Quantity.MATL_SOLID_DENSITY, "SOLID CELL DENSITY");
	}

	/**
	 * Sets the quantity's FDS name under qtyKey and, for a quantity measured for an object, the object's name under
	 * the key of its kind (particle, species, material, duct, node).
	 */
	public void renderQuantity(FDSRenderRecord rec, String qtyKey, String partKey, String specKey, String matlKey,
		String ductKey, String nodeKey, IQuantity quantity)
	{
		Quantity qty = quantity.getQuantity();
		rec.setValue(qtyKey, s_names.get(qty));

		Object obj = quantity.getObject();
		if (obj == null) {
			return;
		}
		String objName = obj instanceof INamed ? ((INamed)obj).getName() : obj.toString();
		switch (qty.getKind()) {
			case PART: rec.setValue(partKey, objName); break;
			case SPEC: rec.setValue(specKey, objName); break;
			case MATL: rec.setValue(matlKey, objName); break;
			case DUCT: rec.setValue(ductKey, objName); break;
			case NODE: rec.setValue(nodeKey, objName); break;
			default: break;
		}
	}
}
