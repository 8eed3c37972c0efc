package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu screens: lists of actions, and the setting screens, choices and
 * numbers, drawn as a panel beside the list they were opened from.
 */
public final class MenuScreen {

    /**
     * Kinds of screen, the low bits of a definition's flags.
     */
    private static final int LIST = 0;
    private static final int CHOICE = 1;
    private static final int NUMBER = 2;

    /**
     * Flag: the definition has a default value in [3].
     */
    static final int HAS_DEFAULT = 0x4000;

    /**
     * Action of an item that opens the screen in its low bits.
     */
    static final int SUB = 0x1000;

    private static final int SLIDE_FRAMES = 4;

    /**
     * Screen definitions: flags, maximum, minimum, default value, title text
     * (-1: none), then the items, each an action code or a choice's text.
     * Items opening a screen are labelled with that screen's title.
     */
    public static final int[][] defs = {
        /* 0 languages */ {LIST, 0, 0, 0, 460, 461, 462, 463, 464, 465},
        /* 1 */ {LIST, 0, 0, 0, -1},
        /* 2 */ {LIST, 0, 0, 0, -1},
        /* 3 */ {LIST, 0, 0, 0, -1},
        /* 4 */ {LIST, 0, 0, 0, -1},
        /* 5 versus */ {CHOICE | HAS_DEFAULT, 2, 0, 2, 470, 471, 472, 473},
        /* 6 next mode */ {CHOICE | HAS_DEFAULT, 2, 0, 0, 474, 475, 476, 477},
        /* 7 turns */ {CHOICE | HAS_DEFAULT, 3, 0, 0, 478, 479, 480, 481, 482},
        /* 8 sound question */ {LIST, 0, 0, 0, -1, 483, 484},
        /* 9 chips */ {NUMBER | HAS_DEFAULT, 59, 11, 42, 485},
        /* 10 blinds */ {NUMBER | HAS_DEFAULT, 9, 0, 4, 486},
        /* 11 mode */ {CHOICE | HAS_DEFAULT, 2, 0, 0, 487, 488, 489, 490},
        /* 12 reward */ {CHOICE | HAS_DEFAULT, 1, 0, 0, 491, 492, 493},
        /* 13 double rewards */ {CHOICE | HAS_DEFAULT, 1, 0, 1, 494, 484, 483},
        /* 14 players */ {NUMBER | HAS_DEFAULT, 6, 2, 5, 495},
        /* 15 variant */ {CHOICE | HAS_DEFAULT, 6, 0, 0, 496, 100, 101, 102, 103, 104, 105, 106},
        /* 16 auto play */ {CHOICE | HAS_DEFAULT, 1, 0, 0, 497, 483, 484},
        /* 17 variant */ {CHOICE | HAS_DEFAULT, 6, 0, 0, 496, 100, 101, 102, 103, 104, 105, 106},
        /* 18 level */ {NUMBER | HAS_DEFAULT, 21, 11, 21, 498},
        /* 19 auto play */ {CHOICE | HAS_DEFAULT, 1, 0, 0, 497, 483, 484},
        /* 20 difficulty */ {CHOICE | HAS_DEFAULT, 2, 0, 1, 499, 450, 451, 452},
        /* 21 start level */ {NUMBER | HAS_DEFAULT, 4, 0, 0, 453},
        /* 22 portrait */ {CHOICE | HAS_DEFAULT, 1, 0, 0, 454, 455, 456},
        /* 23 touch main menu */ {LIST, 0, 0, 0, 457, SUB | 25, SUB | 29, SUB | 30, SUB | 35, SUB | 38, 97, 96, 98},
        /* 24 main menu */ {LIST, 0, 0, 0, 457, SUB | 25, SUB | 29, SUB | 30, SUB | 35, SUB | 38, 96, 98},
        /* 25 play */ {LIST, 0, 0, 0, 458, 158, SUB | 28, 205},
        /* 26 game menu */ {LIST, 0, 0, 0, 459, 109, SUB | 30, SUB | 38, 57},
        /* 27 versus game menu */ {LIST, 0, 0, 0, 459, 109, SUB | 30, SUB | 38, 113},
        /* 28 tournaments */ {LIST, 0, 0, 0, 173, 175, 176},
        /* 29 tutorials */ {LIST, 0, 0, 0, 466, 215, 216, 217, 218, 219, 220, 221},
        /* 30 help */ {LIST, 0, 0, 0, 467, 208, 210, 211, 213, 222, SUB | 34},
        /* 31 continue career */ {LIST, 0, 0, 0, 469, 109, 110},
        /* 32 player name */ {LIST, 0, 0, 0, 23, 223, SUB | 22, 224},
        /* 33 career intro */ {LIST, 0, 0, 0, 24, 224},
        /* 34 rules */ {LIST, 0, 0, 0, 25, 100, 101, 102, 103, 104, 105, 106},
        /* 35 statistics */ {LIST, 0, 0, 0, 26, 420, 421},
        /* 36 tournament setup */ {LIST, 0, 0, 0, 27, SUB | 9, SUB | 10, SUB | 11, SUB | 12, SUB | 13, SUB | 14,
                SUB | 15, SUB | 16, 224},
        /* 37 */ {LIST, 0, 0, 0, -1},
        /* 38 options */ {LIST, 0, 0, 0, 28, SUB | 5, SUB | 6, SUB | 7, SUB | 17, SUB | 18, SUB | 19, SUB | 20,
                SUB | 21, 122},
        /* 39 */ {LIST, 0, 0, 0, -1},
        /* 40 */ {LIST, 0, 0, 0, -1},
        /* 41 */ {LIST, 0, 0, 0, -1},
        /* 42 continue game */ {LIST, 0, 0, 0, 469, 109, 110}
    };

