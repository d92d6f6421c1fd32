package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the stored changes page. */
@RunWith(RobolectricTestRunner.class)
public class valtozasokTest extends AppTestBase {

    static String shown() {
        valtozasok screen = Robolectric.buildActivity(valtozasok.class).setup().get();
        return shadowOf((WebView) screen.findViewById(R.id.valtozasWebView)).getLastLoadData().data;
    }

    @Test
    public void showsTheStoredChangesOrTheHintToRefresh() throws Exception {
        assertTrue(shown().contains("A változások letöltéséhez frissítsd az órarendet!"));

        write("rfgmol_valtozasok.txt", "<p>Szerda 3. óra: 9.A földrajz elmarad (Pál Lőrinc tanár úr)</p>");
        assertEquals("<p>Szerda 3. óra: 9.A földrajz elmarad (Pál Lőrinc tanár úr)</p>", shown());
    }
}
