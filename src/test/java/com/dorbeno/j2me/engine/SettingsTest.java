/*
 * Tests the options screens on one emulator started once for the class, so each test first moves
 * to the state it needs with setNextState and a frame. It covers the volume number screen, the
 * link between blinds and starting chips, the back key, saving and reloading settings, reset of
 * stored data and the sound question.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    /**
     * Returns to state 4 and opens screen 38, where most tests begin.
     */
    private static void toOptions() {
        PokerGame.setNextState((byte) 4);
        Emulator.frames(1);
        Emulator.choose(0x1000 | 38);
    }

    /**
     * A number screen steps over the multiples of ten; confirmed, its value is applied.
     */
    @Test
    public void volumeChangesWithUpAndDownAndIsApplied() {
        toOptions();
        Emulator.choose(0x1000 | 18);
        assertEquals(21, MenuScreen.values[18]);
        Emulator.press(Emulator.key(8));
        assertEquals(19, MenuScreen.values[18]);
        assertEquals("90", new String(MenuScreen.texts[18]));
        // Key 8 moved the index two places; two UPs restore 21, and DOWN then FIRE applies 90 to
        // SoundConfig.level.
        Emulator.press(Emulator.UP, Emulator.UP);
        assertEquals(21, MenuScreen.values[18]);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals(90, SoundConfig.level);
        assertEquals(38, Emulator.screen().id);
    }

    /**
     * The starting chips stay at 40 big blinds at least, and raising the
     * blinds raises the chips.
     */
    @Test
    public void blindsRaiseTheChipsToTheirMinimum() {
        // With the big blind at 250, 40 big blinds is 10,000 chips; asking for index 21 lifts it
        // to 41, the lowest allowed.
        SaveData.blinds[1] = 250;
        assertEquals("100,000", new String(PokerGame.settingText(9, 50, true, false)));
        assertEquals(51, MenuScreen.values[9]);
        PokerGame.settingText(9, 21, false, true);
        assertEquals(41, MenuScreen.values[9]);

        PokerGame.setNextState((byte) 19);
        Emulator.frames(1);
        Emulator.choose(0x1000 | 9);
        // Two presses of 8 try to go below the minimum, so the index stays at 41.
        Emulator.press(Emulator.key(8), Emulator.key(8), Emulator.FIRE);
        assertEquals(41, MenuScreen.values[9]);
        Emulator.choose(0x1000 | 10);
        Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE);
        // At a big blind of 500 the minimum is 40 × 500 = 20,000, which baseCoins takes as the
        // index moves to 42.
        assertEquals(500, SaveData.blinds[1]);
        assertEquals(42, MenuScreen.values[9]);
        assertEquals(20000, SaveData.baseCoins);
    }

    /**
     * The back key leaves a setting panel, then the sub menu.
     */
    @Test
    public void backReturnsToTheScreenAScreenWasOpenedFrom() {
        toOptions();
        Emulator.choose(0x1000 | 20);
        assertEquals(20, Emulator.screen().id);
        // Each LEFT_SOFT goes back one screen: 20 to 38, then 38 to 24.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(38, Emulator.screen().id);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(24, Emulator.screen().id);
    }

    /**
     * Saved settings come back, and are applied, at the next start.
     */
    @Test
    public void settingsAreReadBackAtTheNextStart() {
        // The values are saved, then changed in memory, so the restart through state 3 must read
        // back and apply the saved ones.
        MenuScreen.values[20] = 2;
        MenuScreen.values[5] = 0;
        PokerGame.saveSettings();
        MenuScreen.values[20] = 0;
        MenuScreen.values[5] = 2;
        PokerGame.setNextState((byte) 3);
        Emulator.frames(3);
        assertEquals(9, PokerGame.currentState);
        assertEquals(2, MenuScreen.values[20]);
        assertEquals(1, SaveData.versus);
        // Returns to the main menu because the emulator is shared by the whole class.
        Emulator.toMainMenu();
    }

    /**
     * Reset, confirmed, drops the stored settings and saved games.
     */
    @Test
    public void resetClearsTheStoredData() {
        // A saved-game record and the settings record are written first so that the reset has both
        // to remove.
        RecordStorage.write(GameMenu.storeName(2, false), 1, new byte[] {1});
        PokerGame.saveSettings();
        toOptions();
        Emulator.choose(122);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(2);
        assertEquals(4, PokerGame.currentState);
        assertNull(RecordStorage.read("SETTINGS", 1));
        assertNull(RecordStorage.read(GameMenu.storeName(2, false), 1));
    }

    /**
     * The sound question answers into SaveData.musicOn.
     */
    @Test
    public void theSoundQuestionSetsTheMusic() {
        SaveData.musicOn = false;
        // State 16 shows the sound question on screen 8; musicOn starts false, so the answer must
        // set it.
        PokerGame.setNextState((byte) 16);
        Emulator.frames(1);
        assertEquals(8, Emulator.screen().id);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertTrue(SaveData.musicOn);
        assertEquals(5, PokerGame.currentState);
        GameMenu.clear();
    }
}
