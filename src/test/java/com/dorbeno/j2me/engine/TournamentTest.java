/*
 * Drives the emulated game from the main menu through a series of menu choices into a bonus
 * tournament and then a custom one, checking game state after each notice. The second run depends
 * on CareerTest.quit leaving the game where the same menu choices work again.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest {

    /**
     * The bonus tournament starts after its notice with its fixed rules; the
     * custom one after its notice and setup, with the setup's values.
     */
    @Test
    public void bonusAndCustomTournamentsStartAfterTheirNotices() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.choose(0x1000 | 25);
        Emulator.choose(0x1000 | 28);
        Emulator.choose(175);
        Emulator.choose(224);
        assertEquals(11, PokerGame.currentState);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, PokerGame.currentState);
        assertTrue(PokerGame.started);
        // The bonus tournament's fixed rules set a base of 40000 coins.
        assertEquals(40000, SaveData.baseCoins);
        // Let the started game run two frames before quitting.
        Emulator.frames(2);
        CareerTest.quit();

        Emulator.choose(0x1000 | 25);
        Emulator.choose(0x1000 | 28);
        Emulator.choose(176);
        // One frame must run before the custom path reaches the notice state.
        Emulator.frames(1);
        assertEquals(11, PokerGame.currentState);
        Emulator.press(Emulator.FIRE);
        assertEquals(36, Emulator.screen().id);
        Emulator.choose(0x1000 | 15);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.choose(224);
        assertEquals(5, PokerGame.currentState);
        assertEquals(1, PokerGame.variant);
        assertEquals(5, SaveData.playerCount);
        // Starting the custom game leaves a saved game that hasSavedGame reports.
        assertTrue(GameMenu.hasSavedGame(1, false));
    }
}
