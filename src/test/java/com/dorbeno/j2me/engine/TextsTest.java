/*
 * Loads text tables from the language PAK resources through StringTable and checks three things:
 * lookup by id, argument formatting, and that every language gives non-empty text for each id
 * listed in READ. The emulator is started first so that GameHost.midlet is available when loading.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextsTest {

    private static final String[] PAKS = {"/R2.PAK", "/R2ES.PAK", "/R2FR.PAK", "/R2IT.PAK", "/R2DE.PAK"};

    /**
     * Text ids that the code reads, ranges as pairs of first and last.
     */
    private static final int[] READ = {
        1, 3, 6, 6, 9, 9, 11, 12, 14, 14, 16, 16, 20, 20, 22, 28, 35, 35, 56, 57, 59, 59, 96, 98, 100, 106, 109, 110,
        113, 113, 122, 122, 151, 151, 158, 158, 173, 173, 175, 176, 205, 205, 208, 208, 210, 211, 213, 213,
        215, 224, 258, 263, 265, 499
    };

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void loadsABlockOfAPakAndNothingOfAMissingFile() {
        StringTable english = StringTable.load(GameHost.midlet, "/R2.PAK", 0, 500);
        assertEquals("PRESS 5 TO START", english.string(2));
        // Block 1 loads, but id 5 in it has no characters.
        assertEquals(0, StringTable.load(GameHost.midlet, "/R2.PAK", 1, 369).chars(5).length);
        // A missing file and a block index past the file's blocks both give null.
        assertNull(StringTable.load(GameHost.midlet, "/R9.PAK", 0, 500));
        assertNull(StringTable.load(GameHost.midlet, "/R2.PAK", 4, 500));
    }

    @Test
    public void formatPutsTheArgumentsInPlace() {
        StringTable english = StringTable.load(GameHost.midlet, "/R2.PAK", 0, 500);
        // Id 310 takes one argument, which is put in place ahead of the fixed text.
        assertEquals("OMAHA RULES", new String(english.format(310, new char[][] {"OMAHA".toCharArray()})));
    }

    @Test
    public void everyLanguageHoldsEveryTextTheCodeReads() {
        for (int p = 0; p < PAKS.length; p++) {
            StringTable table = StringTable.load(GameHost.midlet, PAKS[p], 0, 500);
            // Step two: each pair is an inclusive range, so 22, 28 checks seven ids.
            for (int r = 0; r < READ.length; r += 2) {
                for (int id = READ[r]; id <= READ[r + 1]; id++) {
                    // The message names the pack and id that lack text.
                    assertTrue(PAKS[p] + " " + id, table.chars(id).length > 0);
                }
            }
        }
    }
}
