/*
 * Acts as the WebView client that reports page loading to a StatusCallback and, when the
 * "ads_block" preference is on, answers any request whose URL contains a configured rule with an
 * empty body. Each instance reads the preference once. Page start sends onLoading(true), and page
 * finish or an error sends onLoading(false).
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.StatusCallback;

import java.io.ByteArrayInputStream;

public class AdBlockWebViewClient extends WebViewClient {
    /**
     * Static, so rules loaded by one instance stay for all later instances. It is read only when
     * adBlockEnabled is true, and in that case this instance's constructor has loaded it.
     */
    private static String[] blockRules = null;
    private StatusCallback pageListener;
    private final boolean adBlockEnabled;

    public AdBlockWebViewClient(Context ctx, StatusCallback pageListener) {
        this.pageListener = pageListener;
        adBlockEnabled = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("ads_block", false);
        if (adBlockEnabled)
            blockRules = ctx.getResources().getStringArray(R.array.rules);
    }

    private boolean isBlockedUrl(String url) {
        for (String rule : blockRules) {
            // A plain substring test, so a rule matches anywhere in the full URL, including the
            // query string.
            if (url.contains(rule))
                return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished();
            pageListener.onLoading(false);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null)
            pageListener.onLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (pageListener != null)
            pageListener.onLoading(false);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (adBlockEnabled && isBlockedUrl(request.getUrl().toString())) {
            // Returning a response instead of null stops the WebView from fetching the resource,
            // and the page gets an empty text/plain body.
            ByteArrayInputStream EMPTY = new ByteArrayInputStream("".getBytes());
            return new WebResourceResponse("text/plain", "utf-8", EMPTY);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
