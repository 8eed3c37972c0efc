package unnamed;

import com.dorbeno.j2me.engine.GameHost;

/**
 * Scales the layout, made for one screen size, to the screen in use.
 */
public final class GameDisplay {

    private static int layoutHeight = 320;

    /**
     * Sets the screen size the layout was made for; scroll steps follow its height.
     */
    public static void setSize(int width, int height) {
        layoutHeight = height;
    }

    /**
     * @return a scroll step of <tt>n</tt> layout pixels on this screen, at least one pixel
     */
    public static int step(int n) {
        int pixels = n * GameHost.height / layoutHeight;
        return pixels > 0 ? pixels : 1;
    }
}
