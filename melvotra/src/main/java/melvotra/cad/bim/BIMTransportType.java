package melvotra.cad.bim;

/**
 * Predefined type of an IFC transport element (IfcTransportElementTypeEnum).
 */
public enum BIMTransportType {
	UNKNOWN,
	ELEVATOR,
	ESCALATOR,
	MOVINGWALKWAY,
	CRANEWAY,
	LIFTINGGEAR,
	USERDEFINED,
	NOTDEFINED,
}
