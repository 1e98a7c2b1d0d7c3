/*
 * Holds a value that may also be in one of two special states: not supported or non-uniform. It
 * offers Optional-style accessors. Both states are private sentinel objects compared by identity,
 * and the accessors return or transform the value only when neither sentinel is stored. map and
 * flatMap pass each sentinel state through unchanged.
 */
package melvotra.util;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class Property<T> {
  /**
   * These are private identity markers. No caller-supplied value can be the same object.
   */
  private static final Object NOT_SUPPORTED_VAL = new Object();
  private static final Object NON_UNIFORM_VAL = new Object();
  /**
   * These are shared instances returned, as raw types, by notSupported and nonUniform for every
   * element type.
   */
  private static final Property N_SUPPORTED = new Property(NOT_SUPPORTED_VAL);
  private static final Property N_UNIFORM = new Property(NON_UNIFORM_VAL);



  private final Object d_val;

  private Property(Object val) {
    this.d_val = val;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj)
      return true;
    // Equality compares the stored values. The sentinels use Object.equals, which is identity, so
    // each sentinel state equals only itself.
    if(!(obj instanceof Property))
      return false;
    Property<?> other = (Property)obj;
    return Objects.equals(d_val, other.d_val);
  }
  @Override
  public int hashCode() {
    return Objects.hashCode(d_val);
  }

  /**
   * A non-uniform property counts as supported but not uniform. A not-supported property is
   * neither.
   */
  public boolean isUniform() {
    return d_val != NOT_SUPPORTED_VAL && d_val != NON_UNIFORM_VAL;
  }
  public boolean isSupported() {
    return d_val != NOT_SUPPORTED_VAL;
  }

  /**
   * Throws for both sentinel states. of(null) stores null as an ordinary value, so get then
   * returns null.
   */
  public T get() {
    if(d_val == NOT_SUPPORTED_VAL || d_val == NON_UNIFORM_VAL)
      throw new NoSuchElementException("No value present");
    return (T)d_val;
  }

  public T orElse(T other) {
    if(this.d_val == NOT_SUPPORTED_VAL || this.d_val == NON_UNIFORM_VAL)
      return other;
    return (T)d_val;
  }

  public T orElseGet(Supplier<T> otherSupplier) {
    if(this.d_val == NOT_SUPPORTED_VAL || this.d_val == NON_UNIFORM_VAL)
      return otherSupplier.get();
    return (T)d_val;
  }

  public <X extends Throwable> T orElseThrow(Supplier<X> exceptionSupplier) throws X {
    if(this.d_val == NOT_SUPPORTED_VAL || this.d_val == NON_UNIFORM_VAL)
      throw exceptionSupplier.get();
    return (T)d_val;
  }

  public void ifUniform(Consumer<T> consumer) {
    if(isUniform())
      consumer.accept((T)this.d_val);
  }

  /**
   * The sentinel state is preserved. If the mapper returns null, of wraps it as a uniform null.
   */
  public <U> Property<U> map(Function<? super T,? extends U> mapper) {
    if(d_val == NON_UNIFORM_VAL)
      return nonUniform();
    else if(d_val == NOT_SUPPORTED_VAL)
      return notSupported();
    else
      return of(mapper.apply((T)d_val));
  }

  public <U> Property<U> flatMap(Function<? super T,Property<U>> mapper) {
    if(d_val == NON_UNIFORM_VAL)
      return nonUniform();
    else if(d_val == NOT_SUPPORTED_VAL)
      return notSupported();
    else
      return mapper.apply((T)d_val);
  }

  public static <T> Property<T> of(T val) {
    return new Property(val);
  }
  /**
   * A null value becomes the non-uniform state, not a separate empty state.
   */
  public static <T> Property<T> ofNullable(T val) {
    if(val == null)
      return nonUniform();
    else
      return of(val);
  }
  public static <T> Property<T> nonUniform() {
    return N_UNIFORM;
  }
  public static <T> Property<T> notSupported() {
    return N_SUPPORTED;
  }
}
