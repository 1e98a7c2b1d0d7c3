/*
 * Overrides JavaHasher's equality with reference identity, so two equal but distinct objects count
 * as different.
 */
package melvotra.util;

public class PtrHasher<T> extends JavaHasher<T> {
  @Override
  public boolean equal(T o1, Object o2) {
    return o1 == o2;
  }

  static final long serialVersionUID=1;
}
