package eltabex.domain.controls;

/**
 * On when all of its inputs are on.
 */
public class AndOp extends ALogicOp {
	public AndOp() {
		super(true);
	}
}
