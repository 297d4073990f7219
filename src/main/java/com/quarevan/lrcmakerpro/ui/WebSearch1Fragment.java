/*
 * Hosts a WebView in which the user searches for a song and extracts lyrics text from the loaded
 * page. A submitted query goes through WebSearchViewModel to build a URL, which is loaded into the
 * WebView. The extract button then injects a per-host script whose result returns through the JS
 * bridge to webCallback. Lyrics that are found are stored in a TextWriterViewModel shared across
 * textWriterGraph, followed by navigation to the filter step or back. LiveData in
 * WebSearchViewModel (searching, pageTitle, webViewVisible) drives the search field's text and
 * hint and starts or stops progress polling. onDestroyView tears down the WebView, handler and
 * cursor and nulls the view-bound fields.
 */
package com.quarevan.lrcmakerpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.NavGraphDirections;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.SongSuggestionCursorAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentWebSearchBinding;
import com.quarevan.lrcmakerpro.callbacks.StatusCallback;
import com.quarevan.lrcmakerpro.lyrics.AdBlockWebViewClient;
import com.quarevan.lrcmakerpro.lyrics.JsLyricsBridge;
import com.quarevan.lrcmakerpro.ui.lyrics.WebSearchViewModel;
import com.quarevan.lrcmakerpro.ui.lyrics.TextWriterViewModel;

/**
 * Most fields are view-bound: they are set in onViewCreated and nulled in onDestroyView, so
 * callbacks must not assume they are present.
 */
public class WebSearch1Fragment extends Fragment {
    private WebSearchViewModel webSearchViewModel;
    /**
     * Scoped to the textWriterGraph back stack entry, so lyrics set here are visible to the other
     * destinations in that graph.
     */
    private TextWriterViewModel editorViewModel;
    private WebView webView;
    private FragmentWebSearchBinding binding;
    /**
     * Created per view and nulled on teardown; progressRunnable stops rescheduling itself once
     * this is null.
     */
    private Handler handler;
    private NavController navController;
    private SearchView searchView;
    private SongSuggestionCursorAdapter suggestionAdapter;
    /**
     * The prefix and suffix wrap a per-host JS expression in a self-invoking function. That
     * function assigns text, falls back to null on any exception, and passes the result to
     * window.INTERFACE.processContent.
     */
    private String extractScriptPrefix = "javascript:(function(){var text; try{text=";
    private String extractScriptSuffix =
            "}catch (err){text = null;}" + "window.INTERFACE.processContent(text);" + "})()";
    /**
     * Copies WebView progress into the view model and reposts itself every 200 ms. The
     * webViewVisible observer starts and stops it, and it ends on its own once webView or handler
     * is null.
     */
    private Runnable progressRunnable =
            new Runnable() {
              @Override
              public void run() {
                if (webView != null) {
                  int newProgress = webView.getProgress();
                  webSearchViewModel.setProgress(newProgress);
                  if (handler != null) handler.postDelayed(this, 200);
                }
              }
            };

    private void navigateBack() {
        navController.navigateUp();
    }

    /**
     * Receives events from both the JS bridge and the WebView client and turns them into
     * view-model updates or navigation.
     */
    private StatusCallback webCallback =
            new StatusCallback() {

              @Override
              public void onPageFinished() {
                webSearchViewModel.onPageLoaded(webView.getTitle(), webView.getUrl());
              }

              @Override
              public void onLoading(boolean finished) {

                // Both flags are derived from one value: while loading the web view is hidden and
                // loading is true, and finishing flips both.
                webSearchViewModel.setWebViewVisible(finished);
                webSearchViewModel.setWebLoading(!finished);
              }

              @Override
              public void onContentExtracted(String lyrics) {

                // Null, which the script yields when its expression throws, and empty text both
                // show an error alert with a help button instead of reaching the editor.
                if (lyrics == null || lyrics.isEmpty()) {
                  final NavGraphDirections.AlertAction action =
                          NavGraphDirections.alertAction(
                                  R.string.error, R.string.extraction_error_msg, R.string.help, 0);
                  // Navigation is posted to the UI thread because this callback is not assumed to
                  // run there.
                  requireActivity().runOnUiThread(() -> navController.navigate(action));

                } else {
                  onLyricsFound(lyrics);
                }
              }
            };

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = binding.webView;

