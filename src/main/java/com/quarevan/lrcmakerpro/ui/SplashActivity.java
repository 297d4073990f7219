/*
 * Runs at launch to prepare storage and ad consent before LyricList1Activity opens. onCreate
 * stores a default lyrics folder on first run, then asks for a consent update unless "premium" or
 * "consent_accepted" is set. The consent callbacks, or the consent form when the status is
 * unknown, end in checkPermissionAndProceed. That method asks for write access when the activity
 * was started with action "Permission", or on Q and older without the grant; otherwise it calls
 * proceedToLyricList. The flags returnedFromSettings and launchedForPermission carry state across
 * the system permission and settings screens.
 */
package com.quarevan.lrcmakerpro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.quarevan.lrcmakerpro.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private ConsentForm consentForm;
    private final int SETTINGS_PERMISSION = 101;
    /**
     * Set just before the app details screen opens; onPostResume reads and clears it on the next
     * resume.
     */
    private boolean returnedFromSettings = false;
    /**
     * Makes proceedToLyricList return RESULT_OK to the caller instead of starting
     * LyricList1Activity.
     */
    private boolean launchedForPermission = false;

    private void loadConsentForm() {
        //load the consent form again/directly
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/privacy_policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Every form outcome leads to checkPermissionAndProceed, so the launch goes on whether the
        // form is accepted, closed or fails.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (consentForm != null) {
                            try{
                                // The form can finish loading after the activity window is gone;
                                // the bad token error is ignored in that case.
                                consentForm.show();
                            }catch (WindowManager.BadTokenException ignored) {}
                        }
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed
                        if (consentStatus != ConsentStatus.UNKNOWN) {
                            // UNKNOWN is kept away from handleConsentStatus, because that method
                            // would load the form again.
                            handleConsentStatus(consentStatus);
                            checkPermissionAndProceed();
                        }else {
                            checkPermissionAndProceed();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error
                        checkPermissionAndProceed();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void checkPermissionAndProceed(){
        Intent intent = getIntent();
        String action = intent.getAction();

        // SettingsFragment starts this activity with this action to ask for storage access, and
        // the request then runs on any SDK level.
        if ("Permission".equals(action)){
            //Request Storage Permission
            launchedForPermission = true;
            requestStoragePermission();
            return;
        }else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            // Above Q no grant is checked on this path, and the list opens directly.
            int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
                return;
            }
        }
        proceedToLyricList();
    }

    private void requestStoragePermission(){
        // A rationale is due after an earlier denial without "don't ask again". In that case a
        // dialog explains the need before the request is repeated.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){ //should show explanation
            //Show alert info why the app needs this permission
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.need_permission);
            builder.setMessage(R.string.need_permission_msg);
            builder.setPositiveButton(R.string.grant, (dialog, which) -> {
                dialog.cancel();
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.cancel();
                createDefaultLyricsFolder();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            // The flag is set to true at the end of every call, and on first run above Q, so it
            // records that a request was made before. When no rationale is due, a true flag is
            // taken as a permanent denial, and the dialog offers the app details screen instead.
            if (prefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false)){
                // Previously Permission Request was cancelled with 'Dont Ask Again'
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.need_permission);
                builder.setMessage(R.string.need_permission_msg);
                builder.setPositiveButton(R.string.grant, (dialog, which) -> {
                    dialog.cancel();
                    returnedFromSettings = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, SETTINGS_PERMISSION);
                    Toast.makeText(getBaseContext(), R.string.grant_permission_msg, Toast.LENGTH_LONG).show();
                });
                // Cancelling either dialog falls back to the app's own Lyrics folder, and the
                // launch continues.
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.cancel();
                    createDefaultLyricsFolder();
                });
                // The dialog is only shown while the activity is not finishing.
                if (!isFinishing()) {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }else{
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        }
        // store the status of the permission
        SharedPreferences.Editor editor = prefs.edit();
        // Written on every branch, before the user has answered any dialog or request.
        editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,true);
        editor.apply();
    }

    private void createDefaultLyricsFolder() {
        File lyricsDir = new File(getExternalFilesDir(null), "Lyrics");
        if (!lyricsDir.exists()) {
            // If the folder cannot be made, the activity finishes without opening the list and
            // without setting a result.
            if (!lyricsDir.mkdirs()) {
                finish();
                return;
            }
        }
        prefs.edit().putString("lyrics_location", lyricsDir.getAbsolutePath()).apply();
        Toast.makeText(this, "Lrc files will be saved to default location.", Toast.LENGTH_SHORT).show();
        proceedToLyricList();
    }

    private void ensureLyricsFolder() {
        File externalFiles = getExternalFilesDir(null);
        File lyricsDir;
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        if (externalFiles != null) {
            lyricsDir = new File(externalFiles, "Lyrics");
        } else {
            // Fallback to internal storage if external is unavailable
            lyricsDir = new File(getFilesDir(), "Lyrics");
        }

        if (!lyricsDir.exists()) {
            boolean created = lyricsDir.mkdirs();
            // The path is stored only when the folder exists afterwards, so a failed mkdirs leaves
            // "lyrics_location" unchanged.
            if (created || lyricsDir.exists()) {
                prefs.edit().putString("lyrics_location", lyricsDir.getAbsolutePath()).apply();
            }
        } else {
            // Folder already exists, ensure preference is set
            prefs.edit().putString("lyrics_location", lyricsDir.getAbsolutePath()).apply();
        }
    }

    private void proceedToLyricList() {
        // checks if user has manually selected folders (SD Card or Custom Uri).
        String uriPath = prefs.getString("lyrics_uri", null);
        String sdPath = prefs.getString("lyrics_sd", null);
        boolean hasManualPath = (uriPath != null || sdPath != null);

        // A chosen SD card path or Uri takes precedence, so the stored file path is recreated only
        // when neither is set. Failures here are ignored, and the launch goes on.
        if (!hasManualPath) {
            String lyricsLoc = prefs.getString("lyrics_location", null);
            if (lyricsLoc != null) {
                try {
                    // Check if the file/directory exists
                    File dir = new File(lyricsLoc);
                    if (!dir.exists()) {
                        // Try to recreate it
                        dir.mkdirs();
                    }
                } catch (Exception ignored) {
                    // Error accessing path
                }
            }
        }

        // Handle return from Permission Grant
        if (launchedForPermission) {
            // When SettingsFragment is the caller, it treats RESULT_OK with request code 9 as a
            // grant and rescans media. The default-folder cancel path also ends here.
            setResult(RESULT_OK); // signal success to the caller
            finish();
            return;
        }

        Intent intent = new Intent(this, LyricList1Activity.class);
        startActivity(intent);
        finish();
    }

    private void handleConsentStatus(ConsentStatus status) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (status) {
            // NON_PERSONALIZED has no break, so it sets both "npa" and "consent_accepted";
            // PERSONALIZED sets only "consent_accepted".
            case NON_PERSONALIZED:
                editor.putBoolean("npa", true);
            case PERSONALIZED:
                editor.putBoolean("consent_accepted", true);
                break;
            // Proceeding is left to the form's close or error callback.
            case UNKNOWN:
                // Consent status is unknown, load the consent form
                loadConsentForm();
                break;
        }
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_PERMISSION) { // Return From AppInfo
            int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When permission is still denied, nothing proceeds from here; onPostResume asks again.
            if (perm == PackageManager.PERMISSION_GRANTED) {
                proceedToLyricList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save Default Lyrics Location
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String defaultVal = "0";
        // A missing key reads as "0", of length 1, so the first-run branch runs. Any stored path
        // is longer and skips it.
        String folder_loc = prefs.getString("lyrics_location", defaultVal);

        if (folder_loc.length() < 2) { // so only run this on initial install
            // Above Q the request flag is preset and the folder goes in app-specific storage. On Q
            // and older, the shared storage root plus "/Lyrics" is stored without creating the
            // folder.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.apply();
                ensureLyricsFolder();
            } else {
                prefs.edit().putString("lyrics_location", Environment.getExternalStorageDirectory().toString() + "/Lyrics").apply();
            }
            try {
                final String xiaomi = "xiaomi";

                // Sets "differentiated" to true when the device manufacturer matches this name,
                // ignoring case.
                if (xiaomi.equalsIgnoreCase(Build.MANUFACTURER)) {
                    prefs.edit().putBoolean("differentiated", true).apply();
                }
            } catch (Exception ignored) {
            }
        }

        //Request ad consent unless premium or already accepted
        if ((!prefs.getBoolean("premium", false)) && (!prefs.getBoolean("consent_accepted", false))) {
            ConsentInformation consentInfo = ConsentInformation.getInstance(this);
            String publisherId = "pub-0000000000000000";
            consentInfo.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    if (!consentInfo.isRequestLocationInEeaOrUnknown()) {
                        // No form is required outside the EEA, so consent is recorded and later
                        // launches skip this request.
                        prefs.edit().putBoolean("consent_accepted", true).apply();
                    }

                    // Handle consent status. UNKNOWN proceeds once the consent form closes.
                    handleConsentStatus(consentStatus);
                    // For UNKNOWN, handleConsentStatus has already loaded the form, whose
                    // callbacks proceed, so proceeding here too would run twice.
                    if (consentStatus != ConsentStatus.UNKNOWN) checkPermissionAndProceed();
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    checkPermissionAndProceed();
                }
            });
        } else {
            // Directly proceed to the next activity
            checkPermissionAndProceed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs on the first resume after the settings redirect. A grant has already
        // proceeded from onActivityResult; without one the permission is asked for again.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99) { // Request Storage Permission
            // An empty result array counts as a denial. A denial calls requestStoragePermission
            // again, which shows either the rationale dialog or the settings dialog; both offer
            // the default-folder cancel path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed to next activity
                proceedToLyricList();
            } else {
                // Permission denied, ask again
                requestStoragePermission();
            }
        }
    }
}
