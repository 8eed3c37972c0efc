package com.dorbeno.j2me.engine;

/**
 * A seat at the table, with the statistics of its player.
 */
public final class GameState {

    public static StringTable iconsLeft;

    public static StringTable iconsRight;

    /**
     * How many entries of the R7 tables are in play.
     */
    static int iconCount;

    public final int seat;

    public final int character;

    public final int x;

    public final int y;

    public final boolean computer;

    public String name;

    public char[] nameChars;

    /**
     * The five best hands.
     */
    public final Row[] rows = new Row[5];

    public int handsPlayed;
    public int maxLives;
    public int wins;
    public int losses;
    public int draws;
    public int busts;
    public int score;
    public int totalMoney;
    public int bestStreak;
    public int longest;
    public int bonusCount;
    public int fullHouses;
    public int straights;
    public int flushes;
    public int fours;
    public int threes;
    public int pairs;
    public int firstPlaces;
    public int secondPlaces;
    public int thirdPlaces;
    public int fourthPlaces;
    public int fifthPlaces;

    public GameState(int seat, int character, int x, int y, boolean computer) {
        this.seat = seat;
        this.character = character;
        this.x = x;
        this.y = y;
        this.computer = computer;
        // Only the player's seat takes a name. Computer seats keep a null name, which
        // GameMenu.draw skips.
        if (!computer) {
            name = PokerGame.playerName;
            // nameChars is a separate array, so changing its letters leaves name as it is.
            nameChars = name.toCharArray();
        }
    }

    public static void select(int n) {
        // Only the iconCount is stored; the tables themselves are not touched.
        iconCount = n;
    }

    /**
     * A hand: its five cards and its kind.
     */
    public static final class Row {

        public Card[] cells;

        public int rowType;
    }
}
