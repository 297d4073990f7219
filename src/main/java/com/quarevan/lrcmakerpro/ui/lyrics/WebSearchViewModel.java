/*
 * Holds the state of an in-app web search screen as LiveData for a view to observe: the provider
 * index, page title, load progress, loading and visibility flags, and whether the loaded page
 * looks like a lyrics page. buildUrl turns user input into either an https address or a provider
 * search address, and onPageLoaded then checks the loaded page's title and URL. The provider index
 * and the premium flag come from default shared preferences. setLyricProvider writes the provider
 * back, while premium stays as it was read at construction.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.webkit.WebView;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quarevan.lrcmakerpro.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Drives the search screen. Holds the chosen provider, page state and load progress, and builds either
 * a direct URL or a provider search URL from user input.
 */
public class WebSearchViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> searching = new MutableLiveData<>(false);
    /**
     * Starts true, so the first toggleWebLoading call reloads rather than stops.
     */
    private MutableLiveData<Boolean> webLoading = new MutableLiveData<>(true);
    private MutableLiveData<Boolean> showDialog = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> lyricsPageDetected = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> webViewVisible = new MutableLiveData<>(false);

    /**
     * Holds the integer parsed from the "lyric_provider" string preference. buildSearchUrl maps 0,
     * 1 and 2 to a search prefix each.
     */
    private MutableLiveData<Integer> lyricProvider;
    private MutableLiveData<String> pageTitle;
    private MutableLiveData<Integer> progress;

    private String query;
    private boolean premium;

    public WebSearchViewModel(Application application) {
        super(application);

        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(getApplication()
                        .getApplicationContext());

        // The provider is read once here. A non-numeric stored value makes parseInt throw.
        lyricProvider = new MutableLiveData<>(readProvider(sharedPrefs));
        // Read only at construction, so a later change to "premium" is not seen by this instance.
        premium = readPremium(sharedPrefs);

        pageTitle = new MutableLiveData<>(getApplication().getString(R.string.search_hint));

        progress = new MutableLiveData<>(5);
    }

    private int readProvider(SharedPreferences sharedPrefs) {
        // The index is stored as a string, for example "1". The default "0" selects the first
        // provider.
        final String prefStr = sharedPrefs.getString("lyric_provider", "0");

        return Integer.parseInt(prefStr);
    }

    private String buildSearchUrl() {
        String searchUrl;

        // The current LiveData value is read on every search, so a setLyricProvider call takes
        // effect on the next buildUrl.
        switch (lyricProvider.getValue()) {
            case 0:
                searchUrl = "https://search.az" + "lyri" + "cs.com/search.php?q=";
                break;

            case 1:
                searchUrl = "https://gen" + "ius" + ".com/search?q=";
                break;

            case 2:
                searchUrl = "https://www.go" + "ogle.co" + "m/search?q=";
                break;

            // Any other index gives an empty prefix, so buildUrl returns only the encoded query.
            default:
                searchUrl = "";
        }

        return searchUrl;
    }

    private boolean readPremium(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("premium", false);
    }

    private boolean isValidUrl(String url) {
        // matches requires the whole input to be a web address. Input that only contains an
        // address is treated as search text.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public void setWebLoading(boolean loading) {
        webLoading.setValue(loading);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog.setValue(showDialog);
    }

    public MutableLiveData<Boolean> getSearching() {
        return searching;
    }

    /**
     * Stores the index in the same string form readProvider parses, and updates the LiveData at
     * once so the next search uses it without a new view model.
     */
    public void setLyricProvider(int index) {
        PreferenceManager.getDefaultSharedPreferences(getApplication()
                .getApplicationContext())
                .edit()
                .putString("lyric_provider", String.valueOf(index))
                .apply();

        lyricProvider.setValue(index);
    }

    /**
     * The title is always shown, even when the page is not recognised.
     */
    public void onPageLoaded(String title, String url) {

        pageTitle.setValue(title);
        // Detection needs both the title suffix and the URL shape. Providers other than the first
        // count only when premium is set.
        final boolean detected = (title.endsWith("| AZLyrics.com") && url.contains("/lyrics/")) ||
                (premium && title.endsWith(" | Genius Lyrics") && url.endsWith("-lyrics")) ||
                (premium && url.contains("google.com/search?q="));

        lyricsPageDetected.setValue(detected);
    }

    public MutableLiveData<Boolean> getLyricsPageDetected() {
        return lyricsPageDetected;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<Boolean> getWebViewVisible() {
        return webViewVisible;
    }

    public String getQuery() {
        return query;
    }

    public void setWebViewVisible(boolean visible) {
        webViewVisible.setValue(visible);

        // Showing the view clears the previous page's detection until onPageLoaded runs again.
        if (visible) {
            lyricsPageDetected.setValue(false);
        }
    }

    public MutableLiveData<Boolean> getWebLoading() {
        return webLoading;
    }

    public MutableLiveData<Boolean> getShowDialog() {
        return showDialog;
    }

    public int getLyricProviderIndex() {
        return lyricProvider.getValue();
    }

    public MutableLiveData<String> getPageTitle() {
        return pageTitle;
    }

    public String buildUrl(String query) {

        if (isValidUrl(query)) {

            if (!query.toLowerCase().startsWith("https://") &&
                    !query.toLowerCase().startsWith("http://")) {

                query = "https://" + query;
            } else if (query.toLowerCase().startsWith("http://")) {
                query = query.replaceFirst("http://", "https://");
            }
        } else {

            try {
                // Spaces become "+", so "love song" is appended as "love+song". UTF-8 is a charset
                // every Java platform must support.
                query = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // With an empty query, the result is just the provider prefix.
                query = "";
            }

            // Only the search branch clears detection. The direct-address branch leaves it as it
            // was.
            lyricsPageDetected.setValue(false);
            query = buildSearchUrl()
                    .concat(query);
        }

        return query;
    }

    public void toggleWebLoading(WebView webView) {

        // Unboxing needs a non-null value, which the field's initial true provides. A true flag
        // means the page is reloaded, and false means loading is stopped. The flag is flipped
        // afterwards.
        boolean loading = webLoading.getValue();

        if (loading) {
            webView.reload();
        } else {
            webView.stopLoading();
        }

        webLoading.setValue(!loading);
    }

    public void setSearching(boolean isSearching) {
        searching.setValue(isSearching);
    }

    public void setProgress(int value) {

        // Floors the progress at 10, so 7 becomes 10 and 14 stays 14. The initial 5 is below this
        // floor and cannot be set again once changed.
        progress.setValue(Math.max(value, 10));
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
