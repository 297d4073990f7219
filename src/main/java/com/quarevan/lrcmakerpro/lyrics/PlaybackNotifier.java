/*
 * Manages the music service's playback notification under id 2 and moves the service in and out of
 * the foreground as playback starts and stops. The constructor at once posts a plain placeholder
 * as the foreground notification, so every context given here must be the MusicService1 instance.
 * updateNotification rebuilds a media-style notification from the session's metadata and playback
 * state. foregroundStarted records whether the service is foreground, so that while playing it
 * either just re-posts the notification or calls startForeground again.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.service.MusicService1;
import com.quarevan.lrcmakerpro.ui.LyricList1Activity;

public class PlaybackNotifier {
    private NotificationManager notificationManager;
    /**
     * Set by every startForeground call here and cleared only in the non-playing branch of
     * updateNotification.
     */
    private boolean foregroundStarted = false;

    public PlaybackNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        startForegroundNotification(context);
    }

    private Notification buildNotification(Context context, boolean playing, MediaSessionCompat mediaSession) {
        MediaStyle style = new MediaStyle();
        style.setMediaSession(mediaSession.getSessionToken());

        // Show previous, play/pause and next in compact mode
        style.setShowActionsInCompactView(0, 1, 2);

        // Title and artist come from the session's current metadata, so metadata must be set on
        // the session before the first update.
        MediaMetadataCompat metadata = mediaSession.getController().getMetadata();

        // Decide play or pause icon based on play state
        final int icon = playing ? R.drawable.ic_round_pause_36 : R.drawable.ic_play_arrow_36;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context,
                "com.quarevan.lrcmakerpro"
        );
        mBuilder.setStyle(style);
        mBuilder.setSmallIcon(R.drawable.ic_notification_24);
        mBuilder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        mBuilder.setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        mBuilder.setContentIntent(createContentIntent(context));
        mBuilder.setShowWhen(false);
        mBuilder.setDeleteIntent(createMusicServiceIntent(context));
        // The actions are added as previous, play/pause, next, matching indexes 0, 1 and 2 given
        // to setShowActionsInCompactView. Reordering these calls changes the compact buttons.
        mBuilder.addAction(createPreviousAction(context));
        mBuilder.addAction(createPlayPauseAction(context, icon));
        mBuilder.addAction(createNextAction(context));
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return mBuilder.build();
    }

    private PendingIntent createContentIntent(Context context) {
        Intent openUI = new Intent(context.getApplicationContext(), LyricList1Activity.class);
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // activity task.
        openUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openUI.setAction("PLAYER");
        return PendingIntent.getActivity(context, 0, openUI,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createMusicServiceIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MusicService1.class);
        // Dismissing the notification sends this action-less intent to the service under request
        // code 1.
        intent.setAction(null);
        return PendingIntent.getService(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Action createNextAction(Context context) {
        Intent intntNext = new Intent(context, MusicService1.class);
        intntNext.setAction("next");
        PendingIntent pendingIntentNext = PendingIntent.getService(context, 4, intntNext, 0);
        return new NotificationCompat.Action(
                R.drawable.ic_next_36, "next", pendingIntentNext);
    }

    private NotificationCompat.Action createPlayPauseAction(Context context, int icon) {
        Intent intntPlayPause = new Intent(context, MusicService1.class);
        intntPlayPause.setAction("play_pause");
        PendingIntent pendingIntentPlayPause = PendingIntent.getService(context, 3,
                intntPlayPause, 0);
        return new NotificationCompat.Action(
                icon, "", pendingIntentPlayPause);
    }

    private NotificationCompat.Action createPreviousAction(Context context) {
        Intent intnt = new Intent(context, MusicService1.class);
        intnt.setAction("previous");
        // Shares request code 4 with the next action, but the two PendingIntents stay distinct
        // because their intent actions differ.
        PendingIntent pendingIntent = PendingIntent.getService(context, 4, intnt, 0);
        return new NotificationCompat.Action(
                R.drawable.ic_previous_36, "previous", pendingIntent);
    }

    /**
     * Re-posts the placeholder only after the non-playing branch of updateNotification has taken
     * the service out of the foreground.
     */
    public void ensureForeground(Context context) {
        if (!foregroundStarted) {
            startForegroundNotification(context);
        }
    }

    public void release() {
        notificationManager = null;
    }

    public void startForegroundNotification(Context context) {
        MyApplication.createNotificationChannel(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context,
                "com.quarevan.lrcmakerpro"
        );
        mBuilder.setSmallIcon(R.drawable.ic_notification_24);
        mBuilder.setContentTitle("LRC Maker Pro");
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        mBuilder.setOngoing(true);
        mBuilder.setShowWhen(false);
        Notification notif = mBuilder.build();

        // startForeground with a service type exists only from Android Q; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((MusicService1)context).startForeground(2, notif,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else
            ((MusicService1)context).startForeground(2, notif);
        foregroundStarted = true;
    }

    /**
     * Replaces notification 2 with a stopping message and keeps the service in the foreground;
     * foregroundStarted is left unchanged.
     */
    public void showStoppingNotification(MusicService1 musicService) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                musicService,
                "com.quarevan.lrcmakerpro"
        );
        mBuilder.setSmallIcon(R.drawable.ic_notification_24);
        mBuilder.setContentTitle("");
        mBuilder.setContentText("Stopping Music Player...");
        Notification notif = mBuilder.build();
        musicService.startForeground(2, notif);
    }

    public void updateNotification(Context context, MediaSessionCompat mediaSession) {
        // The playing state gets the pause icon and keeps the service in the foreground. Any other
        // state, such as paused or stopped, gets the play icon.
        if (mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            if (foregroundStarted) {
                Notification notif = buildNotification(context, true, mediaSession);
                notificationManager.notify(2, notif);
            } else {
                // Here the type is FOREGROUND_SERVICE_TYPE_MANIFEST, meaning all types declared
                // for the service in the manifest, unlike the media-playback type used for the
                // placeholder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((MusicService1)context).startForeground(2,
                            buildNotification(context, true, mediaSession),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
                }
                else
                    ((MusicService1)context).startForeground(2,
                            buildNotification(context, true, mediaSession));
                foregroundStarted = true;
            }
        } else {
            // The paused notification is posted first. stopForeground(false) then takes the
            // service out of the foreground but leaves the notification showing.
            notificationManager.notify(2, buildNotification(context,
                    false, mediaSession));
            ((MusicService1)context).stopForeground(false);
            foregroundStarted = false;
        }
    }
}
