package com.dorbeno.j2me.engine;

/**
 * An animation sequence of a {@link SpriteData} file.
 */
final class Sequence {

    final SpriteData data;

    String name;

    short[] frameIds;

    byte[] types;

    byte[] flags;

    byte startIndex;

    byte loopMode;

    Sequence(SpriteData data) {
        this.data = data;
    }
}
