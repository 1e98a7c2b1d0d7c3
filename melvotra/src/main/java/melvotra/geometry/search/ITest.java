package melvotra.geometry.search;

/** Tests a bounding region of a search structure */
@FunctionalInterface
public interface ITest<B> {
    public Containment test(B bounds);
}
