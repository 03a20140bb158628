package com.zalsadex.settamilcallertunesong;

/**
 * The field is static, so it outlives activity restarts until the process ends.
 */
public class Util {
    /**
     * Position of the song row last tapped to play.
     */
    public static int CURRENT_p;
}
