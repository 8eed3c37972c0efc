/*
 * Runs the application's front end as a numbered state machine: callers post a target in
 * nextState, updateState does that state's one-time entry work and makes it current, tick advances
 * the current state once per frame, and paint draws it. Startup states 1 to 3 load fonts, images,
 * sprite banks and the first locale's text, restore settings from record storage, then move on to
 * language selection and the menus. Menu states keep a stack of MenuScreen objects in screen and
 * turn their action codes into text pages (state 11), card-table pages (state 12), settings
 * changes or a game start (state 5), keeping the soft key icons in step through setKeyRow. Pages
 * share static buffers, scroll positions and return states, so showCardText, showCardPages or
 * setupCards must fill them before state 11 or 12 becomes current.
 */
package com.dorbeno.j2me.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameDisplay;
import unnamed.LocaleOverrides;
import unnamed.SpriteBank;
import unnamed.SpriteDraw;
import unnamed.Tickable;

/**
 * Drives the application's state machine: loading, menus, text pages, settings
 * and the rendering of the current state.
 */
public final class PokerGame implements Tickable {

    /**
     * <tt>true</tt> once a game has been started from the menus.
     */
    public static boolean started;

    /**
     * Current state of the driver.
     */
    public static byte currentState;

    /**
     * Next state of the driver.
     */
    private static byte nextState;

    /**
     * Created from the "pmfont01" resource in startup state 1; the drawing code of this class uses
     * bodyFont and currentFont instead.
     */
    public static TextRenderer titleFont;

    /**
     * Created in startup state 1 and also stored in currentFont, so after startup both fields
     * refer to the same renderer; menus, credits and soft key help are drawn with it.
     */
    public static TextRenderer bodyFont;

    private static boolean stateChanged;

    /**
     * Localized text table.
     */
    public static StringTable strings;

    /**
     * Loaded only when operatorMode is 3, and left null if loading fails, in which case paint
     * simply skips it; state 9 releases it on its first tick.
     */
    private static Image logoImage;

    /**
     * Value of the "Operator-Mode" application property.
     */
    private static int operatorMode;

    /**
     * Last result of requestPlatform: 1 or 0 from the platform call, -1 when it threw.
     */
    private static int platformResult;

    /**
     * Startup title picture drawn by paint in states 1 and 2; released when state 7 ticks and when
     * state 4 is entered.
     */
    private static Image titleImage;

    /**
     * Loaded in startup state 1; drawn full size in state 7 and behind a started bonus game, and
     * released when the player leaves state 7 or when state 4 is entered.
     */
    private static Image splashImage;

    /**
     * Set by menu actions 175 (true) and 176 (false); on entering state 5 it chooses the fixed
     * bonus setup over the values of settings screens 9 to 16, and nextMenu uses it to choose the
     * notice page.
     */
    public static boolean bonusMode;

    /**
     * Top of the menu stack: enterScreen creates a screen whose parent is the old top, popScreen
     * steps back to the parent, and openScreen or state 4 entry start a new stack with no parent.
     */
    private static MenuScreen screen;

    /**
     * Loading progress counter: reset to 0 when state 3 is entered and advanced by one in state 2
     * and on each state 3 tick. On the first state 3 tick it goes from 0 to 1 and nothing else
     * happens; the second tick restores settings, so at least one frame is painted in between.
     */
    private static byte splashStep;

    /**
     * Last splashStep value painted in state 2, so each loading step is drawn only once.
     */
    private static byte drawnStep;

    /**
     * Game variant index: set from settings 15 or 17, to 0 in bonus mode, or to action minus 215
     * for actions 215 to 221; paint shows text 100 plus this value while a game runs.
     */
    public static byte variant;

    /**
     * Soft key icons per key row: left icon, right icon, slide-in flag.
     */
    private static byte[][] keyMap = {
        {-1, -1, 0},
        {50, -1, 0},
        {50, 0, 1},
        {50, 48, 1},
        {-1, 0, 0},
        {1, 0, 0},
        {1, -1, 0}
    };

    /**
     * Fixed buffer of 8 characters padded with spaces that the name editor types into; null means
     * no name is stored, and saveSettings then writes a zero length and no name.
     */
    private static char[] nameChars;

    /**
     * Trimmed copy of nameChars used for drawing, saving and the statistics page.
     */
    public static String playerName = "YOU";

    /**
     * Set by applySetting for screen 22, where stored value 0 means on.
     */
    public static boolean musicOn = true;

    /**
     * Row of keyMap in use; setKeyRow compares the new row against this old row before overwriting
     * it, so it should only be changed through setKeyRow for the slide-in animation to work.
     */
    public static byte keyRow = 0;

    /**
     * Vertical slide-in offsets of the left and right soft key icons.
     */
    public static short[] keySlide = new short[2];

    /**
     * Becomes true once the player confirms the name screen (action 224); while true, state 14 has
     * no entry work and its tick jumps straight to state 20. Saved with the settings.
     */
    private static boolean optionsSeen;

    /**
     * Becomes true after the intro screen of state 15 is confirmed; nextMenu only routes game type
     * 0 through state 15 while it is false. Saved with the settings.
     */
    private static boolean skipIntro;

    /**
     * Index of the loaded row of resourcePaks; -1 makes the first setLocale call load tables.
     * drawHints also adds it to soft key icon 50 for locales above 0.
     */
    public static byte localeIndex = -1;

    /**
     * Seven flags stored after the setting values in the settings record and cleared by
     * resetSettings.
     */
    public static boolean[] unlocked = new boolean[7];

    /**
     * Result of hasSavedGame, computed when state 20 is entered; when false, the state 20 tick
     * skips the saved-game screen and calls nextMenu directly.
     */
    private static boolean savedGameFound;

    /**
     * Padding of the state 16 text as fractions of screen width and height; for a 240 px wide
     * screen the left pad is about 10 px.
     */
    private static FixedPoint leftPadRatio = FixedPoint.parse("0.042");
    private static FixedPoint topPadRatio = FixedPoint.parse("0.333");
    /**
     * Computed on entering state 16; the text is wrapped to the width minus twice leftPad so the
     * padding is equal on both sides.
     */
    private static int leftPad;
    private static int topPad;

    /**
     * Height fraction of the start prompt in state 7; on a 320 px tall screen buttonY is about
     * 272, and the prompt is drawn 6 px above it.
     */
    private static FixedPoint buttonYRatio = FixedPoint.parse("0.850");
    /**
     * Recomputed each time state 7 is entered, from the current GameHost.height.
     */
    private static int buttonY;

    /**
     * Text ids of the credits page; -1 is an empty line.
     */
    private static short[] textCodes = {
        258, -1, -1, 260, 261, -1, -1, 262, 263, -1, -1, 265, -1, -1, 266, 267, -1, -1, 268,
        269, -1, -1, 270, 271, -1, -1, 272, 273, -1, -1, 274, 275, -1, -1, 276, 277, 278, 279, 280
    };

    /**
     * Credits text, built on the first entry to state 10 and reused on later visits because the
     * build is skipped while it is non-null.
     */
    private static char[] menuText;

    /**
     * Top edge of the credits text; entering state 10 places it at the screen height, just below
     * the visible area, and each tick raises it by one pixel.
     */
    private static int scrollY;

    /**
     * Measured height of menuText; the credits end once scrollY + textHeight drops below 0, i.e.
     * when the last line has left the top.
     */
    private static int textHeight;

    /**
     * Heading drawn above text and card-table pages; it may be null, as when showCardText is given
     * no title.
     */
    private static char[] titleText;

    /**
     * Up to three text columns of the state 11 page; unused slots are set to null and skipped when
     * drawing.
     */
    private static char[][] cardTexts = new char[3][];

    /**
     * Behaviour of the text page: mode 1 accepts both a confirm and a cancel key, mode 3 scrolls
     * inside a clipped window, and modes 0 and 2 only wait for confirm. paint turns mode 0 into
     * mode 3 on screens 260 px tall or less.
     */
    private static int layoutMode;

    /**
     * State entered when a text or card-table page is confirmed.
     */
    private static byte returnState;

    /**
     * State entered when a mode 1 text page is cancelled; callers of other modes pass -1, which is
     * never used.
     */
    private static byte altReturnState;

    /**
     * Font of text and card-table pages; set to the same renderer as bodyFont in startup.
     */
    private static TextRenderer currentFont;

    /**
     * Top edge of the scroll window and the largest value scrollOffset may take; the window ends
     * scrollBase pixels above the bottom, so it is symmetric.
     */
    private static int scrollBase;

    /**
     * Y of the first line of the page; scrolling down lowers it by one line step, scrolling up
     * raises it back but never above scrollBase.
     */
    private static int scrollOffset;

    /**
     * X position and anchor of each column of cardTexts, filled together with the texts.
     */
    private static int[] cardX = new int[3];

    private static int[] cardAnchors = new int[3];

    /**
     * keyRow in use when a page was opened; state 12 restores it when the card table is left.
     */
    private static int savedKeyRow;

    /**
     * Height fraction of page headings; on a 320 px tall screen titleY is about 30.
     */
    private static FixedPoint titleYRatio = FixedPoint.parse("0.094");

    private static int titleY;

    private static int titleX;

    /**
     * Horizontal page margin, about 13 px on a 240 px wide screen; single text pages wrap to the
     * width minus two margins.
     */
    private static int margin;

    private static int textTop;

    /**
     * Two help columns, the second starting half a screen width to the right of the first; for a
     * 240 px screen and a 13 px margin that is x 13 and x 133.
     */
    private static int[] helpColumnsX;

    /**
     * Statistics columns: labels start at the left margin and, with the RIGHT anchor in
     * statsAnchors, values end at the right margin.
     */
    private static int[] statsColumnsX;

    private static FixedPoint textTopRatio = FixedPoint.parse("0.155");

    private static FixedPoint marginRatio = FixedPoint.parse("0.055");

    /**
     * Anchors matching helpColumnsX: both columns are left aligned.
     */
    private static int[] helpAnchors = {Graphics.LEFT, Graphics.LEFT};

    /**
     * Anchors matching statsColumnsX: labels left aligned, values right aligned.
     */
    private static int[] statsAnchors = {Graphics.LEFT, Graphics.RIGHT};

    /**
     * Ten example hands shown by action 210, five cards per row, each Card built from a suit and a
     * rank as in case 421; row i is labelled with text handLabelIds[i].
     */
    private static Card[][] handCards = {
        { new Card(0, 8), new Card(0, 9), new Card(0, 10), new Card(0, 11), new Card(0, 12) },
        { new Card(3, 2), new Card(3, 3), new Card(3, 4), new Card(3, 5), new Card(3, 6) },
        { new Card(1, 11), new Card(3, 11), new Card(0, 11), new Card(2, 11), new Card(2, 1) },
        { new Card(1, 8), new Card(0, 8), new Card(2, 8), new Card(3, 12), new Card(2, 12) },
        { new Card(2, 8), new Card(2, 11), new Card(2, 0), new Card(2, 4), new Card(2, 5) },
        { new Card(3, 5), new Card(2, 6), new Card(1, 7), new Card(2, 8), new Card(0, 9) },
        { new Card(3, 3), new Card(0, 3), new Card(2, 3), new Card(1, 9), new Card(0, 12) },
        { new Card(1, 12), new Card(0, 12), new Card(3, 1), new Card(2, 1), new Card(3, 9) },
        { new Card(1, 10), new Card(0, 10), new Card(0, 0), new Card(2, 6), new Card(3, 7) },
        { new Card(2, 12), new Card(3, 1), new Card(1, 2), new Card(3, 3), new Card(0, 4) },
    };

