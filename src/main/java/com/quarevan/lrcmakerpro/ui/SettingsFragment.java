/*
 * Shows the preference screen from R.xml.preferences and wires its entries to navigation,
 * permission requests and premium gating. onViewCreated calls setupPreferences, then fetches the
 * NavController that the click listeners use, and registers an observer on the settings back stack
 * entry. Whenever that entry resumes, the observer reads the results other destinations leave in
 * its SavedStateHandle. Every navigation first checks isOnSettingsDestination. Two activity
 * results come back here: code 9 after SplashActivity's permission run, which queues a media
 * rescan, and code 55 after the system overlay permission screen, which turns the HUD switch on.
 */
package com.quarevan.lrcmakerpro.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.quarevan.lrcmakerpro.NavGraphDirections;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.lyrics.ThemeManager;
import com.quarevan.lrcmakerpro.service.MediaReader;

public class SettingsFragment extends PreferenceFragmentCompat {

    private NavController navController;
    /**
     * The ad-block and image switch listeners read this field when clicked rather than capturing
     * it. So after a purchase, a new setupPremiumPreferences call makes the listeners already
     * attached stop reverting the switches.
     */
    private boolean isPremium;

    /**
     * Shows the overlay request through the shared alert destination. The pressed button comes
     * back as the "click" entry of this screen's SavedStateHandle, where R.string.enable_label
     * leads to the system overlay settings.
     */
    private void showOverlayPermissionDialog(){
        NavGraphDirections.AlertAction action = NavGraphDirections.alertAction(
                R.string.hud_request_title,
                R.string.hud_request_msg,
                R.string.enable_label,
                R.string.cancel);
        navController.navigate(action);
    }

