/*
 * Sets up process-wide state when the app starts: the mobile ads SDK unless the premium preference
 * is true, a cached thread pool that execute hands background work to, and a silent notification
 * channel for the music player. onTerminate shuts the pool down and drops it.
 */
package com.quarevan.lrcmakerpro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    private ExecutorService executor;

    /**
     * Static so other components can register the channel too. The channel has no sound,
     * vibration, lights or badge, and it shows full content on the lock screen.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel("com.quarevan.lrcmakerpro", "Music Player", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Music Player Notification");

            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system
            nm.createNotificationChannel(channel);
        }
    }

    public void execute(Runnable runnable){
        // Needs onCreate to have run first, since executor is null before then. Once the pool is
        // shut down, each task runs on a new thread of its own instead.
        if(!executor.isShutdown()){
            this.executor.submit(runnable);
        }else{
            new Thread(runnable).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Google Mobile Ads Init
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("premium", false)) {
            MobileAds.initialize(this);
        }

        //Thread Cached Pool
        executor = Executors.newCachedThreadPool();

        // Create Notification Channel
        createNotificationChannel(this);

    }

    @Override
    public void onTerminate() {
        executor.shutdown();
        executor = null;
        super.onTerminate();
    }

}
