package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator without a display, in the test's JVM, and
 * drives it frame by frame.
 */
final class Emulator {

    /**
     * Negative codes are game and soft keys; digits are positive and come from key().
     */
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int CLEAR = -8;

    private static Image image;

    /**
     * Starts the MIDlet with the properties of a JAD file and waits until the
     * language list shows; unless <tt>loop</tt>, then stops the game loop so
     * that the test runs the frames.
     */
    static void start(String jad, boolean loop) throws Exception {
        // The system class loader makes the MIDlet share the test's classes, so the statics the
        // tests read and set are the game's own.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
            "--propertiesjad", jad, MIDletMM.class.getName()});
        // Up to 20 seconds for state 9, the language list.
        long end = System.currentTimeMillis() + 20000;
        while (PokerGame.currentState != 9) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no language list, state " + PokerGame.currentState);
            }
            Thread.sleep(20);
        }
        // Once the loop is released, only the test calls tick; the pause lets the loop's thread
        // stop before the test's frames begin.
        if (!loop) {
            AppController.release();
            Thread.sleep(200);
        }
        // Off-screen target of the game's size, so every frame is painted but nothing is shown.
        image = Image.createImage(GameHost.width, GameHost.height);
    }

    static void start() throws Exception {
        start("PokerMillion.jad", false);
    }

    /**
     * Runs frames as the game loop does, drawing each.
     *
     * @return <tt>true</tt> when the MIDlet asked to end
     */
    static boolean frames(int n) {
        for (int i = 0; i < n; i++) {
            // A frame whose tick ends the MIDlet is not painted.
            if (PokerGame.tick()) {
                return true;
            }
            PokerGame.paint(image.getGraphics(), GameHost.width, GameHost.height);
        }
        return false;
    }

    /**
     * Presses and releases the keys, running a few frames after each.
     */
    static void press(int... keyCodes) {
        for (int i = 0; i < keyCodes.length; i++) {
            // Pressed and released before any frame, so the game sees one press; three frames let
            // it act.
            GameHost.canvas.keyPressed(keyCodes[i]);
            GameHost.canvas.keyReleased(keyCodes[i]);
            frames(3);
        }
    }

    /**
     * Moves down to the item of the current screen with that action and selects it.
     */
    static void choose(int action) {
        // At most 20 steps down; an item further down fails as missing. Actions are passed as
        // given, including the 0x1000 ones.
        for (int i = 0; i < 20 && screen().actionCode() != action; i++) {
            press(DOWN);
        }
        if (screen().actionCode() != action) {
            throw new IllegalStateException("no item " + action + " on screen " + screen().id);
        }
        press(FIRE);
    }

    static MenuScreen screen() {
        return (MenuScreen) field("screen");
    }

    /**
     * @return a private static field of PokerGame
     */
    static Object field(String name) {
        try {
            java.lang.reflect.Field f = PokerGame.class.getDeclaredField(name);
            f.setAccessible(true);
            // Static fields, hence a null target; a wrong name fails as IllegalStateException.
            return f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chooses English and goes on to the main menu.
     */
    static void toMainMenu() {
        // FIRE takes the highlighted language, English unless a test moved the list first; the
        // second FIRE passes the screen after it.
        press(FIRE);
        frames(3);
        press(FIRE);
        frames(2);
    }

    static int key(int digit) {
        // Digit keys are consecutive codes from KEY_NUM0 (48), so key(8) is 56.
        return Canvas.KEY_NUM0 + digit;
    }
}
