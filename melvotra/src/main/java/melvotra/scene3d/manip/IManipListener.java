package melvotra.scene3d.manip;

/** Told of the changes of a {@link ManipMgr}. */
public interface IManipListener
{
	void manipChanged(ManipEvent evt);
}
