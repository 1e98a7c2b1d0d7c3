/*
 * Parses VENT input records into Vent objects and adds them to the container's obstructions.
 * process first checks that exactly one geometry field is given. It then builds a list of min/max
 * bound pairs: one from XB, one per grid for CB, or one plane spanning all grids for PBX, PBY or
 * PBZ. Each pair is checked to be a plane and gets a material, color, normal and events, and a
 * vent equal to one seen earlier reuses that earlier object. d_nextVentNum and d_allVents persist
 * across every record this instance processes.
 */
package eltabex.legacy_2006_2.io;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.jscience.physics.units.Unit;

import eltabex.legacy_2006_2.FdsSISystem;
import eltabex.legacy_2006_2.PyroMod;
import eltabex.legacy_2006_2.Rectifier;
import eltabex.legacy_2006_2.UnitPoint3D;
import eltabex.legacy_2006_2.domain.FDSColors;
import eltabex.legacy_2006_2.domain.Grid;
import eltabex.legacy_2006_2.domain.Material;
import eltabex.legacy_2006_2.domain.Vent;
import melvotra.units.UnitDouble;

/* Theory of Operation:
 * 
 * This class parses VENT records.  The geometry of a vent is given by exactly one
 * of the fields XB, CB, PBX, PBY or PBZ.
 * 
 * CB selects a boundary of every grid by name, one of
 * {"XBAR0", "XBAR", "YBAR0", "YBAR", "ZBAR0", "ZBAR"}, and creates one hidden vent
 * per grid.  PBX, PBY and PBZ create a plane spanning the bounds of all grids.
 */
class VentProcessor extends AFDSRecordProcessor {
	/**
	 * Counter for generated "Vent #n" names, starting at 1; it advances for each PBX/PBY/PBZ vent
	 * and for each unnamed vent whose record has no comment.
	 */
	private int 		 d_nextVentNum = 1;
	/**
	 * Vents already added, keyed by getPropertyHashString; EventParser.getCorrectObject looks here
	 * so a repeated vent maps to the first object instead of being added twice.
	 */
	private Hashtable 	d_allVents	 = new Hashtable(243);

	public VentProcessor( FDSParsingInfo parsingInfo ) {
		super(parsingInfo);
	}
	
	public String getFDSTypeParsed(){
		return "VENT";
	}
	
