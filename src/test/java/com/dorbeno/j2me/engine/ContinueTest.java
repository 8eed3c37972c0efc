/*
 * Checks that starting a career over a saved one shows screen 31. Action 109 resumes the save with
 * its variant. Action 110, confirmed, starts anew with the variant held in MenuScreen.values[17].
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {

    /**
     * A saved career is offered again: continue keeps its variant, a new
     * game, confirmed, takes the settings.
     */
    @Test
    public void aSavedCareerContinuesOrStartsAnew() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        CareerTest.startCareer();
        Emulator.choose(224);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, PokerGame.variant);
        CareerTest.quit();

        // Set after the first career is saved, so only a new game can take variant 3.
        MenuScreen.values[17] = 3;
        CareerTest.startCareer();
        assertEquals(31, Emulator.screen().id);
        Emulator.choose(109);
        assertEquals(5, PokerGame.currentState);
        assertEquals(0, PokerGame.variant);
        CareerTest.quit();

        CareerTest.startCareer();
        Emulator.choose(110);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(2);
        assertEquals(5, PokerGame.currentState);
        assertEquals(3, PokerGame.variant);
    }
}
