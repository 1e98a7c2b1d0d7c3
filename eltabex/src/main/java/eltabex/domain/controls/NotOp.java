package eltabex.domain.controls;

/**
 * On when its input is off.
 */
public class NotOp extends ALogicOp {
	public NotOp() {
		super(false);
	}
}
