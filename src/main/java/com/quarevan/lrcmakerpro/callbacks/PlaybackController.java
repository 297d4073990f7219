package com.quarevan.lrcmakerpro.callbacks;

import com.google.android.gms.ads.AdView;
import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Playback commands for the music player. toggleLooping returns a boxed Boolean.
 */
public interface PlaybackController {
    void setTrack(MediaListItem track);
    void start();
    void pause();
    void stop();
    int getPosition();
    boolean seekAndPlay(int position);    Boolean toggleLooping(boolean toggle);
    void skipTrack(boolean forward);
    void play(boolean userInitiated);
    AdView getAdView();
}
