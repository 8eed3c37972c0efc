/*
 * Holds a number as an int scaled by 65536. It is built from an int or a decimal string,
 * multiplied through a 64-bit product, and read back as an int by dropping the fraction.
 */
package com.dorbeno.j2me.engine;

/**
 * A 16.16 fixed point number.
 */
public final class FixedPoint {

    private final int value;

    private FixedPoint(int value) {
        this.value = value;
    }

    public static FixedPoint fromInt(int i) {
        return new FixedPoint(i << 16);
    }

    /**
     * Reads a decimal such as "0.042".
     */
    public static FixedPoint parse(String text) {
        int dot = text.indexOf('.');
        if (dot < 0) {
            return fromInt(Integer.parseInt(text));
        }
        int whole = (dot == 0) ? 0 : Integer.parseInt(text.substring(0, dot));
        long fraction = 0;
        long scale = 1;
        for (int i = dot + 1; i < text.length(); i++) {
            fraction = fraction * 10 + (text.charAt(i) - '0');
            scale *= 10;
        }
        // For "0.042", fraction 42 and scale 1000 give (42 << 16) / 1000 = 2752, with the
        // remainder truncated.
        return new FixedPoint((whole << 16) + (int) ((fraction << 16) / scale));
    }

    public static FixedPoint multiply(FixedPoint a, FixedPoint b) {
        // The long product carries 32 fraction bits, and the shift brings it back to 16.
        return new FixedPoint((int) (((long) a.value * b.value) >> 16));
    }

    public int toInt() {
        return value >> 16;
    }
}
