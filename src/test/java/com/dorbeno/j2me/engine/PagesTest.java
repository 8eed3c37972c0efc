/*
 * Checks that Spanish, picked on the language list, gives the game the Spanish string table. It
 * then opens three pages: a help page with card texts, a long help page scrolled by keys, and the
 * credits in state 10, which scroll by themselves.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagesTest {

    /**
     * Spanish chosen, the menus and pages read the Spanish table; the help
     * pages open, long ones scroll with 8 and 2, the credits scroll by themselves.
     */
    @Test
    public void aLanguageSwitchesTheTextsOfMenusAndPages() throws Exception {
        Emulator.start();
        // The Spanish table is loaded directly, with 500 ids, to compare with the table the game
        // switches to.
        StringTable spanish = StringTable.load(GameHost.midlet, "/R2ES.PAK", 0, 500);
        // DOWN on the language list picks its second entry, locale index 1.
        Emulator.press(Emulator.DOWN);
        Emulator.toMainMenu();
        assertEquals(1, PokerGame.localeIndex);
        assertEquals(spanish.string(457), PokerGame.strings.string(457));

        Emulator.choose(0x1000 | 30);
        Emulator.choose(208);
        assertEquals(11, PokerGame.currentState);
        char[][] columns = (char[][]) Emulator.field("cardTexts");
        assertNotNull(columns[1]);
        Emulator.press(Emulator.FIRE);
        assertEquals(4, PokerGame.currentState);

        Emulator.choose(0x1000 | 30);
        Emulator.choose(222);
        int top = ((Integer) Emulator.field("scrollOffset")).intValue();
        Emulator.press(Emulator.key(8), Emulator.key(8));
        assertTrue(((Integer) Emulator.field("scrollOffset")).intValue() < top);
        Emulator.press(Emulator.key(2), Emulator.key(2), Emulator.key(2));
        assertEquals(top, ((Integer) Emulator.field("scrollOffset")).intValue());
        // FIRE leaves the long page; action 96 is chosen from the screen it returns to.
        Emulator.press(Emulator.FIRE);

        Emulator.choose(96);
        assertEquals(10, PokerGame.currentState);
        int y = ((Integer) Emulator.field("scrollY")).intValue();
        Emulator.frames(5);
        // Unlike the keyed pages, the credits move on their own here, one pixel a frame: five
        // frames take scrollY down by five.
        assertEquals(y - 5, ((Integer) Emulator.field("scrollY")).intValue());
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(4, PokerGame.currentState);
    }
}
