package com.quarevan.lrcmakerpro.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleService;
import androidx.media.session.MediaButtonReceiver;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.MyApplication;
import com.quarevan.lrcmakerpro.callbacks.PlayingPositionProvider;
import com.quarevan.lrcmakerpro.database.repository.PlaylistManager;
import com.quarevan.lrcmakerpro.lyrics.LyricsHud;
import com.quarevan.lrcmakerpro.lyrics.PlaybackNotifier;
import com.quarevan.lrcmakerpro.model.SongInfo;

import java.io.IOException;

/**
 * Service that handles:
 * 1.  launching, cancelling, updating the playback notification.
 * 2.  media playback using MediaPlayer
 * 3.  lyrics controller instance
 * 4.  Playback using MediaSession.Callback
 * 5.  AudioFocus
 * 6.  Bluetooth control
 * 7.  Headphones control
 * 8.  Telephony intent
 */
public class MusicService1
        extends LifecycleService
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener,
        PlayingPositionProvider {

    private MediaPlayer mediaPlayer;
    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    private int resumePosition;
    private PlaybackNotifier notifier;
    private LyricsHud lyricsController;
    private PlaylistManager songRepository;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private SharedPreferences preferences;
    // set true when media is ready for playback
    private boolean prepared = false;
    // set true when a phone call has suspended playback
    private boolean pausedByCall = false;
    // set true when a short loss of audio focus has suspended playback
    private boolean pausedByFocusLoss = false;
    // binder given to clients
    private IBinder binder = new LocalBinder();
    // boolean to determine whether to repeat all tracks in playlist
    private Boolean repeatMode = null;
    // to record when receiver is registered
    private boolean receiverRegistered = false;
    // whether audio should be resumed immediately after service starts
    private boolean resumeOnStart = true;
    private AudioFocusRequest audioFocusRequest;

    private void pauseForCall() {
        pause();
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    @Override
    public int getPlayingPosition() {
        // Returns -1 rather than 0 when nothing is playing, which tells it apart from a real
        // position of zero.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            return this.mediaPlayer.getCurrentPosition();
        } else {
            return -1;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback, if the loss of focus paused it
                if (this.mediaPlayer == null)
                    loadSong();
                else if (pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    play();
                }
                this.mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time. Stop playback and release media player
                if (this.mediaPlayer != null && this.prepared) {
                    // preserve current resumePosition
                    resumePosition = this.mediaPlayer.getCurrentPosition();
                }
                pause();
                // releasePlayer also gives up audio focus, so a later AUDIOFOCUS_GAIN arrives only
                // after focus has been requested again.
                releasePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer != null && mediaPlayer.isPlaying()) pausedByFocusLoss = true;
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.3f, 0.3f);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return binder;
    }

    /**
     * Handles end of stream.
     * If repeat mode is unset, it plays the next track and pauses when there is none.
     * <p>
     * If repeat mode is true, the current track loops.
     * If it is false, it moves on to the next track.
     *
     * @param mediaPlayer media that has ended music.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.repeatMode != null) {
            if (!repeatMode) {
                // With repeatMode true, looping is on, so the player restarts the track itself and
                // nothing is advanced here.
                songRepository.playNext((MyApplication) getApplication(), false);
            }
            // else: don't play next track, repeat current track
        } else {
            // plays next track on completion
            if (!songRepository.playNext((MyApplication) getApplication(), true))
                pause();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new PlaybackNotifier(this);
        initMediaSession();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (songRepository == null) {
            songRepository = PlaylistManager.getInstance(getApplication());
            // Every new path value triggers a fresh load. Both observers are bound to this
            // service's lifecycle, so they are removed when it is destroyed.
            songRepository.getPathLive().observe(this, p -> loadSong());
        }

        songRepository.getCurrentSongLive()
                .observe(this, p -> {
                    updateMetadata(p);
                    notifier.updateNotification(this, mediaSession);
                });

        // request audio focus
        if (requestAudioFocus())
            initMediaPlayer();

        //OS API >= 23
        // Pause on incoming call, resume on hang up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setupCallStateListener();
        }

        //Handle headphones coming unplugged
        if (!receiverRegistered) registerNoisyReceiver();
    }

    @Override
    public void onDestroy() {
        // releasePlayer runs first so the last position is still written to preferences, which are
        // nulled at the end of this method.
        releasePlayer();
        super.onDestroy();
        unregisterReceiver(noisyReceiver);
        receiverRegistered = false;
        if (this.phoneStateListener != null) {
            this.telephonyManager.listen(this.phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
            this.phoneStateListener = null;
        }
        telephonyManager = null;
        audioManager = null;
        if (notifier != null) notifier.release();
        notifier = null;
        if (lyricsController != null) lyricsController.release();
        lyricsController = null;
        this.mediaSession.setActive(false);
        this.mediaSession.release();
        // Preferences are nulled last, after every step that might still write to them.
        preferences = null;
    }

    /**
     * Handles the error caused by the usage of MediaPlayer.
     *
     * @param mediaPlayer the active media playback object.
     * @param what        the type of error
     * @param extra       an extra code, specific to the error
     * @return true
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        prepared = false;
        pause();
        resumePosition = 0;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. resumePosition is cleared so the next load starts from zero.
        return true;
    }

    /**
     * Begins playback once the player is prepared.
     *
     * @param mediaPlayer the active media playback object.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Looping is set before play so a repeat mode chosen while the track was still loading
        // takes effect.
        mediaPlayer.setLooping(repeatMode != null && repeatMode);
        prepared = true;
        play();
    }

    /**
     * Configures service playback with event provided,
     *
     * @param intent  our intent
     * @param flags   start flags
     * @param startId start request id
     * @return START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (notifier == null)
            notifier = new PlaybackNotifier(this);

        // A null intent or action leaves nothing to do, so the service shows the stopping
        // notification and ends itself.
        if (intent == null || intent.getAction() == null) {
            notifier.showStoppingNotification(this);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Media button key events carried by the intent are passed to the session callback before
        // the action switch below.
        MediaButtonReceiver.handleIntent(this.mediaSession, intent);
        switch (intent.getAction()) {
            case "play":
                if (intent.hasExtra("id")) {
                    songRepository.selectById(intent.getIntExtra("id", -1),
                            (MyApplication) getApplication());
                    resumeOnStart = false;
                }
                // On the first "play" without an id, resumeOnStart is still true, so nothing
                // starts here and loading is left to the path observer. Later "play" intents, or
                // any with an id, resume a paused player.
                if (!resumeOnStart && mediaPlayer != null && !mediaPlayer.isPlaying())
                    play();
                resumeOnStart = false;
                break;
            case "pause":
                // if service is currently playing or was previously playing.
                if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
                break;
            case "play_pause":
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        pause();
                    else play();
                } else loadSong();
                break;
            case "next":
                skipToNext();
                break;
            case "previous":
                skipToPrevious();
                break;
            case "prepare":

                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Provides clients with access to the State of this Service.
     */
    public class LocalBinder extends Binder {
        public MusicService1 getService() {
            return MusicService1.this;
        }
    }

    /**
     * Stops the service when nothing is playing.
     */
    public void stopIfIdle() {
        // Without a player the service keeps running; it stops only when a player exists and is
        // idle.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (notifier != null) notifier.showStoppingNotification(this);
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Gets the Controller used to manage service.
     *
     * @return MediaController
     */
    public MediaControllerCompat getController() {
        return this.mediaSession.getController();
    }

    /**
     * Get the current position of the running audio from the current media player.
     *
     * @return playing audio's current position.
     */
    public int getCurrentPosition() {
        // Returns 0 when there is no player or it is not prepared, unlike count, which returns -1.
        return (mediaPlayer != null && prepared) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Dismiss lyrics view.
     */
    public void hideLyrics() {
        if (lyricsController != null)
            lyricsController.hide(false);
    }

    /**
     * Stops player and remove it from the foreground.
     */
    public void stop() {
        stopPlayback();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Gets repeat mode value.
     *
     * @return boolean to repeat or nay
     */
    public Boolean getRepeatMode() {
        return repeatMode;
    }

    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            skipToPrevious();
        }

        @Override
        public void onPause() {
            super.onPause();
            pause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            //support Bluetooth headphones.
            if (notifier != null) notifier.ensureForeground(MusicService1.this);
            play();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            skipToNext();
        }
    };

    /**
     * This receives ACTION_AUDIO_BECOMING_NOISY, which is sent when audio output is about to
     * switch to the speaker, for example when headphones are unplugged.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pause the playback on headphone unplugged.
            pause();
        }
    };

    /**
     * Stops the player if it is playing and reports the session as paused. A stopped player is
     * prepared again before it plays.
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            prepared = false;
        }
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Updates the session's playback state and available actions
     * according to the PlayBackStateCompat state provided.
     *
     * @param state used to update application state.
     */
    private void updatePlaybackState(int state) {
        PlaybackStateCompat.Builder p = new PlaybackStateCompat.Builder();

        // while playing offer pause, otherwise play; skips and play/pause always
        if (state == PlaybackStateCompat.STATE_PLAYING)
            p.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        else p.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_PAUSE);

        p.setState(state,
                mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0,
                0f
        );
        this.mediaSession.setPlaybackState(p.build());
    }

    /**
     * Acquire hardware audio focus.
     */
    private boolean requestAudioFocus() {

        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes a = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            audioFocusRequest = new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(a)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(true)
                    .build();

            return audioManager.requestAudioFocus(audioFocusRequest)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            return (audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    /**
     * Saves the playback position, releases the MediaPlayer
     * and returns AudioFocus.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            // Position and duration are read before stopPlayback and reset, because the saved
            // position must come from the live player.
            final int currentPos = this.mediaPlayer.getCurrentPosition();
            final int duration = this.mediaPlayer.getDuration();
            final Uri path = songRepository.getPathUri();
            if (path != null && currentPos > 0 && duration > 0) {
                // The int product currentPos * 100 stays in range only for positions below
                // 21,474,837 ms. Example: 90000 ms of 100000 gives 90, so the position is saved;
                // 99500 of 100000 gives 99, so it is not, and a finished track is not resumed near
                // its end.
                final int a = currentPos * 100 / duration;
                if (a < 99) {
                    if (preferences != null) {
                        preferences.edit()
                                .putString("last_song", path.toString())
                                .putInt("last_pos", currentPos)
                                .apply();
                    }
                }
            }
            stopPlayback();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        releaseAudioFocus();
    }

    /**
     * Initializes MediaPlayer's data source.
     */
    private void loadSong() {
        requestAudioFocus();
        if (this.mediaPlayer == null) initMediaPlayer();
        // setDataSource is only accepted from the idle state, so the player is reset before every
        // load, including the first.
        mediaPlayer.reset();
        prepared = false;
        final Uri path = songRepository.getPathUri();

        if (path == null) return;

        if (preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // restore the position saved when the player was released
        if (preferences != null && preferences.contains("last_pos")) {
            String last_song = preferences.getString("last_song", null);
            if (path.toString().equals(last_song)) {
                resumePosition = preferences.getInt("last_pos", 0);
            }
            // The saved position is removed whether or not the paths match, so a stored position
            // is restored at most once.
            preferences.edit().remove("last_pos").apply();
        }
        try {
            mediaPlayer.setDataSource(this, path);
            mediaPlayer.prepareAsync();
            // prepared turns true when onPrepared fires, not when the asynchronous prepare is
            // queued; a failed setDataSource leaves it false.
        } catch (NullPointerException | IOException e) {
            prepared = false;
            e.printStackTrace();
            showToast("Unable to play selected file.\nPlease retry.");
        } catch (SecurityException e) {
            prepared = false;
            showToast("Permission denied to read file");
        }
    }

    /**
     * Initializes PlayerController object.
     */
    private void initLyricsController() {
        lyricsController = new LyricsHud(this);
        // The lyrics and index observers are tied to the service lifecycle, so they stop when the
        // service is destroyed.
        songRepository.getLyricLinesLive()
                .observe(this, l -> lyricsController.setLyricLines(l));
        songRepository.getOffsetLive()
                .observe(this, i -> lyricsController.setOffset(i));
    }

    /**
     * Initializes MediaSession.
     */
    private void initMediaSession() {
        // The media button receiver component is handed to the session so button events can be
        // routed to this service.
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(),
                MediaButtonReceiver.class);

        this.mediaSession = new MediaSessionCompat(getApplicationContext(), "LRC Pro",
                mediaButtonReceiver, null);

        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        this.mediaSession.setCallback(this.sessionCallback);

        // Before anything loads, the session reports STOPPED with an unknown position.
        this.mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .setState(PlaybackStateCompat.STATE_STOPPED,
                                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0)
                        .build());

        this.mediaSession.setActive(true);
    }

    /**
     * Initializes MediaPlayer.
     */
    private void initMediaPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);

            AudioAttributes a = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            mediaPlayer.setAudioAttributes(a);
            mediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
        }
    }

    /**
     * Shows message of type Toast to the user.
     *
     * @param message Text to be viewed
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates MediaSession metadata according the SongInfo provided.
     *
     * @param s metadata to be display on session.
     */
    private void updateMetadata(SongInfo s) {
        final MediaMetadataCompat.Builder m = new MediaMetadataCompat
                .Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, s.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, s.getFileName());

        // updating meta data to the music service session
        this.mediaSession.setMetadata(m.build());
    }

    /**
     * Set up and initializes the telephone manager.
     * Attaches a listener that stops the music on receiving a call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setupCallStateListener() {
        // Get the telephone manager
        telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //if at least one call exists or the phone is ringing
                    //pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Both ringing and an active call pause, but only when something is
                        // actually playing, so pausedByCall is not set for playback that was
                        // already stopped.
                        if (MusicService1.this.mediaPlayer != null &&
                                mediaPlayer.isPlaying()) {
                            pauseForCall();
                            pausedByCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (MusicService1.this.mediaPlayer != null) if (pausedByCall) {
                            pausedByCall = false;
                            play();
                        }
                        break;
                }
            }
        };
        // Any exception while registering clears both fields, so onDestroy does not try to
        // unregister a listener that was never attached.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            telephonyManager = null;
            phoneStateListener = null;
        }
    }

    private void registerNoisyReceiver() {
        // The flag is set before registering so onCreate does not register the receiver twice.
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }

    /**
     * Start media playback
     */
    public void play() {
        if (mediaPlayer != null && prepared) { // Always start when prepared

            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);

            if (!mediaPlayer.isPlaying()) {
                // The stored position is used once and then cleared, so later resumes continue
                // from where the player was paused.
                if (resumePosition != 0) {
                    mediaPlayer.seekTo(resumePosition);
                }
                mediaPlayer.start();
                resumePosition = 0;
                if (lyricsController != null)
                    lyricsController.restoreIfShown(this);
            }
            if(notifier != null)
                notifier.updateNotification(this,  mediaSession);

        } else {
            // re prepare mediaPlayer
            loadSong();
        }
    }

    /**
     * Pauses playback for player
     */
    public void pause() {
        // The session state is updated before the player pauses, so controllers see paused even
        // when the player was not playing.
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        if (lyricsController != null) lyricsController.dismiss();

        if (notifier != null)
            notifier.updateNotification(this, mediaSession);
    }

    /**
     * Shows the lyrics view while playing.
     */
    public void showLyrics() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The lyrics view is created lazily, only when it is first shown during playback.
            if (this.lyricsController == null)
                initLyricsController();
            lyricsController.show(this);
        }
    }

    /**
     * Release Audio Focus
     */
    private void releaseAudioFocus() {
        if (audioManager != null) {
            // The request-object form is used only when one was built on API 26 or later;
            // otherwise the legacy listener-based abandon is used.
            if (audioFocusRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            else audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Seeks the prepared player to the position provided and resumes playback.
     *
     * @param position position to seek to
     * @return true if the seek was done.
     */
    public boolean seekAndPlay(int position) {
        // Negative positions and unprepared players are rejected, and false is returned without
        // seeking.
        if (position >= 0 && mediaPlayer != null && prepared) {
            seekTo(position);
            play();
            return true;
        }
        return false;
    }

    /**
     * Seeks the player to the position provided.
     *
     * @param p position requested to resume playback to.
     */
    private void seekTo(int p) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(p);
    }

    /**
     * Handles skip to previous track requests.
     */
    public void skipToPrevious() {
        songRepository.playPrevious((MyApplication) getApplication());
    }

    public void skipToNext() {
        if (!this.songRepository.playNext((MyApplication) getApplication(), false))
            pause();
    }

    /**
     * Cycles the current instance's repeat mode:
     * unset, then true (current track loops), then false (repeat all,
     * only when the repository allows it), then unset again.
     *
     * @return repeat mode.
     */
    public Boolean toggleRepeatMode() {
        // The repeat mode cycles from unset to true, then to false or straight back to unset, and
        // from false to unset.
        if (this.repeatMode == null) {
            this.repeatMode = true;
        } else if (this.repeatMode) {
            if (this.songRepository.hasMultipleSongs())
                this.repeatMode = false;
            else
                this.repeatMode = null;
        } else {
            this.repeatMode = null;
        }
        // An unprepared player is left alone here; onPrepared applies the same looping rule once
        // it is ready.
        if (this.mediaPlayer != null && prepared)
            this.mediaPlayer.setLooping(this.repeatMode != null && this.repeatMode);

        // Both unset and true report REPEAT_MODE_NONE to the session; only false reports
        // REPEAT_MODE_ALL.
        this.mediaSession.setRepeatMode(this.repeatMode == null || this.repeatMode ?
                PlaybackStateCompat.REPEAT_MODE_NONE :
                PlaybackStateCompat.REPEAT_MODE_ALL);
        return this.repeatMode;
    }
}
