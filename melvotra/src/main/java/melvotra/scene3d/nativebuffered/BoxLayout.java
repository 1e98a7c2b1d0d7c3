/*
 * Box layout manager whose orientation, children and spacers are sent through Native.manager,
 * keyed by constants of a private Methods enum. Because setOrient is private, only the public
 * constructors set the orientation, horizontal by default. Children are added with a proportion
 * and a bit set of FLAG_ values, both 0 unless given.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.io.nativexfer.ANativeObject;
import melvotra.io.nativexfer.Native;

public class BoxLayout extends ANativeObject implements ILayoutManager{

    /**
     * Each flag is a single bit combined with |. FLAG_EXPAND is 0x01 | 0x02 = 0x03, and
     * FLAG_EXPAND | FLAG_ALIGN_TOP gives 0x13.
     */
    public static final int
            FLAG_EXPAND_HORIZONTAL = 0x01,
            FLAG_EXPAND_VERTICAL = 0x02,
            FLAG_EXPAND = FLAG_EXPAND_HORIZONTAL | FLAG_EXPAND_VERTICAL,
            FLAG_ALIGN_LEFT = 0x04,
            FLAG_ALIGN_RIGHT = 0x08,
            FLAG_ALIGN_TOP = 0x10,
            FLAG_ALIGN_BOTTOM = 0x20
     ;


    /**
     * Sent as its ordinal, so VERTICAL is 0 and HORIZONTAL is 1.
     */
    public enum Orient {
        VERTICAL,
        HORIZONTAL
    }

    private enum Methods {
        add,
        addSpacer,
        remove,
        clear,
        setOrient
    }

    public BoxLayout() {
        this(Orient.HORIZONTAL);
    }

    public BoxLayout(Orient orient) {
        setOrient(orient);
    }

    /**
     * Passes the key and pointer to ANativeObject and sends no orientation.
     */
    protected BoxLayout(Integer key, long cptr){super(key,cptr);}

    @Override
    public Class resolveNativeClass(){
        return BoxLayout.class;
    }


    private void setOrient(Orient orient) {
        Native.manager.execMethod(
                BoxLayout.class,
                this,
                Methods.setOrient,
                orient.ordinal()
        );
    }

    public void add(IRenderComponent comp) {
        add(comp, 0);
    }

    public void add(IRenderComponent comp, int proportion) {
        add(comp, proportion, 0);
    }

    public void add(IRenderComponent comp, int proportion, int flags) {
        Native.manager.execMethod(
                BoxLayout.class,
                this,
                Methods.add,
                comp,
                proportion,
                flags
        );
    }

    public void addSpacer(int size) {
        Native.manager.execMethod(
                BoxLayout.class,
                this,
                Methods.addSpacer,
                size
        );
    }

    public void remove(IRenderComponent comp) {
        Native.manager.execMethod(
                BoxLayout.class,
                this,
                Methods.remove,
                comp
        );
    }

    public void clear() {
        Native.manager.execMethod(
                BoxLayout.class,
                this,
                Methods.clear
        );
    }

}
