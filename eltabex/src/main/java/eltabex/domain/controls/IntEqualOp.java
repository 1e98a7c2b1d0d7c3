package eltabex.domain.controls;

/**
 * On when the count input equals N.
 */
public class IntEqualOp extends AIntCompareOp {
	public IntEqualOp(int n) {
		super(n);
	}
}
