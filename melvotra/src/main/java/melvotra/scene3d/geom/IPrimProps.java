/*
 * Defines immutable property sets for faces, edges and vertices: a colour and an option byte, plus
 * material, edge width, edge stipple and point size. AProps supplies defaults for any property a
 * subclass does not store, and its setters build a GenericProps that carries every value. Face,
 * Edge and Vertex store only what one primitive kind needs, and GenericProps.optimize narrows a
 * general set to one of them. Equality and hashing read values through the getters, so instances
 * of different classes that hold the same values compare equal.
 */
package melvotra.scene3d.geom;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import melvotra.util.theUtil;

/** An interface for the properties of a 3D primitive (face, edge or vertex) */
public interface IPrimProps extends Serializable {

    /** Default edge stipple */
    static final int DEF_STIPPLE = Edge.makeStipple( 1, (short)0xFFFF );

    /** A default instance */
    static final IPrimProps DEF = new GenericProps( Color.BLACK, null, 1, DEF_STIPPLE, 1, 0 );

    // Prim option flags (must be unique and be representable as a single byte)
    static final int    OPT_SELECTED = (1<<0);
    static final int     OPT_CULLFACE = (1<<1);   // Faces are culled when backfacing?
    /**
     * Masks applied by optimize. Faces keep both bits (value 3), while edges and vertices keep
     * only the selected bit, so the cull flag is dropped when props are narrowed to an edge or
     * vertex.
     */
    static final int FACE_OPTIONS     = OPT_SELECTED | OPT_CULLFACE;
    static final int EDGE_OPTIONS     = OPT_SELECTED;
    static final int VERT_OPTIONS     = OPT_SELECTED;

    int getOptions();
    boolean testOptions( int opts );
    /**
     * In the classes here each setter returns a new instance and leaves the receiver unchanged, so
     * callers must use the returned value.
     */
    IPrimProps setOptions( int opts );

    Color getColor();
    IPrimProps setColor( Color color );

    IMaterial getMaterial();
    IPrimProps setMaterial( IMaterial matl );

    double getEdgeWidth();
    IPrimProps setEdgeWidth( double width );

    int getEdgeStipple();
    IPrimProps setEdgeStipple( int stipple );

    double getPointSize();
    IPrimProps setPointSize( double size );

    // Implementations must provide value-based .hashCode() and .equals()

    int hashCode();

    /**
     * AProps meets this contract by comparing getter results, not concrete classes.
     */
    boolean equals( Object obj );

    /**
     * Base class holding colour and options. Getters for properties a subclass does not store
     * return fixed defaults.
     */
    abstract class AProps implements IPrimProps {
        static final long serialVersionUID = 1L;

        public final Color   color;
        /**
         * Stored as a byte, so option bits above bit 7 are lost. For example, 0x101 is kept as
         * 0x01. If bit 7 is set, getOptions returns a negative int after sign extension.
         */
        public final byte    options;     // Option bits, from OPT_XXX

        /** Constructs the class with the given properties */
        public AProps( Color color, int options ) {
            this.color   = color;
            this.options = (byte)options;
            }

        @Override
        public int hashCode () {
            // Sums the hashes of the getter values. This keeps the hash consistent with equals
            // across subclasses that report the same values.
            final int face = 5387087;
            return face +
                theUtil.hashCode( getOptions   () ) +
                theUtil.hashCode( getEdgeWidth () ) +
                theUtil.hashCode( getPointSize () ) +
                theUtil.hashCode( getColor     () ) +
                theUtil.hashCode( getMaterial  () ) +
                theUtil.hashCode( getEdgeStipple() );
            }

        @Override
        public boolean equals( Object obj ) {
            if (obj == this) return true;
            if (!(obj instanceof IPrimProps)) return false;
            IPrimProps props = (IPrimProps)obj;

           // Because values are read through getters, a Face with default values equals a
           // GenericProps that has the same colour, material and options, width 1, stipple
           // DEF_STIPPLE and point size 1.
           return getOptions   () == props.getOptions () &&
                  getEdgeWidth () == props.getEdgeWidth() &&
                  getEdgeStipple() == props.getEdgeStipple() &&
                  getPointSize () == props.getPointSize() &&
                  theUtil.equal( getColor   (), props.getColor   () ) &&
                  theUtil.equal( getMaterial(), props.getMaterial() );
           }

        public int     getOptions  () { return options; }
        /**
         * True only when every requested bit is set. testOptions(0) is always true.
         */
        public boolean testOptions ( int opts ) { return (options & opts) == opts; }


