/*
 * Drives the app inside a Robolectric sandbox the way the Android system would, for tests and for
 * the launcher. A Host is made once per sandbox: its constructor first clears static singletons
 * left by an earlier test, then hooks service binding and builds the manifest's providers. launch
 * or start then builds an activity, and follow repeatedly idles the main looper and runs whatever
 * the app started, until a round starts nothing. The fields current, services and binds are shared
 * by these steps. The binding hook and follow both use binds and services, so a bound service and
 * a started one end up as the same instance. windows, find, texts and screenshot read the UI of
 * the activity in current.
 */
package com.quarevan.lrcmakerpro.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.nio.file.StandardCopyOption;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the part of Android that Robolectric leaves out when the app is started: creates the
 * providers that the manifest lists, starts the LAUNCHER activity, and follows each activity and
 * service that the app starts, until nothing more is started. The app's own services run once
 * each: started and bound alike reach the same instance, and a binding gets its binder.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity built most recently by start or follow, which windows, find and screenshot
     * read. It is null until launch or start has run, and an activity it replaces is not paused or
     * stopped here.
     */
    public Activity current;
    /** The app's services that run: one instance each, started and bound alike, as on Android. */
    public final Map<ComponentName, ServiceController<?>> services = new HashMap<>();
    /**
     * Holds bound intents by identity, not by equals. follow removes a started-service intent that
     * is found here and does not call onStartCommand for it, so a binding is not also treated as a
     * start. An equal but distinct Intent object still counts as a start.
     */
    private final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Creates the manifest's providers (WorkManager's initializer, the FileProvider). */
    public Host() throws Exception {
        // Must come before the providers are built, so that the WorkManager initializer creates
        // new singletons and does not reuse ones from an earlier test.
        reset();
        // Binding one of the app's own services: Android creates it if it is not running, calls
        // onBind and hands the binder to the connection (Robolectric posts the delivery).
        ReflectionHelpers.setField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "serviceConnectionDataForIntent",
                new HashMap<Object, Object>() {
            // The lookup runs only for the app's own components and only the first time a given
            // Intent object is seen, because binds.add returns false on a repeat. If there is no
            // entry yet, running creates the service (onCreate) and its onBind result is
            // registered, so the super lookup that follows returns the new entry.
            @Override public Object getOrDefault(Object key, Object d) {
                Intent i = ((Intent.FilterComparison) key).getIntent();
                if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName()) && binds.add(i) && !containsKey(key)) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), running(i).get().onBind(i));
                }
                return super.getOrDefault(key, d);
            }
        });
        // providers is null when the manifest declares none. Each entry's name must be a fully
        // qualified class name for Class.forName. Passing the ProviderInfo to create gives the
        // provider its authority from the manifest.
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

    /**
     * Clears what an earlier test in this JVM left in static fields (WorkManager, the view model
     * factory with its Application, the app's database and repositories): a new process starts
     * without them. Called by the constructor.
     */
    public static void reset() throws Exception {
        clear("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", "sDefaultInstance");
        clear("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance");
        clear("com.quarevan.lrcmakerpro.database.LyricsDatabase", "instance");
        clear("com.quarevan.lrcmakerpro.database.repository.LyricsRepository", "instance", "refCount");
        clear("com.quarevan.lrcmakerpro.database.repository.PlaylistManager", "instance");
    }

    /**
     * Each field must be static (the target is null) and declared on that class itself, because
     * getDeclaredField does not look at superclasses. Only int fields get 0; every other field is
     * set to null, so it must be a reference type.
     */
    private static void clear(String cls, String... names) throws Exception {
        for (String name : names) {
            java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, f.getType() == int.class ? (Object) 0 : null);
        }
    }

    /** Runs a call on a background thread (Room refuses the main one) and returns its result. */
    public static <T> T inBackground(java.util.concurrent.Callable<T> call) throws Exception {
        // A new executor is made per call and always shut down in finally. get blocks until the
        // call ends and wraps anything it throws in an ExecutionException.
        java.util.concurrent.ExecutorService e = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return e.submit(call).get();
        } finally {
            e.shutdown();
        }
    }

    /** The value a LiveData holds once an observer is on it and the app has run. */
    public static <T> T valueOf(androidx.lifecycle.LiveData<T> data) throws Exception {
        // The observer is never removed. Observing makes the LiveData active so it starts loading,
        // and idle gives it time to deliver; if nothing arrives within that time, the result is
        // null.
        data.observeForever(v -> { });
        idle();
        return data.getValue();
    }

    /** Copies the .lrc files of a folder into the app's lyrics folder (external files/Lyrics). */
    public File putLyrics(File folder) throws Exception {
        // Only direct child files are copied and subfolders are skipped. A file with the same name
        // is overwritten, and listFiles returns null when folder is not a directory.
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
        // setPackage limits the query to this app's activities. get(0) takes the first match and
        // throws when none has the LAUNCHER category. The copy made by new Intent(main) keeps the
        // action and category and adds the explicit class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String cls = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(new Intent(main).setClassName(app, cls));
    }

    /** Starts an activity as Android would, then follows what it starts. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate and resume; visible attaches the window, so views
        // are laid out and have sizes for screenshots and touches.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        current = c.get();
        follow();
        return current;
    }

    /** Lets the app run (main looper and its background work), then follows started activities and services. */
    @SuppressWarnings("unchecked")
    public void follow() throws Exception {
        // The 50-round limit stops an app that keeps starting things; after round 50 the method
        // returns without an error.
        for (int round = 0; round < 50; round++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // An activity started from an activity is recorded on that activity's shadow, not on
            // the application's, so both are polled.
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            // A service of another package is not run here; its round goes on to the activity
            // check.
            if (service != null && app.getPackageName().equals(service.getComponent().getPackageName())) {
                // Each real start delivers onStartCommand with flags 0 and start id 1.
                if (!binds.remove(service)) running(service).withIntent(service).startCommand(0, 1);
                continue;
            }
            if (next == null) return;
            // An activity outside the app, such as a system screen, is printed and dropped, and
            // current stays as it was.
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("Outside the app: " + next);
                continue;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().visible().get();
        }
    }

    /**
     * Does JobScheduler's part once the jobs' delays and constraints are met: starts the service of
     * each pending job with its extras (WorkManager's SystemJobService runs the work), then follows.
     */
    @SuppressWarnings("unchecked")
    public void runJobs() throws Exception {
        // The first follow lets the app schedule its jobs. The last one runs what the jobs posted.
        follow();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // The job is cancelled before it runs, so a job rescheduled while running stays
            // pending for the next runJobs call.
            scheduler.cancel(job.getId());
            Class<? extends JobService> cls = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
            // Each job gets a new service instance that is not kept in services. Only the job id
            // and extras are set on the parameters, and the value onStartJob returns is not used.
            Robolectric.buildService(cls).create().get().onStartJob(new JobParameters(null, null, job.getId(),
                    job.getExtras(), null, null, 0, false, false, false, null, null, null));
        }
        follow();
    }

    /** The running instance of the intent's service, created (onCreate) when it is not running. */
    private ServiceController<?> running(Intent intent) {
        // Keyed by component, so the intent of the first call becomes the controller's intent, and
        // create (onCreate) runs only once per component.
        return services.computeIfAbsent(intent.getComponent(),
                c -> ServiceController.of((Service) Shadow.newInstanceOf(c.getClassName()), intent).create());
    }

    /** Runs the main looper while background work (WorkManager, executors) goes on. */
    public static void idle() throws InterruptedException {
        // Twenty rounds of 50 ms give background threads about one second of real time. The main
        // looper is drained each round, so results they post back get run. The last idle runs what
        // was posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views a user sees and taps: the showing dialog's window over the activity's. */
    public View[] windows() {
        // Only the latest dialog is looked at, so an earlier dialog that is still showing is
        // missed. The dialog comes first so find searches it first, and the activity's root is
        // always last, which screenshot relies on. current must not be null.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View activityRoot = current.getWindow().getDecorView();
        if (d != null && d.isShowing()) return new View[]{d.getWindow().getDecorView(), activityRoot};
        return new View[]{activityRoot};
    }

    /** Finds a view by its id name, in the dialog first. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View w : windows()) {
            View v = w.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The visible texts under a view, each as "Type: text". */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Views are walked depth-first in
        // child order, and Button counts because it is a TextView, so a layout with "Play" on a
        // Button and a GONE TextView gives only "Button: Play".
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** Draws the activity, and a showing dialog centred over it, into target/screenshots/NAME.png. */
    public File screenshot(String name) throws Exception {
        View[] w = windows();
        // The bitmap takes the activity root's laid-out size; createBitmap throws when the width
        // or height is 0, so the activity must be visible and laid out.
        View root = w[w.length - 1];
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (w.length > 1) {
            // Darkens the activity with a translucent black before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // Centring example: a root of 1080×1920 and a dialog of 900×600 give a shift of (90,
            // 660).
            canvas.translate((root.getWidth() - w[0].getWidth()) / 2f, (root.getHeight() - w[0].getHeight()) / 2f);
            w[0].draw(canvas);
        }
        // The path is relative to the JVM's working directory.
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
