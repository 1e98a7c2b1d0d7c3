package melvotra.geometry.objs;

/** Geometry wrapping another one */
public interface IProxyGeom extends IGeom {
    public IGeom getBase();
    /** Returns this proxy with nested proxies of the same kind removed */
    public default IProxyGeom collapse() {return this;}
}