	/**
	 * Returns false for non-VENT records and true once a VENT record is fully handled; any
	 * malformed VENT record ends in an FDSRecordFormatException.
	 */
	public boolean process( FDSInputRecord rec ) throws FDSRecordFormatException {
		boolean err = false;
		FDSRecordFormatException caughtExc = null;

		if ( !rec.getType().equals("VENT") ){ return false; }
		try{
			Unit length = FdsSISystem.getInstance().getLengthUnit();
			String 		gridWall 	= null;
			Vector 		coordsSet 	= new Vector();
			// XB is read as six Doubles in the order xmin, xmax, ymin, ymax, zmin, zmax; a shorter
			// vector throws ArrayIndexOutOfBoundsException and a wrong type throws
			// ClassCastException, both caught at the end.
			Vector		coords 		= (Vector)rec.getValue("XB");
			Vector		gridBasedNames = new Vector();
			gridWall =(String)rec.getValue("CB");
			Double		pbx			= (Double)rec.getValue("PBX");
			Double		pby			= (Double)rec.getValue("PBY");
			Double		pbz			= (Double)rec.getValue("PBZ");
			
			// Ensure that exactly one of XB, CB, PBX, PBY or PBZ is specified.
			int numGeomsDefined = 0;
			if( gridWall != null ) numGeomsDefined++;
			if( coords != null ) numGeomsDefined++;
			if( pbx != null ) numGeomsDefined++;
			if( pby != null ) numGeomsDefined++;
			if( pbz != null ) numGeomsDefined++;
			
			// For example, XB together with PBX counts 2 and a record with none counts 0; both are
			// rejected here.
			if( numGeomsDefined != 1 )
				throw new FDSRecordFormatException(
						rec, "The geometry of the vent must be specified through only one of" +
						" the following fields:\nXB, CB, PBX, PBY, or PBZ.");
			
			if( gridWall == null &&	pbx == null && pby == null && pbz == null){
				if ( coords != null ){
					UnitPoint3D min = 
						new UnitPoint3D( ( (Double)coords.get(0) ).doubleValue(), 
								    	 ( (Double)coords.get(2) ).doubleValue(), 
								    	 ( (Double)coords.get(4) ).doubleValue(),
								    	 length);
					UnitPoint3D max = 
						new UnitPoint3D( ( (Double)coords.get(1) ).doubleValue(), 
								     	 ( (Double)coords.get(3) ).doubleValue(), 
								     	 ( (Double)coords.get(5) ).doubleValue(),
										 length);
					UnitPoint3D[] ventBounds = {min, max};
					coordsSet.add(ventBounds);
				}
			}
			else{
				// The seed grid for the all-grids extent is the first grid of the last container
				// whose grid manager is not empty.
				boolean gridExists  = false;
				Grid firstGrid = null;
				Iterator containerIt  = getSourceContainers().iterator();
				while ( containerIt.hasNext() ){
					PyroMod mod = (PyroMod)containerIt.next();
					if ( !mod.getGridManager().isEmpty() ){
						gridExists = true;
						firstGrid = mod.getGridManager().iterator().next();
					}
				}

				if( !gridExists )					
					throw new FDSRecordFormatException(
							rec, "The use of CB, PBX, PBY, or PBZ requires at least one grid to be" +
							"\ndefined, but no grids exist in the model.");

				// Seeding from a real grid rather than from extreme values keeps the PB extent
				// equal to the union of actual grid boxes.
				UnitPoint3D minPointAllGrids = firstGrid.getMinPoint(); 
				UnitPoint3D maxPointAllGrids = firstGrid.getMaxPoint();
				
				double minxAllGrids = minPointAllGrids.x(length);
				double maxxAllGrids = maxPointAllGrids.x(length);
				double minyAllGrids = minPointAllGrids.y(length);
				double maxyAllGrids = maxPointAllGrids.y(length);
				double minzAllGrids = minPointAllGrids.z(length);
				double maxzAllGrids = maxPointAllGrids.z(length);
				
				// Create the vent for each respective grid boundary.
				containerIt = getSourceContainers().iterator();
				while ( containerIt.hasNext() ){
					PyroMod mod = (PyroMod)containerIt.next();
					Iterator gridIt = mod.getGridManager().iterator();
					while ( gridIt.hasNext() ){
						Grid g = (Grid)gridIt.next();
						UnitPoint3D minGridPoint = g.getMinPoint();
						UnitPoint3D maxGridPoint = g.getMaxPoint();
						double minx = minGridPoint.x(length);
						double maxx = maxGridPoint.x(length);
						double miny = minGridPoint.y(length);
						double maxy = maxGridPoint.y(length);
						double minz = minGridPoint.z(length);
						double maxz = maxGridPoint.z(length);
						
						// CB collapses one axis of each grid's box onto a face; e.g. XBAR0 on a
						// grid with x from 0 to 5 sets maxx to 0, giving the plane x = 0.
						if( gridWall != null ){
							if( gridWall.equals("XBAR0") ) maxx = minGridPoint.x(length);
							else if (gridWall.equals("XBAR")){ minx = maxGridPoint.x(length);}
							else if (gridWall.equals("YBAR0")){ maxy = minGridPoint.y(length); }
							else if (gridWall.equals("YBAR")){ miny = maxGridPoint.y(length); }
							else if (gridWall.equals("ZBAR0")){ maxz = minGridPoint.z(length); }
							else if (gridWall.equals("ZBAR")){ minz = maxGridPoint.z(length); }
							else{
								throw new FDSRecordFormatException(
										rec, gridWall + " is an invalid model boundary.");
							}
							UnitPoint3D[] ventBounds = new UnitPoint3D[2];
							ventBounds[0] = new UnitPoint3D(minx, miny, minz, length);
							ventBounds[1] = new UnitPoint3D(maxx, maxy, maxz, length);
							coordsSet.add(ventBounds);
							String name = "Vent for " + g.getName() + " " + gridWall;
							gridBasedNames.add(name);
						}
						else{
							// Grows the running extent to cover this grid; grids spanning x 0..2
							// and 1..4 give 0..4.
							if( minx < minxAllGrids ) minxAllGrids = minx;
							if( maxx > maxxAllGrids ) maxxAllGrids = maxx;
							if( miny < minyAllGrids ) minyAllGrids = miny;
							if( maxy > maxyAllGrids ) maxyAllGrids = maxy;
							if( minz < minzAllGrids ) minzAllGrids = minz;
							if( maxz > maxzAllGrids ) maxzAllGrids = maxz;
						}
					}					
				}
				
				// Add on the PBX, PBY, or PBZ dimension
				if( gridWall == null ){
					// The named coordinate is fixed and the other two axes span the full all-grids
					// extent.
					UnitPoint3D[] ventBounds = new UnitPoint3D[2]; 
					
					if( pbx != null ){
						ventBounds[0] = 
							new UnitPoint3D( pbx.doubleValue(), minyAllGrids, minzAllGrids, length);
						ventBounds[1] = 
							new UnitPoint3D( pbx.doubleValue(), maxyAllGrids, maxzAllGrids, length);
					}
					else if( pby != null ){
						ventBounds[0] = 
							new UnitPoint3D( minxAllGrids, pby.doubleValue(), minzAllGrids, length);
						ventBounds[1] = 
							new UnitPoint3D( maxxAllGrids, pby.doubleValue(), maxzAllGrids, length);						
					}
					else if( pbz != null ){
						ventBounds[0] = 
							new UnitPoint3D( minxAllGrids, minyAllGrids, pbz.doubleValue(), length);
						ventBounds[1] = 
							new UnitPoint3D( maxxAllGrids, maxyAllGrids, pbz.doubleValue(), length);
					}

					coordsSet.add(ventBounds);
					// coordsSet and gridBasedNames stay index-aligned because each grid-based pair
					// adds exactly one name; the XB path adds no name.
					String name = "Vent #" + d_nextVentNum++;
					gridBasedNames.add(name);
				}
			}
			
			for ( int i = 0; i < coordsSet.size(); i++ ){
				UnitPoint3D[] ventBounds = (UnitPoint3D[])coordsSet.get(i);
				UnitPoint3D	min = ventBounds[0];
				UnitPoint3D max = ventBounds[1];

				String gridBasedName = null;
				// An empty name list means the XB path, so gridBasedName stays null and the vent
				// is not hidden below.
				if( gridBasedNames.size() > 0 ){
					gridBasedName = (String)gridBasedNames.get(i);
				}
				
				// check that two of the six coordinates are the same
				int equalPairs = 0;
				
				// Exactly one axis must be degenerate: a solid box gives 0, and a line or point
				// gives 2 or 3, all of which are rejected.
				if ( min.xu().equals(max.xu()) ){ equalPairs++; }
				if ( min.yu().equals(max.yu()) ){ equalPairs++; }
				if ( min.zu().equals(max.zu()) ){ equalPairs++; }
				
				if ( equalPairs != 1 ){
					throw new FDSRecordFormatException( 
							rec, "Two of the six coordinates must be the same (i.e. xmin = xmax " +
							"OR ymin = ymax OR zmin = zmax)." );
				}

				Rectifier.rectify(min, max);
				// The default material passed here is replaced right below, either by the SURF_ID
				// material or again by the default.
				Vent vent = new Vent( min, max, null, getParsingInfo().getDefaultMaterial() );
		
				Object surfID = rec.getValue("SURF_ID");
				if ( surfID != null ){
					Material mat = getResource( surfID, Material.class );
					if (mat == null){
						throw new FDSRecordFormatException(rec, "The surface, \"" + surfID + 
								",\" does not exist.");
					}
					vent.setMaterial(mat);
				}
				else{
					vent.setMaterial(getParsingInfo().getDefaultMaterial());
				}

				// An explicit color from parseColor takes precedence over a COLOR name; COLOR
				// INVISIBLE hides the vent but still sets the named color.
				Color color = parseColor(rec);

				if (color != null){
					vent.setColor(color);
				}
				else{
					String colorName = (String)rec.getValue("COLOR");
					if( colorName != null ){
						if ( colorName.equalsIgnoreCase("INVISIBLE") ){
							vent.setVisible(false);
						}
						vent.setColor(FDSColors.getColor(colorName));
					}
				}
				
				// Check to see that if we set the IOR, it is valid for our vent.
				Double iorD = (Double)rec.getValue("IOR");
				if( iorD != null ){
					// IOR arrives as a Double and is truncated by intValue, so 2.0 becomes 2;
					// isFDSNormalValid checks it against the vent's plane before it is stored.
					int ior = iorD.intValue();
					if( !vent.isFDSNormalValid(ior) ){
						throw new FDSRecordFormatException(
								rec, "The specified VENT uses an incorrect value for IOR.  IOR must" +
						" correspond with a value\nnormal to the plane in which the VENT lies, and" +
						" it must be one of the following:\nIOR=-1 : the vent's normal is in the -x direction\n" +
						"IOR=1  : the vent's normal is in the +x direction\n" +
						"IOR=-2 : the vent's normal is in the -y direction\n" +
						"IOR=2  : the vent's normal is in the +y direction\n" +
						"IOR=-3 : the vent's normal is in the -z direction\n" +
						"IOR=3  : the vent's normal is in the +z direction\n");
					}
					vent.setFDSNormal(ior);
				}
				
				// When a matching vent exists, the one just built is dropped and later steps act
				// on the existing one: its name is kept if already set, and events are parsed onto
				// it.
				Vent correctVent = (Vent)EventParser.getCorrectObject( d_allVents, vent );
				boolean usingExisting = correctVent != vent;
				vent = correctVent;
				
				if (vent.getName() == null){
					// The record comment names the vent; an empty comment falls back to the
					// grid-based name or else the counter.
					String desc = rec.getComment();
					
					if ( desc.equals("") ){ 
						if( gridBasedName == null ){
							desc = new String( "Vent #" + d_nextVentNum++ );
						}
						else{
							desc = gridBasedName;
						}
					}
					
					vent.taskSetName(desc).run();
				}

				// Vents created from CB, PBX, PBY or PBZ are hidden.
				if( gridBasedName != null ){
					// Vents from CB, PBX, PBY or PBZ are hidden whatever COLOR says.
					vent.setVisible(false);
				}

				/*********** Parse the time events for this VENT ***********/
				String [] activateStrings   = new String[]{"T_OPEN", "T_ACTIVATE"};
				String [] deactivateStrings = new String[]{"T_CLOSE", "T_DEACTIVATE"};
				String heatActivateString = "HEAT_ACTIVATE";
				String heatDeactivateString = "HEAT_DEACTIVATE";
		
				// Either activate key (T_OPEN or T_ACTIVATE) and either deactivate key are
				// accepted, plus heat-triggered keys resolved against the container's heat
				// detectors.
				EventParser.parseEvents( this, vent, rec, activateStrings, deactivateStrings,
						heatActivateString, heatDeactivateString, getContainer().getHeatDetectors() );
				
				// Only a newly built vent is added to the obstructions and registered in
				// d_allVents, so a reused vent is never added twice.
				if( !usingExisting ){
					getContainer().getObstructions().taskAdd(vent).run();
					flagPyroTypeAffected(Vent.class);
					d_allVents.put(vent.getPropertyHashString(), vent);
				}
			}
		}
		catch ( FDSRecordFormatException e ){
			// Format errors are kept so their specific message is rethrown after the catch blocks.
			caughtExc = e;
			err = true;
		}
		catch ( ClassCastException  ce  ){
			// Cast and index failures from badly typed or short fields are turned into a generic
			// FDSRecordFormatException for the record.
			err = true;
		}
		catch ( ArrayIndexOutOfBoundsException ae ) {
			err = true;
		}		
		
		if ( err ){
			if( caughtExc != null ) throw caughtExc;
			throw new FDSRecordFormatException( rec );
		}
		
		return true;
	}
	
	public void done(){
	}

	/**
	 * Wraps a Double in the FDS length unit; a non-Double value throws ClassCastException.
	 */
	private UnitDouble makeDouble( Object value ){
		return new UnitDouble(((Double)value).doubleValue(), 
				FdsSISystem.getInstance().getLengthUnit());
	}
}