    /**
     * Value of each setting screen, -1 until set.
     */
    public static int[] values = new int[defs.length];

    /**
     * Text of the value of each number screen.
     */
    public static char[][] texts = new char[defs.length][];

    public static boolean[] visited = new boolean[defs.length];

    /**
     * Row highlighted on the screen shown last.
     */
    public static int selected = -1;

    /**
     * Frames left of the slide-in of the screen shown last; -1 when none is under way.
     */
    public static int slideFrames = -1;

    public static int originX;

    public static int originY;

    public static int topY;

    /**
     * Offset from the middle of the screen of the column that setting panels take.
     */
    public static int columnOffset;

    /**
     * Anchor the lists are drawn with.
     */
    public static int clipMode = Graphics.LEFT;

    public static int highlight = 0x1e5a96;

    /**
     * Line drawn under the title of the next screens, until a screen is created.
     */
    public static char[] subtitle;

    public static Image background;

    public static FixedPoint titleXRatio = FixedPoint.parse("0.050");

    private static MenuScreen shown;

    static {
        // Every setting starts at -1, meaning unset, so create keeps the first choice highlighted.
        for (int i = 0; i < values.length; i++) {
            values[i] = -1;
        }
    }

    public int id;

    /**
     * The screen this one was opened from.
     */
    public MenuScreen parent;

    public boolean hasPanel;

    public int panelWidth;

    public int panelHeight;

    /**
     * <tt>true</tt> on number screens: the value is changed with up and down.
     */
    public boolean numeric;

    /**
     * The definition: [1] is the maximum, [2] the minimum.
     */
    public int[] limits;

    private char[] title;

    private int[] actions;

    private char[][] labels;

    private char[] text;

    private int index;

    public static MenuScreen create(StringTable strings, int id, int[] def, MenuScreen from) {
        // The layout is worked out again from the current screen size each time a screen is
        // created, so a size change applies from the next screen on.
        topY = GameHost.height / 10;
        originX = GameHost.width / 12;
        originY = GameHost.height * 9 / 20;
        subtitle = null;

        MenuScreen screen = new MenuScreen();
        screen.id = id;
        screen.limits = def;
        screen.parent = from;
        // The kind is in the low two bits only, so HAS_DEFAULT (0x4000) does not change it.
        screen.numeric = (def[0] & 3) == NUMBER;
        // Only choice and number screens that were opened from another screen are drawn as a
        // panel.
        screen.hasPanel = ((def[0] & 3) != LIST) && (from != null);
        screen.title = (def[4] < 0) ? null : strings.chars(def[4]);
        // Items start at index 5. For example, screen 25 has 8 entries and therefore 3 items.
        screen.actions = new int[def.length - 5];
        screen.labels = new char[screen.actions.length][];
        for (int i = 0; i < screen.actions.length; i++) {
            int action = def[i + 5];
            screen.actions[i] = action;
            // An item that opens a screen shows that screen's title. For example, SUB | 25 shows
            // defs[25][4], text 458. The mask 0xfff keeps the screen index below SUB.
            screen.labels[i] = strings.chars(((action & SUB) != 0) ? defs[action & 0xfff][4] : action);
        }
        // A stored choice is restored only if it is set and still within the items; otherwise the
        // highlight stays on the first item.
        if (((def[0] & 3) == CHOICE) && (values[id] >= 0) && (values[id] < screen.labels.length)) {
            screen.index = values[id];
        }
        screen.setText(PokerGame.bodyFont, texts[id]);
        show(screen);
        return screen;
    }

    /**
     * Shows the screen, sliding in; input given before it is dropped.
     */
    public static void show(MenuScreen screen) {
        GameHost.clearInput();
        shown = screen;
        selected = screen.index;
        // The screen slides in over 4 frames.
        slideFrames = SLIDE_FRAMES;
    }

    public static void tick() {
        // The count stops at -1. 0 lasts one frame and draws the screen in place.
        if (slideFrames >= 0) {
            slideFrames--;
        }
    }

