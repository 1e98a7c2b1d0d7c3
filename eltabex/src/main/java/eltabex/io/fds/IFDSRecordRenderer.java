package eltabex.io.fds;

import eltabex.domain.IPyroObject;

/**
 * Takes the records rendered for the objects of the model, in order.
 */
public interface IFDSRecordRenderer
{
	/** Takes a record rendered for the given object. */
	public void render(FDSRenderRecord rec, IPyroObject obj);
}
