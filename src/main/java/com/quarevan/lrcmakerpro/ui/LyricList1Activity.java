/*
 * Hosts the app's navigation graph, toolbar and ad banners, and links them to the music playback
 * service. It sends list, menu, billing and playback callbacks either to the shared
 * LyricsViewModel or to the NavController. onCreate builds the purchase manager and prefs before
 * inflating the layout, sets up navigation, handles a VIEW intent or the directory chooser, and
 * observes view-model messages and background work state. The service is driven by action intents
 * and bound through serviceConnection; once connected, mediaCallback copies the session's playback
 * state into the view model. Two banner AdViews are kept, and creating either one destroys the
 * other.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.work.WorkInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.quarevan.lrcmakerpro.NavGraphDirections;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.billing.BillingListener;
import com.quarevan.lrcmakerpro.billing.PurchaseManager;
import com.quarevan.lrcmakerpro.binding.ActivityLyricListBinding;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.callbacks.PlaybackController;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;
import com.quarevan.lrcmakerpro.lyrics.ThemeManager;
import com.quarevan.lrcmakerpro.model.MediaListItem;
import com.quarevan.lrcmakerpro.service.MusicService1;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

import java.io.File;

public class LyricList1Activity extends AppCompatActivity implements ItemActionListener, BillingListener, PlaybackController {

    private LyricsViewModel viewModel;
    /**
     * True once loadBannerAd has run, even when premium left bannerAd null; getBannerAd checks it
     * so it does not rebuild the banner, and resetBannerAd clears it.
     */
    private boolean adLoaded;
    private AdView bannerAd;
    private AdView playerBannerAd;
    private Snackbar snackbar;
    /**
     * Created in onCreate and released and nulled in onDestroy; the delayed query in
     * initLyricLoader checks it for null, so it does nothing after the activity is gone.
     */
    private PurchaseManager lyricLoader;
    private MusicService1 musicService;
    /**
     * Set true only when onServiceConnected runs, not when bindService is called, and set false
     * again on unbind or disconnect.
     */
    private boolean serviceBound;
    private SharedPreferences prefs;
    /**
     * Stops checkAutoSave from showing the restore prompt again on every resume while an answer is
     * still pending.
     */
    private boolean autoSavePrompted = false;
    private NavController navController;
    private ActivityLyricListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, which recreates saved fragments, and before
        // any layout is inflated, so both use it.
        ThemeManager.getInstance().restoreTheme(this);
        super.onCreate(savedInstanceState);
        // Cleared so that the first getBannerAd call builds a fresh banner.
        adLoaded = false;
        // Before the layout: a Pro dialog restored with it asks for the purchase manager at once.
        initLyricLoader();
        // Also before it: a lyric list restored with it asks for its banner, which reads prefs.
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lyric_list1);
        setSupportActionBar(binding.toolbar);

        // Scoped to this activity, so it outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(LyricsViewModel.class);

        binding.setViewModel(viewModel);
        // Lets LiveData expressions in the layout update with this activity's lifecycle.
        binding.setLifecycleOwner(this);
        // Must run before the click listener and intent handling below, because both use
        // navController.
        setupNavigation();
        binding.setClickListener(v -> {
            if (v.getId() == R.id.musicTitle) // Go to player
                navController.navigate(NavGraphDirections.playerAction());
            else {// Pause
                pause();
                viewModel.setPlaying(false); // Update PlayPause FAB
            }
        });


        // A VIEW intent with data opens the detail screen; an intent with no action at all may
        // instead open the directory chooser.
        Intent intent = getIntent();
        if (intent != null) {
            String intentAction = intent.getAction();
            Uri data = intent.getData();
            if (intentAction != null) {
                if (Intent.ACTION_VIEW.equals(intentAction) && data != null) {
                    // Go to Detail, then load the lyric: the loaded text is parsed only once the
                    // detail screen is current
                    navController.navigate(R.id.detailGraph);
                    viewModel.loadFromUri(data);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !prefs.getBoolean("r_perm", false)) {
                NavGraphDirections.DirectoryChooserAction action = NavGraphDirections.directoryChooserAction();
                navController.navigate(action);
            }
        }


        // Observe for message errors
        viewModel.getMessage().observe(this, err -> {
            // "err:enc" opens the encoding alert only on the detail, player or text editor screens
            // and is dropped on any other screen; every other message is shown as a centred long
            // toast.
            if (err != null) {
                if ("err:enc".equals(err)) {
                    NavDestination l = navController.getCurrentDestination();
                    int currentDest;
                    if (l != null) {
                        currentDest = l.getId();
                        if (currentDest == R.id.dialogLyricDetailFragment
                                || currentDest == R.id.playerFragment
                                || currentDest == R.id.textFileEditorFragment) {
                            NavGraphDirections.AlertAction action = NavGraphDirections.alertAction(R.string.encoding_error_title, R.string.encoding_error_msg, R.string.yes, R.string.no);
                            navController.navigate(action);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Cleared after handling, because LiveData hands its last value to each new
                // observer and the message would otherwise appear again after a configuration
                // change.
                viewModel.clearMessage();
            }
        });

        // Observe the initialization work status
        viewModel.getWorkInfos().observe(this, workInfoList -> {
            if (workInfoList != null && !workInfoList.isEmpty()) {
                // Only the first WorkInfo is checked. Tag "1" selects the first-run message and
                // "0" the later-run message, matching enqueueReadWork("0") in the refresh menu
                // item.
                WorkInfo workInfo = workInfoList.get(0);

                // isFinished is true for succeeded, failed and cancelled work alike, so the
                // snackbar goes away in every one of those cases.
                if (workInfo.getState().isFinished()) {
                    // Initialization done
                    dismissSnackbar();
                } else if (workInfo.getTags().contains("1")) {
                    showSnackbar(R.string.first_init_msg);
                } else if (workInfo.getTags().contains("0")) {
                    showSnackbar(R.string.subsequent_init_msg);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to the music service if it is already running
        if (isMusicServiceRunning())
            bindMusicService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The purchase manager is released before super.onDestroy. The fields are then nulled so the
     * pending Handler runnable and the media callback, which both check for null, do no work
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        if (lyricLoader != null) lyricLoader.release();
        super.onDestroy();
        destroyBannerAd();
        viewModel = null;
        binding = null;
        lyricLoader = null;
        musicService = null;
        prefs = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String intentAction = intent.getAction();
            Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(intentAction) && data != null) {
                // Go to Detail, then load the lyric (as in onCreate)
                navController.navigate(R.id.action_detail);
                viewModel.loadFromUri(data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and recent return true at once; refresh and help fall through to
        // super.onOptionsItemSelected.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            navController.navigate(R.id.action_settings);
            return true;
        }
        if (id == R.id.action_recent) {
            viewModel.clearRecent();
            return true;
        }
        if (id == R.id.action_refresh) {
            // The "0" tag makes the work observer in onCreate show the later-run message while the
            // work runs.
            viewModel.enqueueReadWork("0");
            showSnackbar(R.string.subsequent_init_msg);
        }
        else if(id == R.id.action_help)
            navController.navigate(R.id.action_help);
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        // Unbinding here also unregisters mediaCallback and lets the service stop if it is idle.
        unbindMusicService();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating lyrics HUD is shown only when overlays may be drawn and the "hud"
        // preference is on, and only if the service is bound, since setHudEnabled does nothing
        // otherwise.
        if (hasOverlayPermission() && prefs.getBoolean("hud", false))
            setHudEnabled(true); // Enable hud
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.reloadIfPending(); // load Current playing song info
        // While unbound the FAB is shown as not playing; onServiceConnected sets the real state
        // once the binding arrives.
        if (!serviceBound)
            viewModel.setPlaying(false);
        // Hides the HUD while the activity is visible; if the binding is not yet connected this
        // does nothing, so onServiceConnected hides it again.
        setHudEnabled(false);
        checkAutoSave();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The text editor and support screens go through the back dispatcher, so any back callback
        // they register runs instead of a plain navigateUp.
        NavDestination destination = navController.getCurrentDestination();
        if (destination != null && (destination.getId() == R.id.textFileEditorFragment ||
                destination.getId() == R.id.supportFragment)) {
            // Let the current screen handle the back navigation
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    private void loadBannerAd() {
        // A premium user gets no AdView, so bannerAd stays null and getBannerAd returns null while
        // adLoaded is still set true below.
        if (!prefs.getBoolean("premium", false)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // With "npa" set, the extras bundle {"npa": "1"} is passed to the AdMob adapter to
            // request non-personalized ads.
            if (prefs.getBoolean("npa", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdSize adSize = getAdaptiveAdSize();
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.ad_banner));
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(builder.build());
        }
        adLoaded = true;
    }

    private void loadPlayerBanner() {
        // Unlike loadBannerAd this does not check "premium"; it uses the fixed LARGE_BANNER size
        // and the same "npa" handling.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (prefs.getBoolean("npa", false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        playerBannerAd = new AdView(this);
        playerBannerAd.setAdUnitId(getString(R.string.player_banner));
        playerBannerAd.setAdSize(AdSize.LARGE_BANNER);
        playerBannerAd.loadAd(builder.build());
    }

    @Override
    public void onItemClick(MediaListItem lyric, boolean useFilteredList) {
        // The song is opened in the view model before navigating, so the player screen starts with
        // this selection.
        viewModel.openSong(lyric.getId(), useFilteredList);
        navController.navigate(NavGraphDirections.playerAction());
    }

    @Override
    public void onItemMenu(View v, MediaListItem l) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.inflate(R.menu.lyric_item_menu);
        // The two queue items are added only while something is playing; both use item id 0, so
        // the listener below switches on the menu order instead (2 queues last, 1 plays next), and
        // the orders 3 to 6 come from lyric_item_menu.
        if (viewModel.getPlaying().getValue()) {
            popup.getMenu().add(0, 0, 2, R.string.add_to_queue);
            popup.getMenu().add(0, 0, 1, R.string.play_next);
        }

        popup.setOnMenuItemClickListener(item -> {
            // Check current destination is one of the destination with the popup
            NavDestination d = navController.getCurrentDestination();
            // If the screen changed while the popup was open, the click is ignored and false is
            // returned.
            if (d != null &&
                    (d.getId() == R.id.lyricList1Fragment
                            || d.getId() == R.id.searchResultFragment)) {
                switch (item.getOrder()) {
                    // Add to queue directly
                    case 2:
                        viewModel.addToPlaylist(l, false);
                        break;
                    // Add to queue as next
                    case 1:
                        viewModel.addToPlaylist(l, true);
                        break;
                    // View lyrics
                    case 3:
                        Bundle bundle = new Bundle(1);
                        bundle.putInt("fileId", l.getId());
                        navController.navigate(R.id.action_LyricDetail, bundle);
                        return true;
                    // Share lyric file
                    case 4:
                        shareLyric(l.getId());
                        return true;
                    case 5:
                        // Pass Lyric ID and old name to Rename Dialog
                        Bundle bundle2 = new Bundle(2);
                        bundle2.putInt("fileId", l.getId());
                        bundle2.putString("fileName", l.getName());
                        navController.navigate(R.id.action_Rename, bundle2);
                        return true;
                    case 6:
                        Bundle bundle3 = new Bundle(2);
                        bundle3.putInt("fileId", l.getId());
                        bundle3.putString("fileName", l.getName());
                        navController.navigate(R.id.action_DeleteLyric, bundle3);
                        return true;
                }
            }
            return false;
        });
        popup.show();
    }


    @Override
    public void play(boolean userInitiated) {
        // A user-initiated play does nothing while the service is connected; otherwise the service
        // is started with the "play" action and then bound.
        if (musicService != null && userInitiated) return;
        Intent intent = new Intent(getApplicationContext(), MusicService1.class);
        intent.setAction("play");
        startService(intent);
        bindMusicService();
    }

    @Override
    public void onPremiumStateChanged(BillingResult billingResult, boolean subs) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The "purchase" key is written on settings, the screen under the Pro dialog that the
            // purchase is made from. USER_CANCELED is ignored, and other failure codes are shown
            // in a toast.
            NavDestination d = navController.getCurrentDestination();
            if (d != null && d.getId() == R.id.dialogProFragment) {
                NavBackStackEntry backStackEntry = navController.getPreviousBackStackEntry();
                if (backStackEntry != null) {
                    SavedStateHandle sm = backStackEntry.getSavedStateHandle();
                    sm.set("purchase", "purchased");
                }
            }
            // Reached for every OK response, whether or not the Pro dialog was current; the
            // success screen is opened and the list banner removed.
            NavGraphDirections.PurchaseSuccessAction action = NavGraphDirections.purchaseSuccessAction(subs);
            navController.navigate(action);
            destroyBannerAd();
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, getString(R.string.billing_error_msg, responseCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Because serviceBound changes only on
     * connection, two calls made before the connection arrives both reach bindService.
     */
    public void bindMusicService() {
        if (!serviceBound) {
            Intent intent = new Intent(this, MusicService1.class);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    public AdView getAdView() {
        if (playerBannerAd == null) {
            resetBannerAd();
            loadPlayerBanner();
        }
        return playerBannerAd;
    }

    /**
     * Builds the list banner when adLoaded is false, destroying the player banner first; returns
     * null for premium users.
     */
    public AdView getBannerAd() {
        if (!adLoaded) {
            destroyPlayerBanner();
            loadBannerAd();
        }
        return bannerAd;
    }

    @Override
    public void pause() {
        Intent intent = new Intent(getApplicationContext(), MusicService1.class);
        intent.setAction("pause");
        startService(intent);
        bindMusicService();
    }

    @Override
    public int getPosition() {
        if (musicService != null)
            return musicService.getCurrentPosition();
        return -1;
    }

    @Override
    public void start() {
        Intent intent = new Intent(getApplicationContext(), MusicService1.class);
        if (!serviceBound)
            intent.setAction("play");
        else
            intent.setAction("dummy action");
        startService(intent);
        bindMusicService();
    }

    @Override
    public void stop() {
        // The playing state is cleared first for the UI, then the service is unbound (which may
        // call stopIfIdle) and stopped through the instance still held, which is dropped
        // afterwards.
        viewModel.setPlaying(false);
        unbindMusicService();
        if (musicService != null)
            musicService.stop();
        musicService = null;
    }

    @Override
    public void skipTrack(boolean forward) {
        // Track changes go through the view model, not straight to the service.
        if (forward)
            viewModel.playNext();
        else viewModel.playPrevious();
    }

/**
 * Destroys the list banner and clears adLoaded, so the next getBannerAd builds a new one.
 */
public void resetBannerAd() {
        destroyBannerAd();
       adLoaded = false;
        }

    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the music service, cast the IBinder and get the service instance
            MusicService1.LocalBinder binder = (MusicService1.LocalBinder) service;
            musicService = binder.getService();
            serviceBound = true;
            // A binding made in onStart connects after onResume, which could not hide the HUD.
            setHudEnabled(false);
            // Update the playing state
            MediaControllerCompat mediaController = musicService.getController();
            if (viewModel != null)
                viewModel.setPlaying(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
            // register Listener
            mediaController.registerCallback(mediaCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            musicService = null;
            serviceBound = false;
        }
    };

    @Override
    public PurchaseManager getPurchaseManager() {
        return lyricLoader;
    }

    @Override
    public boolean seekAndPlay(int index) {
        // Returns false when the service is not connected or the index is negative; otherwise
        // returns the service's result.
        if (musicService != null && index >= 0) {
            return musicService.seekAndPlay(index);
        }
        return false;
    }

    @Override
    public Boolean toggleLooping(boolean toggle) {
        if (musicService != null) {
            if (toggle)
                return musicService.toggleRepeatMode();
            else return musicService.getRepeatMode();
        }
        return null;
    }

    @Override
    public void setTrack(MediaListItem lyric) {
        // Same start-and-bind path as play, with the track id passed as the "id" extra.
        Intent intent = new Intent(getApplicationContext(), MusicService1.class);
        intent.setAction("play");
        intent.putExtra("id", lyric.getId());
        startService(intent);
        bindMusicService();
    }

    /** Callback class for receiving status info from the MediaSession of the service */
    private final MediaControllerCompat.Callback mediaCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // viewModel is null after onDestroy, and callbacks can still arrive then.
            if (viewModel != null)
                viewModel.setPlaying(state.getState() == PlaybackStateCompat.STATE_PLAYING);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }
    };

    private void setupNavigation() {
        navController = Navigation.findNavController(this, R.id.nav_host_main_fragment);
        // Set this NavController to work with ActionBar to interact with Navigation
        NavigationUI.setupActionBarWithNavController(this, navController);

        // Handle ActionBar states
        navController.addOnDestinationChangedListener((controller, destination, args) -> {
            int destinationId = destination.getId();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Hide actionBar
                if (destinationId == R.id.webSearch1Fragment || destinationId == R.id.searchResultFragment ||
                        destinationId == R.id.playerFragment || destinationId == R.id.dialogOffset
                        || destinationId == R.id.lyricsToolsFragment || destinationId == R.id.colorPickerFragment)
                    actionBar.hide();
                else if (destinationId == R.id.musicListDialogFragment
                        || destinationId == R.id.dialogGeneric1Fragment
                        || destinationId == R.id.dialogCharsetChooser
                        || destinationId == R.id.dialogRenameFragment
                        || destinationId == R.id.dialogDeleteLyricFragment) {
                    // Keep the actionBar hidden over screens that hide it
                    NavBackStackEntry backStackEntry = navController.getPreviousBackStackEntry();
                    if (backStackEntry != null) {
                        int id = backStackEntry.getDestination().getId();
                        if (id == R.id.playerFragment || id == R.id.searchResultFragment)
                            actionBar.hide();
                    }
                } else if (!actionBar.isShowing())
                    actionBar.show();
            }

            // Update the current screen index
            if (destinationId == R.id.folder1Fragment
                    || destinationId == R.id.lyricList1Fragment) {
                viewModel.setEditorState(1);
            } else if (destinationId == R.id.textFileEditorFragment) {
                viewModel.setEditorState(2);
            } else if (destinationId == R.id.textWriterFragment) {
                viewModel.setEditorState(3);
            } else if (destinationId == R.id.webSearch1Fragment) {
                viewModel.setEditorState(4);
            } else if (destinationId == R.id.dialogLyricDetailFragment) {
                viewModel.setEditorState(5);
            } else if (destinationId == R.id.searchResultFragment) {
                viewModel.setEditorState(6);
            } else if (destinationId == R.id.playerFragment) {
                viewModel.setEditorState(7);
            } else if (destinationId == R.id.settingsFragment) {
                viewModel.setEditorState(8);
            }
        });
    }

    /**
     * Looks up the file record and shares it through the system chooser, using a FileProvider uri
     * for plain files and a document uri otherwise.
     */
    private void shareLyric(int id) {
        LiveData<MediaFile> data = viewModel.getFileById(id);
        data.observe(this, l -> {
            // One-shot observation: the observer is removed on the first value, so later database
            // changes do not share the file again.
            data.removeObservers(this);
            Uri tempUri = null;

            if (l.isFile()) {
                File file = new File(l.getUri());
                try {
                    tempUri = FileProvider.getUriForFile(getApplicationContext(), "com.quarevan.lrcmakerpro.fileprovider", file);
                } catch (NullPointerException | IllegalArgumentException e) {
                    Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                tempUri = MediaUris.buildSdDocumentUri(getApplicationContext(), l.getDocumentId());
                DocumentFile lyricFile;
                if (tempUri != null)
                    lyricFile = DocumentFile.fromSingleUri(getApplicationContext(), tempUri);
                else lyricFile = null;

                // The SD card document uri is tried first; if it cannot be built or does not
                // exist, the lyrics folder document uri is tried, and if neither exists sharing
                // stops here.
                if (lyricFile == null || !lyricFile.exists()) {
                    tempUri = MediaUris.buildLyricsDocumentUri(getApplicationContext(), l.getDocumentId());
                    if (tempUri != null)
                        lyricFile = DocumentFile.fromSingleUri(getApplicationContext(), tempUri);

                    if (lyricFile == null || !lyricFile.exists()) {
                        Toast.makeText(this, "Unable to share file\nFile does not exist", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            if (tempUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Grants the receiving app access to the uri without it holding storage
                // permissions.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.setDataAndType(tempUri, getContentResolver().getType(tempUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, tempUri);
                startActivity(Intent.createChooser(shareIntent, "Share using..."));
            }
        });
    }

    private void showSnackbar(int stringRes) {
        // One indefinite snackbar is reused and only its text changes, so repeated calls never
        // stack several bars.
        if (snackbar == null) {
            snackbar = Snackbar.make(binding.getRoot(), stringRes, Snackbar.LENGTH_INDEFINITE);
        } else {
            snackbar.setText(stringRes);
        }
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    private void unbindMusicService() {
        // Does nothing unless connected; the callback is unregistered before stopIfIdle so no
        // further state changes reach the view model.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            if (musicService != null) {
                // Remove player callback
                musicService.getController().unregisterCallback(mediaCallback);
                musicService.stopIfIdle();
            }
        }
    }

    private void checkAutoSave() {
        // Offers to restore an auto-saved session when "auto.save" exists in internal storage.
        if (autoSavePrompted)
            return;
        File autoSaved = new File(getFilesDir(), "auto.save");
        if (autoSaved.exists()) {
            String lastFile = prefs.getString("last_file", null);
            // The observer goes on the entry under the alert, which gets lifecycle events as the
            // alert closes; the answer is read from its SavedStateHandle under "continue".
            NavBackStackEntry backStackEntry = navController.getCurrentBackStackEntry();
            if (backStackEntry != null) {
                // Wait for the answer of the auto save prompt
                LifecycleEventObserver lifecycleEventObs = new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        SavedStateHandle sm = backStackEntry.getSavedStateHandle();
                        if (sm.contains("continue")) {
                            // Cleared so a later resume can prompt again, e.g. after continuing,
                            // when the file is still there, or if the delete failed.
                            autoSavePrompted = false;
                            int action = sm.get("continue");
                            sm.remove("continue");
                            backStackEntry.getLifecycle().removeObserver(this); // Remove observer
                            // Continuing opens LyricComposerActivity with the AUTO_SAVE action
                            // and, when known, the "last_file" path; discarding deletes the file.
                            if (action == R.string.auto_save_pos) {
                                Intent composeWindow = new Intent(LyricList1Activity.this, LyricComposerActivity.class);
                                composeWindow.setAction("AUTO_SAVE");
                                if (lastFile != null && !lastFile.isEmpty())
                                    composeWindow.putExtra("pathUri", lastFile);
                                startActivity(composeWindow);
                            } else if (action == R.string.auto_save_neg) {
                                if (autoSaved.delete())
                                    Toast.makeText(LyricList1Activity.this, "File discarded", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                backStackEntry.getLifecycle().addObserver(lifecycleEventObs);
                NavGraphDirections.AlertAction action = NavGraphDirections.alertAction(R.string.auto_save_title, R.string.auto_save_body, R.string.auto_save_pos, R.string.auto_save_neg);
                // Not cancelable, so the alert closes only through one of its two answers.
                action.setCancelable(false);
                navController.navigate(action);
                // Set only after the prompt is shown; with no current back-stack entry nothing is
                // shown and the next resume tries again.
                autoSavePrompted = true;
            }
        }
    }

    private void destroyBannerAd() {
        if (bannerAd != null) {
            ViewParent parent = bannerAd.getParent();
            // Removes every child of the ad's parent, not just the ad, before destroying it.
            if (parent != null)
                ((ViewGroup) parent).removeAllViews();
            bannerAd.destroy();
            bannerAd.removeAllViews();
        }
        bannerAd = null;
    }

    /**
     * Unlike destroyBannerAd this does not detach the view from its parent.
     */
    private void destroyPlayerBanner() {
        if (playerBannerAd != null) {
            playerBannerAd.destroy();
            playerBannerAd.removeAllViews();
        }
        playerBannerAd = null;
    }

    private AdSize getAdaptiveAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixel width divided by density gives width in dp, e.g. 1080 px at density 2.75 gives
        // 392.7, cut to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private boolean hasOverlayPermission() {
        // Before Android M overlay permission is granted at install, so true is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(getApplicationContext());
        else return true;
    }

    public void setHudEnabled(boolean enable) {
        // Does nothing unless the service is bound and connected.
        if (serviceBound && musicService != null) {
            if (enable)
                musicService.showLyrics();
            else
                musicService.hideLyrics();
        }
    }

    private void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        // Dropped after dismissal, so the next showSnackbar builds a new one.
        snackbar = null;
    }

    private void initLyricLoader() {
        lyricLoader = new PurchaseManager(LyricList1Activity.this);
        // Billing queries run 1000 ms after creation on this thread's looper; restorePurchases
        // runs only while "async_query" is false, and the rating check is also done here.
        new Handler().postDelayed(() -> {
            if (lyricLoader != null) {
                lyricLoader.queryInAppPurchases();
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("async_query", false))
                    lyricLoader.restorePurchases();
                maybeAskRating();
            }
        }, 1000);
    }

    private boolean isMusicServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only MusicService1's class name is matched, taken from the list of running services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicService1.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void maybeAskRating() {
        // The first run stores the flag and a time 18 hours ahead. Later runs open the rating
        // screen once that time has passed, and keep doing so on each launch because this method
        // never clears the flag.
        if (prefs.contains("canAskRating")) {
            if (prefs.getBoolean("canAskRating", false)) {
                // A missing "askWhen" defaults to ten seconds ahead, so the check fails and no
                // prompt is shown.
                long askWhen = prefs.getLong("askWhen", System.currentTimeMillis() + 10*1000);
                if (askWhen < System.currentTimeMillis()) {
                    navController.navigate(R.id.action_rating);
                }
            }
        } else {
            // Ask for a rating 18 hours later
            prefs.edit().putBoolean("canAskRating", true)
                    .putLong("askWhen", System.currentTimeMillis() + 64800000L)
                    .apply();
        }
    }
}
