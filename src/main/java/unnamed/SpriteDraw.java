/*
 * Passes the source rectangle, transform and anchor to Graphics.drawRegion, taking the destination
 * point before the source region.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a region of an image.
 */
public final class SpriteDraw {

    public static void draw(Graphics g, Image image, int x, int y, int sx, int sy, int w, int h,
            int anchor, int transform) {
        g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }
}
