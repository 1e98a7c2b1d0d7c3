/*
 * Stand-in for the RLM licence client (Reprise License Manager, com.reprisesoftware.rlm), which cannot be had here:
 * the error a refused licence request raises, with RLM's negative status code.
 */
package com.reprisesoftware.rlm;

public class RlmException extends Exception {

	/** RLM's status code for "no authorization for product". */
	public static final int RLM_EL_NO_AUTH = -171;

	private final int d_code;

	public RlmException(String message, int code) {
		super(message);
		d_code = code;
	}

	public int getCode() {
		return d_code;
	}
}
