package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports the loading state, an error message, or that work has started.
 */
public interface StatusCallback {
    void onLoading(boolean show);

    void onError(String msg);

    void onStarted();
}
