/*
 * Runs orarendFrissites against a local HTTP server started on a free port for each test. The
 * download works off the main thread, so awaitStarted() alternates idling the main looper with
 * short sleeps until the next screen's Intent appears. The tests then check the files the download
 * wrote and which screen each failure opens.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.TimetableServer;

/** The download from the timetable server's stand-in, which the JVM's proxy settings point at. */
@RunWith(RobolectricTestRunner.class)
public class orarendFrissitesTest extends AppTestBase {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the real port is read back for the proxy setting.
        server = TimetableServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the properties keeps later tests from routing requests to a stopped server.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Idles the main looper until a screen is opened, for at most the given time; null if none is. */
    static Intent awaitStarted(long millis) throws InterruptedException {
        // The sleeps give the background work time to post its result; idling alone would return
        // at once.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Intent next = nextStarted();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Starts orarendFrissites for the class and returns the screen it opens once the answers are in. */
    static Intent download(String osztaly) throws Exception {
        write("myClass.txt", osztaly);
        // No Intent extras are given, so the class comes only from myClass.txt written above.
        Robolectric.buildActivity(orarendFrissites.class).setup();
        Intent next = awaitStarted(20000);
        assertNotNull("no screen was opened", next);
        return next;
    }

    static String screen(Intent intent) {
        // For classes in the app's package getShortClassName starts with a dot, e.g.
        // .MainActivity, and dropping dots leaves the simple name.
        return intent.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void downloadStoresTimetableBellsAndChangesThenOpensMain() throws Exception {
        Intent main = download("9.A");
        assertEquals("MainActivity", screen(main));
        assertEquals("igen", main.getStringExtra("belulrolKuldve"));

        assertEquals("1&1&Matematika&Kőszegi Anna&n&101&none", read("ld_1_1.txt"));
        assertEquals("1&2&Magyar nyelv és irodalom&Szűts Péter&f&112&none", read("ld_1_2.txt"));
        assertEquals("1&3&Angol nyelv/Német nyelv&Nagy Éva/Fekete Ödön&n/f&203/214&nyelv", read("ld_1_3.txt"));
        assertEquals("5&4&Informatika/-&Fődi Gábor/-&f/-&213/-&info", read("ld_5_4.txt"));
        assertTrue(read("csengetesiRend.txt").startsWith("8&0&8&45%%8&55&9&40%%"));
        assertTrue(read("csengetesiRend.txt").endsWith("16&55&17&40%%\n"));
        assertTrue(read("rfgmol_valtozasok.txt").contains("9.A földrajz elmarad (Pál Lőrinc tanár úr)"));
    }

    @Test
    public void errorPathsOpenTheirScreens() throws Exception {
        // Without myClass.txt the activity opens LoginScreen, and the two-second wait proves
        // nothing else opens after it.
        Robolectric.buildActivity(orarendFrissites.class).setup();
        assertEquals("LoginScreen", screen(awaitStarted(20000)));
        assertNull("a screen opened over LoginScreen", awaitStarted(2000));

        // For 7.HR the download ends at nincsBetoltveOrarend and writes no bell schedule.
        assertEquals("nincsBetoltveOrarend", screen(download("7.HR")));
        assertFalse(exists("csengetesiRend.txt"));

        // With the server stopped the request fails, which opens noInternet_update just as having
        // no network does.
        server.stop(0);
        assertEquals("noInternet_update", screen(download("9.A")));

        offline();
        assertEquals("noInternet_update", screen(download("9.A")));
    }
}
