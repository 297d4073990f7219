/*
 * Applies the theme and night mode selected by a preference string to an activity and keeps both
 * in static fields, so later activities reuse them without reading preferences again. applyTheme
 * maps the string to a style and a night mode. restoreTheme reapplies the stored pair, or reads
 * "curr_theme" the first time.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;

public class ThemeManager {

    public static ThemeManager getInstance() {
        if (instance == null)
            instance = new ThemeManager();

        return instance;
    }

    private ThemeManager() { }

    private static ThemeManager instance;
    private static int savedThemeRes = -1;
    private static int savedNightMode;

    public void applyTheme(Activity activity, String theme) {
        // "2" selects the black style. "1" selects night, "3" follows the system, "4" follows
        // battery saver, and any other string, including the default "0", selects day mode.
        if ("2".equals(theme)) {
            savedThemeRes = R.style.AppThemeBlack;
            /* Marker for the black theme: the activity is recreated instead of setting a night mode */
            savedNightMode = 121314;
        } else {
            savedThemeRes = R.style.AppTheme_DayNight;
            if ("1".equals(theme)) {
                savedNightMode = AppCompatDelegate.MODE_NIGHT_YES;
            } else if ("3".equals(theme)) {
                savedNightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            } else if ("4".equals(theme)) {
                savedNightMode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
            } else {
                savedNightMode = AppCompatDelegate.MODE_NIGHT_NO;
            }
        }
        activity.setTheme(savedThemeRes);
        if (savedNightMode != 121314) {
            AppCompatDelegate.setDefaultNightMode(savedNightMode);
        } else
            activity.recreate();
    }

    public void restoreTheme(Activity activity) {
        // -1 means no theme has been applied since the process started.
        if (savedThemeRes == -1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            String theme = prefs.getString("curr_theme", "0");
            applyTheme(activity, theme);
        } else {
            activity.setTheme(savedThemeRes);
            // Follow-system mode is not passed again on restore; any other stored mode is.
            if (savedNightMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                AppCompatDelegate.setDefaultNightMode(savedNightMode);
        }
    }

}
