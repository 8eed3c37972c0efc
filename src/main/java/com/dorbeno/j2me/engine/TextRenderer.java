package com.dorbeno.j2me.engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws texts of several lines, split at '\n', in one of the game's fonts:
 * "pmfont01" the title font, "pmfont02" the body font.
 */
public final class TextRenderer {

    private static final int COLOR = 0xffffff;

    private final Font font;

    public TextRenderer(String name) {
        if ("pmfont01".equals(name)) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        } else {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
    }

    /**
     * @return the height of a line: the texts are upper case, so a line needs
     *         no room below the baseline
     */
    public int lineHeight() {
        return font.getBaselinePosition();
    }

    public int textWidth(char[] chars, int offset, int length) {
        return font.charsWidth(chars, offset, length);
    }

    /**
     * @return the height of the text's lines
     */
    public int measure(char[] chars, int offset, int length) {
        int lines = 1;
        for (int i = offset; i < offset + length; i++) {
            if (chars[i] == '\n') {
                lines++;
            }
        }
        return lines * lineHeight();
    }

    /**
     * Breaks the text in place, turning spaces into '\n', so that no line is
     * wider than <tt>width</tt> unless it is a single word.
     */
    public void wrap(char[] text, int width) {
        int lineStart = 0;
        int lastSpace = -1;
        for (int i = 0; i < text.length; i++) {
            if (text[i] == '\n') {
                lineStart = i + 1;
                lastSpace = -1;
            } else if (text[i] == ' ') {
                lastSpace = i;
            } else if ((lastSpace >= 0) && (font.charsWidth(text, lineStart, i + 1 - lineStart) > width)) {
                text[lastSpace] = '\n';
                lineStart = lastSpace + 1;
                lastSpace = -1;
            }
        }
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        drawString(g, text.toCharArray(), x, y, anchor);
    }

    /**
     * Draws the lines of the text; the anchor places the whole block.
     */
    public void drawString(Graphics g, char[] text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(COLOR);
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= measure(text, 0, text.length);
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= measure(text, 0, text.length) >> 1;
        }
        int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        if (horizontal == 0) {
            horizontal = Graphics.LEFT;
        }
        int start = 0;
        for (int i = 0; i <= text.length; i++) {
            if ((i == text.length) || (text[i] == '\n')) {
                g.drawChars(text, start, i - start, x, y, Graphics.TOP | horizontal);
                y += lineHeight();
                start = i + 1;
            }
        }
    }
}
