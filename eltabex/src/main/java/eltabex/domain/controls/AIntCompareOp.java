package eltabex.domain.controls;

import eltabex.domain.signals.IIntegerOutPin;

/**
 * On when its count input compares to N as the subclass says.
 */
public abstract class AIntCompareOp extends AControl {
	private final int d_n;

	protected AIntCompareOp(int n) {
		super(IIntegerOutPin.class, false);
		d_n = n;
	}

	public int getN() { return d_n; }
}
