package melvotra.io.streamsrc;

/** A source whose data is that of another source, transformed. */
public interface IFilterStreamSrc extends IStreamSrc {
	public IStreamSrc getBaseSource();
}
