/*
 * Two Robolectric shadows share one static map keyed by session token: Session records every
 * setMetadata, and Controller answers getMetadata from the map for its session's token. Session's
 * resetter clears the map between tests.
 */
package com.quarevan.lrcmakerpro.launch;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * Android's part that Robolectric leaves out of media sessions: the metadata a session is given
 * is what its controllers report (on Android the system's session service joins them).
 * Registered for every test and the launcher in robolectric.properties.
 */
public final class MediaSessionLink {
    static final Map<MediaSession.Token, MediaMetadata> METADATA = new HashMap<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject MediaSession real;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // A later call for the same session replaces the earlier value. Storing null makes
            // controllers fall back to the base shadow.
            METADATA.put(real.getSessionToken(), metadata);
        }

        @Resetter
        public static void reset() {
            // The base shadow's reset is kept, and the map is emptied so one test's metadata does
            // not reach the next.
            ShadowMediaSession.reset();
            METADATA.clear();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject MediaController real;

        @Implementation
        protected MediaMetadata getMetadata() {
            MediaMetadata m = METADATA.get(real.getSessionToken());
            return m != null ? m : super.getMetadata();
        }
    }
}
