package com.dorbeno.j2me.engine;

/**
 * The data of the game being set up or played.
 */
public final class SaveData {

    /**
     * 0 career, 1 tournament, 2 quick game, 3 tutorial.
     */
    public static int gameType;

    public static GameState playerSlot;

    public static int gamesPlayed;

    /**
     * Betting rounds of each variant.
     */
    public static int[] roundTurns = {4, 2, 4, 4, 4, 4, 4};

    public static int flags;

    /**
     * Flags of each choice of the mode setting (screen 11).
     */
    public static int[] modeFlags = {8207, 4106, 0};

    /**
     * Small and big blind.
     */
    public static int[] blinds = new int[2];

    public static byte rewardType;

    public static int versus;

    /**
     * <tt>true</tt> while the game running is a versus game.
     */
    public static boolean isVersus;

    public static int nextMode;

    public static int turnCount;

    public static int startLevels;

    /**
     * Players at the table.
     */
    public static byte playerCount;

    /**
     * Starting chips of each player.
     */
    public static int baseCoins;

    public static int earnings;

    public static boolean doubleRewards;

    public static boolean autoPlay;

    public static int tutorialStep;

    public static boolean skipIntro;

    public static boolean musicOn;

    public static int mode;

    public static StringTable titleText;

    /**
     * Seat positions in percent of the screen's width and height.
     */
    private static final int[] SEAT_X = {50, 12, 12, 50, 88, 88};
    private static final int[] SEAT_Y = {80, 62, 30, 14, 30, 62};

    /**
     * @return the amount of a setting index: digit <tt>i % 10</tt> times ten to the <tt>i / 10</tt>
     */
    public static int amountOf(int i) {
        // For example, index 42 gives 2 * 100 = 200, index 59 gives 9 * 10^5 = 900,000, and index
        // 11 gives 10.
        int amount = i % 10;
        for (int e = i / 10; e > 0; e--) {
            amount *= 10;
        }
        return amount;
    }

    /**
     * @return the lowest setting index whose amount is at least <tt>amount</tt>
     */
    public static int indexOfAmount(int amount) {
        int i = 1;
        while (amountOf(i) < amount) {
            // Indexes whose last digit is 0 have amount 0 and are skipped, so 9 steps to 11. For
            // example, an amount of 150 gives 22, whose amount is 200.
            i += ((i + 1) % 10 == 0) ? 2 : 1;
        }
        return i;
    }

    /**
     * @return the amount of a setting index as text
     */
    public static char[] formatAmount(int i) {
        return formatScore(amountOf(i));
    }

    /**
     * Sets the small and the big blind of setting index <tt>i</tt>.
     */
    public static void computeBlinds(int i, int[] blinds) {
        // For example, the default index 4 gives blinds of 125 and 250.
        blinds[0] = 25 * (i + 1);
        blinds[1] = 50 * (i + 1);
    }

    public static char[] formatRatio(int a, int b) {
        return StringTable.toChars(a + "/" + b);
    }

    public static int slotX(int seat) {
        // Seat numbers wrap after six positions, so seat 6 takes the position of seat 0.
        return GameHost.width * SEAT_X[seat % SEAT_X.length] / 100;
    }

    public static int slotY(int seat) {
        return GameHost.height * SEAT_Y[seat % SEAT_Y.length] / 100;
    }

    public static char[] ordinalLabel(int n) {
        return StringTable.toChars((n + 1) + ".");
    }

    /**
     * @return the number with its thousands set apart by commas
     */
    public static char[] formatScore(int score) {
        return StringTable.toChars(group(score));
    }

    public static char[] formatMoney(long money) {
        return StringTable.toChars("$" + group(money));
    }

    private static String group(long n) {
        String digits = String.valueOf(n < 0 ? -n : n);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes in wherever the digits left are a multiple of three. For example,
            // 1234567 gives "1,234,567".
            if ((i > 0) && ((digits.length() - i) % 3 == 0)) {
                text.append(',');
            }
            text.append(digits.charAt(i));
        }
        // The digits are grouped without the sign, and the minus is put back in front.
        return (n < 0 ? "-" : "") + text.toString();
    }
}
