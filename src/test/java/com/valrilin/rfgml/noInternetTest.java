/*
 * Presses the buttons of noInternet, noInternet_update and nincsBetoltveOrarend by their labels,
 * and checks which screen each opens or whether the screen finishes.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The no-internet screens and the no-timetable screen. */
@RunWith(RobolectricTestRunner.class)
public class noInternetTest extends AppTestBase {

    @Test
    public void retryOrClose() {
        Activity screen = Robolectric.buildActivity(noInternet.class).setup().get();
        press(screen, "Újra");
        started(emberkereso.class);
        press(screen, "Bezárás");
        assertTrue(screen.isFinishing());

        // noInternet_update retries the download, where noInternet retries emberkereso.
        screen = Robolectric.buildActivity(noInternet_update.class).setup().get();
        press(screen, "Újra");
        started(orarendFrissites.class);
        press(screen, "Bezárás");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noTimetableChangeClassOrCloseTheApp() throws Exception {
        write("myClass.txt", "7.HR");
        Activity screen = Robolectric.buildActivity(nincsBetoltveOrarend.class).setup().get();
        press(screen, "Osztály megváltoztatása");
        // The class file is emptied, not deleted, before LoginScreen opens.
        assertEquals("", read("myClass.txt"));
        started(LoginScreen.class);

        press(screen, "Kilépés az alkalmazásból");
        assertTrue(screen.isFinishing());
    }
}
