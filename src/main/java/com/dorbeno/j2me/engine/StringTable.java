package com.dorbeno.j2me.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * A table of texts read from one block of a .PAK file: the texts of ids 0, 1, 2 ...
 * one after the other, each as a UTF string.
 */
public final class StringTable {

    /**
     * Shared buffer to build texts in.
     */
    public static StringBuffer buffer = new StringBuffer();

    private final char[][] texts;

    private StringTable(char[][] texts) {
        this.texts = texts;
    }

    /**
     * Reads block <tt>block</tt> of a .PAK file; ids the block does not hold stay empty.
     *
     * @return the table, or <tt>null</tt> when the file or the block cannot be read
     */
    public static StringTable load(MIDlet midlet, String pak, int block, int count) {
        InputStream is = ResourceStreams.openStream(pak, block, midlet);
        if (is == null) {
            return null;
        }
        try {
            byte[] data = new byte[StreamUtils.readInt(is)];
            new DataInputStream(is).readFully(data);
            is.close();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            char[][] texts = new char[count][];
            for (int i = 0; i < count; i++) {
                texts[i] = (in.available() > 0) ? in.readUTF().toCharArray() : new char[0];
            }
            return new StringTable(texts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the stored text itself: changes to it stay in the table
     */
    public char[] chars(int id) {
        return texts[id];
    }

    public String string(int id) {
        return new String(texts[id]);
    }

    public void set(int id, char[] text) {
        texts[id] = text;
    }

    /**
     * @return the text with each <tt>%n</tt> replaced by <tt>args[n]</tt>
     */
    public char[] format(int id, char[][] args) {
        char[] text = texts[id];
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length; i++) {
            int arg = (i + 1 < text.length) ? text[i + 1] - '0' : -1;
            if ((text[i] == '%') && (arg >= 0) && (arg < args.length)) {
                result.append(args[arg]);
                i++;
            } else {
                result.append(text[i]);
            }
        }
        return toChars(result);
    }

    public static void reset() {
        buffer.setLength(0);
    }

    public static char[] toChars(StringBuffer text) {
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        return chars;
    }

    public static char[] toChars(String text) {
        return text.toCharArray();
    }

    public static char[] fromInt(int i) {
        return String.valueOf(i).toCharArray();
    }
}
