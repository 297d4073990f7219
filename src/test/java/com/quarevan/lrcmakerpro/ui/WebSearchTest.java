/*
 * Robolectric tests of the web search opened from the writer's app bar. The first test shows that
 * the disclaimer keeps coming back until it is accepted with its box ticked. The second
 * pre-accepts it and follows an address, ad blocking, the provider menu, a failed extraction
 * leading to help, and a successful extraction through the filter back into the writer. Since
 * Robolectric loads no pages, the helpers call the WebViewClient's callbacks by hand and run the
 * script's bridge call on a separate thread.
 */
package com.quarevan.lrcmakerpro.ui;

import static com.quarevan.lrcmakerpro.ui.TextWriterTest.closeDialog;
import static com.quarevan.lrcmakerpro.ui.TextWriterTest.find;
import static com.quarevan.lrcmakerpro.ui.TextWriterTest.nav;
import static com.quarevan.lrcmakerpro.ui.TextWriterTest.openWriter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.launch.Host;
import com.quarevan.lrcmakerpro.lyrics.JsLyricsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web search reached from the writer: disclaimer, provider address, extract and filter. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {

    static void searchFromWriter(Host host) throws Exception {
        // Fires the app bar's search item as if it had been tapped.
        shadowOf(host.current).clickMenuItem(R.id.app_bar_search);
        host.follow();
    }

    /** Back twice: the first leaves the address bar, the second the web search. */
    static void leaveSearch(Host host) throws Exception {
        back(host);
        back(host);
    }

    static void back(Host host) throws Exception {
        host.current.onBackPressed();
        host.follow();
    }

    @Test
    public void disclaimerIsAskedUntilAcceptedWithTheBoxTicked() throws Exception {
        Host host = openWriter();

        // Agreeing without ticking the box goes on but is not remembered.
        searchFromWriter(host);
        // The first search from the writer always asks for agreement.
        assertEquals(R.id.dialogAgreementFragment, nav(host).getCurrentDestination().getId());
        host.find("agree_btn").performClick();
        host.follow();
        // Agreeing without the box still opens the search.
        assertEquals(R.id.webSearch1Fragment, nav(host).getCurrentDestination().getId());
        leaveSearch(host);
        assertEquals(R.id.textWriterFragment, nav(host).getCurrentDestination().getId());

        searchFromWriter(host);
        assertEquals(R.id.dialogAgreementFragment, nav(host).getCurrentDestination().getId());
        // Ticking the box before agreeing is what makes the third search skip the dialog.
        host.find("checkBox").performClick();
        host.find("agree_btn").performClick();
        host.follow();
        leaveSearch(host);

        searchFromWriter(host);
        assertEquals(R.id.webSearch1Fragment, nav(host).getCurrentDestination().getId());
    }

    @Test
    public void providerSearchExtractsThroughTheBridgeIntoTheFilterAndWriter() throws Throwable {
        Host host = new Host();
        // commit writes synchronously, so these values are in place before launch. The pre-set
        // acceptance skips the disclaimer, and the other two keys switch on the ad blocking
        // checked below.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putBoolean("disclaimer_accepted", true).putBoolean("premium", true).putBoolean("ads_block", true).commit();
        host.launch();
        closeDialog();
        TextWriterTest.tapWrite(host);
        searchFromWriter(host);

        // A typed address is opened as https.
        submit(host, "www.example.com/song");
        assertEquals("https://www.example.com/song", page(host).getLastLoadedUrl());
        // Ad blocking is on: the page's ad requests get an empty answer, its own requests go out.
        android.webkit.WebViewClient client = page(host).getWebViewClient();
        // The client is called directly with a null WebView. A blocked ad request gets a response
        // whose data stream has 0 bytes available.
        assertEquals(0, client.shouldInterceptRequest(null, request("https://ad.doubleclick.net/ad.js")).getData().available());
        // A null answer lets the WebView load the page's own request normally.
        assertEquals(null, client.shouldInterceptRequest(null, request("https://www.example.com/song.css")));

        // Back in the address bar, the back button opens the provider menu: Google is picked;
        // the query is trimmed, encoded and searched there.
        ((SearchView) host.find("address_bar")).requestFocus();
        // With the address bar focused, the toolbar's first child is the back button, and tapping
        // it opens the provider popup.
        Host.idle();
        bar(host).getChildAt(0).performClick();
        Host.idle();
        // The provider list is inside the latest popup window, not in the activity.
        ListView providers = find(shadowOf(host.app).getLatestPopupWindow().getContentView(), ListView.class);
        // Position 2 is the provider that searches on Google, as the URL checked in
        // searchAndExtract shows.
        providers.performItemClick(providers.getChildAt(2), 2, 2);
        JsLyricsBridge bridge = searchAndExtract(host);

        // The page's script finds nothing: an error alert is shown, and its help button opens help.
        fromPage(() -> bridge.processContent(null));
        host.follow();
        assertEquals(R.id.dialogGeneric1Fragment, nav(host).getCurrentDestination().getId());
        String help = host.app.getString(R.string.help);
        for (android.widget.Button b : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class)) {
            // The button is chosen by comparing its text to the help string without regard to
            // case.
            if (b.getText().toString().equalsIgnoreCase(help)) b.performClick();
        }
        host.follow();
        assertEquals(R.id.supportFragment, nav(host).getCurrentDestination().getId());
        // Back from help returns to the search so it can run again.
        back(host);

        // Searched again, the script hands back the lyrics: the filter strips labels, blank lines
        // and the quotes around a line (a line of one quote stays).
        JsLyricsBridge again = searchAndExtract(host);
        // Worked through the filter, the input "[Chorus]", "\"Line one\"", "\"", three blank
        // lines, "Line two", "[Verse 2]", "Line three" loses both labels, the blank lines and the
        // quotes around Line one. That leaves "Line one", "\"", "Line two", "Line three".
        fromPage(() -> again.processContent("[Chorus]\n\"Line one\"\n\"\n\n\nLine two\n[Verse 2]\nLine three"));
        host.follow();
        assertEquals(R.id.textFilterOptionFragment, nav(host).getCurrentDestination().getId());
        // The two options are switched before button2 applies them and returns to the writer.
        host.find("single_spacing_check").performClick();
        host.find("strip_labels_check").performClick();
        host.find("button2").performClick();
        host.follow();
        assertEquals(R.id.textWriterFragment, nav(host).getCurrentDestination().getId());
        assertEquals("Line one\n\"\nLine two\nLine three", ((EditText) host.find("text_editor")).getText().toString());
    }

    static android.view.ViewGroup bar(Host host) {
        return TextWriterTest.screen(host).getView().findViewById(R.id.toolbar);
    }

    static ShadowWebView page(Host host) {
        // The shadow exposes the last loaded URL, the client and the registered JavaScript
        // interfaces.
        return shadowOf((WebView) TextWriterTest.screen(host).getView().findViewById(R.id.s_result_webview));
    }

    static void submit(Host host, String query) throws Exception {
        ((SearchView) host.find("address_bar")).setQuery(query, true);
        Host.idle();
    }

    /** Searches Google for a song, lets the page finish, taps extract and checks the script given. */
    static JsLyricsBridge searchAndExtract(Host host) throws Exception {
        // The query "  Two Words " is trimmed, its space becomes "+", and "lyrics" is appended,
        // giving q=Two+Words+lyrics.
        submit(host, "  Two Words ");
        ShadowWebView page = page(host);
        String url = "https://www.google.com/search?q=Two+Words+lyrics";
        assertEquals(url, page.getLastLoadedUrl());
        WebView webView = (WebView) TextWriterTest.screen(host).getView().findViewById(R.id.s_result_webview);
        // The page-start and page-finish callbacks are called with the searched URL, standing in
        // for a real load.
        page.getWebViewClient().onPageStarted(webView, url, null);
        page.getWebViewClient().onPageFinished(webView, url);
        Host.idle();
        // The toolbar's third child is the extract button, and it must be visible once the page
        // has finished.
        View extract = bar(host).getChildAt(2);
        assertEquals(View.VISIBLE, extract.getVisibility());
        extract.performClick();
        // Extracting loads a javascript: URL, so the last loaded URL is the script. It must read
        // the g-expandable-content element and pass the text to processContent.
        String js = page.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("g-expandable-content")
                && js.contains("window.INTERFACE.processContent(text)"));
        // The object registered as "INTERFACE" is the bridge the script calls, so the test can
        // call it as the page would.
        return (JsLyricsBridge) page.getJavascriptInterface("INTERFACE");
    }

    /**
     * Collects every match in depth-first order, v itself first, and gives an empty list when none
     * match.
     */
    static <T extends View> java.util.List<T> all(View v, Class<T> cls) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), cls));
        }
        return out;
    }

    static android.webkit.WebResourceRequest request(String url) {
        // Only getUrl is answered. Every other method returns null, so a method with a primitive
        // return type, such as isForMainFrame, would throw on unboxing.
        return (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebSearchTest.class.getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? android.net.Uri.parse(url) : null);
    }

    /** Runs a call on another thread, as the WebView runs the page's script. */
    static void fromPage(Runnable call) throws Throwable {
        // A one-element array carries the failure out of the lambda, since captured locals must be
        // effectively final.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        // join waits for the call to end and makes the thread's write to thrown visible here.
        t.join();
        // Rethrowing makes a failure inside the bridge fail the test.
        if (thrown[0] != null) throw thrown[0];
    }
}

