/*
 * Checks emberkereso, a screen built around one WebView. It covers how the screen loads its page,
 * how back is passed to the page's script and returns through the Android JavaScript interface,
 * and which links MyWebViewClient keeps in the WebView or hands to other activities. ShadowWebView
 * records loaded URLs, the client and the registered interfaces, so the tests read those instead
 * of rendering anything.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The school's people search in a WebView, and where its links open. */
@RunWith(RobolectricTestRunner.class)
public class emberkeresoTest extends AppTestBase {

    static emberkereso open() {
        return Robolectric.buildActivity(emberkereso.class).setup().get();
    }

    static WebView web(emberkereso screen) {
        return screen.findViewById(R.id.emberkereso_web);
    }

    @Test
    public void mainScreenButtonOpensTheSchoolsPage() throws Exception {
        press(MainActivityTest.now(MainActivityTest.MATEK), "Emberkereső");
        emberkereso screen = Robolectric.buildActivity(emberkereso.class, started(emberkereso.class)).setup().get();
        WebView web = web(screen);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.school.example/app/emberkereso.php", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("RFG-MOL-APP-Android", web.getSettings().getUserAgentString());
        assertTrue(shadow.getWebViewClient() instanceof MyWebViewClient);

        // Back runs a script function on the page instead of closing the screen. Only the
        // interface's backButton() call, made here as the page would make it, finishes the
        // activity.
        screen.onBackPressed();
        assertEquals("javascript:visszalepes()", shadow.getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        ((emberkereso.WebAppInterface) shadow.getJavascriptInterface("Android")).backButton();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upArrowClosesAndOfflineOpensNoInternet() {
        emberkereso screen = open();
        // The home item, the up arrow, finishes the screen directly.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        // With no active network the screen finishes during setup and opens noInternet.
        offline();
        assertTrue(open().isFinishing());
        started(noInternet.class);
    }

    @Test
    public void schoolLinksStayOthersOpenInTheBrowser() {
        WebView web = web(open());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the WebView loads a link on the school's own host itself, so no Intent is
        // sent.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.school.example/tanarok.php"));
        nothingStarted();

        // Links to other hosts return true and start an ACTION_VIEW Intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/orak"));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/orak", browser.getDataString());

        // From here startActivity throws when nothing can handle the Intent. An unknown scheme
        // must still return true without the exception escaping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "ismeretlen://tanarok"));

        // Offline, even a school link returns true and opens noInternet instead of loading.
        offline();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.school.example/tanarok.php"));
        started(noInternet.class);
    }
}