    /**
     * Sets the frames left of the slide-in: 0 shows the menus in place.
     */
    public static void setSlideFrames(byte frames) {
        slideFrames = frames;
    }

    /**
     * Starts a frame of the menus.
     *
     * @return <tt>true</tt> when the screen can be drawn over it
     */
    public static boolean beginFrame(Graphics g) {
        drawBackground(g);
        return true;
    }

    public static void drawBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameHost.width, GameHost.height);
        if (background != null) {
            g.drawImage(background, GameHost.width >> 1, GameHost.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Draws a title; <tt>null</tt> draws nothing.
     */
    public static void drawText(Graphics g, char[] chars, int x, int y, int anchor) {
        PokerGame.titleFont.drawString(g, chars, x, y, anchor);
    }

    public MenuScreen back() {
        return parent;
    }

    /**
     * Moves the highlight on lists.
     *
     * @return <tt>true</tt> when the list took the keys, <tt>false</tt> on number screens
     */
    public boolean handleKeys(int up, int down, int keys) {
        // Number screens leave up and down to their value. An empty list returns early, which
        // avoids a modulo by zero.
        if (numeric || (labels.length == 0)) {
            return false;
        }
        if ((keys & up) != 0) {
            // Adding the length first keeps the index non-negative, so moving up from the first
            // row wraps to the last.
            index = (index + labels.length - 1) % labels.length;
        } else if ((keys & down) != 0) {
            index = (index + 1) % labels.length;
        } else {
            return false;
        }
        selected = index;
        return true;
    }

    public int selectedIndex() {
        return index;
    }

    /**
     * @return the action of the highlighted item, -1 when there is none
     */
    public int actionCode() {
        return (index < actions.length) ? actions[index] : -1;
    }

    /**
     * @return <tt>true</tt> on setting screens, whose value is then confirmed; a
     *         choice screen's value is its highlighted item
     */
    public boolean isDone() {
        if ((limits[0] & 3) == CHOICE) {
            // Every call stores the highlighted choice as the screen's value, not only the last
            // call.
            values[id] = index;
        }
        return (limits[0] & 3) != LIST;
    }

    /**
     * Sets the text of a number screen's value.
     */
    public void setText(TextRenderer font, char[] chars) {
        text = chars;
        // A null text counts as zero width, so the panel fits the items alone.
        int width = (text == null) ? 0 : font.textWidth(text, 0, text.length);
        for (int i = 0; i < labels.length; i++) {
            width = Math.max(width, font.textWidth(labels[i], 0, labels[i].length));
        }
        panelWidth = width + 16;
        // A number screen gets one extra row for its value. For example, a line height of 12 gives
        // 16-pixel rows, so 3 items make a panel 16 * 4 + 8 = 72 high.
        panelHeight = rowHeight(font) * (labels.length + (numeric ? 1 : 0)) + 8;
    }

    private static int rowHeight(TextRenderer font) {
        return font.lineHeight() + 4;
    }

    /**
     * Draws the screen's rows from x, y; lists also draw their title.
     *
     * @return the y below the screen
     */
    public int render(Graphics g, TextRenderer font, int x, int y, int anchor, boolean panel) {
        int row = rowHeight(font);
        int left = originX - 4;
        int width = GameHost.width - (left << 1);
        if ((this == shown) && (slideFrames > 0)) {
            // The offset shrinks by an eighth of the width each frame. For example, on a width of
            // 240, 4 frames left gives 120, 3 gives 90, and 0 gives none.
            x += slideFrames * GameHost.width / (SLIDE_FRAMES << 1);
        }
        if (panel) {
            g.setColor(0x000000);
            g.fillRect(x, y, panelWidth, panelHeight);
            g.setColor(highlight);
            g.drawRect(x, y, panelWidth - 1, panelHeight - 1);
            left = x + 2;
            width = panelWidth - 4;
            // Text starts 8 pixels inside the panel, while the highlight starts 2 pixels inside
            // its edge.
            x += 8;
            y += 4;
        } else if (title != null) {
            PokerGame.titleFont.drawString(g, title, GameHost.width >> 1, topY, Graphics.TOP | Graphics.HCENTER);
            font.drawString(g, subtitle, GameHost.width >> 1, topY + PokerGame.titleFont.lineHeight() + 4,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (numeric) {
            font.drawString(g, text, x, y + 2, Graphics.TOP | anchor);
            y += row;
        }
        for (int i = 0; i < labels.length; i++) {
            if (i == index) {
                g.setColor(highlight);
                g.fillRect(left, y, width, row);
            }
            font.drawString(g, labels[i], x, y + 2, Graphics.TOP | anchor);
            y += row;
        }
        // Panels add 4 pixels of bottom margin to match the 4 pixels added at the top.
        return panel ? y + 4 : y;
    }
}
