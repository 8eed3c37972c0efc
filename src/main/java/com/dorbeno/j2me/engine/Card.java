package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Graphics;

import unnamed.SpriteBank;

/**
 * A playing card: suits 0-3, ranks 0 (two) to 12 (ace). Frame
 * <tt>suit * 13 + rank</tt> of {@link #sprites} is its face, frame 52 its back.
 */
public final class Card {

    public static SpriteBank sprites;

    public final int suit;

    public final int rank;

    public Card(int suit, int rank) {
        this.suit = suit;
        this.rank = rank;
    }

    /**
     * @param dealt <tt>true</tt> for the small cards dealt on the table
     */
    public static int cardWidth(boolean dealt) {
        return dealt ? GameMenu.dealingBank.frames.widthOf(0) : sprites.frames.widthOf(0);
    }

    public static int cardHeight() {
        return sprites.frames.heightOf(0);
    }

    /**
     * Draws the card with its top left corner at x, y.
     */
    public void draw(Graphics g, int x, int y, boolean faceUp) {
        sprites.frames.drawIcon(g, faceUp ? suit * 13 + rank : 52, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