    private void setupPreferences(){
        Preference folder = findPreference("lyrics_location");
        if (folder != null){

            // On Q and older the stored path is shown as the summary. On newer versions the
            // summary changes only when the chooser returns a "lyrics_location" value through the
            // saved state.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                folder.setSummary(folder.getSharedPreferences().getString("lyrics_location", null));
            }

            folder.setOnPreferenceClickListener(preference -> {
                Activity activity = requireActivity();
                // Above Q the chooser opens directly with showAll set. On Q and older, write
                // access is checked first. Without it, SplashActivity starts with action
                // "Permission" and request code 9, and it finishes with RESULT_OK when it
                // proceeds; onActivityResult turns that result into a media rescan.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ){
                    if (isOnSettingsDestination()){
                        NavGraphDirections.DirectoryChooserAction action = NavGraphDirections.directoryChooserAction();
                        action.setShowAll(true);
                        navController.navigate(action);
                    }
                } else {
                    int perm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (perm == PackageManager.PERMISSION_GRANTED){
                        if (isOnSettingsDestination()){
                            navController.navigate(R.id.action_DirectoryChooser);
                        }
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), SplashActivity.class);
                        intent.setAction("Permission");
                        startActivityForResult(intent, 9);
                    }
                }
                return true;
            });
        }

        Preference sd = findPreference("sd_auth");
        if (sd != null){
            // The SD card entry becomes clickable only on Q and older, and only once an
            // "sd_directory" value is stored. Otherwise it keeps whatever enabled state the layout
            // gives it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                String sd_directory = getPreferenceManager().getSharedPreferences().getString("sd_directory", null);
                if (sd_directory != null){
                    sd.setEnabled(true); //enable preference
                    sd.setOnPreferenceClickListener(preference -> {
                        if (isOnSettingsDestination()){
                            SettingsDirections.DirectoryChooserDirection action = SettingsDirections.actionDirectoryChooser();
                            action.setRequestSdPermission(true);
                            navController.navigate(action);
                        }
                        return true;
                    });
                }
            }
        }

        setupPremiumPreferences();
        SwitchPreference hud = findPreference("hud");
        if (hud != null){
            hud.setOnPreferenceClickListener(preference -> {
                // From M on, drawing over other apps needs a runtime grant. Without it the switch
                // is forced back off and the request dialog is shown; onActivityResult turns the
                // switch on later if the user grants it. Before M the checked state goes straight
                // to the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(requireActivity())) {
                        ((SwitchPreference) preference).setChecked(false);
                        if (isOnSettingsDestination()) showOverlayPermissionDialog();
                    }else {
                        updateHudOverlay(((SwitchPreference) preference).isChecked());
                    }
                }else {
                    updateHudOverlay(((SwitchPreference) preference).isChecked());
                }
                return true;
            });
        }
    }

    /**
     * Guards every navigate call. Once a tap has moved to another destination, a repeated tap
     * finds a different current destination and does nothing, instead of resolving the action from
     * the wrong place.
     */
    private boolean isOnSettingsDestination(){
        boolean ret = false;
        NavDestination destObj = navController.getCurrentDestination();
        //check if currently on settings screen, if so then navigate and handle result
        if (destObj != null && destObj.getId() == R.id.settingsFragment){
            ret = true;
        }
        return ret;
    }

    /**
     * Only LyricList1Activity receives the overlay toggle; under any other activity the value is
     * only kept in the preference.
     */
    private void updateHudOverlay(boolean e){
        Activity activity = requireActivity();
        if (activity instanceof LyricList1Activity) {
            ((LyricList1Activity) activity).setHudEnabled(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true); //show menu
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adjusts the menu the activity has already inflated: search and help are hidden here, and
        // the pro entry is shown only when "user_ultra" is true.
        MenuItem search_item = menu.findItem(R.id.app_bar_search);
        search_item.setVisible(false);

        MenuItem help_item = menu.findItem(R.id.action_help);
        help_item.setVisible(false);

        boolean isUltra = getPreferenceManager().getSharedPreferences().getBoolean("user_ultra", false);
        if (isUltra){
            MenuItem pro_item = menu.findItem(R.id.action_pro);
            pro_item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_pro) { //for ultra edition upgrades
            if (isOnSettingsDestination()){
                SettingsDirections.ProDirection action = SettingsDirections.actionPro();
                action.setShowAll(true);
                navController.navigate(action);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The rescan runs as unique work named "reader" with REPLACE, so a scan still pending from
        // before is dropped in favour of this one. SplashActivity also returns RESULT_OK after its
        // cancel path stores the default folder, so the rescan runs then too.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 9)) { //storage permission granted
            //rescan media with a new job
            Activity context = requireActivity();
            WorkManager workManager = WorkManager.getInstance(context.getApplication());
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> readMediaBuilder = new OneTimeWorkRequest.Builder(MediaReader.class);
            readMediaBuilder.setConstraints(Constraints.NONE);
            OneTimeWorkRequest readMedia = readMediaBuilder.build();
            workManager.enqueueUniqueWork("reader", ExistingWorkPolicy.REPLACE, readMedia);
        }else if ((requestCode == 55) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //returned from overlay permission screen
            //update switch preference
            boolean e = Settings.canDrawOverlays(requireActivity());
            // Only a grant changes anything. Coming back without one leaves the switch off, as the
            // click already set it.
            if (e){
                SwitchPreference hud = findPreference("hud");
                if (hud != null){
                    hud.setChecked(true);
                    updateHudOverlay(true);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupPreferences runs before navController is assigned. This works because its listeners
        // read navController only when they are clicked.
        setupPreferences();

        navController = NavHostFragment.findNavController(this); //retrieve Navigation Controller

        // Results are read on ON_RESUME of the back stack entry, which happens when the user
        // returns from the chooser, alert or pro destination. Each key is removed right after it
        // is read, so the same result is not handled again on a later resume.
        final NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.settingsFragment);
        final LifecycleEventObserver observer = (source, event) -> {
            // Observer for results passed back from other destinations
            if (event.equals(Lifecycle.Event.ON_RESUME)) {

                if (backStackEntry.getSavedStateHandle().contains("lyrics_location")) {
                    String value = backStackEntry.getSavedStateHandle().get("lyrics_location");
                    backStackEntry.getSavedStateHandle().remove("lyrics_location");
                    if (value != null){ //User selected a folder
                        Preference folder_pref = findPreference("lyrics_location");
                        if (folder_pref != null){
                            folder_pref.setSummary(value);
                        }
                    }
                }

                if (backStackEntry.getSavedStateHandle().contains("click")) {
                    // The alert returns the string resource id of the pressed button. Only the
                    // enable button opens the system overlay screen, and the return from that
                    // screen is handled in onActivityResult with code 55.
                    int value = backStackEntry.getSavedStateHandle().get("click");
                    backStackEntry.getSavedStateHandle().remove("click");
                    if (value == R.string.enable_label){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            Intent permIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().getPackageName()));
                            startActivityForResult(permIntent, 55);
                        }
                    }
                }

                if (backStackEntry.getSavedStateHandle().contains("purchase")) {
                    String value = backStackEntry.getSavedStateHandle().get("purchase");
                    backStackEntry.getSavedStateHandle().remove("purchase");
                    // Running setupPremiumPreferences again refreshes isPremium and the theme
                    // list, and makes the unlocked switches persistent.
                    if (value != null){ //User make the purchase
                        setupPremiumPreferences();
                    }
                }
            }
        };
        backStackEntry.getLifecycle().addObserver(observer);

        // The observer is removed on ON_DESTROY of getViewLifecycleOwner()'s lifecycle. A later view then adds its own
        // observer without the old one staying attached to the back stack entry.
        getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                backStackEntry.getLifecycle().removeObserver(observer);
            }
        });

        //Feedback
        Preference feedback = findPreference("feedback");
        if (feedback != null){
            feedback.setOnPreferenceClickListener(preference -> {
                if (isOnSettingsDestination()){
                    navController.navigate(R.id.action_feedback);
                }
                return true;
            });
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    // reads the premium state and sets up the premium related preferences
    void setupPremiumPreferences(){

        androidx.preference.PreferenceManager prefs = getPreferenceManager();
        // Both flags are read fresh from the default shared preferences on each call. For example,
        // "premium" true with "user_ultra" false leaves the buy entry clickable with the gold
        // upgrade summary. With both true, the entry is disabled and its listener cleared.
        isPremium = prefs.getSharedPreferences().getBoolean("premium", false);
        boolean isUltra = prefs.getSharedPreferences().getBoolean("user_ultra", false);

        ListPreference themeList = findPreference("curr_theme");
        // Ultra users get the pro theme entries and values; everyone else keeps the entries from
        // the layout.
        if (themeList != null && isUltra){
            themeList.setEntries(R.array.themes_pro);
            themeList.setEntryValues(R.array.themes_value_pro);
        }

        if (themeList != null) {
            // Returning true lets the new value be saved after ThemeManager has already applied it
            // to the activity.
            themeList.setOnPreferenceChangeListener((preference, newValue) -> {
                FragmentActivity activity = requireActivity();
                ThemeManager.getInstance().applyTheme(activity, newValue.toString());
                return true;
            });
        }

        Preference upb = findPreference("buy_msg");
        if (upb != null){
            upb.setOnPreferenceClickListener(preference -> {
                if (isOnSettingsDestination()){
                    navController.navigate(R.id.action_pro);
                }
                return true;
            });
        }

        if (!isPremium){
            //Ad Block
            SwitchPreference ab = findPreference("ads_block");
            if (ab != null){
                // Without premium the switch is not stored. Each tap flips it back off and opens
                // the pro screen, so the stored value stays as it was.
                ab.setPersistent(false);
                ab.setOnPreferenceClickListener(preference -> {
                    if (!isPremium){ //if not premium
                        ((SwitchPreference)preference).setChecked(false);
                        if (isOnSettingsDestination()){
                            navController.navigate(R.id.action_pro);
                        }
                    }
                    return true;
                });
            }

            //Image Disable
            SwitchPreference id = findPreference("disable_image");
            if (id != null){
                id.setPersistent(false);
                id.setOnPreferenceClickListener(preference -> {
                    if (!isPremium){ //if not premium
                        ((SwitchPreference)preference).setChecked(false);
                        if (isOnSettingsDestination()){
                            navController.navigate(R.id.action_pro);
                        }
                    }
                    return true;
                });
            }
        } else {
            // After a purchase made while this screen is open, the unlocked switches store their
            // value again.
            findPreference("ads_block").setPersistent(true);
            findPreference("disable_image").setPersistent(true);
            if (upb != null) {
                if (isUltra){
                    upb.setOnPreferenceClickListener(null);
                    upb.setEnabled(false);
                }else {
                    upb.setSummary(getString(R.string.gold_upgrade_label));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navController = null;
    }
}
