package melvotra.legacy.v12.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import melvotra.util.Predicates;

/**
 *    Legacy filter accepting nothing, it resolves to the current predicate.
 * */
public class AcceptNoneFilter implements Serializable {
   static final long serialVersionUID = 1;

   private Object readResolve() throws ObjectStreamException {
      return Predicates.alwaysFalse();
   }
}
