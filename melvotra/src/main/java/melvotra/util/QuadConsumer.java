/*
 * Four-argument counterpart of Consumer: it takes four values of independent types and returns
 * nothing.
 */
package melvotra.util;

public interface QuadConsumer<T1, T2, T3, T4> {
  void accept(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
}
