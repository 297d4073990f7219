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
            int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
            View v = host.current.findViewById(id);
            if (v == null) throw new IllegalArgumentException("no view with id " + idName);
            v.performClick();
            host.follow();
            System.out.println("Clicked " + idName + ", on " + host.current.getClass().getName());
        }
        View root = host.current.getWindow().getDecorView();
        Host.dumpTexts(root, "  ");
        System.out.println("Screenshot: " + Host.screenshot(root, System.getProperty("shot", "launch")).getAbsolutePath());
    }
}
