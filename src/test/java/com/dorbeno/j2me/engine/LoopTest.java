package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoopTest {

    /**
     * The running loop moves the language list once for a key held over several frames.
     */
    @Test
    public void aKeyPressActsOnce() throws Exception {
        Emulator.start("PokerMillion.jad", true);
        GameHost.canvas.keyPressed(Emulator.DOWN);
        // A 300 ms hold spans several frames of the running loop; index 1 shows the list moved
        // once.
        Thread.sleep(300);
        GameHost.canvas.keyReleased(Emulator.DOWN);
        Thread.sleep(300);
        assertEquals(1, Emulator.screen().selectedIndex());
        assertEquals(9, PokerGame.currentState);
    }
}
