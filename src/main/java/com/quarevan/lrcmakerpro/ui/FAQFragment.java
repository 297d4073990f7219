/*
 * Shows the bundled help page in a WebView and adapts it to the app theme and the premium flag.
 * The theme comes from the "curr_theme" preference and the system night mode, and is read once in
 * onViewCreated. After a local asset page loads, a JavaScript snippet sets the body colors when a
 * dark mode applies. On the help page it also removes the element with id "ultra" unless "premium"
 * is set. Back presses move through the WebView history first and leave with navigateUp only when
 * there is nowhere to go back to.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;

public class FAQFragment extends Fragment {
    private WebView webView;
    private NavController navController;
    /**
     * The pair is set once in onViewCreated and read by onPageFinished for every page.
     */
    private int themeMode = 0; // 0: default, -1: black background, 1: night mode
    private String backgroundColor = null; // null keeps the page's own color

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get Theme
        String currentTheme = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getString("curr_theme", "0");
        // Masking keeps only the night bits of uiMode, so the result can be compared with
        // UI_MODE_NIGHT_YES.
        int nightModeFlags = requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // A stored "2" takes precedence over the system night mode; with neither set, themeMode
        // stays 0 and no colors are injected.
        if("2".equals(currentTheme)){
            themeMode = -1;
            backgroundColor = "#000000";
        }
        else if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            themeMode = 1;
            backgroundColor = "#303030";
        }

        if (view instanceof WebView) {
            webView = (WebView) view;
            //Set Background-Color for loading scene
            if(backgroundColor != null) {
                // Set before loading, so the page area already has the theme color while the page
                // is loading.
                webView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            // Load page
            webView.loadUrl("file:///android_asset/help.html");
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            final boolean premium = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("premium",false);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false keeps every link, remote pages included, inside this
                    // WebView.
                    return false;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    String scriptString = "";
                    //set Background-Color or Color control
                    if(themeMode != 0 && (url != null && url.startsWith("file:///android_asset/"))) {
                        scriptString = "document.body.style.setProperty(\"background-color\", \"" + backgroundColor + "\");" +
                                "document.body.style.setProperty(\"color\", \"white\");";
                    }
                    //set Premium support
                    if("file:///android_asset/help.html".equals(url)){
                        if(!premium) {
                            scriptString += "var element = document.getElementById('ultra');" +
                                    "element.parentNode.removeChild(element);";
                        }
                    }
                    if(!scriptString.isEmpty())
                        webView.loadUrl("javascript:(function() { " + scriptString + "})()");
                    super.onPageFinished(view, url);
                }
            });
        }

        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if(!webView.getUrl().startsWith("file:///")) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    int offset = mWebBackForwardList.getSize();
                    if (offset > 1)
                        webView.goBackOrForward((-(offset - 1)));
                } else {
                    if(webView.canGoBack())
                        webView.goBack();
                    else
                        navController.navigateUp();
                }
            }
        };
        // Tied to the view's lifecycle owner, so the callback is removed when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtained here because the back callback in onViewCreated relies on it.
        navController = NavHostFragment.findNavController(this);
        return inflater.inflate(R.layout.fragment_f_a_q, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.removeAllViews();
        // destroy releases the WebView's resources, so the reference is nulled right after and
        // must not be used again.
        webView.destroy();
        webView = null;
        navController = null;
    }
}
