package com.dorbeno.j2me.engine;

public final class SoundConfig {

    /**
     * Sound level, the value of the volume setting (screen 18).
     */
    public static int level;
}
