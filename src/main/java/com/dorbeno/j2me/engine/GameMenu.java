package com.dorbeno.j2me.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteBank;

/**
 * The game session: the table, its seats and the saved game of each game type.
 */
public final class GameMenu {

    public static SpriteBank hudBank;

    public static SpriteBank uiBank;

    public static SpriteBank dealingBank;

    public static Image dealer;

    public static Image hand;

    public static int menuIndex;

    public static int menuState;

    public static boolean showHelp;

    /**
     * Game type and variant to restore when a tutorial ends.
     */
    public static int savedType;

    public static byte savedVariant;

    /**
     * Soft key row of the game: the menu icon on the left soft key.
     */
    public static byte gameKeyRow = 1;

    private static GameState[] seats;

    /**
     * @return the record store of the saved game of a type
     */
    public static String storeName(int type, boolean bonus) {
        // Only type 1 has a separate bonus store. For example, type 1 with bonus gives "GAME1B",
        // while type 2 gives "GAME2" either way.
        return "GAME" + type + (((type == 1) && bonus) ? "B" : "");
    }

    /**
     * @return <tt>true</tt> when a saved game of that type exists
     */
    public static boolean hasSavedGame(int type, boolean bonus) {
        return RecordStorage.read(storeName(type, bonus), 1) != null;
    }

    /**
     * @param newGame <tt>true</tt> when the player chose a new game: the saved
     *        game of the current type is dropped
     */
    public static void setNewGame(boolean newGame) {
        if (newGame) {
            RecordStorage.clear(storeName(SaveData.gameType, PokerGame.bonusMode));
        }
    }

    /**
     * Seats the player and the computer players.
     */
    public static void initTable(int players) {
        // The table has at least playerCount seats. Seat 0 is always the player's own slot, and
        // seats from players upward are computer players.
        seats = new GameState[Math.max(players, SaveData.playerCount)];
        seats[0] = SaveData.playerSlot;
        for (int i = 1; i < seats.length; i++) {
            seats[i] = new GameState(i, i, SaveData.slotX(i), SaveData.slotY(i), i >= players);
        }
    }

    public static void initGame() {
        SaveData.isVersus = false;
        loadGame();
    }

    public static void initQuickGame() {
        SaveData.isVersus = SaveData.versus != 0;
        initTable(1);
        loadGame();
    }

    /**
     * Continues the saved game of the current type if there is one, and saves
     * the game; tutorials are not saved.
     */
    private static void loadGame() {
        // Tutorials neither read nor write a saved game.
        if (SaveData.gameType == 3) {
            return;
        }
        String store = storeName(SaveData.gameType, PokerGame.bonusMode);
        byte[] data = RecordStorage.read(store, 1);
        // On a read error, the fields already read keep their new values and nothing is written.
        try {
            if (data != null) {
                // The read order and widths must match the writes below, byte for byte.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                PokerGame.variant = in.readByte();
                SaveData.baseCoins = in.readInt();
                SaveData.blinds[0] = in.readInt();
                SaveData.blinds[1] = in.readInt();
                SaveData.playerCount = in.readByte();
                SaveData.flags = in.readInt();
                SaveData.rewardType = in.readByte();
                SaveData.earnings = in.readInt();
            }
            // The settings are written back straight after loading. With no saved game, the
            // current settings become the new save.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(PokerGame.variant);
            out.writeInt(SaveData.baseCoins);
            out.writeInt(SaveData.blinds[0]);
            out.writeInt(SaveData.blinds[1]);
            out.writeByte(SaveData.playerCount);
            out.writeInt(SaveData.flags);
            out.writeByte(SaveData.rewardType);
            out.writeInt(SaveData.earnings);
            RecordStorage.write(store, 1, bytes.toByteArray());
        } catch (IOException e) {
        }
    }

    /**
     * @return 2 when the menu soft key is pressed, 0 when CLEAR leaves the table, else -1
     */
    public static int selectedItem() {
        // The menu soft key is checked first, and it stops the game until resumeGame restarts it.
        if (GameHost.isHeld(0x20000)) {
            PokerGame.started = false;
            return 2;
        }
        if (GameHost.isHeld(0x80000)) {
            return 0;
        }
        return -1;
    }

    public static void resumeGame() {
        PokerGame.started = true;
    }

    /**
     * Ends the game; a tutorial gives back the game type and variant it took.
     */
    public static void clear() {
        PokerGame.started = false;
        seats = null;
        // A tutorial gives back the game type and variant that were saved in savedType and
        // savedVariant.
        if (SaveData.gameType == 3) {
            SaveData.gameType = savedType;
            PokerGame.variant = savedVariant;
        }
    }

    /**
     * Draws the table and the names of its players.
     */
    public static void draw(Graphics g) {
        g.setColor(0x0a4a1e);
        g.fillRect(0, 0, GameHost.width, GameHost.height);
        // After clear, seats is null and only the table's background is drawn.
        for (int i = 0; (seats != null) && (i < seats.length); i++) {
            if (seats[i].name != null) {
                PokerGame.bodyFont.drawString(g, seats[i].name, seats[i].x, seats[i].y,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
