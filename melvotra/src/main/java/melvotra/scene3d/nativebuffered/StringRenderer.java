/*
 * A native text object placed in a 3D scene. Each setter forwards its values to the native peer
 * through Native.manager with an integer method index. getBounds asks the native side to fill a
 * BoundsCalculator. Enums are sent as their ordinals, so the constant order in Offset and
 * Justification must not change.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import javax.vecmath.Point3d;

import melvotra.geometry.AABox;
import melvotra.io.nativexfer.Native;

public class StringRenderer extends Object3D implements IRenderable {

    /**
     * These numbers, not the setter names, choose the native method for each call.
     */
    private static final int method_setRenderer = 0;
    private static final int method_setString = 1;
    private static final int method_setLocation = 2;
    private static final int method_getBounds = 3;
    private static final int method_setColor = 4;
    private static final int method_setOffset = 5;
    private static final int method_setJustification = 6;
    private static final int method_setAnchor = 7;

    /**
     * Where to place the point along the axis in 2D
     */
    public static enum Offset {
        MIN,// bottom / left
        MAX, // top / right
        CENTER
    }

    public static enum Justification {
        LEFT,
        CENTER,
        RIGHT
    }

    public StringRenderer() {}

    protected StringRenderer(Integer key, long cptr) {
        super(key,cptr);
    }

    @Override
    public Class resolveNativeClass() {return StringRenderer.class;}

    public AABox getBounds(boolean include2dText) {
        // Uses a fresh calculator, so the box reflects only this string.
        return getBounds(new BoundsCalculator(), include2dText).getBounds();
    }
    /**
     * Fills the given calculator instead of creating one and returns that same object.
     */
    public BoundsCalculator getBounds(BoundsCalculator bc, boolean include2dText) {
        Native.manager.execMethod(StringRenderer.class, this, method_getBounds, bc, include2dText);
        return bc;
    }

    /**
     * Sets the foreground color of the text
     */
    public void setColor(Color c) {
        // A null color sends only false. Otherwise it sends true followed by the four channels
        // cast to byte, so a channel of 255 goes out as Java's signed byte -1.
        if (c == null) {
            Native.manager.execMethod(StringRenderer.class, this, method_setColor, false);
        } else {
            Native.manager.execMethod(StringRenderer.class, this, method_setColor, true, (byte)c.getRed(), 
                    (byte)c.getGreen(), (byte)c.getBlue(), (byte)c.getAlpha());
        }
    }

    public void setRenderer(TextRenderer tr) {
        Native.manager.execMethod(StringRenderer.class, this, method_setRenderer, tr);
    }

    public void setLocation(Point3d loc, Object3D parent) {
        // Sends the coordinates as doubles, then the parent object; loc must not be null.
        Native.manager.execMethod(StringRenderer.class, this, method_setLocation, loc.x, loc.y, loc.z, parent);
    }

    public void setOffset(Offset offset) {
        // Sent as an ordinal: MIN is 0, MAX is 1, CENTER is 2.
        Native.manager.execMethod(StringRenderer.class, this, method_setOffset, offset.ordinal());
    }

    public void setString(String str) {
        Native.manager.execMethod(StringRenderer.class, this, method_setString, str);
    }

    /**
     * Sets the justification for drawing the string near the anchor.
     */
    public void setJustification(Justification jst) {
        Native.manager.execMethod(StringRenderer.class, this, method_setJustification, jst.ordinal());
    }

    public void setAnchor(Point3d anchor) {
        // Narrows the double coordinates to float before sending.
        setAnchor((float)anchor.x, (float)anchor.y, (float)anchor.z);
    }

    public void setAnchor(float x, float y, float z) {
        Native.manager.execMethod(StringRenderer.class, this, method_setAnchor, x, y, z);
    }
}
