/*
 * Four-argument counterpart of Function: it maps four values of independent types to a ResultT.
 */
package melvotra.util;

public interface QuadFunction<T1, T2, T3, T4, ResultT> {
  ResultT apply(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
}
