package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports the page loading state, that a page has finished, or the content a page script
 * extracted.
 */
public interface StatusCallback {
    void onLoading(boolean show);

    void onContentExtracted(String content);

    void onPageFinished();
}
