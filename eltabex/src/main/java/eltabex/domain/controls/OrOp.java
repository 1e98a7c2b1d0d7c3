package eltabex.domain.controls;

/**
 * On when any of its inputs is on.
 */
public class OrOp extends ALogicOp {
	public OrOp() {
		super(true);
	}
}
