/*
 * Holds an integer rectangle as origin plus width and height, and can grow to the bounding
 * rectangle of itself and another.
 */
package melvotra.scene3d.nativebuffered;

/**
 * Represents a rectangular region on a scene where objects are painted
 */
public class Viewport {

    private int d_x, d_y, d_w, d_h;

    public Viewport(int cx, int cy, int cw, int ch) {
        d_x = cx;
        d_y = cy;
        d_w = cw;
        d_h = ch;
    }

    public int x() {
        return d_x;
    }

    public int y() {
        return d_y;
    }

    public int w() {
        return d_w;
    }

    public int h() {
        return d_h;
    }

    /*
     * modifies this viewport with addition of another viewport
     */
    public void add(Viewport vp) {
        // Works on min and max edges, so the result is the smallest rectangle covering both, e.g.
        // (0,0,10,10) add (5,5,10,10) gives (0,0,15,15). The argument is read and never changed.
        int minx = d_x;
        int miny = d_y;
        int maxx = d_x + d_w;
        int maxy = d_y + d_h;
        int minx2 = vp.d_x;
        int miny2 = vp.d_y;
        int maxx2 = vp.d_x + vp.d_w;
        int maxy2 = vp.d_y + vp.d_h;

        if (minx2 < minx)
            minx = minx2;
        if (miny2 < miny)
            miny = miny2;
        if (maxx2 > maxx)
            maxx = maxx2;
        if (maxy2 > maxy)
            maxy = maxy2;

        d_x = minx;
        d_y = miny;
        d_w = maxx - minx;
        d_h = maxy - miny;
    }
}
