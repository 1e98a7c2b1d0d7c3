package eltabex.legacy_2006_2.domain;

import java.io.Serializable;

/**
 * A heat detector of the 2006 model, known by its label; it may activate or deactivate objects.
 */
public class HeatDetector implements Serializable {
	static final long serialVersionUID = 1;
	private String d_label;

	public HeatDetector( String label ){
		d_label = label;
	}

	public String getLabel(){ return d_label; }
}
