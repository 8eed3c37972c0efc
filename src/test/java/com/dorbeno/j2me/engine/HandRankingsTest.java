/*
 * Opens the hand-rankings page from help screen 30 and checks its card table, labels and key
 * scrolling through PokerGame's private fields, read with Emulator.field.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandRankingsTest {

    /**
     * scrollOffset is a boxed private int that falls as the page scrolls down.
     */
    private static int scrollOffset() {
        return ((Integer) Emulator.field("scrollOffset")).intValue();
    }

    /**
     * Help, hand rankings: the card table shows the hands with their names,
     * 8 scrolls it, 2 brings it back, FIRE returns to the help menu.
     */
    @Test
    public void handRankingsTableShowsScrollsAndGoesBack() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.choose(0x1000 | 30);
        Emulator.choose(210);
        assertEquals(12, PokerGame.currentState);
        // The table shown must be the hand grid itself, not a copy.
        assertSame(Emulator.field("handCards"), Emulator.field("cardGrid"));
        char[][] labels = (char[][]) Emulator.field("cardLabels");
        assertEquals("ROYAL FLUSH", new String(labels[0]));
        assertEquals("STRAIGHT FLUSH", new String(labels[1]));
        assertEquals("HIGH CARD", new String(labels[9]));

        int top = scrollOffset();
        // Three presses of 2 against two of 8 check that scrolling up stops at the top offset
        // instead of going past it.
        Emulator.press(Emulator.key(8), Emulator.key(8));
        assertTrue(scrollOffset() < top);
        Emulator.press(Emulator.key(2), Emulator.key(2), Emulator.key(2));
        assertEquals(top, scrollOffset());

        Emulator.press(Emulator.FIRE);
        assertEquals(4, PokerGame.currentState);
        assertEquals(30, Emulator.screen().id);
    }
}
