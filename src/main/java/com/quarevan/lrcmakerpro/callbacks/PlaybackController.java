package com.quarevan.lrcmakerpro.callbacks;

import com.google.android.gms.ads.AdView;
import com.quarevan.lrcmakerpro.model.MediaListItem;

/**
 * Playback commands for a lyric segment. toggleLooping returns a boxed Boolean.
 */
public interface PlaybackController {
    void setTrack(MediaListItem segment);
    void start();
    void pause();
    void stop();
    int getPosition();
    boolean hasIndex(int segmentIndex);    Boolean toggleLooping(boolean disable);
    void setRepeat(boolean is);
    void setMuted(boolean muted);
    AdView getAdView();
}
