/*
 * Drives a first career through the emulator: it is started from screen 25 and given a name, then
 * the choice on screen 22 is made and the intro runs into play; the game is resumed from its menu
 * and then quit. startCareer and quit are shared with ContinueTest and QuickGameTest, and both
 * expect the main menu, screen 24, as their starting and ending point.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CareerTest {

    static void startCareer() {
        // An action of 0x1000 plus a screen id opens that screen, as the screen-id checks in
        // SettingsTest show; screen 25 then offers action 158.
        Emulator.choose(0x1000 | 25);
        Emulator.choose(158);
    }

    /**
     * LEFT_SOFT from play opens state 6 and clears the started flag; action 57 with a confirming
     * FIRE lands on the main menu, screen 24.
     */
    static void quit() {
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(6, PokerGame.currentState);
        assertFalse(PokerGame.started);
        Emulator.choose(57);
        Emulator.press(Emulator.FIRE);
        assertEquals(4, PokerGame.currentState);
        assertEquals(24, Emulator.screen().id);
    }

    /**
     * A first career: the name typed with the keypad, the portrait, the intro,
     * then the game; its menu resumes it or quits to the main menu.
     */
    @Test
    public void aCareerStartsAfterTheNameAndTheIntro() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        startCareer();
        assertEquals(14, PokerGame.currentState);
        Emulator.choose(223);
        // Read as multi-tap, the keypad entry ends the name in B and D, and the same name lands in
        // the player's save slot.
        Emulator.press(Emulator.CLEAR, Emulator.key(2), Emulator.key(2), Emulator.key(3), Emulator.FIRE);
        assertEquals("PLAYEBD", PokerGame.playerName);
        assertEquals("PLAYEBD", SaveData.playerSlot.name);
        Emulator.choose(0x1000 | 22);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals(1, MenuScreen.values[22]);
        Emulator.choose(224);
        assertEquals(15, PokerGame.currentState);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, PokerGame.currentState);
        assertTrue(PokerGame.started);

        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose(109);
        assertTrue(PokerGame.started);
        quit();

        // Re-running state 3 must keep the typed name.
        PokerGame.setNextState((byte) 3);
        Emulator.frames(3);
        assertEquals("PLAYEBD", PokerGame.playerName);
    }
}
