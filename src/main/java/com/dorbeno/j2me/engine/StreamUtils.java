/*
 * Builds an int from four bytes read in order, the first the most significant, and throws
 * EOFException if the stream ends before the fourth.
 */
package com.dorbeno.j2me.engine;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /**
     * Reads a big-endian int.
     */
    public static int readInt(InputStream is) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = is.read();
            if (b < 0) {
                throw new EOFException();
            }
            value = (value << 8) | b;
        }
        return value;
    }
}
