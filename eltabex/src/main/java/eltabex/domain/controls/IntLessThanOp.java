package eltabex.domain.controls;

/**
 * On when the count input is less than N.
 */
public class IntLessThanOp extends AIntCompareOp {
	public IntLessThanOp(int n) {
		super(n);
	}
}
