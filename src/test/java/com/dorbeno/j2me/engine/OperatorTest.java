package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OperatorTest {

    /**
     * Operator mode 2: the touch main menu holds the operator item named by
     * Operator-Menu; confirmed, it requests the operator URL and comes back.
     */
    @Test
    public void theOperatorItemOpensTheOperatorUrl() throws Exception {
        // This JAD sets operator mode 2 and the Operator-Menu name.
        Emulator.start("target/test-classes/operator.jad", false);
        Emulator.toMainMenu();
        // The touch main menu is screen 23, not 24.
        assertEquals(23, Emulator.screen().id);
        assertEquals("GAMES HERE", PokerGame.strings.string(97));
        Emulator.choose(97);
        assertEquals(11, PokerGame.currentState);
        GameHost.canvas.keyPressed(Emulator.FIRE);
        Emulator.frames(1);
        // One frame after confirming, state 13 is queued and the URL is set; the next frame is
        // back at the main menu, state 4.
        assertEquals(Byte.valueOf((byte) 13), Emulator.field("nextState"));
        assertEquals("http://127.0.0.1:9/games", GameHost.operatorUrl);
        Emulator.frames(1);
        assertEquals(4, PokerGame.currentState);
    }
}
