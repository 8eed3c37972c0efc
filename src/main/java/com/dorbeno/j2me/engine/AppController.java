/*
 * Runs the game loop on its own thread and keeps the MIDlet's host state in step with it. start()
 * creates the canvas and activates the game once, shows the canvas, unpauses, and starts the loop
 * thread only if none is running. Each frame, run() calls PokerGame.tick() and then repaints.
 * release() clears the flag so the loop exits, and nulls the thread so a later start() begins a
 * new one.
 */
package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the canvas and runs the game loop: one {@link PokerGame#tick()} and
 * one repaint a frame.
 */
public final class AppController implements Runnable {

    /**
     * Length of a frame in milliseconds (25 frames a second).
     */
    private static final long FRAME_TIME = 40L;

    /**
     * Volatile, so the loop thread sees release() clearing it.
     */
    private static volatile boolean running;

    private static Thread thread;

    private final MIDlet midlet;

    public AppController(MIDlet midlet) {
        this.midlet = midlet;
        GameHost.midlet = midlet;
        GameHost.versionLabel = midlet.getAppProperty("MIDlet-Version");
    }

    public void start() {
        if (GameHost.canvas == null) {
            GameHost.canvas = new GameHost();
            PokerGame.activate();
        }
        Display.getDisplay(midlet).setCurrent(GameHost.canvas);
        GameHost.paused = false;
        // A resume after pause finds the thread set and starts no second loop.
        if (thread == null) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void pause() {
        GameHost.paused = true;
    }

    /**
     * Stops the game loop.
     */
    public static void release() {
        running = false;
        thread = null;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // A true result destroys the app at once, with no repaint.
            if (PokerGame.tick()) {
                MIDletMM.instance.destroyApp(true);
                return;
            }
            PokerGame.repaint();
            // Example: a 15 ms frame sleeps 25 ms; a frame over 40 ms still sleeps 1 ms.
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
