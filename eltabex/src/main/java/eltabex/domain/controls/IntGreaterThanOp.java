package eltabex.domain.controls;

/**
 * On when the count input is greater than N.
 */
public class IntGreaterThanOp extends AIntCompareOp {
	public IntGreaterThanOp(int n) {
		super(n);
	}
}
