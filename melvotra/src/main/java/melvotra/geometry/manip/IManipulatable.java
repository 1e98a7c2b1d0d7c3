package melvotra.geometry.manip;

import java.util.Collection;

/** Geometry that offers handles to edit it */
public interface IManipulatable {
    public Collection<? extends IHandle> generateManipHandles();
}
