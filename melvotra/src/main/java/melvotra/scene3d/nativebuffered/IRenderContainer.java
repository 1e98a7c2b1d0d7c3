package melvotra.scene3d.nativebuffered;

/** A render component holding other components, arranged by its layout manager. */
public interface IRenderContainer extends IRenderComponent {
	void setLayoutManager(ILayoutManager layout);

	ILayoutManager getLayoutManager();
}