        public Color    getColor     () { return this.color    ; }
        /**
         * Defaults used by subclasses that lack the field. Subclasses that store a value override
         * the matching getter.
         */
        public IMaterial getMaterial  () { return null; }
        public double    getEdgeWidth () { return 1; }
        public int     getEdgeStipple() { return DEF_STIPPLE; }
        public double    getPointSize () { return 1; }

        /**
         * A subclass that does not override one of these setters widens to GenericProps here. For
         * example, Face.setEdgeWidth(2) yields a GenericProps with the face's colour, material and
         * options, width 2, stipple DEF_STIPPLE and point size 1.
         */
        public IPrimProps setMaterial( IMaterial matl ) {
            return new GenericProps( this.color, matl, getEdgeWidth(), getEdgeStipple(),
                                     getPointSize(), this.options );
            }

        public IPrimProps setEdgeWidth( double width ) {
            return new GenericProps( this.color, getMaterial(), width, getEdgeStipple(),
                                     getPointSize(), this.options );
            }

        public IPrimProps setEdgeStipple( int stipple ) {
            return new GenericProps( this.color, getMaterial(), getEdgeWidth(), stipple,
                                     getPointSize(), this.options );
            }

        public IPrimProps setPointSize( double size ) {
            return new GenericProps( this.color, getMaterial(), getEdgeWidth(), getEdgeStipple(),
                                     size,this.options );
            }

        }


    /**
     * Stores every property, so any combination of settings can be held in one instance.
     */
    class GenericProps extends AProps {
        static final long serialVersionUID = 1L;

        public final IMaterial material;
        public final double    edgeWidth;
        public final double    pointSize;
        public final int     edgeStipple;

        public GenericProps( Color color, IMaterial matl, double edgeWidth,
                     int edgeStipple, double pointSize, int options ) {
            super( color, options );

            // A zero stipple is rejected only when assertions are enabled. Otherwise it is stored
            // as given.
            assert( edgeStipple != 0 );      // Not allowed to specify a disabled one?
            this.material    = matl;
            this.edgeWidth   = edgeWidth;
            this.edgeStipple = edgeStipple;
            this.pointSize   = pointSize   ;
            }

        private void readObject(ObjectInputStream in)
           throws IOException, ClassNotFoundException {

            // A stream without the edgeStipple field leaves it 0. It is then replaced with
            // DEF_STIPPLE by reflection, because the field is final. A failure is only printed,
            // leaving the value 0.
            in.defaultReadObject();

            // If we are reading an old instance, then make sure edgeStipple is correct
            if (edgeStipple == 0)
            try {
               theUtil.assignFinalField( this, GenericProps.class, "edgeStipple", DEF_STIPPLE );
               }
            catch (Exception e) {
               e.printStackTrace();
               }
           }

        @Override public IMaterial getMaterial  () { return this.material  ; }
        @Override public double    getEdgeWidth () { return this.edgeWidth ; }
        @Override public int     getEdgeStipple() { return this.edgeStipple; }
        @Override public double    getPointSize () { return this.pointSize ; }

        @Override
        public GenericProps setColor( Color c ) {
            return new GenericProps( c, this.material, this.edgeWidth, this.edgeStipple,
                                     this.pointSize, this.options );
            }

        @Override
        public GenericProps setOptions( int opts ) {
            return new GenericProps( this.color, this.material, this.edgeWidth, this.edgeStipple,
                                     this.pointSize, opts );
            }

        /**
         * Delegates to the static form with this instance.
         */
        public IPrimProps optimize( int primTypes ) { return optimize( this, primTypes ); }

        /** Returns an optimized version of the given properties for the given
         * primitive types */
        public static IPrimProps optimize( IPrimProps props, int primTypes ) {
            // primTypes is matched exactly: 1 for faces, 2 for edges, 4 for vertices. A combined
            // or other value such as 3 or 0 returns props unchanged. Example: GenericProps with
            // options 3 and primTypes 2 becomes an Edge with options 3 & 1 = 1.
            switch (primTypes) {
                case 1 : {   // faces
                    // An instance that is already the target class is returned as is, without
                    // masking its options.
                    return props instanceof Face ? props : new Face
                        ( props.getColor(), props.getMaterial(), props.getOptions() & FACE_OPTIONS );
                    }
                case 2 : {   // edges
                    return props instanceof Edge ? props : new Edge
                        ( props.getColor(), props.getEdgeWidth(), props.getEdgeStipple(), props.getOptions() & EDGE_OPTIONS );
                    }
                case 4 : {   // vertices
                    return props instanceof Vertex ? props : new Vertex
                        ( props.getColor(), props.getPointSize(), props.getOptions() & VERT_OPTIONS );
                    }
                }

            return props;
            }

        }  // end of nested class 'IPrimProps.GenericProps'


