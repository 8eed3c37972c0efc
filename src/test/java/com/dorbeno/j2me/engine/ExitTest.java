/*
 * Checks that exit from the main menu asks first in state 11 and, confirmed, ends the state
 * machine.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    /**
     * Exit asks first; confirmed, the state machine ends and the MIDlet with it.
     */
    @Test
    public void exitConfirmedEndsTheMidlet() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        assertEquals(24, Emulator.screen().id);
        Emulator.choose(98);
        assertEquals(11, PokerGame.currentState);
        // The key goes straight to the canvas so that frames can be stepped one at a time: the
        // first still runs, the second reports the end.
        GameHost.canvas.keyPressed(Emulator.FIRE);
        assertFalse(Emulator.frames(1));
        assertTrue(Emulator.frames(1));
        assertEquals(0, PokerGame.currentState);
    }
}
