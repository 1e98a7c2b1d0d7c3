package melvotra.util;

public interface TriFunction<T1, T2, T3, ResultT> {
  ResultT apply(T1 arg1, T2 arg2, T3 arg3);
}
