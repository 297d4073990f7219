package com.quarevan.lrcmakerpro.lyrics;

import android.webkit.JavascriptInterface;

import com.quarevan.lrcmakerpro.callbacks.StatusCallback;

public class JsLyricsBridge {
    private final StatusCallback listener;

    public JsLyricsBridge(StatusCallback listener) {
        this.listener = listener;
    }

    /**
     * Page script calls this on a WebView thread, not the UI thread. Each string is passed
     * unchanged to listener.onContentExtracted.
     */
    @JavascriptInterface
    public void processContent(String content) {
        if (listener != null)
            listener.onContentExtracted(content);
    }
}
