/*
 * Runs a media player screen that subclasses fill in with a layout, a media URI, a title view,
 * error display and a repeat rule. onCreate restores the theme, inflates the subclass layout,
 * wires the play, pause, seek bar and time views, creates the player if audio focus is granted,
 * and registers for call-state and headphone-unplug events. A file is loaded lazily: pressing play
 * with nothing loaded calls loadSource, whose asynchronous prepare ends in onPrepared, which
 * records the duration and leaves the player paused with the play button shown. While playback
 * runs, a Handler-posted runnable polls the position into the seek bar and running time view. The
 * loaded flag and duration are shared by nearly every control and gate seeking, position reads and
 * progress updates.
 */
package com.quarevan.lrcmakerpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.ThemeManager;
import com.quarevan.lrcmakerpro.lyrics.TimeUtils;

import java.io.IOException;

public abstract class PlayerBaseActivity extends AppCompatActivity implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Set true once setDataSource and prepareAsync return without throwing, and false when either
     * throws or the player reports an error. Most controls check it before touching the player.
     */
    private boolean loaded = false;
    /**
     * Set when a ringing or off-hook call pauses playback; the idle state clears it and restarts
     * playback, so only playback the call interrupted resumes.
     */
    private boolean wasPlayingBeforeCall = false;
    /**
     * Set when a focus loss pauses a playing player; regaining focus clears it and resumes.
     */
    private boolean wasPlayingBeforeFocusLoss = false;
    /**
     * Chooses formatTimestamp over formatClock for both time views and shortens the poll interval
     * from 500 ms to 50 ms.
     */
    private boolean showMillis = false;
    /**
     * Length in milliseconds taken from onPrepared; it is the upper bound for every seek, so it
     * stays 0 until a file is prepared.
     */
    private int duration;

    /**
     * Set only on API 23 and above, and nulled again if listen throws, so onDestroy unregisters
     * only a listener that was actually added.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private AudioManager audioManager;
    /**
     * Null until initPlayer runs and again after releasePlayer.
     */
    private MediaPlayer mediaPlayer;

    // controls
    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    private TextView runningTimeView;
    private TextView totalTimeView;

    /**
     * Error code 1 is shown when no file is loaded, a seek is out of range or the URI is null;
     * code 2 when setting the data source or preparing throws IOException.
     */
    protected abstract void showTitle(String title);
    protected abstract boolean shouldRepeat();
    protected abstract Uri getMediaUri();
    protected abstract void showError(int errorCode);
    protected abstract int getLayoutId();

    /**
     * Jumps 5000 ms ahead, clamped to the duration: at 178000 of 180000, 183000 becomes 180000.
     * Unlike seekIfInRange it does not start playback.
     */
    protected void fastForward() {
        if (mediaPlayer != null && loaded) {
            int forward = (mediaPlayer.getCurrentPosition() + 5000);
            int finalPosition = Math.min(forward, duration);
            seekToPosition(finalPosition);
        } else {
            showError(1);
        }
    }

    /**
     * Jumps 5000 ms back, clamped at zero: at 3000, -2000 becomes 0.
     */
    protected void rewind() {
        if (mediaPlayer != null && loaded) {
            int rewind = mediaPlayer.getCurrentPosition() - 5000;
            int finalPosition = Math.max(rewind, 0);
            seekToPosition(finalPosition);
        } else {
            showError(1);
        }
    }

    /**
     * Both bounds are inclusive; with a duration of 180000, 180000 is accepted and 200000 is
     * rejected. The pending progress callback is removed first because startPlayback posts a fresh
     * one.
     */
    protected void seekIfInRange(int positionInMillis, boolean showErrors) {
        if (positionInMillis >= 0 && positionInMillis <= duration) {
            handler.removeCallbacks(progressRunnable);
            seekToPosition(positionInMillis);
            startPlayback();
        } else if (showErrors)
            showError(1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, which shows the play
        // button; as nothing is loaded any more, the file is not reloaded there.
        loaded = false;
        return false;
    }

    /**
     * Restores the play button; with repeat on, the reload prepares the file again and onPrepared
     * leaves it paused at the start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (shouldRepeat() && loaded) loadSource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the restored theme applies when the layout is inflated.
        ThemeManager.getInstance().restoreTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
        // Without focus no player is created here; startPlayback or loadSource creates one later.
        if (requestAudioFocus()) initPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            registerPhoneListener();
        registerNoisyReceiver();
    }

    @Override
    protected void onDestroy() {
        // Stops polling first so the runnable cannot touch the player or views that the steps
        // below release and null.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
        releasePlayer();
        abandonAudioFocus();
        // Pairs with registerNoisyReceiver in onCreate.
        unregisterReceiver(noisyReceiver);
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        // References are dropped so the destroyed activity no longer holds its services, handler
        // and views.
        telephonyManager = null;
        audioManager = null;
        progressRunnable = null;
        handler = null;
        runningTimeView = null;
        totalTimeView = null;
        seekBar = null;
        playButton.setImageDrawable(null);
        playButton = null;
        pauseButton = null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once the asynchronous prepare started in loadSource finishes, which is the first
        // point where the duration is known.
        duration = mp.getDuration();
        String durationText = showMillis ? TimeUtils.formatTimestamp(duration) :
                TimeUtils.formatClock(duration);
        totalTimeView.setText(durationText);
        // The player is prepared but not started, so this only swaps the buttons to show play.
        pausePlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Halts polling while the thumb is dragged so updateProgress does not move it under the
        // finger.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer == null || !loaded) {
            seekBar.setProgress(0);
            showError(1);
        } else {
            handler.removeCallbacks(progressRunnable);
            // Converts the seek bar progress, written by updateProgress as TimeUtils.percentage of
            // the duration, back into a position in milliseconds.
            int scaledDuration = TimeUtils.scaleDuration(seekBar.getProgress(), duration);
            mediaPlayer.seekTo(scaledDuration);
            // Polling restarts whether or not the player is playing.
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback, if the loss of focus paused it
                if (mediaPlayer == null) {
                    loadSource();
                } else if (wasPlayingBeforeFocusLoss) {
                    wasPlayingBeforeFocusLoss = false;
                    startPlayback();
                }
                // loadSource creates the player when it was null, so a player exists here; full
                // volume undoes the 0.3 duck.
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pause playback
                if (mediaPlayer != null && mediaPlayer.isPlaying()) wasPlayingBeforeFocusLoss = true;
                pausePlayback();
                break;
            // Focus was requested with willPauseWhenDucked false on API 26 and above, so ducking
            // arrives here and the volume is lowered to 30 percent by hand.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // lower the volume, keep playing
                if (mediaPlayer.isPlaying())
                    mediaPlayer.setVolume(0.3f, 0.3f);
                break;
        }
    }

    /**
     * creates a new media player if one doesn't already exist
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // The screen_on preference keeps the screen awake during playback; when false the
            // player's default is left as it is.
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean screenOn = pref.getBoolean("screen_on", false);
            if (screenOn)
                mediaPlayer.setScreenOnWhilePlaying(true);

            // set audio to STREAM_MUSIC & USAGE_MEDIA
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();
                mediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * loads the selected file as source
     */
    protected void loadSource() {
        if (mediaPlayer == null) initPlayer();

        // Returns the player to the idle state, so setDataSource works again on reloads such as
        // repeat.
        mediaPlayer.reset();

        Uri uri = getMediaUri();

        // Without a URI the player is left reset and the title unchanged.
        if (uri == null) {
            showError(1);
            return;
        }

        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();
            // loaded becomes true as soon as prepareAsync returns, before onPrepared has run.
            loaded = true;
        } catch (IOException e) {
            loaded = false;
            e.printStackTrace();
            showError(2);
            return;
        } catch (NullPointerException ne) {
            loaded = false;
            Toast.makeText(this, "Unable to play selected file.\nPlease retry.", Toast.LENGTH_SHORT).show();
            return;
        }

        String title = null;
        // The title is read with a separate retriever; any RuntimeException while reading leaves
        // it null, so the display name of the URI is used instead.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(getApplicationContext(), uri);
            title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (RuntimeException re) {
        } finally {
            // Release runs in the finally block whether or not extraction failed.
            try { mmr.release(); } catch (IOException ignored) {}
        }

        if (title == null) title = MediaUris.getDisplayName(getApplicationContext(), uri);
        showTitle(title);
    }

    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED, so a delayed or failed grant counts as
     * refused. API 26 and above use AudioFocusRequest; older systems use the legacy stream request
     * with this activity as listener.
     */
    private boolean requestAudioFocus() {
        boolean granted = false;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(false)
                    .build();
            int result = audioManager.requestAudioFocus(focusRequest);
            granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return granted;
    }

    @TargetApi(23)
    private void registerPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null && wasPlayingBeforeCall) {
                            wasPlayingBeforeCall = false;
                            startPlayback();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pausePlayback();
                            wasPlayingBeforeCall = true;
                        }
                        break;
                }
            }
        };
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            telephonyManager = null;
            phoneStateListener = null;
        }
    }

    /**
     * With a loaded player it swaps the buttons, starts if not playing and schedules polling.
     * Otherwise it only loads, and the prepared file waits paused for the next press.
     */
    private void startPlayback() {
        if (mediaPlayer != null && loaded) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if (!mediaPlayer.isPlaying()) mediaPlayer.start();
            scheduleProgressUpdate();
        } else {
            initPlayer();
            loadSource();
        }
    }

    /**
     * pauses the player if it's playing
     */
    protected void pausePlayback() {
        // The buttons swap even when nothing is playing; polling stops only when a playing player
        // is actually paused.
        if (mediaPlayer == null) return;
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Does nothing until a file is loaded; the seek bar gets the position as a percentage of the
     * duration from TimeUtils.
     */
    private void updateProgress() {
        if (mediaPlayer != null && loaded) {
            int current = mediaPlayer.getCurrentPosition();
            String currentText = showMillis ? TimeUtils.formatTimestamp(current) :
                    TimeUtils.formatClock(current);
            runningTimeView.setText(currentText);
            int percent = TimeUtils.percentage(current, duration);
            seekBar.setProgress(percent);
        }
    }

    /**
     * Sets the playback speed for the mediaPlayer if it exists.
     *
     * @param speed the desired playback speed where 0.5f is half the normal speed and 1.0f is normal speed
     * @return true if the speed was set successfully
     */
    protected boolean setPlaybackSpeed(final float speed) {
        // Setting a nonzero speed on a paused player starts playback, so the not-playing branch
        // pauses again afterwards. Pitch is reset to 1.0 after every speed change. An
        // IllegalStateException from the player's state gives false.
        if (mediaPlayer == null)
            return false;
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setPitch(1.0f));
                pausePlayback();
            } else {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setPitch(1.0f));
            }
        } catch (IllegalStateException ex) {
            return false;
        }
        return true;
    }

    /**
     * returns the current position in milliseconds, or -1 if no file is loaded
     */
    protected int getPlaybackPosition() {
        // -1 is the sentinel for no loaded file, and error 1 is shown as well.
        if (loaded) {
            return mediaPlayer.getCurrentPosition();
        }
        showError(1);
        return -1;
    }

    /**
     * seeks to the position for the currently playing file
     *
     * @param positionInMillis desired position to seek to
     */
    private void seekToPosition(int positionInMillis) {
        // Callers check that the player exists first; the views refresh at once instead of waiting
        // for the next poll.
        mediaPlayer.seekTo(positionInMillis);
        updateProgress();
    }

    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Stop, reset and release run in that order, then the field is nulled so later calls see no
     * player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            stopPlayer();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void abandonAudioFocus() {
        // Uses the listener form of the request, which is the one the pre-API-26 branch registers.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * The subclass layout must contain all five view ids, since the listeners are attached without
     * null checks.
     */
    private void bindViews() {
        runningTimeView = findViewById(R.id.running_time);
        totalTimeView = findViewById(R.id.total_time);
        seekBar = findViewById(R.id.seekBar);
        playButton = findViewById(R.id.play_btn);
        pauseButton = findViewById(R.id.pause_btn);

        playButton.setOnClickListener(v -> startPlayback());
        pauseButton.setOnClickListener(v -> pausePlayback());
        seekBar.setOnSeekBarChangeListener(this);
        runningTimeView.setOnClickListener(v -> toggleTimeFormat());
        totalTimeView.setOnClickListener(v -> toggleTimeFormat());
    }

    /**
     * Entering milliseconds mode appends ".00" to the current text instead of reformatting it;
     * leaving it keeps the first five characters. If the TextView holds non-editable text,
     * getEditableText gives null and the catch swallows it. The next updateProgress rewrites the
     * text in the chosen format.
     */
    private void toggleTimeFormat() {
        try {
            showMillis = !showMillis;
            if (showMillis) {
                runningTimeView.append(".00");
                totalTimeView.setText(TimeUtils.formatTimestamp(duration));
            } else {
                int lastIndex = runningTimeView.length();
                if (lastIndex > 5)
                    runningTimeView.getEditableText().delete(5, lastIndex);
                totalTimeView.setText(TimeUtils.formatClock(duration));
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * The first update comes 500 ms after scheduling in either format.
     */
    private void scheduleProgressUpdate() {
        handler.postDelayed(progressRunnable, 500);
    }

    /**
     * Re-posts itself on every run until removeCallbacks cancels it, so playback polling has no
     * end of its own.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, showMillis ? 50 : 500);
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity, so
     * updates run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY, sent for example when headphones are unplugged, and
     * pauses playback.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pausePlayback();
        }
    };

}