        // Clearing cache and history at setup means the new WebView starts without pages from an
        // earlier session.
        webView.clearCache(true);
        webView.clearHistory();

        final WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        final JsLyricsBridge jsLyricsBridge = new JsLyricsBridge(webCallback);
        // The name INTERFACE must match the window.INTERFACE object that the injected extraction
        // script calls.
        webView.addJavascriptInterface(jsLyricsBridge, "INTERFACE");
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // The disable_image preference defaults to false, is read once at setup, and only blocks
        // network image loading.
        boolean disableImagePref = sharedPreferences.getBoolean("disable_image", false);
        if (disableImagePref) {
            settings.setBlockNetworkImage(true);
        }
        final AdBlockWebViewClient client = new AdBlockWebViewClient(requireActivity(), webCallback);
        webView.setWebViewClient(client);
    }

    private void loadSearchUrl(String query) {
        // The query is trimmed again here, so callers that pass untrimmed text still get a clean
        // URL.
        final String url = webSearchViewModel.buildUrl(query.trim());

        webView.loadUrl(url);
    }

    private void onLyricsFound(String lyrics) {
        // The lyrics and the post-processing flag are set before any navigation, so the next
        // destination already sees them.
        editorViewModel.setLyrics(lyrics);

        editorViewModel.postProcessing(true);

        requireActivity().runOnUiThread(
                () -> {
                    if (editorViewModel.isShowWebDialog()) {
                        binding.contentLayout.setVisibility(View.GONE);
                        final NavDestination navDestination = navController.getCurrentDestination();
                        // Navigates only while this fragment is the current destination, so a
                        // repeated or late extraction cannot trigger a second filter navigation.
                        if (navDestination != null && navDestination.getId() == R.id.webSearch1Fragment) {
                            navController.navigate(R.id.action_filter);
                        }
                    } else {
                        navigateBack();
                    }
                });
    }

    private void setSearchText(String text) {
        searchView.setQuery(text, false);
    }

    private void showProviderMenu(View v) {
        final PopupMenu providerMenu = new PopupMenu(v.getContext(), v);
        providerMenu.inflate(R.menu.provider_menu);
        providerMenu.setOnMenuItemClickListener(
                menuItem -> {
                    // The clicked item's order attribute becomes the provider index, so the menu
                    // resource defines which index each provider gets.
                    int index = menuItem.getOrder();
                    webSearchViewModel.setLyricProvider(index);

                    return true;
                });

        providerMenu.show();
    }

    @Override
    public void onViewCreated(View view, Bundle outState) {
        super.onViewCreated(view, outState);

        navController = NavHostFragment.findNavController(this);
        handler = new Handler();

        // Get a ViewModel from the ViewModelProvider.
        final NavBackStackEntry navBackStackEntry =
                navController.getBackStackEntry(R.id.textWriterGraph);

        if (editorViewModel == null) {
            editorViewModel =
                    new ViewModelProvider(navBackStackEntry)
                            .get(TextWriterViewModel.class);
        }

        if (webSearchViewModel == null) {
            webSearchViewModel =
                    new ViewModelProvider(this).get(WebSearchViewModel.class);
        }

        binding.setViewModel(webSearchViewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        final OnBackPressedCallback callback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // A back press while searching only leaves search mode; the next one
                        // leaves the screen.
                        boolean searching = webSearchViewModel.getSearching().getValue();
                        if (!searching) {

                            navigateBack();

                        } else {
                            webSearchViewModel.setSearching(false);
                        }
                    }
                };
        binding.navButton.setOnClickListener(
                v -> {
                    // The nav button opens the provider picker while searching and acts as the up
                    // button otherwise.
                    boolean searching = webSearchViewModel.getSearching().getValue();
                    if (searching) {
                        showProviderMenu(v);
                    } else {

                        navigateBack();
                    }
                });

        binding.extractButton.setOnClickListener(
                v -> {
                    // The script is chosen by a substring of the current URL across three
                    // recognized hosts. On any other page, or before a page has loaded, js stays
                    // null and the click does nothing.
                    String lyricsPageUrl = webView.getUrl();
                    String js = null;

                    if (lyricsPageUrl != null) {
                        if (lyricsPageUrl.contains("azlyrics.com")) {
                            js =
                                    extractScriptPrefix
                                            + "document.getElementsByClassName('container main-page')[0].children[0]"
                                            + ".children[1].querySelector('div:not([style]):not"
                                            + "([class])').innerText;"
                                            + extractScriptSuffix;

                        } else if (lyricsPageUrl.contains("genius.com")) {
                            js =
                                    extractScriptPrefix
                                            + "document.getElementsByClassName('lyrics')[0]" + ".innerText;"
                                            + extractScriptSuffix;
                        } else if (lyricsPageUrl.contains("google.com")) {
                            js =
                                    extractScriptPrefix
                                            + "document.getElementsByTagName('g-expandable-content')[1]"
                                            + ".innerText;"
                                            + extractScriptSuffix;
                        }
                    }

                    if (js != null) {
                        Log.d("WebSearch1Fragment", "extracting...: ");
                        // Loading a javascript: URL runs the script inside the current page
                        // instead of navigating away from it.
                        webView.loadUrl(js);
                    }
                });

        // Registered with the view lifecycle owner, so the callback is removed automatically when
        // the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        // A WebView is set up only when none exists; onDestroyView destroys and nulls it, so each
        // new view gets a fresh one.
        if (webView == null) setupWebView();

        searchView = binding.searchView;

        searchView.setOnQueryTextFocusChangeListener(
                (v, hasFocus) -> webSearchViewModel.setSearching(hasFocus));

        // Suggestions start from an empty cursor that has the _id column CursorAdapter requires,
        // plus a title column.
        final MatrixCursor mc = new MatrixCursor(new String[]{BaseColumns._ID, "title"});

        suggestionAdapter =
                new SongSuggestionCursorAdapter(requireActivity().getApplicationContext(), mc,
                        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        final int tintColor;

        final TypedValue typedValue = new TypedValue();
        Resources.Theme theme = requireActivity().getTheme();
        // One TypedValue is reused: its data holds the button tint until the next resolveAttribute
        // overwrites it with the modal color used for the WebView background.
        theme.resolveAttribute(R.attr.button_tint, typedValue, true);
        tintColor = typedValue.data;
        suggestionAdapter.setTextColor(tintColor);

        theme.resolveAttribute(R.attr.modal_color, typedValue, true);

        webView.setBackgroundColor(typedValue.data);

        searchView.setSuggestionsAdapter(suggestionAdapter);

        searchView.setOnSuggestionListener(
                new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionClick(int i) {
                        // A suggestion click only fills the field without submitting; returning
                        // true suppresses SearchView's default handling.
                        final String suggestion = suggestionAdapter.getTitleAt(i);
                        setSearchText(suggestion);
                        return true;
                    }

                    @Override
                    public boolean onSuggestionSelect(int i) {
                        return false;
                    }
                });

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // The state flags are updated before the load so the web view shows and
                        // search mode ends as the page starts loading.
                        webSearchViewModel.setShowDialog(true);
                        webSearchViewModel.setWebViewVisible(true);
                        webSearchViewModel.setSearching(false);
                        query = query.trim();
                        webSearchViewModel.setQuery(query);

                        String searchUrl =
                                webSearchViewModel.getLyricProviderIndex() == 2 ? query + " lyrics" : query;
                        loadSearchUrl(searchUrl);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Returning false leaves text changes to SearchView's default behavior.
                        return false;
                    }
                });

        webSearchViewModel
                .getSearching()
                .observe(
                        getViewLifecycleOwner(),
                        searching -> {
                            String queryText = webSearchViewModel.getQuery();
                            String searchHint = getResources().getString(R.string.search_hint);
                            // Entering search mode restores the last submitted query. Leaving it
                            // clears the field, shows the page title as the hint and drops focus,
                            // which sets searching to false again.
                            if (searching) {
                                setSearchText(queryText);
                                searchView.setQueryHint(searchHint);
                            } else {
                                queryText = webSearchViewModel.getPageTitle().getValue();
                                searchView.setQueryHint(queryText);
                                setSearchText(null);
                                searchView.clearFocus();
                            }
                        });

        webSearchViewModel
                .getPageTitle()
                .observe(
                        getViewLifecycleOwner(),
                        title -> {
                            // A new title replaces the hint only outside search mode, so it never
                            // overwrites the hint while the user is typing.
                            final boolean withoutSearch = !webSearchViewModel.getSearching().getValue();
                            if (withoutSearch) {
                                searchView.setQueryHint(title);
                            }
                        });

        binding.reloadButton.setOnClickListener(
                v -> {
                    // While the web view is visible, the button hides it and stops loading;
                    // otherwise it reloads the current page.
                    if (webSearchViewModel.getWebViewVisible().getValue()) {
                        webSearchViewModel.setWebViewVisible(false);
                        webView.stopLoading();
                    } else {
                        webView.reload();
                    }
                });

        webSearchViewModel
                .getWebViewVisible()
                .observe(
                        getViewLifecycleOwner(),
                        visible -> {

                            // Visibility starts or stops progress polling; the null check skips
                            // this once the handler has been torn down.
                            if (handler != null) {
                                if (visible) {

                                    handler.post(progressRunnable);
                                } else {

                                    handler.removeCallbacks(progressRunnable);
                                }
                            }

                        });

        // Posted so that focusing the field and opening the keyboard happen after the view is
        // attached and laid out.
        searchView.post(
                () -> {
                    if (searchView != null) {
                        searchView.requestFocus();
                        searchView.performClick();

                        // Show keyboard
                        InputMethodManager imm =
                                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchView.findFocus(), 0);
                    }
                });

        // This fragment's own back stack entry is where a result key named "click" is read from on
        // resume.
        final NavBackStackEntry helpBackStackEntry =
                navController.getBackStackEntry(R.id.webSearch1Fragment);

        final LifecycleEventObserver observer =
                (owner, event) -> {
                    if (event.equals(Lifecycle.Event.ON_RESUME)) {

                        // Each "click" result is consumed once: removing the key keeps the same
                        // result from firing again on the next resume.
                        SavedStateHandle savedState = helpBackStackEntry.getSavedStateHandle();
                        final boolean hasClickResult = savedState.contains("click");
                        if (hasClickResult) {
                            final int clickTarget = savedState.get("click");
                            savedState.remove("click");

                            if (clickTarget != 0) {
                                // A result equal to R.string.help, the label given to the
                                // extraction error alert's extra button, opens help, but only
                                // while this fragment is current.
                                if (clickTarget == R.string.help) {
                                    final NavDestination navDestination = navController.getCurrentDestination();
                                    if (navDestination != null && navDestination.getId() == R.id.webSearch1Fragment) {
                                        navController.navigate(R.id.action_help);
                                    }
                                }
                            }
                        }
                    }
                };
        // The back stack entry can outlive this view, so the observer is removed on view destroy;
        // otherwise each recreated view would add another one.
        helpBackStackEntry.getLifecycle().addObserver(observer);
        getViewLifecycleOwner()
                .getLifecycle()
                .addObserver(
                        (LifecycleEventObserver) (owner, event) -> {
                            // Remove the observer when the lifecycle of this fragment's view has reached
                            // Lifecycle.Event.ON_DESTROY.
                            if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                                helpBackStackEntry.getLifecycle().removeObserver(observer);
                            }
                        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedStateBundle) {
        // The binding is inflated only when absent; onDestroyView nulls it, so a recreated view
        // inflates a new one.
        if (binding == null) {
            binding = FragmentWebSearchBinding.inflate(inflater, container, false);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before its children are removed and it is
        // destroyed.
        if (webView != null) {
            ((LinearLayout) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        searchView = null;
        // Stops pending progress polls before the handler reference is dropped.
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
        handler = null;

        final Cursor cursor;
        if (suggestionAdapter != null) {
            // swapCursor hands back the old cursor without closing it, so it is closed here unless
            // already closed.
            cursor = suggestionAdapter.swapCursor(null);
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        super.onDestroyView();
        // These references are cleared after super.onDestroyView, so nothing keeps views or view
        // models alive past teardown; onViewCreated rebuilds them all.
        webView = null;
        binding = null;
        webSearchViewModel = null;
        editorViewModel = null;
        suggestionAdapter = null;
        navController = null;
    }
}
