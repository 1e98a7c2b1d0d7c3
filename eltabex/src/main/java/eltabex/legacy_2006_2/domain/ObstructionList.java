package eltabex.legacy_2006_2.domain;

import java.util.ArrayList;

/**
 * The obstructions and vents of the 2006 model, in the order added.
 */
public class ObstructionList extends ArrayList<Object> {
	static final long serialVersionUID = 1;

	/** @return the task that adds the object to this list */
	public Runnable taskAdd( final Object obj ){
		return () -> add(obj);
	}
}
