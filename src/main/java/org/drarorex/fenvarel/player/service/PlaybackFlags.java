/*
 * Holds one process-wide, mutable static flag, active, which starts as false.
 */
package org.drarorex.fenvarel.player.service;

public class PlaybackFlags {
    public static boolean active = false;
}
