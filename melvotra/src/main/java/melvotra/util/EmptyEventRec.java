package melvotra.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

/**
  An event record that never contains any objects or changes.
*/
public class EmptyEventRec<ObjT> extends AEventRec<ObjT>
{
  /**
   * A single raw instance can be shared across all element types because it never holds any
   * objects.
   */
  public static final EmptyEventRec INSTANCE = new EmptyEventRec<Object>();
  
  /**
    Filtering an empty record yields this same empty record.
  */
  public IEventRecord<ObjT> filter(Predicate<? super ObjT> filter)
  {
    return this;
  }
  
  // ===============================================================
  // Added, Removed, Objects in this record
  // ===============================================================
  
  public boolean hasChanged()
  {
    return false;
  }
  
  public Set<ObjT> getAddedObjs()
  {
    // An immutable shared set, so callers that try to add to it get UnsupportedOperationException.
    return Collections.EMPTY_SET;
  }
  
  public Set<ObjT> getRemovedObjs()
  {
    return Collections.EMPTY_SET;
  }
  
  public Set<Object> getChanges()
  {
    return Collections.EMPTY_SET;
  }
    
  // ===============================================================
  // Events
  // ===============================================================
  
  public Set<ObjT> getChangedObjs(Object ... changes)
  {
    return Collections.EMPTY_SET;
  }
  
  public Set<ObjT> getChangedObjs(Predicate<Object> changeFilter)
  {
    return Collections.EMPTY_SET;
  }

  /**
    Collects the changes recorded for an object; this record has none.
  */
  public void getChanges(Object obj, Collection<Object>changes)
  {
  }
  
  public boolean isChanged(Object obj)
  {
    return false;
  }
  
  public boolean isChanged(Object obj, Object change)
  {
    return false;
  }
  
  public boolean containsChange(Object change)
  {
    return false;
  }
}
