/*
 * Callback contract for asking another object for the current playing position.
 */
package com.quarevan.lrcmakerpro.callbacks;

/**
 * Supplies the playing position when asked, or -1 when nothing is playing.
 */
public interface PlayingPositionProvider {
    int getPlayingPosition();
}
