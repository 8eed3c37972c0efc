package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dorbeno.j2me.engine.MIDletMM;

/**
 * An image strip and its frame table. A frame table is text, a frame a line
 * in frame order: <tt>x y width height [name]</tt>; '#' starts a comment line.
 */
public final class SpriteBank {

    private final String path;

    private Image image;

    public Frames frames;

    /**
     * @param now <tt>true</tt> loads the strip at once, else at its first use
     */
    public SpriteBank(String path, boolean now) {
        this.path = path;
        if (now) {
            image = loadImage(path);
        }
    }

    /**
     * @return the image, or <tt>null</tt> when it cannot be read
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    private Image image() {
        if (image == null) {
            image = loadImage(path);
        }
        return image;
    }

    /**
     * Reads the frame table of the strip.
     */
    public void loadFrames(String framePath) {
        byte[] table = MIDletMM.readResource(framePath);
        frames = new Frames((table == null) ? "" : new String(table));
    }

    /**
     * @return the frame of that name as an image, <tt>null</tt> when there is none
     */
    public Image getSprite(String name) {
        if (frames == null) {
            loadFrames(path + ".frm");
        }
        for (int i = 0; i < frames.names.length; i++) {
            if (name.equals(frames.names[i]) && (frames.heightOf(i) > 0)) {
                return Image.createImage(image(), frames.rects[i * 4], frames.rects[i * 4 + 1],
                        frames.widthOf(i), frames.heightOf(i), 0);
            }
        }
        return null;
    }

    public final class Frames {

        /**
         * x, y, width and height of each frame.
         */
        final short[] rects;

        final String[] names;

        Frames(String table) {
            Vector lines = new Vector();
            int start = 0;
            while (start < table.length()) {
                int end = table.indexOf('\n', start);
                if (end < 0) {
                    end = table.length();
                }
                String line = table.substring(start, end).trim();
                if ((line.length() > 0) && (line.charAt(0) != '#')) {
                    lines.addElement(line + ' ');
                }
                start = end + 1;
            }
            rects = new short[lines.size() * 4];
            names = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int from = 0;
                for (int j = 0; j < 5; j++) {
                    int to = line.indexOf(' ', from);
                    if (to > from) {
                        String word = line.substring(from, to);
                        if (j < 4) {
                            rects[i * 4 + j] = Short.parseShort(word);
                        } else {
                            names[i] = word;
                        }
                    }
                    from = to + 1;
                }
            }
        }

        public int widthOf(int i) {
            return rects[i * 4 + 2];
        }

        public int heightOf(int i) {
            return rects[i * 4 + 3];
        }

        /**
         * Draws frame <tt>i</tt>; an empty frame draws nothing.
         */
        public void drawIcon(Graphics g, int i, int x, int y, int anchor) {
            if ((widthOf(i) > 0) && (heightOf(i) > 0) && (image() != null)) {
                SpriteDraw.draw(g, image(), x, y, rects[i * 4], rects[i * 4 + 1], widthOf(i), heightOf(i),
                        anchor, 0);
            }
        }
    }
}
