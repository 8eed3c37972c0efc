/*
 * Covers a quick game, a tutorial and the statistics pages, using CareerTest.quit to return to the
 * main menu between them.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickGameTest {

    /**
     * A quick game starts after the name; a tutorial plays its variant and
     * gives back the game type and variant; the statistics show the player and
     * the best hands their cards.
     */
    @Test
    public void quickGameTutorialAndStatistics() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.choose(0x1000 | 25);
        Emulator.choose(205);
        // Action 224 confirms the name and goes straight into play with game type 2.
        Emulator.choose(224);
        assertEquals(5, PokerGame.currentState);
        assertEquals(2, SaveData.gameType);
        assertTrue(PokerGame.started);
        CareerTest.quit();

        Emulator.choose(0x1000 | 29);
        Emulator.choose(218);
        assertEquals(5, PokerGame.currentState);
        assertEquals(3, SaveData.gameType);
        assertEquals(3, PokerGame.variant);
        // Quitting the tutorial restores game type 2 and variant 0, the values from before it.
        CareerTest.quit();
        assertEquals(2, SaveData.gameType);
        assertEquals(0, PokerGame.variant);

        Emulator.choose(0x1000 | 35);
        Emulator.choose(420);
        char[][] columns = (char[][]) Emulator.field("cardTexts");
        assertTrue(new String(columns[1]).startsWith(PokerGame.playerName + " \n"));
        Emulator.press(Emulator.FIRE);
        Emulator.choose(0x1000 | 35);
        // A row of five suit-3 cards, ranks 12 down to 8, goes into the player's first best-hand
        // slot before the page opens, so the grid's first card must be the suit-3 rank-12 card.
        GameState.Row best = new GameState.Row();
        best.cells = new Card[] {new Card(3, 12), new Card(3, 11), new Card(3, 10), new Card(3, 9), new Card(3, 8)};
        SaveData.playerSlot.rows[0] = best;
        Emulator.choose(421);
        assertEquals(12, PokerGame.currentState);
        Card ace = ((Card[][]) Emulator.field("cardGrid"))[0][0];
        assertEquals(3, ace.suit);
        assertEquals(12, ace.rank);
        Emulator.press(Emulator.FIRE);
        assertEquals(35, Emulator.screen().id);
    }
}
