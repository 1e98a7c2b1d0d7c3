/*
 * Axes overlay component whose colours, font and base camera are set by calls through
 * Native.manager, each keyed by the ordinal of a private Methods constant. The public constructor
 * applies DEFAULT_FACE as the font.
 */
package melvotra.scene3d.nativebuffered;

import java.awt.Color;

import melvotra.io.nativexfer.Native;

public class AxesScene extends ARenderComponent {

    /**
     * Read once from TextRenderer when the class initialises.
     */
    public static final String DEFAULT_FACE = TextRenderer.getDefaultFont();

    private enum Methods{
        setAxesAxisColor,
        setAxesBoxColor,
        setAxesTextColor,
        setAxesBackgroundColor,
        setFontFace,
        setBaseCamera
    }

    public AxesScene() {
        setFontFace(DEFAULT_FACE);
    }


    protected AxesScene(Integer key, long cptr){
        super(key, cptr);
    }

    @Override
    public Class resolveNativeClass(){
        return AxesScene.class;
    }

    /**
     * Colours go as four floats from Color.getComponents: the colour's components followed by
     * alpha. A null colour throws NullPointerException.
     */
    public void setAxisColor(Color c) {
        Native.manager.execMethod(AxesScene.class, this, Methods.setAxesAxisColor.ordinal(), (Object)c.getComponents(new float[4]));
    }

    public void setBoxColor(Color c) {
        Native.manager.execMethod(AxesScene.class, this, Methods.setAxesBoxColor.ordinal(), (Object)c.getComponents(new float[4]));
    }

    public void setTextColor(Color c) {
        Native.manager.execMethod(AxesScene.class, this, Methods.setAxesTextColor.ordinal(), (Object)c.getComponents(new float[4]));
    }

    public void setBackgroundColor(Color c) {
        Native.manager.execMethod(AxesScene.class, this, Methods.setAxesBackgroundColor.ordinal(), (Object)c.getComponents(new float[4]));
    }

    public void setFontFace(String filename){

        Native.manager.execMethod(AxesScene.class, this, Methods.setFontFace.ordinal(), filename);
    }

    public void setBaseCamera(Camera c) {

        Native.manager.execMethod(AxesScene.class, this, Methods.setBaseCamera.ordinal(), c);
    }
}
