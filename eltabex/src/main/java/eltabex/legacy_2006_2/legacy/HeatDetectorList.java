package eltabex.legacy_2006_2.legacy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import eltabex.legacy_2006_2.domain.HeatDetector;

/**
 * This class is that part of a EltaBex associated with the list of detection 
 * points and their corresponding characteristics.
 */
public class HeatDetectorList extends Vector implements Serializable {
	static final long serialVersionUID = 1;
	public boolean addHeatDetector( HeatDetector detector ){
		int index = indexOfHeatDetector( detector.getLabel() );
		if( index >= 0 ) return false;
		else return add( detector );
	}
	
	public boolean removeHeatDetector( String label ){
		int index = indexOfHeatDetector( label );
		if( index < 0 ) return false;
		else{ 
			remove( index );
			return true;
		}	
	}
	
	/**
	 * Tests if a heat detector with the given label is in this HeatDetectorList.
	 * @param label The label of the HeatDetector we want to find.
	 * @return True if a Detector with the given label is in this HeatDetectorList, false
	 * 		  otherwise.
	 */
	public boolean heatDetectorExists( String label ){
		return indexOfHeatDetector( label ) >= 0;
	}
	
	/**
	 * Returns the index of the provided heat detector with the given label.
	 * @param label The label of the HeatDetector we wish to select.
	 * @return The index of the HeatDetector with the specified label, -1 if no such HeatDetector
	 * 		   is in this HeatDetectorList.
	 */
	public int indexOfHeatDetector( String label ){
		int index = -1;
		
		for( int i=0; i<size(); i++ ){
			HeatDetector h = (HeatDetector)get( i );
			if( h.getLabel().equals(label) ){
				index = i;
				break;
			}				
		}			
		
		return index;
	}

	/**
	 * Returns a reference to the provided heat detector with the given label.  Note that changes
	 * made to the HeatDetector returned will propogate back to this object's contents.
	 * @param label The label of the HeatDetector we wish to select.
	 * @return The HeatDetector with the specified label, null if no such HeatDetector
	 * 		   is in this HeatDetectorList.
	 */
	public HeatDetector getHeatDetector( String label ){
		int index = indexOfHeatDetector( label );
		if( index < 0 ) return null;
		else return (HeatDetector)get( index );		
	}
	
	public HeatDetector getHeatDetector( int index ){
		if( index < size() && index >= 0 ){
			return (HeatDetector)get( index );
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns all of the Heat Detectors associated with this HeatDetectorList.
	 * @return An array containing each HeatDetector in this HeatDetectorList.
	 */
	public HeatDetector[] getAllHeatDetectors(){
		return (HeatDetector[])(toArray( new HeatDetector[size()] ));
	}
	
	/* 
	 *  Methods inherited from Vector 
	 */

	public void add(int index, Object element) {
		super.add(index, element);
	}

	public synchronized boolean add(Object o) {
		return super.add(o);
	}

	public synchronized boolean addAll(Collection c) {
		return super.addAll(c);
	}

	public synchronized boolean addAll(int index, Collection c) {
		return super.addAll(index, c);
	}

	public synchronized void addElement(Object obj) {
		super.addElement(obj);
	}

	public synchronized void copyInto(Object[] anArray) {
		super.copyInto(anArray);
	}

	public synchronized void insertElementAt(Object obj, int index) {
		super.insertElementAt(obj, index);
	}

	public synchronized Object set(int index, Object element) {
		return super.set(index, element);
	}

	public synchronized void setElementAt(Object obj, int index) {
		super.setElementAt(obj, index);
	}

}
