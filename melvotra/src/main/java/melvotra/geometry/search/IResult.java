package melvotra.geometry.search;

/** Receives the objects found by a search */
@FunctionalInterface
public interface IResult<T> {
    public void mark(T obj, Containment ctmt);
}
