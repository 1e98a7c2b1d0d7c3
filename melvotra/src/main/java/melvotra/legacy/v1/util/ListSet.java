package melvotra.legacy.v1.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

/**
 *    Legacy list set without a hasher, it resolves to the current ListSet.
 * */
public class ListSet<T> implements Serializable {
   static final long serialVersionUID = 1;
   private List<T> d_elements;

   private Object readResolve() throws ObjectStreamException {
      return new melvotra.util.ListSet<>(d_elements);
   }
}
