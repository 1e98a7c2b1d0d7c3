/*
 * Named command holding an index; the superclass gets null as its second argument.
 */
package melvotra.gui;

public class MRUCommand extends AbstractCommand
{
	protected int d_index;
	
	public MRUCommand(String name, int index)
	{
		super(name, null);
		d_index = index;
	}
}
