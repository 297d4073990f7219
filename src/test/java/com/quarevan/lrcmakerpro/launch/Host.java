package com.quarevan.lrcmakerpro.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the part of Android that Robolectric leaves out when the app is started: creates the
 * providers that the manifest lists, starts the LAUNCHER activity, and follows each activity and
 * service that the app starts, until nothing more is started.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;

    /** Creates the manifest's providers (WorkManager's initializer, the FileProvider). */
    public Host() throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo p : providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(p.name);
                Robolectric.buildContentProvider(cls).create(p);
            }
        }
    }

    /** Copies the .lrc files of a folder into the app's lyrics folder (external files/Lyrics). */
    public File putLyrics(File folder) throws Exception {
        File lyrics = new File(app.getExternalFilesDir(null), "Lyrics");
        lyrics.mkdirs();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) Files.copy(f.toPath(), new File(lyrics, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return lyrics;
    }

    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String cls = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(new Intent(main).setClassName(app, cls));
    }

    /** Starts an activity as Android would, then follows what it starts. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        current = c.get();
        follow();
        return current;
    }

    /** Lets the app run (main looper and its background work), then follows started activities and services. */
    @SuppressWarnings("unchecked")
    public void follow() throws Exception {
        for (int round = 0; round < 50; round++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && app.getPackageName().equals(service.getComponent().getPackageName())) {
                Class<? extends Service> s = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(s, service).create().startCommand(0, 1);
                continue;
            }
            if (next == null) return;
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("Outside the app: " + next);
                continue;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().visible().get();
        }
    }

    /** Runs the main looper while background work (WorkManager, executors) goes on. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void dumpTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), indent);
        }
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
