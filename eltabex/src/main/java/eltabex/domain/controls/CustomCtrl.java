package eltabex.domain.controls;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import eltabex.domain.signals.IDoubleOutPin;

import melvotra.units.UnitDouble;

/**
 * Starts in its initial state and toggles each time its input passes one of the trip values (such as a sequence of
 * times from a clock).
 */
public class CustomCtrl extends AControl {
	private final boolean d_initialState;
	private final SortedSet<UnitDouble> d_tripValues;

	public CustomCtrl(boolean initialState, SortedSet<UnitDouble> tripValues) {
		super(IDoubleOutPin.class, false);
		d_initialState = initialState;
		d_tripValues = new TreeSet<UnitDouble>(tripValues);
	}

	public boolean getInitialState() { return d_initialState; }
	public SortedSet<UnitDouble> getTripValues() { return Collections.unmodifiableSortedSet(d_tripValues); }
}