    /** Defines a generic set of surface properties (color and material) */
    class Face extends AProps {
        static final long serialVersionUID = 1L;

        /**
         * Only the material is stored beyond colour and options. Width, stipple and point size
         * come from the AProps defaults.
         */
        public final IMaterial    material;

        /** Constructs the class from the given color and optional material  */
        public Face( Color color, IMaterial matl, int options ) {
            super( color, options );
            this.material = matl;
            }

        @Override public IMaterial getMaterial() { return this.material; }

        /**
         * Material, colour and option changes keep the Face type. Edge or point setters fall back
         * to AProps and return a GenericProps.
         */
        @Override
        public Face setMaterial( IMaterial matl ) {
            return new Face( this.color, matl, this.options );
            }

        @Override
        public Face setColor( Color c ) {
            return new Face( c, this.material, this.options );
            }

        @Override
        public Face setOptions( int opts ) {
            return new Face( this.color, this.material, opts );
            }

        }  // end of static class 'IPrimProps.Face'


    /** Define edge properties */
    class Edge extends AProps {
        static final long serialVersionUID = 1L;

        /**
         * Width and stipple are stored here. Material stays null and point size stays 1 through
         * the AProps defaults.
         */
        public final double edgeWidth;
        public final int  stipple;

        /** Constructs the class from the given color, edge width and stipple  */
        public Edge( Color color, double edgeWidth, int stipple, int options ) {
            super( color, options );
            // Same zero-stipple check as GenericProps, active only when assertions are enabled.
            assert( stipple != 0 );          // Not allowed to specify a disabled one?
            this.stipple = stipple;
            this.edgeWidth = edgeWidth;
            }

        /** Creates a stipple code (factor, and pattern) */
        public static int makeStipple( int factor, short pattern ) { return (factor << 16) | (pattern & 0xFFFF); }

        // Read an object so that 'stipple' is checked for validity
        private void readObject(ObjectInputStream in)
           throws IOException, ClassNotFoundException {

            // Same recovery as GenericProps: a zero stipple read from the stream is reset to
            // DEF_STIPPLE through reflection on the final field.
            in.defaultReadObject();

            // If we are reading an old instance, then make sure stipple is correct
            if (stipple == 0)
            try {
               theUtil.assignFinalField( this, Edge.class, "stipple", DEF_STIPPLE );
               }
            catch (Exception e) {
               // The exception is printed and deserialization continues with stipple still 0.
               e.printStackTrace();
               }
           }

        @Override public int getEdgeStipple()       { return this.stipple; }
        @Override public double    getEdgeWidth()   { return this.edgeWidth; }

        @Override
        public Edge setEdgeWidth( double edgeWidth ) {
            return new Edge( this.color, edgeWidth, this.stipple, this.options );
            }

        /**
         * Declared as returning IPrimProps, yet it still builds an Edge, so the result stays
         * narrowed.
         */
        @Override
        public IPrimProps setEdgeStipple( int stipple ) {
            return new Edge( this.color, this.edgeWidth, stipple, this.options );
            }

        @Override
        public Edge setColor( Color c ) {
            return new Edge( c, this.edgeWidth, this.stipple, this.options );
            }

        @Override
        public Edge setOptions( int opts ) {
            return new Edge( this.color, this.edgeWidth, this.stipple, opts );
            }

        }  // end of static class 'IPrimProps.Edge'


    /**
     * Vertex props store a point size beyond colour and options. Material, width and stipple come
     * from the AProps defaults.
     */
    class Vertex extends AProps {
        static final long serialVersionUID = 1L;

        public final double pointSize;

        /** Constructs the class from the given color */
        public Vertex( Color color, double pointSize ) { this( color, pointSize, 0 ); }

        /** Constructs the class from the given color and options */
        public Vertex( Color color, double pointSize, int options ) {
            // Options are truncated to a byte by AProps. The two-argument constructor passes 0, so
            // nothing is selected.
            super( color, options );
            this.pointSize = pointSize;
            }

        @Override public double getPointSize()       { return this.pointSize; }

        /**
         * Point size, colour and option changes keep the Vertex type. Material or edge setters
         * fall back to AProps and widen to GenericProps.
         */
        @Override
        public Vertex setPointSize( double size ) {
            return new Vertex( this.color, size, this.options );
            }

        @Override
        public Vertex setColor( Color c ) {
            return new Vertex( c, this.pointSize, this.options );
            }

        @Override
        public Vertex setOptions( int opts ) {
            return new Vertex( this.color, this.pointSize, opts );
            }

        }  // end of static class 'IPrimProps.Vertex'

    }  // end of interface 'IPrimProps'
