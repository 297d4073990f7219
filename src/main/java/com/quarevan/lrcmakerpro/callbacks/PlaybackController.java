package com.quarevan.lrcmakerpro.callbacks;

import com.google.android.gms.ads.AdView;
import com.quarevan.lrcmakerpro.model.LyricLine2;

/**
 * Playback commands for the music player. toggleLooping returns a boxed Boolean.
 */
public interface PlaybackController {
    void setTrack(LyricLine2 track);
    void start();
    void pause();
    void stop();
    int getPosition();
    boolean seekAndPlay(int position);    Boolean toggleLooping(boolean toggle);
    void skipTrack(boolean forward);
    void play(boolean userInitiated);
    AdView getAdView();
}
