/*
 * Runs one app start in a Robolectric test, driven by system properties. lrc names a lyrics file
 * to put in place first, clicks is a comma-separated list of view id names clicked in order, and
 * shot names the screenshot. After each click it calls host.follow and prints the current screen's
 * class. At the end it prints every window's texts and the screenshot path.
 */
package com.quarevan.lrcmakerpro.launch;

import android.view.View;
import java.io.File;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One start of the app, as a user starts it from the home screen (run by {@link RunApp}). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppSession {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        String lrc = System.getProperty("lrc", "");
        if (!lrc.isEmpty()) System.out.println("Lyrics put in " + host.putLyrics(new File(lrc)));
        host.launch();
        System.out.println("On " + host.current.getClass().getName());
        for (String idName : System.getProperty("clicks", "").split(",")) {
            if (idName.isEmpty()) continue;
            View v = host.find(idName);
            if (v == null) throw new IllegalArgumentException("no view with id " + idName);
            v.performClick();
            host.follow();
            System.out.println("Clicked " + idName + ", on " + host.current.getClass().getName());
        }
        View[] windows = host.windows();
        // Windows are printed from last to first. When there is more than one, index 0, printed
        // last, is labelled as the dialog.
        for (int i = windows.length - 1; i >= 0; i--) {
            System.out.println(i == 0 && windows.length > 1 ? "Dialog:" : "Screen:");
            for (String t : Host.texts(windows[i])) System.out.println("  " + t);
        }
        System.out.println("Screenshot: " + host.screenshot(System.getProperty("shot", "launch")).getAbsolutePath());
    }
}