    /**
     * Twelve example hands shown by action 211; only rows 0, 1 and 11 get a label line, per
     * lowHandLabelIds, the others are drawn as bare card rows.
     */
    private static Card[][] lowHandCards = {
        {new Card(3, 3), new Card(3, 2), new Card(3, 1), new Card(3, 0), new Card(3, 12)},
        {new Card(1, 3), new Card(3, 2), new Card(0, 1), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 4), new Card(3, 2), new Card(0, 1), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 4), new Card(3, 3), new Card(0, 1), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 4), new Card(3, 3), new Card(0, 2), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 4), new Card(3, 3), new Card(0, 2), new Card(2, 1), new Card(2, 12)},
        {new Card(1, 4), new Card(3, 3), new Card(0, 2), new Card(2, 1), new Card(2, 0)},
        {new Card(1, 5), new Card(3, 2), new Card(0, 1), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 5), new Card(3, 3), new Card(0, 1), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 5), new Card(3, 3), new Card(0, 2), new Card(2, 0), new Card(2, 12)},
        {new Card(1, 5), new Card(3, 3), new Card(0, 2), new Card(2, 1), new Card(2, 12)},
        {new Card(1, 5), new Card(3, 3), new Card(0, 2), new Card(2, 1), new Card(2, 0)},
    };

    /**
     * Text ids of the labels of handCards, one per row.
     */
    private static int[] handLabelIds = {14, 366, 16, 342, 340, 365, 20, 369, 22, 345};

    /**
     * Text ids of the labels of lowHandCards, one per row; -1 means no label and adds no height to
     * totalHeight.
     */
    private static int[] lowHandLabelIds = {415, 416, -1, -1, -1, -1, -1, -1, -1, -1, -1, 417};

    private static int[] labelIds;

    /**
     * Card rows drawn by state 12; a null row or card ends drawing of the rows or of that row.
     */
    private static Card[][] cardGrid;

    /**
     * Label under each card row, null where the row has none.
     */
    private static char[][] cardLabels;

    /**
     * Height fraction where the card table starts; it becomes both scrollBase and the initial
     * scrollOffset.
     */
    private static FixedPoint cardTopRatio = FixedPoint.parse("0.175");

    /**
     * Height of all card rows plus their labels and one line gap per label; state 12 stops
     * scrolling down once the table bottom is inside the window.
     */
    private static int totalHeight;

    /**
     * 0 while browsing the name screen, 1 while editing the name.
     */
    private static byte nameStep;

    /**
     * Portraits loaded on entering state 14; paint shows the first when MenuScreen.values[22] is 0
     * and the second otherwise.
     */
    private static Image malePic;

    private static Image femalePic;

    /**
     * Subtitle text id per game type, indexed by SaveData.gameType on entering state 20; the same
     * ids are the action codes that select game types 0 and 2.
     */
    private static final int[] MENU_IDS = {158, 173, 205};

    /**
     * Resource packs per locale: English, Spanish, French, Italian, German.
     */
    private static String[][] resourcePaks = {
        {"/R2.PAK", "/R8.PAK", "/RCS0.PAK"},
        {"/R2ES.PAK", "/R8ES.PAK", "/RCS0ES.PAK"},
        {"/R2FR.PAK", "/R8FR.PAK", "/RCS0FR.PAK"},
        {"/R2IT.PAK", "/R8IT.PAK", "/RCS0IT.PAK"},
        {"/R2DE.PAK", "/R8DE.PAK", "/RCS0DE.PAK"}
    };

    /**
     * Application property names, one per locale row, read for the menu label of text 97 when
     * LocaleOverrides supplies none.
     */
    private static String[] operatorMenuKeys = {
        "Operator-Menu", "Operator-Menu-es",
        "Operator-Menu-fr", "Operator-Menu-it", "Operator-Menu-de"
    };

    /**
     * Only posts state 1; the startup work runs when the next tick calls updateState.
     */
    public static boolean activate() {
        nextState = 1;
        return true;
    }

    /**
     * The value is acted on by the next updateState; negative values are ignored there.
     */
    public static void setNextState(byte nextState) {
        PokerGame.nextState = nextState;
    }

    public static int currentState() {
        return currentState;
    }

    /**
     * Runs the entry work of the pending state and makes it current.
     */
    public static void updateState() {
        // Entry work runs once per transition: while nothing new is pending, the current state is
        // left alone.
        if (currentState == nextState) {
            return;
        }

        // A negative pending state is never entered and the current state stays.
        if (nextState < 0) {
            return;
        }

        // States without entry work just become current; ids above 21 hit the default branch and
        // return before currentState changes.
        switch (nextState) {
            case 0:
            case 1:
            case 2:
            case 11:
            case 12:
            case 13:
            case 18:
            case 21:
                break;

            case 3:
                // Restarting the counter gives state 3 its two-tick wait before settings are read.
                splashStep = 0;
                break;

            case 4:
                // Back to the main menu: the old stack and GameMenu are cleared, startup pictures
                // are released, and a new main menu is pushed (screen 23 in touch mode, 24
                // otherwise) with a fresh player slot at slot position 0.
                popScreen();
                screen = null;
                GameMenu.clear();
                titleImage = null;
                splashImage = null;
                enterScreen(GameHost.touchMode ? 23 : 24);
                SaveData.playerSlot = new GameState(0, -1, SaveData.slotX(0), SaveData.slotY(0), false);
                break;

            // Start a game of the selected type
            case 5:
                // The menu stack is dropped before the game starts; each game type first pushes
                // its settings into SaveData and then calls startGame.
                screen = null;
                switch (SaveData.gameType) {
                    case 0:
                        // Game type 0 applies settings screens 17 to 21.
                        for (int i = 17; i < 22; i++) {
                            applySetting(i);
                        }
                        MIDletMM.instance.startGame();
                        started = true;
                        break;

                    case 1:
                        // Bonus mode uses fixed values instead of the settings screens.
                        if (bonusMode) {
                            SaveData.baseCoins = 40000;
                            SaveData.blinds[0] = 500;
                            SaveData.blinds[1] = 1000;
                            SaveData.rewardType = 0;
                            SaveData.flags = 8207;
                            SaveData.playerCount = 5;
                            SaveData.doubleRewards = true;
                            SaveData.earnings = 1000000;
                            variant = 0;
                        } else {
                            // Screens are applied in order, so screen 10 can still raise the
                            // starting coins chosen by screen 9.
                            for (int i = 9; i < 17; i++) {
                                applySetting(i);
                            }
                        }
                        // Earnings are recomputed for every type 1 start, e.g. 5 players × 40000
                        // coins = 200000 in bonus mode.
                        SaveData.earnings = (SaveData.playerCount * SaveData.baseCoins);
                        SaveData.tutorialStep = 0;
                        MIDletMM.instance.startGame();
                        started = true;
                        break;

                    case 2:
                        SaveData.rewardType = 0;
                        SaveData.flags = 8207;
                        MIDletMM.instance.startGame();
                        started = true;
                        break;

                    case 3:
                        // Type 3 is the one started by actions 215 to 221.
                        SaveData.startLevels = 6;
                        MIDletMM.instance.startGame();
                        started = true;
                        break;

                    default:
                        break;
                }
                // Type 2 gets its own initialisation; every other type sets up table 1 with menu
                // index 1 before initGame.
                if (SaveData.gameType == 2) {
                    GameMenu.initQuickGame();
                } else {
                    GameMenu.initTable(1);
                    GameMenu.menuIndex = 1;
                    GameMenu.initGame();
                }

                // Asks for collection and yields after the game assets are set up.
                System.gc();
                Thread.yield();
                break;

            case 6:
                // Screen 27 is shown in versus games, screen 26 otherwise, both without a parent.
                if (SaveData.isVersus) {
                    screen = MenuScreen.create(strings, 27, MenuScreen.defs[27], null);
                } else {
                    screen = MenuScreen.create(strings, 26, MenuScreen.defs[26], null);
                }
                setKeyRow(4);
                System.gc();
                break;

            case 7:
                // Clears the selection and slide frames and places the start prompt at buttonY for
                // the current height.
                MenuScreen.selected = -1;
                MenuScreen.setSlideFrames((byte) 0);
                buttonY = FixedPoint.multiply(FixedPoint.fromInt(GameHost.height), buttonYRatio).toInt();
                break;

            case 8:
                // State 8 opens screen 1 and its tick pops it on the next frame before moving to
                // state 7.
                openScreen(1, 4);
                break;

            case 9:
                // Language selection uses screen 0; its selected row becomes the locale index in
                // the state 9 tick.
                openScreen(0, 4);
                break;

            // Credits page
            case 10:
                // Credits start just below the visible area and scroll up from there.
                scrollY = GameHost.height;
                screen = popScreen();
                setKeyRow(6);
                // The credits text is built once from textCodes into the shared StringTable
                // buffer; entry 0 is handled before the loop.
                if (menuText == null) {
                    StringTable.reset();
                    // Screens 176 px wide or less get fixed literal heading lines instead of text
                    // 258.
                    if (GameHost.width <= 176) {
                        StringTable.buffer.append('\n');
                        StringTable.buffer.append("POKERMILLION:");
                        StringTable.buffer.append('\n');
                        StringTable.buffer.append("DEAD MONEY");
                        StringTable.buffer.append('\n');
                    } else {
                        // Wider screens use text 258 as the heading.
                        StringTable.buffer.insert(0, strings.chars(textCodes[0]));
                    }
                    StringTable.buffer.append('\n');
                    // Version line: text 259, a space, then GameHost.versionLabel.
                    StringTable.buffer.append(strings.chars(259));
                    StringTable.buffer.append(' ');
                    StringTable.buffer.append(GameHost.versionLabel);
                    StringTable.buffer.append('\n');
                    // Index 0 was written above; -1 adds an empty line, ids 258, 263 and 265 get
                    // literal lines (258 and 265 only on narrow screens), and every other id is
                    // wrapped to the width minus 8 and followed by a newline.
                    for (int i = 1; i < textCodes.length; i++) {
                        if (textCodes[i] == -1) {
                            StringTable.buffer.append('\n');
                        } else if (textCodes[i] == 258) {
                            // On wide screens this entry adds nothing, because the heading was
                            // already written from text 258.
                            if (GameHost.width <= 176) {
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("POKERMILLION:");
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("DEAD MONEY");
                            }
                        } else if (textCodes[i] == 265) {
                            if (GameHost.width <= 176) {
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("WWW.GAMESTUDIO.EXAMPLE");
                            }
                        } else if (textCodes[i] == 263) {
                            if (GameHost.width <= 176) {
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("SAMPLE STUDIO");
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("2010");
                            } else {
                                StringTable.buffer.append('\n');
                                StringTable.buffer.append("SAMPLE STUDIO 2010");
                            }
                        } else {
                            // The text is wrapped in place before being appended, so later uses of
                            // the same array see the wrapped text.
                            char[] text = strings.chars(textCodes[i]);
                            bodyFont.wrap(text, GameHost.width - 8);
                            StringTable.buffer.append(text);
                            StringTable.buffer.append('\n');
                        }
                    }
                    // The height is measured once here so the state 10 tick can detect the end of
                    // the credits.
                    menuText = StringTable.toChars(StringTable.buffer);
                    textHeight = bodyFont.measure(menuText, 0, menuText.length);
                }
                break;

            // Player name screen
            case 14:
                // Entry work runs only until the name screen has been confirmed once; afterwards
                // the tick moves straight on to state 20.
                if (!optionsSeen) {
                    screen = MenuScreen.create(strings, 32, MenuScreen.defs[32], screen);
                    nameStep = 0;
                    malePic = SpriteBank.loadImage("/pc_male.png");
                    femalePic = SpriteBank.loadImage("/pc_female.png");
                    // The buffer is created from text 35 only when no name was loaded; e.g. a
                    // 3-letter text gives 3 letters followed by 5 spaces, and longer texts are cut
                    // to 8 characters.
                    if (nameChars == null) {
                        nameChars = new char[8];
                        char[] text = strings.chars(35);
                        for (int i = 0; i < 8; i++) {
                            if (i < text.length) {
                                nameChars[i] = text[i];
                            } else {
                                nameChars[i] = ' ';
                            }
                        }
                        // trim drops the padding so the drawn and saved name has no trailing
                        // spaces.
                        playerName = String.valueOf(nameChars).trim();
                    }
                    setKeyRow(4);
                }
                break;

            case 15:
                // Intro screen 33 with no parent; its tick waits for action 224.
                screen = MenuScreen.create(strings, 33, MenuScreen.defs[33], null);
                setKeyRow(4);
                break;

            case 16:
                // Screen 8 is opened and text 151 is wrapped to fit between leftPad margins for
                // drawing by paint.
                openScreen(8, 4);
                leftPad = FixedPoint.multiply(leftPadRatio, FixedPoint.fromInt(GameHost.width)).toInt();
                topPad = FixedPoint.multiply(topPadRatio, FixedPoint.fromInt(GameHost.height)).toInt();
                bodyFont.wrap(strings.chars(151), GameHost.width - (leftPad << 1));
                break;

            // Reset all stored data
            case 17:
                // Clears the statistics record, resets the settings and writes them, then clears
                // the settings, career and game stores: storeName for slots 0 to 2 and
                // storeName(1, true).
                SaveData.gamesPlayed = 0;
                RecordStorage.clear("USER_STATS");
                resetSettings();
                saveSettings();
                RecordStorage.clear("SETTINGS");
                RecordStorage.clear("CAREER");
                for (int i = 0; i < 3; i++) {
                    RecordStorage.clear(GameMenu.storeName(i, false));
                }
                RecordStorage.clear(GameMenu.storeName(1, true));
                SaveData.playerSlot = new GameState(0, -1, SaveData.slotX(0), SaveData.slotY(0), false);
                break;

            case 19:
                SaveData.blinds[1] = 250;
                SaveData.rewardType = 0;
                // The blind, reward type and mode are reset before the value loop below.
                SaveData.mode = 0;

                // Screens 9 to 16 go back to their definition default when the HAS_DEFAULT bit is
                // set, else to 0.
                for (int i = 9; i < 17; i++) {
                    if ((MenuScreen.defs[i][0] & MenuScreen.HAS_DEFAULT) != 0) {
                        MenuScreen.values[i] = MenuScreen.defs[i][3];
                    } else {
                        MenuScreen.values[i] = 0;
                    }
                }
                // Screen 36 is pushed with no parent; the state 19 tick waits for action 224.
                screen = MenuScreen.create(strings, 36, MenuScreen.defs[36], null);
                setKeyRow(4);
                break;

            case 20:
                // The lookup result is kept in savedGameFound so the tick can skip this screen
                // when no saved game exists.
                if (savedGameFound = GameMenu.hasSavedGame(SaveData.gameType, bonusMode)) {
                    if (SaveData.gameType == 0) {
                        screen = MenuScreen.create(strings, 31, MenuScreen.defs[31], screen);
                    } else {
                        screen = MenuScreen.create(strings, 42, MenuScreen.defs[42], screen);
                    }
                    setKeyRow(5);
                    // The subtitle names the chosen game type through MENU_IDS.
                    MenuScreen.subtitle = strings.chars(MENU_IDS[SaveData.gameType]);
                }
                break;

            default:
                return;
        }
        // The transition is only complete after the entry work, so a default-branch return leaves
        // both states unchanged.
        stateChanged = true;
        currentState = nextState;
    }

    /**
     * Advances the current state by one frame.
     *
     * @return <tt>true</tt> when the driver has nothing more to do
     */
    public static boolean tick() {
        // While the host is paused nothing advances unless GameMenu.menuState is 1; returning
        // false keeps the caller ticking.
        if (GameHost.paused && GameMenu.menuState != 1) {
            return false;
        }

        // A pending transition is applied first, so this frame already runs the new state.
        updateState();

        switch (currentState) {
            case 0:
                // State 0 reports that the driver is finished.
                return true;

            // Startup: title, fonts and layout
            case 1: {
                // Startup work runs in a single tick and then moves on to state 2.
                GameDisplay.setSize(240, 320);
                titleFont = new TextRenderer("pmfont01");
                // Operator mode defaults to 0 when the property is missing; only values 1, 2 and 3
                // change behaviour later.
                String mode = GameHost.midlet.getAppProperty("Operator-Mode");
                operatorMode = 0;
                if (mode != null) {
                    operatorMode = Integer.parseInt(mode);
                }
                titleImage = SpriteBank.loadImage("/ttl_playerone.png");
                // The two-second pause keeps the title picture, painted in state 1, on screen.
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                }
                // With operator mode 3 a logo named by the Operator-Logo property, or a built-in
                // default name, is loaded; any failure leaves logoImage null.
                if (operatorMode == 3) {
                    try {
                        String logo = GameHost.midlet.getAppProperty("Operator-Logo");
                        if (logo == null) {
                            logo = "gmg.png";
                        }
                        logoImage = Image.createImage("/" + logo);
                    } catch (Exception ex) {
                    }
                }
                // Layout positions are fractions of the screen size, computed once here and reused
                // by every page.
                currentFont = bodyFont = new TextRenderer("pmfont02");
                titleY = FixedPoint.multiply(titleYRatio, FixedPoint.fromInt(GameHost.height)).toInt();
                titleX = FixedPoint.multiply(MenuScreen.titleXRatio, FixedPoint.fromInt(GameHost.width)).toInt();
                textTop = FixedPoint.multiply(textTopRatio, FixedPoint.fromInt(GameHost.height)).toInt();
                margin = FixedPoint.multiply(marginRatio, FixedPoint.fromInt(GameHost.width)).toInt();
                // The help and statistics column positions are fixed here from margin and width.
                helpColumnsX = new int[]{margin, margin + (GameHost.width >> 1)};
                statsColumnsX = new int[]{margin, GameHost.width - margin};
                splashImage = SpriteBank.loadImage("/splash_screen.png");
                MenuScreen.background = SpriteBank.loadImage("/menu_screen.png");
                splashStep = 0;
                drawnStep = 0;
                // Loading of the remaining resources starts with the next tick.
                nextState = 2;
                return false;
            }

            // Load resources
            case 2:
                // The dealer and hand sprites come from one HUD bank, which stays in
                // GameMenu.hudBank.
                GameMenu.dealer = (GameMenu.hudBank = new SpriteBank("/hud-misc.is", true)).getSprite("dealer");
                GameMenu.hand = GameMenu.hudBank.getSprite("hand");
                // localeIndex is still -1, so this loads the first locale's tables; the user's
                // choice in state 9 may load another set.
                setLocale(0);
                splashStep++;

                System.gc();
                Thread.yield();
                // Operator mode 3 keeps the logo up for three more seconds.
                if (operatorMode == 3) {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception e) {
                    }
                }
                GameState.iconsLeft = StringTable.load(GameHost.midlet, "/R7.PAK", 0, 76);
                GameState.iconsRight = StringTable.load(GameHost.midlet, "/R7.PAK", 1, 76);
                Card.sprites = new SpriteBank("/cards.is", true);
                Card.sprites.loadFrames("/cards.is.frm");
                GameMenu.uiBank = new SpriteBank("/uielements.is", true);
                GameMenu.uiBank.loadFrames("/uielements.is.frm");
                GameMenu.dealingBank = new SpriteBank("/dealingcards.is", true);
                GameMenu.dealingBank.loadFrames("/dealingcards.is.frm");
                // The name buffer is taken from text 35 when it is present; loadSettings in state
                // 3 may replace it with a saved name.
                if ((nameChars = strings.chars(35)) != null) {
                    playerName = String.valueOf(nameChars);
                }
                GameState.select(15);
                nextState = 3;
                return false;

            case 3:
                // First tick only advances splashStep; the second resets settings, reads the
                // stored ones and moves to language selection.
                if (splashStep++ != 0) {
                    resetSettings();
                    localeIndex = -1;
                    // An unreadable or missing settings record is cleared so the next save starts
                    // from an empty store.
                    if (!loadSettings()) {
                        RecordStorage.clear("SETTINGS");
                    }
                    nextState = 9;
                }
                return false;

            case 4:
                // The main menu is driven entirely by handleInput.
                handleInput();
                return false;

            case 5:
                slideKeys();
                // selectedItem 0 returns to the main menu and 2 moves to state 6; other values
                // keep the game running.
                switch (GameMenu.selectedItem()) {
                    case 0:
                        nextState = 4;
                        break;
                    case 2:
                        nextState = 6;
                        break;
                    default:
                        break;
                }
                return false;

            case 6:
                // The help overlay is hidden while state 6 is shown.
                GameMenu.showHelp = false;
                handleInput();
                return false;

            case 7:
                titleImage = null;
                // Only a press of this key mask leaves the start prompt; it is consumed so the
                // menu does not see it as well.
                if (GameHost.isPressed(327712)) {
                    nextState = 4;
                    GameHost.consume(327712);
                    splashImage = null;
                }
                MenuScreen.tick();
                return false;

            case 8:
                // One-frame state: pops the screen opened on entry and moves to the start prompt.
                nextState = 7;
                screen = popScreen();
                return false;

            // Language selection
            case 9: {
                logoImage = null;
                // Keys are polled once and shared by the list navigation and the selection check.
                int keys = GameHost.pollKeys();
                slideKeys();
                MenuScreen.tick();
                screen.handleKeys(4100, 8448, keys);

                if (GameHost.isHeld(327712)) {
                    // The selected row is used directly as the resourcePaks row, then the choice
                    // is saved.
                    setLocale(screen.selectedIndex());
                    saveSettings();

                    String url = GameHost.midlet.getAppProperty("Operator-URL");

                    // Operator modes 1 and 2 force touch mode; mode 3 and mode 0 skip this block.
                    if (operatorMode > 0 && operatorMode != 3) {
                        if (operatorMode == 1 || operatorMode == 2) {
                            GameHost.touchMode = true;
                        }

                        // In touch mode text 97 becomes the upper-cased operator menu name when
                        // one is found, and the URL is kept for state 13.
                        if (GameHost.touchMode) {
                            StringTable.reset();

                            if (localeIndex <= 4) {
                                String menuName = LocaleOverrides.overrides[localeIndex] == ""
                                        ? GameHost.midlet.getAppProperty(operatorMenuKeys[localeIndex])
                                        : LocaleOverrides.overrides[localeIndex];

                                if (menuName != null) {
                                    strings.set(97, StringTable.toChars(menuName.toUpperCase()));
                                }
                                GameHost.operatorUrl = url;
                            }
                        }
                    }

                    // State 8 pops the language screen before the start prompt appears.
                    nextState = 8;
                }
                return false;
            }

            // Scrolling credits
            case 10:
                MenuScreen.tick();
                // The credits rise one pixel per tick.
                scrollY--;
                // A key press or the end of the text returns to the main menu; input is cleared so
                // the press is not handled again there.
                if (GameHost.isPressed(1179648) || (scrollY + textHeight) < 0) {
                    GameHost.clearInput();
                    nextState = 4;
                }
                return false;

            // Text page
            case 11:
                MenuScreen.tick();
                slideKeys();
                // modes 0, 2 and 3 wait for confirm; mode 1 also accepts cancel.
                switch (layoutMode) {
                    case 0:
                    case 2:
                    case 3:
                        if (GameHost.isHeld(327712)) {
                            nextState = returnState;
                        }

                        if (layoutMode == 3) {
                            // Scrolling uses only the height of the first column.
                            int scrollTotal = currentFont.measure(cardTexts[0], 0, cardTexts[0].length);
                            if (GameHost.isPressed(8448)) {
                                // Moving down is allowed while the text bottom lies below the
                                // window bottom; e.g. with scrollBase 50, height 320 and text 400
                                // px tall, it stops once scrollOffset + 400 is no longer above
                                // 270.
                                if (scrollOffset + scrollTotal > GameHost.height - scrollBase) {
                                    scrollOffset -= GameDisplay.step(currentFont.lineHeight());
                                }
                                // A down press ends the frame's scrolling, so up is not checked in
                                // the same tick.
                                break;
                            }
                            // Moving up adds a line step but clamps scrollOffset to scrollBase, so
                            // the text never starts below the window top.
                            if (GameHost.isPressed(4100)
                                    && (scrollOffset += GameDisplay.step(currentFont.lineHeight())) > scrollBase) {
                                scrollOffset = scrollBase;
                            }
                        }
                        break;
                    case 1:
                        // Cancel is checked before confirm, so it wins when both are held.
                        if (GameHost.isHeld(1179648)) {
                            nextState = altReturnState;
                            break;
                        }
                        if (GameHost.isHeld(327712)) {
                            nextState = returnState;
                        }
                        break;
                    default:
                        break;
                }
                // Input is cleared after every text page tick.
                GameHost.clearInput();
                return false;

            // Card table page
            case 12:
                MenuScreen.tick();

                // Leaving the card table: both currentState and nextState are set to returnState,
                // so updateState sees no change and that state's entry work is not rerun; the
                // stack is shown again.
                if (GameHost.isHeld(327712)) {
                    setKeyRow(savedKeyRow);
                    currentState = nextState = returnState;
                    MenuScreen.slideFrames = -1;
                    MenuScreen.show(screen);
                }

                // Same scrolling rule as text pages, with totalHeight as the content height.
                if (GameHost.isPressed(8448)) {
                    if (scrollOffset + totalHeight > GameHost.height - scrollBase) {
                        scrollOffset -= GameDisplay.step(currentFont.lineHeight());
                    }
                } else if (GameHost.isPressed(4100)
                        && (scrollOffset += GameDisplay.step(currentFont.lineHeight())) > scrollBase) {
                    scrollOffset = scrollBase;
                }
                return false;

            // Open the operator URL
            case 13:
                // Result 1 ends the driver through state 0, result -1 returns to the menu, and
                // result 0 depends on operatorMode.
                switch (requestPlatform(GameHost.operatorUrl)) {
                    case 0:
                        // Operator mode 2 goes back to the main menu at once; updateState is
                        // called here so the menu entry work runs in this same tick.
                        if (operatorMode == 2) {
                            GameHost.clearInput();
                            nextState = 4;
                            MenuScreen.slideFrames = -1;
                            if (screen != null) {
                                MenuScreen.show(screen);
                            }
                            setKeyRow(4);
                            updateState();
                            break;
                        }
                        // Operator mode 1 closes the MIDlet after a request that needs no exit.
                        if (operatorMode == 1) {
                            GameHost.midlet.notifyDestroyed();
                        }
                        break;

                    case 1:
                        // State 0 makes the next tick return true.
                        nextState = 0;
                        break;

                    default:
                        // Same return to the main menu as mode 2 above, after a failed request.
                        GameHost.clearInput();
                        nextState = 4;
                        MenuScreen.slideFrames = -1;
                        if (screen != null) {
                            MenuScreen.show(screen);
                        }
                        setKeyRow(4);
                        updateState();
                        break;
                }
                return false;

            case 14:
                handleNameEntry();
                return false;

            case 15:
                slideKeys();
                // Action 224 ends the intro: it is remembered in skipIntro and saved, then the
                // game starts.
                if (handleInput() == 224) {
                    popScreen();
                    skipIntro = true;
                    saveSettings();
                    nextState = 5;
                }
                return false;

            case 16: {
                // Keys are polled once and used for the list navigation.
                int keys = GameHost.pollKeys();
                slideKeys();
                MenuScreen.tick();
                screen.handleKeys(4100, 8448, keys);
                if (GameHost.isHeld(327712)) {
                    // Row 1 of the music screen turns music on, any other row off, then the game
                    // starts.
                    SaveData.musicOn = (screen.selectedIndex() == 1);
                    nextState = 5;
                    screen = popScreen();
                }
                return false;
            }

            case 17:
                // State 17 did its clearing on entry; one tick later the main menu follows.
                nextState = 4;
                return false;

            case 18:
                return false;

            case 19:
                slideKeys();
                if (handleInput() == 224) {
                    popScreen();
                    saveSettings();
                    nextState = 5;
                }
                return false;

            case 20:
                // Without a saved game the screen is skipped; sub-screens pushed from it use the
                // common handleInput, while screens 31 and 42 are handled here.
                if (!savedGameFound) {
                    nextMenu();
                } else if ((screen.id != 31) && (screen.id != 42)) {
                    handleInput();
                } else {
                    slideKeys();
                    int keys = GameHost.pollKeys();
                    slideKeys();
                    MenuScreen.tick();
                    // The list only moves when one of the navigation bits is set.
                    if ((keys & 0x3104) != 0) {
                        screen.handleKeys(4100, 8448, keys);
                    }
                    // Back leaves the saved-game screen for the main menu.
                    if (isBackPressed()) {
                        popScreen();
                        nextState = 4;
                    } else if (isSelectPressed()) {
                        // Sub-screen codes carry the SUB bit and the screen id in their low 12
                        // bits.
                        int action = screen.actionCode();
                        if ((action & MenuScreen.SUB) != 0) {
                            enterScreen(action & 0xfff);
                        } else {
                            switch (action) {
                                // Action 109 drops this screen and lets nextMenu choose the
                                // following step.
                                case 109:
                                    popScreen();
                                    nextMenu();
                                    break;
                                case 110:
                                    // Action 110 shows a mode 1 page joined from texts 3 and 9;
                                    // confirm leads to state 21, cancel back to state 20.
                                    popScreen();
                                    StringTable.reset();
                                    StringTable.buffer.insert(0, strings.chars(3));
                                    StringTable.buffer.append('\n');
                                    StringTable.buffer.append(strings.chars(9));
                                    showCardText(null, StringTable.toChars(StringTable.buffer),
                                            1, (byte) 21, (byte) 20, textTop, GameHost.width >> 1, Graphics.HCENTER);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                return false;

            case 21:
                // State 21 marks a new game in GameMenu and then picks the next step like action
                // 109.
                GameMenu.setNewGame(true);
                nextMenu();
                return false;

            default:
                return true;
        }
    }

    /**
     * Draws the current state.
     */
    public static void paint(Graphics g, int width, int height) {
        // Once a game has started this state machine only draws a black screen with text 56 and,
        // except for game type 2, the variant name; the splash picture is added for a bonus game.
        if (started) {
            g.setColor(0x000000);
            g.fillRect(0, 0, width, height);
            // The bottom text sits 32 px above the screen bottom.
            currentFont.drawString(g, strings.chars(56), 2, GameHost.height - 32, Graphics.BOTTOM | Graphics.LEFT);
            if (SaveData.gameType != 2) {
                currentFont.drawString(g, strings.chars(100 + variant), 2, 2, Graphics.TOP | Graphics.LEFT);
            }
            // splashImage is non-null only if it was not released before the game started.
            if ((SaveData.gameType == 1) && bonusMode && (splashImage != null)) {
                g.drawImage(splashImage, GameHost.width >> 1, GameHost.height >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }

        switch (currentState) {
            case 1:
                // White background with the title centred on the host's offset point.
                if (titleImage != null) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, GameHost.canvas.getWidth(),
                            GameHost.canvas.getHeight());
                    g.drawImage(titleImage, GameHost.offsetX, GameHost.offsetY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                return;

            case 2:
                // Draws only after tick has advanced splashStep past the last painted value, so
                // each loading step is painted once; steps 1 and 2 show the operator logo when one
                // was loaded.
                if (drawnStep < splashStep) {
                    switch (splashStep) {
                        case 0:
                            g.setColor(0xffffff);
                            g.fillRect(0, 0, GameHost.canvas.getWidth(),
                                    GameHost.canvas.getHeight());
                            g.drawImage(titleImage, GameHost.offsetX, GameHost.offsetY,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 1:
                        case 2:
                            if (logoImage != null) {
                                g.drawImage(logoImage, GameHost.offsetX, 0, Graphics.TOP | Graphics.HCENTER);
                            }
                            break;
                        default:
                            break;
                    }
                    // Remembering the painted step stops repeated repaints of the same step.
                    drawnStep = splashStep;
                }
                return;

            case 3:
                // The logo stays while settings are read.
                if (logoImage != null) {
                    g.drawImage(logoImage, GameHost.offsetX, 0, Graphics.TOP | Graphics.HCENTER);
                }
                return;

            case 4:
                drawActiveScreen(g);
                return;

            case 5:
                GameMenu.draw(g);
                return;

            case 6:
                // Screen drawing happens only when beginFrame allows it; soft key icons are drawn
                // either way.
                if (MenuScreen.beginFrame(g) && screen != null) {
                    screen.render(g, bodyFont, MenuScreen.originX, MenuScreen.originY, MenuScreen.clipMode, false);
                }
                drawHints(g);
                return;

            case 7:
                if (splashImage != null) {
                    // The splash is drawn whole and centred, with the prompt (text 2) above
                    // buttonY and text 11 in the bottom left corner.
                    SpriteDraw.draw(g, splashImage, GameHost.width >> 1, GameHost.height >> 1,
                            0, 0, splashImage.getWidth(), splashImage.getHeight(),
                            Graphics.HCENTER | Graphics.VCENTER, 0);
                    bodyFont.drawString(g, strings.string(2),
                            GameHost.width >> 1, buttonY - 6, Graphics.TOP | Graphics.HCENTER);
                    bodyFont.drawString(g, strings.chars(11),
                            2, GameHost.height - 2, Graphics.BOTTOM | Graphics.LEFT);
                }
                return;

            case 8:
                drawScreen(g);
                return;

            case 9:
                drawScreen(g);
                return;

            case 10:
                MenuScreen.drawBackground(g);
                // Credits are centred horizontally at the current scroll position.
                bodyFont.drawString(g, menuText, GameHost.width >> 1, scrollY, Graphics.TOP | Graphics.HCENTER);
                drawHints(g);
                return;

            case 11: {
                MenuScreen.drawBackground(g);
                MenuScreen.drawText(g, titleText, titleX, titleY, Graphics.TOP | Graphics.LEFT);
                // The clip is saved so the narrow scroll window can be undone before the footer is
                // drawn.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                // Small screens always scroll
                if ((GameHost.height <= 260) && (layoutMode == 0)) {
                    // The change is stored in layoutMode, so the tick handles the page as a
                    // scrolling one from then on; e.g. a 220 px tall screen always scrolls.
                    layoutMode = 3;
                }

                if (layoutMode == 3) {
                    // The window starts at scrollBase and ends scrollBase pixels above the bottom.
                    g.setClip(0, scrollBase, GameHost.width, GameHost.height - (scrollBase << 1));
                }
                // All columns start at the same scrolled y; null slots are skipped.
                for (int i = 0; i < cardTexts.length; i++) {
                    if (cardTexts[i] != null) {
                        currentFont.drawString(g, cardTexts[i], cardX[i], scrollOffset, Graphics.TOP | cardAnchors[i]);
                    }
                }
                // The footer, text 281, is drawn below the window after the full clip is restored.
                if (layoutMode == 3) {
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    currentFont.drawString(g, strings.chars(281), GameHost.width >> 1,
                            GameHost.height - scrollBase, Graphics.TOP | Graphics.HCENTER);
                }
                drawHints(g);
                return;
            }

            case 12: {
                // The grid and labels chosen by setupCards or action 421 are read from shared
                // fields.
                Card[][] cards = cardGrid;
                char[][] labels = cardLabels;
                MenuScreen.drawBackground(g);
                MenuScreen.drawText(g, titleText, titleX, titleY, Graphics.TOP | Graphics.LEFT);
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                // Cards scroll inside the same symmetric window as text pages.
                g.setClip(0, scrollBase, GameHost.width, GameHost.height - (scrollBase << 1));
                int y = scrollOffset;
                // Rows are centred from the width of the first row; e.g. five cards 40 px wide on
                // a 240 px screen start at x 20.
                int x = (GameHost.width >> 1) - (Card.cardWidth(false) * cards[0].length >> 1);

                if (cards != null) {
                    // Drawing stops at the first null row or card; each label is drawn under its
                    // row and adds its height plus one line gap, matching totalHeight.
                    for (int row = 0; row < cards.length && cards[row] != null; row++) {
                        int cardLeft = x;
                        for (int col = 0; col < cards[row].length && cards[row][col] != null; col++) {
                            cards[row][col].draw(g, cardLeft, y, true);
                            cardLeft += Card.cardWidth(false);
                        }
                        y += Card.cardHeight();
                        if (labels[row] != null) {
                            currentFont.drawString(g, labels[row], GameHost.width >> 1, y,
                                    Graphics.TOP | Graphics.HCENTER);
                            y += currentFont.measure(labels[row], 0, labels[row].length) + currentFont.lineHeight();
                        }
                    }
                }

                g.setClip(clipX, clipY, clipWidth, clipHeight);
                currentFont.drawString(g, strings.chars(281), GameHost.width >> 1,
                        GameHost.height - scrollBase, Graphics.TOP | Graphics.HCENTER);
                drawHints(g);
                return;
            }

            // Player name screen with portrait and name box
            case 14:
                // Nothing is drawn here once the name screen has been confirmed.
                if ((screen != null) && !optionsSeen) {
                    int textY = MenuScreen.originY;
                    int textX = (GameHost.width >> 1) + MenuScreen.columnOffset;
                    int boxHeight = currentFont.lineHeight() - 2;
                    // On screens 220 px tall or less the name is placed one body line plus 9 px
                    // below MenuScreen.topY.
                    if (GameHost.height <= 220) {
                        textY = MenuScreen.topY + bodyFont.lineHeight() + 9;
                    }
                    // The box starts 4 px below the text and is two pixels shorter than a line.
                    int boxY = textY + 4;

                    // The portrait and name are only added when the screen itself was drawn.
                    if (drawActiveScreen(g)) {
                        // Setting 22 picks the portrait; both are anchored 56 px from the left at
                        // the screen bottom.
                        if (MenuScreen.values[22] == 0) {
                            if (malePic != null) {
                                g.drawImage(malePic, 56, GameHost.height, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        } else if (femalePic != null) {
                            g.drawImage(femalePic, 56, GameHost.height, Graphics.BOTTOM | Graphics.LEFT);
                        }

                        // While editing, the padded buffer is drawn in a black 92 px box with a
                        // white border.
                        if (nameStep == 1) {
                            g.setColor(0x000000);
                            g.fillRect(textX - 4, boxY, 92, boxHeight);
                            g.setColor(0xffffff);
                            g.drawRect(textX - 4, boxY, 92, boxHeight);
                            currentFont.drawString(g, nameChars, textX, textY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            // The highlight bar is drawn under the name while the name row (action
                            // 223) is selected; on screens wider than 176 px it starts 8 px
                            // further left.
                            if (screen.actionCode() == 223) {
                                g.setColor(MenuScreen.highlight);
                                if (GameHost.width > 176) {
                                    g.fillRect(textX - 8, boxY, GameHost.width, boxHeight);
                                } else {
                                    g.fillRect(textX, boxY, GameHost.width, boxHeight);
                                }
                            }
                            currentFont.drawString(g, playerName, textX, textY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                return;

            case 15:
            case 19:
                drawActiveScreen(g);
                return;

            case 16:
                drawScreen(g);
                // Text 151 is drawn at the pads computed on entering state 16.
                bodyFont.drawString(g, strings.chars(151), leftPad, topPad, Graphics.TOP | Graphics.LEFT);
                return;

            case 20:
                drawActiveScreen(g);
                break;

            default:
                break;
        }
    }

    /**
     * Starts a new stack with one screen: the new screen has no parent.
     */
    private static void openScreen(int id, int keyRow) {
        screen = null;
        screen = MenuScreen.create(strings, id, MenuScreen.defs[id], null);
        setKeyRow(keyRow);
    }

    /**
     * Shared by states 8, 9 and 16: screen content when beginFrame allows it, then the soft key
     * icons.
     */
    private static void drawScreen(Graphics g) {
        if (MenuScreen.beginFrame(g) && screen != null) {
            screen.render(g, bodyFont, MenuScreen.originX, MenuScreen.originY, MenuScreen.clipMode, false);
        }
        drawHints(g);
    }

    /**
     * Selects the soft key row; changed icons slide in when the row asks for it.
     */
    public static void setKeyRow(int keyRow) {
        // An icon slides in only when it exists, differs from the icon in the same place of the
        // old row, and the new row's flag is set; e.g. going from row 1 to row 3, the left icon 50
        // stays put and only icon 48 slides.
        for (int i = 0; i <= 1; i++) {
            byte keyIcon = keyMap[keyRow][i];
            if ((keyIcon >= 0) && (keyIcon != keyMap[PokerGame.keyRow][i])
                    && ((keyMap[keyRow][2] & 1) != 0)) {
                // The slide starts at the icon's frame width, pushing the icon that far below the
                // bottom edge.
                keySlide[i] = (short) GameMenu.uiBank.frames.widthOf(keyIcon);
            } else {
                keySlide[i] = 0;
            }
        }
        // The row is stored last because the comparison above needs the old one.
        PokerGame.keyRow = (byte) keyRow;
    }

    /**
     * Each call moves both icons 4 px toward their resting place and stops at 0; an 18 px slide
     * takes five calls (14, 10, 6, 2, 0).
     */
    private static void slideKeys() {
        for (int i = 0; i <= 1; i++) {
            if (keySlide[i] > 0) {
                keySlide[i] -= 4;
                if (keySlide[i] < 0) {
                    keySlide[i] = 0;
                }
            }
        }
    }

    /**
     * Back is a soft key whose icon counts as back in keyState: the left key mask goes with column
     * 0, the right key mask with column 1.
     */
    public static boolean isBackPressed() {
        return ((keyState(0) == 1) && GameHost.isHeld(131072))
                || ((keyState(1) == 1) && GameHost.isHeld(262144));
    }

    /**
     * Select is this key mask on any row, or a soft key whose icon counts as select in keyState.
     */
    public static boolean isSelectPressed() {
        return GameHost.isHeld(65568)
                || ((keyState(1) == 0) && GameHost.isHeld(262144))
                || ((keyState(0) == 0) && GameHost.isHeld(131072));
    }

    /**
     * Icon of column i (0 left, 1 right) in the current row.
     */
    public static int keyValue(int i) {
        return keyMap[keyRow][i];
    }

    /**
     * Icon 0 means select, icons 1 and 48 mean back, icon 50 gives 2, which the two key tests
     * treat as neither; -1 (no icon) gives -1.
     */
    private static int keyState(int i) {
        switch (keyValue(i)) {
            case 0:
                return 0;
            case 1:
            case 48:
                return 1;
            case 50:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Draws the soft key icons and, when requested, the centred help label.
     */
    public static void drawHints(Graphics g) {
        // The icons sit in the bottom corners, lowered by their remaining slide.
        if (keyMap[keyRow] == null) {
            return;
        }

        // Both icons are anchored to the bottom edge, so a positive keySlide value puts part of
        // the icon below the screen.
        int y = GameHost.height;

        // Icon 50 has one localized frame per locale following it; e.g. locale 2 draws frame 52.
        int index = keyMap[keyRow][0];
        if (index >= 0) {
            // Localized soft key icons follow icon 50
            if ((index == 50) && (localeIndex > 0)) {
                index += localeIndex;
            }
            // The left icon is drawn 1 px from the left edge.
            GameMenu.uiBank.frames.drawIcon(g, index, 1, y + keySlide[0], Graphics.BOTTOM | Graphics.LEFT);
        }
        index = keyMap[keyRow][1];
        if (index >= 0) {
            if ((index == 50) && (localeIndex > 0)) {
                index += localeIndex;
            }
            GameMenu.uiBank.frames.drawIcon(g, index, GameHost.width - 1, y + keySlide[1],
                    Graphics.BOTTOM | Graphics.RIGHT);
        }

        // The help label (text 2) is centred two body lines above the screen middle on a black box
        // 3 px wider on each side.
        if (GameMenu.showHelp) {
            int width = bodyFont.textWidth(strings.string(2).toCharArray(), 0, strings.string(2).length());
            // width / 2 centres the label on half the screen width.
            int left = (GameHost.width >> 1) - width / 2;
            int top = (GameHost.height >> 1) - (bodyFont.lineHeight() << 1);
            g.setColor(0x000000);
            g.fillRect(left - 3, top + 1, width + 6, bodyFont.lineHeight() + 2);
            bodyFont.drawString(g, strings.string(2), left, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Requests a repaint and waits until it has been serviced.
     */
    public static void repaint() {
        GameHost.canvas.repaint();
        GameHost.canvas.serviceRepaints();
    }

    /**
     * Record layout: name length byte (0 when there is no name buffer), the UTF name, optionsSeen,
     * skipIntro, 43 setting values and 7 unlock flags; loadSettings reads them in the same order.
     */
    public static void saveSettings() {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bas);
        try {
            // The name is only written when a name buffer exists; loadSettings treats any positive
            // length byte as the signal that a UTF name follows.
            if (nameChars != null) {
                os.writeByte(playerName.length());
                os.writeUTF(playerName);
            } else {
                os.writeByte(0);
            }
            os.writeBoolean(optionsSeen);
            os.writeBoolean(skipIntro);
            // All 43 values of MenuScreen.values are stored, not only those of the applied
            // screens.
            for (int i = 0; i < 43; i++) {
                os.writeInt(MenuScreen.values[i]);
            }
            for (int i = 0; i < 7; i++) {
                os.writeBoolean(unlocked[i]);
            }
        } catch (Exception ex) {
        }

        // Write errors above are swallowed, so the record receives whatever bytes were written
        // before the failure.
        RecordStorage.write("SETTINGS", 1, bas.toByteArray());
    }

    /**
     * Returns false when no record exists or reading fails; the caller then clears the store.
     */
    private static boolean loadSettings() {
        byte[] data = RecordStorage.read("SETTINGS", 1);
        // A missing record leaves the defaults set by resetSettings.
        if (data == null) {
            return false;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream is = new DataInputStream(bis);
        try {
            // The length byte only says whether a name follows; readUTF carries its own length.
            byte len = is.readByte();
            if (len > 0) {
                playerName = is.readUTF();
                // The name is copied into a fresh 8-character buffer padded with spaces, the form
                // the name editor expects.
                nameChars = new char[8];
                for (int i = 0; i < 8; i++) {
                    nameChars[i] = ' ';
                }
                playerName.getChars(0, playerName.length(), nameChars, 0);
            }
            optionsSeen = is.readBoolean();
            skipIntro = is.readBoolean();
            for (int i = 0; i < 43; i++) {
                MenuScreen.values[i] = is.readInt();
            }
            // Screens 5 to 21 are applied right after the values are read, before the unlock
            // flags.
            for (int i = 5; i < 22; i++) {
                applySetting(i);
            }
            for (int i = 0; i < 7; i++) {
                unlocked[i] = is.readBoolean();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Handles input on the active menu screen.
     *
     * @return the selected action code when it is not handled here, otherwise -1
     */
    private static int handleInput() {
        // Keys are polled once and shared by the list navigation and the selection checks below.
        int keys = GameHost.pollKeys();
        slideKeys();

        MenuScreen.tick();
        // Navigation keys the screen does not consume step the value of a numeric screen instead,
        // and input is cleared.
        if ((keys & 0x3104) != 0 && !screen.handleKeys(4100, 8448, keys)) {
            refreshItem(screen, keys);
            GameHost.clearInput();
        }

        // Back simply pops one level.
        if (isBackPressed()) {
            popScreen();
        } else if (isSelectPressed()) {
            int action = screen.actionCode();
            // A finished settings screen applies its value, marks itself visited, saves the
            // settings and pops.
            if (screen.isDone()) {
                applySetting(screen.id);
                MenuScreen.visited[screen.id] = true;
                saveSettings();
                popScreen();
            } else {
                int state = -1;

                // Sub-screen codes push screen number action & 0xfff on top of the current one.
                if ((action & MenuScreen.SUB) != 0) {
                    enterScreen(action & 0xfff);
                } else {
                    switch (action) {
                        // Action 57 shows text 3 as a mode 1 page: confirm goes to state 4, cancel
                        // to state 6.
                        case 57:
                            showCardText(null, strings.chars(3), 1,
                                    (byte) 4, (byte) 6, textTop, GameHost.width >> 1, Graphics.HCENTER);
                            break;
                        case 96:
                            state = 10;
                            break;
                        // Action 97 leads to state 13 on confirm, which opens the operator URL;
                        // cancel returns to the current state.
                        case 97:
                            showCardText(null, strings.chars(468), 1,
                                    (byte) 13, currentState, textTop, GameHost.width >> 1, Graphics.HCENTER);
                            break;
                        case 98:
                            showCardText(null, strings.chars(59), 1,
                                    (byte) 0, (byte) 4, textTop, GameHost.width >> 1, Graphics.HCENTER);
                            break;
                        // Actions 100 to 106 show one rules page each, built by buildMessage from
                        // the round count in SaveData.roundTurns and five text ids; confirm
                        // returns to the current state.
                        case 100: {
                            char[] text = buildMessage(SaveData.roundTurns[0], strings.chars(1), strings.chars(317),
                                    strings.chars(321), strings.chars(325), strings.chars(323));
                            showCardText(rulesTitle(100), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 101: {
                            char[] text = buildMessage(SaveData.roundTurns[1], strings.chars(1), strings.chars(317),
                                    strings.chars(322), strings.chars(325), strings.chars(323));
                            showCardText(rulesTitle(101), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 102: {
                            char[] text = buildMessage(SaveData.roundTurns[2], strings.chars(1), strings.chars(317),
                                    strings.chars(321), strings.chars(325), strings.chars(324));
                            showCardText(rulesTitle(102), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 103: {
                            char[] text = buildMessage(SaveData.roundTurns[3], strings.chars(1), strings.chars(318),
                                    strings.chars(321), strings.chars(326), strings.chars(324));
                            showCardText(rulesTitle(103), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 104: {
                            char[] text = buildMessage(SaveData.roundTurns[4], strings.chars(1), strings.chars(317),
                                    strings.chars(321), strings.chars(325), strings.chars(323));
                            showCardText(rulesTitle(104), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 105: {
                            char[] text = buildMessage(SaveData.roundTurns[5], strings.chars(320), strings.chars(317),
                                    strings.chars(321), strings.chars(325), strings.chars(323));
                            showCardText(rulesTitle(105), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        case 106: {
                            char[] text = buildMessage(SaveData.roundTurns[6], strings.chars(319), strings.chars(317),
                                    strings.chars(321), strings.chars(325), strings.chars(323));
                            showCardText(rulesTitle(106), text, 0, currentState, (byte) -1, textTop, margin,
                                    Graphics.LEFT);
                            break;
                        }
                        // Resuming sets currentState directly as well as nextState, so the entry
                        // work of state 5, which starts a new game, is skipped.
                        case 109:
                            screen = null;
                            GameMenu.resumeGame();
                            setKeyRow(GameMenu.gameKeyRow);
                            nextState = 5;
                            currentState = 5;
                            break;
                        case 113:
                            StringTable.reset();
                            StringTable.buffer.insert(0, strings.chars(3));
                            StringTable.buffer.append('\n');
                            StringTable.buffer.append(strings.chars(6));
                            showCardText(null, StringTable.toChars(StringTable.buffer),
                                    1, (byte) 4, (byte) 6, textTop, GameHost.width >> 1, Graphics.HCENTER);
                            break;
                        // Action 122 shows texts 3 and 9 with title 122 as a mode 1 page: confirm
                        // runs the reset in state 17, cancel returns to the main menu.
                        case 122:
                            StringTable.reset();
                            StringTable.buffer.insert(0, strings.chars(3));
                            StringTable.buffer.append('\n');
                            StringTable.buffer.append(strings.chars(9));
                            showCardText(strings.chars(122), StringTable.toChars(StringTable.buffer),
                                    1, (byte) 17, (byte) 4, textTop, GameHost.width >> 1, Graphics.HCENTER);
                            break;

                        // Actions 158, 175, 176 and 205 choose a game type (and bonus mode for
                        // type 1) and open the name screen.
                        case 158:
                            SaveData.gameType = 0;
                            state = 14;
                            break;

                        case 175:
                            SaveData.gameType = 1;
                            bonusMode = true;
                            state = 14;
                            break;

                        case 176:
                            SaveData.gameType = 1;
                            bonusMode = false;
                            state = 14;
                            break;

                        case 205:
                            SaveData.gameType = 2;
                            state = 14;
                            break;

                        case 208: {
                            char[] title = strings.chars(208);
                            char[][] pages;

                            // On screens 220 px tall or less the help is merged into the first
                            // column as pairs 283/296, 284/298 up to 294/308 after 282, 297 and
                            // 295; the second column holds a single space.
                            if (GameHost.height <= 220) {
                                pages = new char[2][];
                                // The last two characters of text 282 are cut before the pairs are
                                // appended.
                                String help = strings.string(282);
                                help = help.substring(0, help.length() - 2);
                                StringTable.reset();
                                StringTable.buffer.append(help.toCharArray());
                                StringTable.buffer.append(strings.chars(297));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(295));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(283));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(296));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(284));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(298));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(285));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(299));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(286));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(300));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(287));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(301));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(288));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(302));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(289));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(303));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(290));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(304));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(291));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(305));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(292));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(306));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(293));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(307));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(294));
                                StringTable.buffer.append("\n");
                                StringTable.buffer.append(strings.chars(308));
                                StringTable.buffer.append("\n\n");
                                pages[0] = StringTable.toChars(StringTable.buffer);
                                StringTable.reset();
                                StringTable.buffer.append(" ");
                                pages[1] = StringTable.toChars(StringTable.buffer);
                            } else {
                                // Taller screens show two columns: 282 and 283 to 294 on the left,
                                // 297, 295, 296 and 298 to 308 on the right, each entry separated
                                // by a blank line.
                                pages = new char[2][];
                                StringTable.reset();
                                StringTable.buffer.insert(0, strings.chars(282));
                                for (int i = 283; i < 295; i++) {
                                    StringTable.buffer.append("\n\n");
                                    StringTable.buffer.append(strings.chars(i));
                                }
                                pages[0] = StringTable.toChars(StringTable.buffer);
                                StringTable.reset();
                                StringTable.buffer.insert(0, strings.chars(297));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(295));
                                StringTable.buffer.append("\n\n");
                                StringTable.buffer.append(strings.chars(296));
                                for (int i = 298; i < 309; i++) {
                                    StringTable.buffer.append("\n\n");
                                    StringTable.buffer.append(strings.chars(i));
                                }
                                pages[1] = StringTable.toChars(StringTable.buffer);
                            }
                            // Both columns are shown at helpColumnsX with left anchors.
                            showCardPages(title, pages, 0, currentState, (byte) -1,
                                    textTop, helpColumnsX, helpAnchors);
                            break;
                        }

                        // Actions 210 and 211 show the two example hand tables, returning to the
                        // current state.
                        case 210:
                            setupCards((byte) 0, currentState);
                            break;
                        case 211:
                            setupCards((byte) 1, currentState);
                            break;

                        case 213:
                            showCardText(strings.chars(213), strings.chars(309), 3,
                                    currentState, (byte) -1, textTop, margin, Graphics.LEFT);
                            break;

                        case 215:
                        case 216:
                        case 217:
                        case 218:
                        case 219:
                        case 220:
                        case 221:
                            // The current type and variant are kept in GameMenu before being
                            // replaced.
                            GameMenu.savedType = SaveData.gameType;
                            GameMenu.savedVariant = variant;
                            // Actions 215 to 221 map to variants 0 to 6; e.g. 218 gives variant 3.
                            variant = (byte) (action - 215);
                            SaveData.skipIntro = true;
                            SaveData.gameType = 3;
                            state = 5;
                            MIDletMM.instance.startGame();
                            break;

                        // Glossary
                        case 222: {
                            // Glossary: heading 327 with text 371, then 43 entries pairing term i
                            // with definition i + 44, from 328/372 to 370/414, shown as one
                            // scrolling page.
                            char[] title = strings.chars(222);
                            StringTable.reset();
                            StringTable.buffer.insert(0, strings.chars(327));
                            StringTable.buffer.append(":\n\n");
                            StringTable.buffer.append(strings.chars(371));
                            // Each entry is preceded by four empty lines.
                            for (int i = 328; i < 371; i++) {
                                StringTable.buffer.append("\n\n\n\n\n");
                                StringTable.buffer.append(strings.chars(i));
                                StringTable.buffer.append(":\n\n");
                                StringTable.buffer.append(strings.chars(i + 44));
                            }
                            StringTable.buffer.append(" \n \n");
                            showCardText(title, StringTable.toChars(StringTable.buffer), 3,
                                    currentState, (byte) -1, textTop, margin, Graphics.LEFT);
                            break;
                        }

                        // Statistics: labels and values are shown in the two statsColumnsX
                        // columns.
                        case 420:
                            showCardPages(strings.chars(420), buildStatsText(), 3,
                                    currentState, (byte) -1, textTop, statsColumnsX, statsAnchors);
                            break;

                        // Best hands of the current player
                        case 421: {
                            // Without a player slot the statistics page is shown under title 421
                            // instead.
                            if (SaveData.playerSlot == null) {
                                showCardPages(strings.chars(421), buildStatsText(), 3,
                                        currentState, (byte) -1, textTop, statsColumnsX, statsAnchors);
                                break;
                            }
                            if (SaveData.playerSlot != null) {
                                GameState gs = SaveData.playerSlot;
                                titleText = strings.chars(421);
                                cardGrid = new Card[5][5];
                                cardLabels = new char[5][];
                                // Up to five rows are copied from the player's saved rows,
                                // stopping at the first null row; each row is labelled by
                                // SaveData.ordinalLabel of its rowType.
                                for (int row = 0; row < cardGrid.length && gs.rows[row] != null; row++) {
                                    for (int col = 0; col < cardGrid[row].length; col++) {
                                        cardGrid[row][col] = new Card(gs.rows[row].cells[col].suit,
                                                gs.rows[row].cells[col].rank);
                                    }
                                    cardLabels[row] = SaveData.ordinalLabel(gs.rows[row].rowType);
                                }

                                returnState = currentState;
                                // The card table starts at cardTopRatio of the height, which is
                                // also the scroll limit.
                                scrollOffset = scrollBase = FixedPoint.multiply(cardTopRatio,
                                        FixedPoint.fromInt(GameHost.height)).toInt();
                                savedKeyRow = keyRow;
                                setKeyRow(4);
                                nextState = 12;

                                // The height sums all five grid rows plus the label and gap of
                                // each labelled row.
                                totalHeight = 0;
                                for (int row = 0; row < cardGrid.length; row++) {
                                    totalHeight += Card.cardHeight();
                                    if (cardLabels[row] != null) {
                                        totalHeight += currentFont.measure(cardLabels[row], 0, cardLabels[row].length)
                                                + currentFont.lineHeight();
                                    }
                                }
                            }
                            break;
                        }

                        default:
                            // Actions not handled here, such as 223 and 224, go back to the
                            // caller, which decides what they mean.
                            return action;
                    }
                    // Only actions that set state change nextState here; the page helpers set it
                    // themselves.
                    if (state >= 0) {
                        nextState = (byte) state;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Builds the display text of a setting value and stores the value.
     */
    public static char[] settingText(int screenId, int value, boolean up, boolean down) {
        // Returns null for screens without a value text, and the value is then not stored.
        char[] setting = null;
        int[] blinds = new int[2];

        switch (screenId) {
            case 9: {
                // Skip the values that are multiples of ten
                if ((up || down) && (value >= 10) && ((value % 10) == 0)) {
                    // Values that are multiples of ten and at least 10 are skipped while stepping:
                    // going up from 9 to 10 gives 11, going down from 11 to 10 gives 9.
                    value += up ? 1 : -1;
                }
                int start = SaveData.amountOf(value);
                // Starting coins must be at least 40 times the second blind; e.g. with a blind of
                // 250 any amount below 10000 is replaced by the index of 10000.
                int blind = (SaveData.blinds[1] * 40);
                if (start < blind) {
                    value = SaveData.indexOfAmount(blind);
                }
                // The text shows the amount of the possibly corrected index.
                setting = SaveData.formatAmount(value);
                break;
            }
            case 10:
                // Uses a local array so only the text is computed; SaveData.blinds is set when the
                // screen is applied.
                SaveData.computeBlinds(value, blinds);
                setting = SaveData.formatRatio(blinds[0], blinds[1]);
                break;
            case 14:
                setting = StringTable.fromInt(value);
                break;
            case 18:
                // Same skip over multiples of ten as screen 9, without the minimum.
                if ((up || down) && (value >= 10) && ((value % 10) == 0)) {
                    value += up ? 1 : -1;
                }
                setting = SaveData.formatAmount(value);
                break;
            case 21:
                setting = StringTable.fromInt(value);
                break;
            default:
                break;
        }
        // The stored value includes any correction made above.
        if (setting != null) {
            MenuScreen.values[screenId] = value;
        }
        return setting;
    }

    /**
     * Steps the screen's value by one within its limits and redraws its text; called with buttons
     * 0 by enterScreen it only renders the current value.
     */
    private static void refreshItem(MenuScreen screen, int buttons) {
        int current = MenuScreen.values[screen.id];
        int value = current;
        boolean up = false;
        boolean down = false;

        // Up keys raise the value while it is below limits[1], down keys lower it while above
        // limits[2]; at a limit the value stays and the text is rebuilt.
        if ((buttons & 0x1004) != 0) {
            up = true;
            if (current < screen.limits[1]) {
                value = current + 1;
            }
        } else if ((buttons & 0x2100) != 0) {
            down = true;
            if (current > screen.limits[2]) {
                value = current - 1;
            }
        }

        // The text is kept in MenuScreen.texts for the screen id and given to the open screen.
        char[] setting = settingText(screen.id, value, up, down);
        MenuScreen.texts[screen.id] = setting;
        screen.setText(bodyFont, setting);
    }

    /**
     * Applies the stored value of a settings screen to the game.
     */
    private static void applySetting(int screenId) {
        // A negative stored value means unset: the definition default is stored and used.
        int value = MenuScreen.values[screenId];
        if (value < 0) {
            value = MenuScreen.defs[screenId][3];
            MenuScreen.values[screenId] = value;
        }

        switch (screenId) {
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                // Screen 5 maps values 0, 1, 2 to versus modes 1, 2, 0; other values leave versus
                // unchanged.
                switch (value) {
                    case 0:
                        SaveData.versus = 1;
                        return;
                    case 1:
                        SaveData.versus = 2;
                        return;
                    case 2:
                        SaveData.versus = 0;
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                switch (value) {
                    case 0:
                        SaveData.nextMode = 0;
                        return;
                    case 1:
                        SaveData.nextMode = 1;
                        return;
                    case 2:
                        SaveData.nextMode = 2;
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                // Screen 7 maps value 3 to 4 turns; other values are used as they are.
                if (value == 3) {
                    SaveData.turnCount = 4;
                    return;
                }
                SaveData.turnCount = value;
                return;
            case 9:
                // The index is turned into a coin amount by SaveData.amountOf.
                SaveData.baseCoins = SaveData.amountOf(value);
                return;
            case 10: {
                // Blinds are written straight into SaveData.blinds.
                SaveData.computeBlinds(value, SaveData.blinds);
                int blind = (SaveData.blinds[1] * 40);
                // Raise the starting coins to the new minimum
                if (SaveData.amountOf(MenuScreen.values[9]) < blind) {
                    // Starting coins below 40 times the new second blind are raised to that amount
                    // and reapplied; e.g. a blind of 500 requires at least 20000.
                    int index = SaveData.indexOfAmount(blind);
                    MenuScreen.values[9] = index;
                    char[] setting = SaveData.formatAmount(index);
                    MenuScreen.texts[9] = setting;
                    applySetting(9);
                    return;
                }
                break;
            }
            case 11:
                // Screen 11 picks the game flags from the SaveData.modeFlags table.
                SaveData.flags = SaveData.modeFlags[value];
                return;
            case 12:
                SaveData.rewardType = (byte) value;
                return;
            case 13:
                // Value 0 turns double rewards on; screens 16 and 19 similarly use value 1 for
                // auto play.
                SaveData.doubleRewards = (value == 0);
                return;
            case 14:
                SaveData.playerCount = (byte) value;
                return;
            case 15:
                variant = (byte) value;
                return;
            case 16:
                SaveData.autoPlay = (value == 1);
                return;
            case 17:
                variant = (byte) value;
                return;
            case 18:
                SoundConfig.level = SaveData.amountOf(value);
                return;
            case 19:
                SaveData.autoPlay = (value == 1);
                return;
            case 20:
                // Screen 20 sets the flags to one of two fixed masks, or to 0 for any other value.
                switch (value) {
                    case 0:
                        SaveData.flags = 8207;
                        return;
                    case 1:
                        SaveData.flags = 4106;
                        return;
                    default:
                        SaveData.flags = 0;
                        return;
                }
            case 21:
                // Levels are counted from 1, so value 0 gives one level.
                SaveData.startLevels = value + 1;
                return;
            case 22:
                // Value 0 turns music on.
                musicOn = (MenuScreen.values[screenId] == 0);
                break;
            case 37:
                return;
            default:
                break;
        }
    }

    /**
     * Applies every screen from 0 to 21 except 2 and 3 with its current value (unset values become
     * defaults), then forgets the name and the one-time flags and locks all seven unlocks.
     */
    private static void resetSettings() {
        for (int i = 0; i < 22; i++) {
            if ((2 != i) && (3 != i)) {
                applySetting(i);
            }
        }
        nameChars = null;
        optionsSeen = false;
        skipIntro = false;
        for (int i = 0; i < 7; i++) {
            unlocked[i] = false;
        }
    }

    /**
     * Pushes the screen numbered id on top of the stack; numeric screens get their value text at
     * once.
     */
    private static MenuScreen enterScreen(int id) {
        screen = MenuScreen.create(strings, id, MenuScreen.defs[id], screen);
        if (screen.numeric) {
            refreshItem(screen, 0);
        }
        // Nested screens use key row 5, top-level screens key row 4.
        if (screen.parent != null) {
            setKeyRow(5);
        } else {
            setKeyRow(4);
        }
        return screen;
    }

    /**
     * Returns the new top of the stack, or null when the stack was or became empty, in which case
     * the key row is left unchanged.
     */
    private static MenuScreen popScreen() {
        if (screen == null) {
            return null;
        }
        screen = screen.back();
        if (screen == null) {
            return null;
        }
        // The name screen keeps key row 4 even when the screen below has a parent.
        if ((screen.parent != null) && (currentState != 14)) {
            setKeyRow(5);
        } else {
            setKeyRow(4);
        }
        return screen;
    }

    /**
     * Draws the active screen, with its side panel kept above the soft key icons.
     */
    private static boolean drawActiveScreen(Graphics g) {
        // The soft key icons are drawn whether or not the frame was allowed; the return value
        // tells the caller whether the screen was drawn.
        boolean initialized = beginMenuFrame(g);

        if (initialized && (screen != null)) {
            int y = MenuScreen.originY;
            int x = MenuScreen.originX;
            boolean panel = false;
            // A panel screen first draws its parent list, then itself as a panel beside it at the
            // y the parent's render returns.
            if (screen.hasPanel) {
                y = screen.parent.render(g, bodyFont, x, y, Graphics.LEFT, false);
                // The panel goes at half width plus MenuScreen.columnOffset, or further left when
                // it would not fit inside the screen.
                int column = (GameHost.width >> 1) + MenuScreen.columnOffset;
                if ((GameHost.width - screen.panelWidth) > column) {
                    x = column;
                } else {
                    x = GameHost.width - screen.panelWidth;
                }
                panel = true;
                int bottom;
                // The bottom margin is the larger widthOf value of the two current soft key icons,
                // or 0 when the UI bank is not loaded.
                if (GameMenu.uiBank == null) {
                    bottom = 0;
                } else {
                    bottom = 0;
                    if (keyMap[keyRow][0] >= 0) {
                        bottom = GameMenu.uiBank.frames.widthOf(keyMap[keyRow][0]);
                    }
                    if ((keyMap[keyRow][1] >= 0)
                            && (bottom < GameMenu.uiBank.frames.widthOf(keyMap[keyRow][1]))) {
                        bottom = GameMenu.uiBank.frames.widthOf(keyMap[keyRow][1]);
                    }
                }

                // A panel reaching into that margin is lifted; e.g. with height 320, margin 20 and
                // panel height 100, a y of 230 becomes 200.
                if ((y + screen.panelHeight) >= (GameHost.height - bottom)) {
                    y = GameHost.height - bottom - screen.panelHeight;
                }
            }
            screen.render(g, bodyFont, x, y, MenuScreen.clipMode, panel);
        }

        drawHints(g);
        // State 14 only adds the portrait and name when this is true.
        return initialized;
    }

    /**
     * Thin wrapper so every menu frame starts through MenuScreen.beginFrame.
     */
    private static boolean beginMenuFrame(Graphics g) {
        return MenuScreen.beginFrame(g);
    }

    /**
     * Loads the text tables of a locale unless it is already loaded.
     */
    private static void setLocale(int i) {
        // Tables are only reloaded when the locale really changes; both come from the first pack
        // of the locale's row in resourcePaks.
        if (i != localeIndex) {
            localeIndex = (byte) i;
            // Only column 0 of resourcePaks is loaded here.
            String key = resourcePaks[localeIndex][0];
            strings = StringTable.load(GameHost.midlet, key, 0, 500);
            SaveData.titleText = StringTable.load(GameHost.midlet, key, 1, 369);
            System.gc();
        }
    }

    /**
     * Shows a single text page.
     */
    public static void showCardText(char[] title, char[] body, int layout,
            byte okState, byte cancelState, int top, int x, int anchor) {
        // A null body is ignored and leaves the state unchanged.
        if (body == null) {
            return;
        }

        titleText = title;
        cardTexts[0] = body;
        // The body is wrapped in place to the width minus two margins, and the other columns are
        // emptied so paint skips them.
        currentFont.wrap(cardTexts[0], GameHost.width - (margin << 1));
        for (int i = 1; i < cardTexts.length; i++) {
            cardTexts[i] = null;
        }

        // The page remembers where confirm and cancel lead and the key row in use.
        layoutMode = layout;
        returnState = okState;
        altReturnState = cancelState;
        savedKeyRow = keyRow;
        scrollOffset = top;
        scrollBase = top;

        cardX[0] = x;
        cardAnchors[0] = anchor;

        // The page opens on the next updateState; mode 1 uses key row 5 with a cancel icon, the
        // other modes row 4.
        nextState = 11;
        if (layoutMode == 1) {
            setKeyRow(5);
            return;
        }
        setKeyRow(4);
    }

    /**
     * Shows up to three text columns on one page.
     */
    private static void showCardPages(char[] title, char[][] bodies, int layout,
            byte okState, byte cancelState, int top, int[] columnX, int[] anchors) {
        // A null set of bodies is ignored.
        if (bodies == null) {
            return;
        }
        // Nothing happens, not even a state change, when there are more bodies, positions or
        // anchors than the three column slots.
        if ((bodies.length <= cardTexts.length)
                && (columnX.length <= cardTexts.length) && (anchors.length <= cardTexts.length)) {
            titleText = title;
            for (int i = 0; i < bodies.length; i++) {
                cardTexts[i] = bodies[i];
                cardX[i] = columnX[i];
                cardAnchors[i] = anchors[i];
                // Each column is wrapped to the width minus 20.
                currentFont.wrap(cardTexts[i], GameHost.width - 20);
            }
            // Slots beyond the given bodies are emptied so no text from an earlier page remains.
            for (int i = bodies.length; i < cardTexts.length; i++) {
                cardTexts[i] = null;
            }

            layoutMode = layout;
            returnState = okState;
            altReturnState = cancelState;
            savedKeyRow = keyRow;
            scrollOffset = top;
            scrollBase = top;

            nextState = 11;
            if (layoutMode == 1) {
                setKeyRow(5);
                return;
            }
            setKeyRow(4);
        }
    }

    /**
     * Formats text 310 with the rule name id as its argument, e.g. a heading built around text 100
     * for action 100.
     */
    private static char[] rulesTitle(int id) {
        StringTable.reset();
        StringTable.buffer.insert(0, strings.format(310, new char[][]{strings.chars(id)}));
        return StringTable.toChars(StringTable.buffer);
    }

    /**
     * Six labelled sections, texts 311 to 316, each followed by its value on the next line, with a
     * line holding a single space between sections.
     */
    private static char[] buildMessage(int bettingRounds,
            char[] forcedBets, char[] holeCards, char[] sharedCards, char[] bestHand, char[] bettingLimit) {
        StringTable.reset();
        StringTable.buffer.insert(0, strings.chars(311));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(bettingRounds);
        StringTable.buffer.append("\n \n");
        StringTable.buffer.append(strings.chars(312));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(forcedBets);
        StringTable.buffer.append("\n \n");
        StringTable.buffer.append(strings.chars(313));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(holeCards);
        StringTable.buffer.append("\n \n");
        StringTable.buffer.append(strings.chars(314));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(sharedCards);
        StringTable.buffer.append("\n \n");
        StringTable.buffer.append(strings.chars(315));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(bestHand);
        StringTable.buffer.append("\n \n");
        StringTable.buffer.append(strings.chars(316));
        StringTable.buffer.append("\n");
        StringTable.buffer.append(bettingLimit);
        return StringTable.toChars(StringTable.buffer);
    }

    /**
     * Builds the two columns of the statistics page: labels and values.
     */
    private static char[][] buildStatsText() {
        // Column 0 holds the labels, column 1 the matching values, line for line.
        char[][] pages = new char[2][];

        StringTable.reset();
        // Without a player slot the first column holds text 12 and the second is empty.
        if (SaveData.playerSlot == null) {
            StringTable.buffer.insert(0, strings.chars(12));
            pages[0] = StringTable.toChars(StringTable.buffer);
            StringTable.reset();
            pages[1] = StringTable.toChars(StringTable.buffer);
            return pages;
        }
        // Labels 423 to 446 follow heading 422; screens 220 px tall or less omit labels 427 and
        // 428 and use single line spacing.
        StringTable.buffer.insert(0, strings.chars(422));
        StringTable.buffer.append(" \n \n");
        for (int i = 423; i < 447; i++) {
            if (GameHost.height <= 220) {
                if ((i != 427) && (i != 428)) {
                    StringTable.buffer.append(strings.chars(i));
                    StringTable.buffer.append(" \n");
                }
            } else {
                StringTable.buffer.append(strings.chars(i));
                StringTable.buffer.append(" \n \n");
            }
        }
        pages[0] = StringTable.toChars(StringTable.buffer);
        StringTable.reset();

        // Divisors are forced to at least 1 to avoid division by zero; e.g. 8 wins in 20 games
        // gives 40%, and with no games the counts are divided by 1.
        GameState gs = SaveData.playerSlot;
        int played = SaveData.gamesPlayed;
        int hands = gs.handsPlayed;
        int decisions = gs.maxLives;
        // Game-based percentages use games played, hand ratios use handsPlayed, and hand type
        // ratios use maxLives.
        int rounds = played > 0 ? played : 1;
        if (hands == 0) {
            hands = 1;
        }
        if (decisions == 0) {
            decisions = 1;
        }
        // A missing name is shown as a single space so the value lines stay aligned.
        if (playerName == null) {
            StringTable.buffer.insert(0, " ");
            StringTable.buffer.append(" \n \n");
        } else {
            StringTable.buffer.insert(0, playerName);
            StringTable.buffer.append(" \n \n");
        }
        StringTable.buffer.append(played);
        StringTable.buffer.append(" \n \n");
        // Integer division truncates, so 1 win in 3 games shows 33%.
        StringTable.buffer.append((gs.wins * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.losses * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.draws * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((hands * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.busts * 100) / hands);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append(SaveData.formatScore(gs.score));
        StringTable.buffer.append(" \n \n");
        StringTable.buffer.append(SaveData.formatMoney(gs.totalMoney));
        StringTable.buffer.append(" \n \n");
        StringTable.buffer.append(gs.bestStreak);
        StringTable.buffer.append(" \n \n");
        StringTable.buffer.append(gs.longest);
        StringTable.buffer.append(" \n \n");
        // An empty value line stands for a label that only groups the lines below it.
        StringTable.buffer.append(" \n \n");
        // Hand type shares are percentages of gs.maxLives, e.g. 3 flushes out of 60 give 5%.
        StringTable.buffer.append((gs.bonusCount * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.fullHouses * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.straights * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.flushes * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.fours * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.threes * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.pairs * 100) / decisions);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append(" \n \n");
        // Placement shares are percentages of the games played.
        StringTable.buffer.append((gs.firstPlaces * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.secondPlaces * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.thirdPlaces * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.fourthPlaces * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        StringTable.buffer.append((gs.fifthPlaces * 100) / rounds);
        StringTable.buffer.append("% \n \n");
        pages[1] = StringTable.toChars(StringTable.buffer);

        return pages;
    }

    /**
     * @return 1 if the platform request must exit first, 0 if not, -1 on error
     */
    private static int requestPlatform(String url) {
        // Starts at -1 so a thrown exception is reported as an error.
        platformResult = -1;
        try {
            // The platform call reports whether the MIDlet must exit before the request can be
            // served; that maps to 1, otherwise 0.
            platformResult = GameHost.midlet.platformRequest(url) ? 1 : 0;
        } catch (Exception e) {
            platformResult = -1;
        }
        return platformResult;
    }

    /**
     * Shows one of the two built-in hand tables.
     */
    private static void setupCards(byte type, byte backState) {
        // Type 0 picks handCards with title 418, type 1 lowHandCards with title 419; any other
        // type keeps the previous table.
        switch (type) {
            case 0:
                labelIds = handLabelIds;
                cardGrid = handCards;
                titleText = strings.chars(418);
                break;
            case 1:
                labelIds = lowHandLabelIds;
                cardGrid = lowHandCards;
                titleText = strings.chars(419);
                break;
            default:
                break;
        }

        // Each label is looked up once; a -1 id leaves the row without a label.
        cardLabels = new char[labelIds.length][];
        for (int i = 0; i < cardLabels.length; i++) {
            if (labelIds[i] == -1) {
                cardLabels[i] = null;
            } else {
                cardLabels[i] = strings.chars(labelIds[i]);
            }
        }

        // Confirm returns to backState and restores the current key row.
        returnState = backState;
        nextState = 12;
        savedKeyRow = keyRow;
        scrollOffset = scrollBase = FixedPoint.multiply(cardTopRatio, FixedPoint.fromInt(GameHost.height)).toInt();
        setKeyRow(4);

        // The content height counts every row and, for labelled rows, the label height plus one
        // line gap, the same steps paint uses.
        totalHeight = 0;
        for (int j = 0; j < cardGrid.length; j++) {
            totalHeight += Card.cardHeight();
            if (labelIds[j] != -1) {
                totalHeight += currentFont.measure(cardLabels[j], 0, cardLabels[j].length) + currentFont.lineHeight();
            }
        }
    }

    /**
     * Chooses what follows the game options: intro, notice page or the game itself.
     */
    private static void nextMenu() {
        // Game type 0 goes through the intro screen of state 15 until it has been confirmed once.
        if ((SaveData.gameType == 0) && !skipIntro) {
            nextState = 15;
            return;
        }

        // In bonus mode a notice page (texts 447 and 449) is shown and confirm starts the game.
        if (SaveData.gameType == 1) {
            if (bonusMode) {
                showCardText(strings.chars(447), strings.chars(449), 0, (byte) 5, (byte) -1, textTop,
                        margin, Graphics.LEFT);
                return;
            }
            // Without a saved game of type 1 a notice page (texts 447 and 448) leads to the
            // settings of state 19.
            if (!GameMenu.hasSavedGame(1, false)) {
                showCardText(strings.chars(447), strings.chars(448), 0, (byte) 19, (byte) -1, textTop,
                        margin, Graphics.LEFT);
                return;
            }
        }
        // Every other case starts the game directly.
        nextState = 5;
    }

    /**
     * Player name screen: browsing, then editing the name.
     */
    private static void handleNameEntry() {
        // The icons slide once per tick here, and once more while editing.
        slideKeys();

        // Once the name was confirmed the flow continues with the saved-game check of state 20.
        if (optionsSeen) {
            nextState = 20;
            return;
        }

        // nameStep 0 browses the screen through handleInput, 1 edits the name with the keyboard.
        switch (nameStep) {
            case 0: {
                // handleInput returns the actions it does not handle itself: 223 starts editing,
                // 224 confirms the screen.
                int action = handleInput();
                if (action == 223) {
                    nameStep = 1;
                    GameHost.showKeyboard();

                    // The cursor is placed on the last character before the first space; e.g.
                    // "YOU" padded to 8 gives cursor 2, a full buffer gives 7, and an empty one
                    // -1.
                    int i = 0;
                    for (; i < nameChars.length; i++) {
                        if (nameChars[i] == ' ') {
                            break;
                        }
                    }
                    GameHost.cursor = (byte) (i - 1);
                    return;
                }
                // Confirming marks the screen as seen, saves, prepares intro screen 33 with no
                // parent, and lets nextMenu choose the next state.
                if (action == 224) {
                    popScreen();
                    optionsSeen = true;
                    saveSettings();
                    screen = MenuScreen.create(strings, 33, MenuScreen.defs[33], null);
                    nextMenu();
                    return;
                }
                break;
            }
            case 1:
                slideKeys();
                MenuScreen.tick();

                // Letter keys go to GameHost.typeLetter with the name buffer, and the input is
                // cleared so one press types one letter.
                if (GameHost.isPressed(1023)) {
                    GameHost.typeLetter(nameChars);
                    GameHost.clearInput();
                    return;
                }
                if (GameHost.isHeld(327712)) {
                    // Confirming with a name that is only spaces keeps the editor open.
                    playerName = String.valueOf(nameChars).trim();
                    if (playerName.length() > 0) {
                        // A non-empty name is copied into the player slot and editing ends.
                        SaveData.playerSlot.name = playerName;
                        SaveData.playerSlot.nameChars = playerName.toCharArray();
                        nameStep = 0;
                        return;
                    }
                    break;
                }
                // This key erases the character at the cursor and moves the cursor left, never
                // below -1; the input is cleared so one press erases one character.
                if (GameHost.isHeld(16384) && (GameHost.cursor >= 0)) {
                    nameChars[GameHost.cursor] = ' ';
                    GameHost.cursor--;
                    if (GameHost.cursor < -1) {
                        GameHost.cursor = -1;
                    }
                    GameHost.clearInput();
                    return;
                }
                // A second key mask erases the same way but leaves the input uncleared.
                if (GameHost.isHeld(524288) && (GameHost.cursor >= 0)) {
                    nameChars[GameHost.cursor] = ' ';
                    GameHost.cursor--;
                    if (GameHost.cursor < -1) {
                        GameHost.cursor = -1;
                    }
                }
                break;
            default:
                break;
        }
    }
}
