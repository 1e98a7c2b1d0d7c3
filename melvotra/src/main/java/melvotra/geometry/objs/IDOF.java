/*
 * Expresses which transforms a geometry accepts, as a predicate (accept) paired with
 * human-readable rule text (describeRules). Four singleton rules are provided: free, axis-aligned,
 * translate/scale only, and invertible. CompositeDOF requires every member to accept. group
 * normalises its input: empty input gives FREE, a single element is returned as is, and otherwise
 * nested composites are flattened into a deduplicated set. A composite is built only when at least
 * two distinct rules remain.
 */
package melvotra.geometry.objs;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import melvotra.Intl;
import melvotra.geometry.objs.transform.TransformInfo;

/** Degrees of freedom: rules deciding which transforms a geometry accepts. */
public interface IDOF {
    /** Any transform is fine */
    public static final IDOF FREE = new IDOF() {
        @Override public boolean accept(TransformInfo ti) {return true;}
        @Override public void describeRules(Set<String> rules) {}
        @Override public String toString() {return "FREE";}};
        
    /** Axis-aligned transforms only: rotations must be in 90 degree increments about the X, Y, or Z axis. */
    public static final IDOF ALIGNED = new IDOF() {
        // The 1e-06 tolerance is passed to GeomUtil so that nearly axis-aligned matrices still
        // pass.
        @Override public boolean accept(TransformInfo ti) {return GeomUtil.isAxisAligned(ti, 1e-06);}
        @Override public void describeRules(Set<String> rules) {
            rules.add(Intl.intl("Rotation must be in 90 degree increments about the X, Y, or Z axis."));
        }
        @Override public String toString() {return "ALIGNED";}};
        
        
    /** Translation and scaling only; no rotation or mirroring. */
    public static final IDOF NONE = new IDOF() {
        @Override public boolean accept(TransformInfo ti) {return GeomUtil.isTranslateScaleOnly(ti, 1e-06);}
        @Override public void describeRules(Set<String> rules) {
            rules.add(Intl.intl("Rotation and mirroring are not allowed."));
        }
        @Override public String toString() {return "NONE";}};
        
        
    /** Transform must be invertible */
    public static final IDOF INVERTIBLE = new IDOF() {
        // Only invertibility is checked, so rotation, mirroring and non-uniform scale are all
        // allowed.
        @Override public boolean accept(TransformInfo ti) {return ti.isInvertible();}
        @Override public void describeRules(Set<String> rules) {
            rules.add(Intl.intl("Transformation must be invertible."));
        }
        @Override public String toString() {return "INVERTIBLE";}};
        
        
    /** Transform must be accepted as an allowed manipulation */
    public boolean accept(TransformInfo ti);
    /** Adds descriptions of the rules checked by accept(ti) */
    public void describeRules(Set<String> rules);
    
    
    /** Creates a group of requirements. */
    public static IDOF group(Collection<? extends IDOF> dofs) {
        // These size checks apply to the raw input before flattening, so a single CompositeDOF
        // passed in is returned unchanged.
        if(dofs.isEmpty()) return FREE;
        if(dofs.size()==1) return dofs.iterator().next();
        
        // The HashSet merges duplicates by equals. The constants are anonymous singletons, so they
        // compare by identity.
        Set<IDOF> dofSet = new HashSet<>();
        CompositeDOF.flatten(dofs, dofSet);
        
        if(dofSet.isEmpty()) return FREE;
        // For example, group(ALIGNED, ALIGNED) flattens to {ALIGNED}, and ALIGNED itself is
        // returned rather than a composite.
        if(dofSet.size()==1) return dofSet.iterator().next();
        return new CompositeDOF(dofSet);
    }
    /** Creates a group of requirements. */
    public static IDOF group(IDOF... dofs) {
        return group(Arrays.asList(dofs));
    }
    
    
    
    
    
    public static class CompositeDOF implements IDOF {
        public final Set<? extends IDOF> dofs;
        /**
         * Only group reaches this private constructor, so every composite holds at least two
         * distinct leaf rules and no nested composites.
         */
        private CompositeDOF(Set<? extends IDOF> dofs) {
            this.dofs = dofs;
        }
        
        public static void flatten(Collection<? extends IDOF> dofs, Collection<IDOF> result) {
            for(IDOF dof:dofs) {
                // Nested composites are expanded recursively, so the result holds only leaf rules.
                if(dof instanceof CompositeDOF) flatten(((CompositeDOF)dof).dofs, result);
                else result.add(dof);
            }
        }
        
        /**
         * The hash is derived from the member set, which keeps it consistent with equals.
         */
        @Override public int hashCode() {return 0xFA923F ^ dofs.hashCode();}
        @Override public boolean equals(Object obj) {
            if(obj==this) return true;
            // An exact class match is required, so any subclass never equals a plain CompositeDOF.
            if(obj==null || !obj.getClass().equals(getClass())) return false;
            CompositeDOF dof = (CompositeDOF)obj;
            return dof.dofs.equals(dofs);
        }
        
        @Override public boolean accept(TransformInfo ti) {
            // Every member must accept, and checking stops at the first rejection. HashSet gives
            // no fixed order of evaluation.
            for(IDOF dof:dofs) if(!dof.accept(ti)) return false;
            return true;
        }
        
        @Override public void describeRules(Set<String> rules) {
            // All members write into the same set, so identical rule strings appear only once.
            for(IDOF dof:dofs) dof.describeRules(rules);
        }
    }
}
