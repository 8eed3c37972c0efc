package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full screen canvas and the state of the host: screen size, input and
 * application properties.
 */
public final class GameHost extends Canvas {

    public static GameHost canvas;

    public static MIDlet midlet;

    public static int width;

    public static int height;

    public static int offsetX;

    public static int offsetY;

    public static boolean touchMode;

    public static String operatorUrl;

    public static String versionLabel;

    /**
     * <tt>true</tt> while the MIDlet is hidden or paused.
     */
    public static boolean paused;

    /**
     * Position of the last letter typed into the player name.
     */
    public static byte cursor;

    /**
     * Keys down now, presses not yet polled, and the presses of the last poll.
     */
    private static int held;
    private static int pressed;
    private static int polled;

    /**
     * The last digit key pressed, and the last one typed into the name.
     */
    private static int digit = -1;
    private static int lastDigit = -1;
    private static int lastCursor;
    private static long lastTapTime;

    /**
     * Letters of the keys 0-9 for the name entry, first letter first.
     */
    private static final String[] LETTERS = {
        " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
    };

    /**
     * A pause longer than this (ms) ends the multi-tap of a key.
     */
    private static final long TAP_TIMEOUT = 1000L;

    public GameHost() {
        setFullScreenMode(true);
        updateSize(getWidth(), getHeight());
    }

    private static void updateSize(int w, int h) {
        width = w;
        height = h;
        // offsetX and offsetY are the middle of the screen; for example, a width of 240 gives 120.
        offsetX = w >> 1;
        offsetY = h >> 1;
    }

    protected void sizeChanged(int w, int h) {
        updateSize(w, h);
    }

    protected void showNotify() {
        paused = false;
    }

    protected void hideNotify() {
        paused = true;
    }

    protected void paint(Graphics g) {
        PokerGame.paint(g, getWidth(), getHeight());
    }

    /**
     * @return the key bit of a key code, 0 for keys the game does not use
     */
    private int keyBit(int keyCode) {
        if ((keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)) {
            // Each digit key sets one of bits 0-9. For example, KEY_NUM3 gives 8.
            return 1 << (keyCode - KEY_NUM0);
        }
        // These key codes are checked before getGameAction, so they keep their own bits whatever
        // game action the device maps them to.
        switch (keyCode) {
            case -6:
                return 0x20000;
            case -7:
                return 0x40000;
            case -8:
                return 0x80000;
            case -11:
                return 0x100000;
            default:
                break;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 0x1000;
            case DOWN:
                return 0x2000;
            case LEFT:
                return 0x4000;
            case RIGHT:
                return 0x8000;
            case FIRE:
                return 0x10000;
            default:
                return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        held |= bit;
        pressed |= bit;
        // 1023 masks bits 0-9, so only digit keys set the digit that the name entry types.
        if ((bit & 1023) != 0) {
            digit = keyCode - KEY_NUM0;
        }
    }

    /**
     * A repeat counts as a new press but leaves held unchanged.
     */
    protected void keyRepeated(int keyCode) {
        pressed |= keyBit(keyCode);
    }

    protected void keyReleased(int keyCode) {
        held &= ~keyBit(keyCode);
    }

    /**
     * @return the keys pressed since the last poll; they stay available to
     *         {@link #isHeld(int)} until taken
     */
    public static int pollKeys() {
        // polled keeps this poll's presses, so isHeld can still take them after pressed is
        // cleared.
        polled = pressed;
        pressed = 0;
        return polled;
    }

    /**
     * Takes a waiting press of one of the keys: one press acts once.
     */
    public static boolean isHeld(int mask) {
        if (((polled | pressed) & mask) == 0) {
            return false;
        }
        // consume also clears held, so isPressed on this key stays false until the key is pressed
        // again.
        consume(mask);
        return true;
    }

    /**
     * Takes the presses of the keys, like {@link #isHeld(int)}, but stays
     * <tt>true</tt> while one of them is held down.
     */
    public static boolean isPressed(int mask) {
        boolean down = ((pressed | held) & mask) != 0;
        pressed &= ~mask;
        polled &= ~mask;
        return down;
    }

    /**
     * Forgets the presses of the keys; a key still down counts again only
     * when it is pressed again.
     */
    public static void consume(int mask) {
        pressed &= ~mask;
        polled &= ~mask;
        held &= ~mask;
    }

    public static void clearInput() {
        // -1 has every bit set, so every key is forgotten.
        consume(-1);
    }

    /**
     * Starts the entry of the player name.
     */
    public static void showKeyboard() {
        clearInput();
        // With no last digit, the next tap moves on to a new letter instead of cycling the current
        // one.
        lastDigit = -1;
    }

    /**
     * Types the last digit key pressed into the name: repeated taps of a key
     * cycle through its letters, another key or a pause moves on.
     */
    public static void typeLetter(char[] name) {
        // Nothing is typed until a digit key has been pressed.
        if (digit < 0) {
            return;
        }
        long now = System.currentTimeMillis();
        String letters = LETTERS[digit];
        if ((digit == lastDigit) && (cursor == lastCursor) && (now - lastTapTime < TAP_TIMEOUT)) {
            // A letter not on this key gives indexOf -1, so the result is the key's first letter.
            // For example, on "ABC2", 'B' becomes 'C' and '2' wraps back to 'A'.
            int next = (letters.indexOf(name[cursor]) + 1) % letters.length();
            name[cursor] = letters.charAt(next);
        } else if (cursor < name.length - 1) {
            cursor++;
            name[cursor] = letters.charAt(0);
        }
        lastDigit = digit;
        lastCursor = cursor;
        lastTapTime = now;
    }
}
