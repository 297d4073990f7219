/*
 * main runs the AppSession class through Robolectric's runner with its own notifier and a listener
 * that keeps the last failure. It prints that failure and exits with 1, or exits with 0;
 * System.exit also ends the JVM when threads are still running.
 */
package com.quarevan.lrcmakerpro.launch;

import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: runs {@link AppSession} in a Robolectric sandbox, with no test report.
 * mvn -q -Plaunch test [-Dlrc=folder-of-lrc-files] [-Dclicks=id1,id2] [-Dshot=name]
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        RunNotifier notifier = new RunNotifier();
        // The array lets the anonymous listener write the result; a later failure overwrites an
        // earlier one.
        final Throwable[] failure = new Throwable[1];
        notifier.addListener(new RunListener() {
            @Override public void testFailure(Failure f) { failure[0] = f.getException(); }
        });
        new RobolectricTestRunner(AppSession.class).run(notifier);
        if (failure[0] != null) {
            failure[0].printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }
}
