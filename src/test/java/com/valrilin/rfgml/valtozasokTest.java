/*
 * Opens valtozasok and decodes the data it handed its WebView, so the assertions compare page text
 * whichever encoding the screen chose.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** The stored changes page. */
@RunWith(RobolectricTestRunner.class)
public class valtozasokTest extends AppTestBase {

    /** The page as the WebView reads the data it is given: base64, or else URL-encoded up to a '#'. */
    static String shown() {
        valtozasok screen = Robolectric.buildActivity(valtozasok.class).setup().get();
        ShadowWebView.LoadData page = shadowOf((WebView) screen.findViewById(R.id.valtozasWebView)).getLastLoadData();
        // Uri.decode undoes the percent-escapes. In the other branch the page is cut at the first
        // '#', so an unescaped # in the page would shorten it.
        return "base64".equals(page.encoding) ? new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(page.data.split("#")[0]);
    }

    @Test
    public void showsTheStoredChangesOrTheHintToRefresh() throws Exception {
        // Without rfgmol_valtozasok.txt the page holds only the refresh hint.
        assertTrue(shown().contains("A változások letöltéséhez frissítsd az órarendet!"));

        // The % and # make the comparison fail unless the screen escapes them: a raw # would cut
        // the page short, and a raw % would be read as an escape.
        write("rfgmol_valtozasok.txt", "<p>Szerda 3. óra: 9.A földrajz elmarad (Pál Lőrinc tanár úr), 100%-ban a #2 teremben</p>");
        assertEquals("<p>Szerda 3. óra: 9.A földrajz elmarad (Pál Lőrinc tanár úr), 100%-ban a #2 teremben</p>", shown());
    }
}
