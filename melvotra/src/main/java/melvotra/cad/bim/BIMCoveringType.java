package melvotra.cad.bim;

/**
 * Predefined type of an IFC covering (IfcCoveringTypeEnum).
 */
public enum BIMCoveringType {
	UNKNOWN,
	CEILING,
	FLOORING,
	CLADDING,
	ROOFING,
	MOLDING,
	SKIRTINGBOARD,
	INSULATION,
	MEMBRANE,
	SLEEVING,
	WRAPPING,
	USERDEFINED,
	NOTDEFINED,
}
