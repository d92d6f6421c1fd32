/*
 * Runs the same menu and bottom-bar checks on MainActivity, orarend and valtozasok. screen() opens
 * MainActivity through MainActivityTest.now so it has the files it needs and stays open; the other
 * two open with whatever files exist. Each step drains the started Intents through started() or
 * nothingStarted(), so no check sees an Intent from an earlier step.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The options menu and the bottom bar of the three main screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndMenuTest extends AppTestBase {
    static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class, orarend.class, valtozasok.class);

    static Activity screen(Class<? extends Activity> cls) throws Exception {
        return cls == MainActivity.class ? MainActivityTest.now(MainActivityTest.MATEK)
                : Robolectric.buildActivity(cls).setup().get();
    }

    static void nav(Activity a, int id) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(id);
    }

    @Test
    public void logoutAsksFirstThenDeletesEveryStoredFile() throws Exception {
        for (Class<? extends Activity> cls : SCREENS) {
            // Rewritten every round because the previous round's positive answer deleted all
            // files.
            write("myClass.txt", "9.A");
            write("group_nyelv.txt", "1");
            Activity a = screen(cls);
            menu(a, R.id.kilepes);
            // Negative must keep every file and open nothing.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(cls.getSimpleName(), "9.A", read("myClass.txt"));
            assertEquals("1", read("group_nyelv.txt"));
            nothingStarted();

            menu(a, R.id.kilepes);
            answer(DialogInterface.BUTTON_POSITIVE);
            // Positive must empty the files directory completely, including what now() wrote for
            // MainActivity.
            assertEquals(cls.getSimpleName(), 0, app().getFilesDir().list().length);
            started(LoginScreen.class);
        }
    }

    @Test
    public void refreshAndAboutFromTheMenu() throws Exception {
        for (Class<? extends Activity> cls : SCREENS) {
            Activity a = screen(cls);
            menu(a, R.id.frissit);
            started(orarendFrissites.class);
            menu(a, R.id.about);
            Activity about = Robolectric.buildActivity(aboutApp.class, started(aboutApp.class)).setup().get();
            // find() fails the test if the about layout does not show this text.
            find(about, "RFG MilyenÓrámLesz");
        }
    }

    @Test
    public void bottomBarOpensTheOtherTwoScreens() throws Exception {
        int[] items = {R.id.navigation_most, R.id.navigation_orarend, R.id.navigation_valtozasok};
        for (int from = 0; from < 3; from++) {
            for (int to = 0; to < 3; to++) {
                if (from != to) {
                    nav(screen(SCREENS.get(from)), items[to]);
                    Intent opened = started(SCREENS.get(to));
                    // Only the way to MainActivity carries belulrolKuldve=igen, which keeps
                    // MainActivity from starting a download. The other two get no extra.
                    assertEquals(to == 0 ? "igen" : null, opened.getStringExtra("belulrolKuldve"));
                }
            }
        }
    }
}
