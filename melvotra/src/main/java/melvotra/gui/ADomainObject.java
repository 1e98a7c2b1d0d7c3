/*
 * Holds a reference to the owning mediator, set through setDomain, and clones without that
 * reference.
 */
package melvotra.gui;

/**
 * Abstract class for domain objects to extend.
 * 
 * 
 */
public class ADomainObject<T extends Mediator> implements IDomainObject<T>, Cloneable {
    private transient T d_domain;
    
    @Override
    public T getDomain() {
        return d_domain;
    }

    @Override
    public void setDomain(T owner) {
        d_domain = owner;
    }

    @Override
    public Object clone() {
        try {
            ADomainObject clone = (ADomainObject)super.clone();
            // Object.clone copies fields shallowly, so the owner is cleared to leave the copy
            // unattached.
            clone.d_domain = null;
            return clone;
        } catch (CloneNotSupportedException e) { assert false; return null; }
    }
}
