/*
 * Follows the first launch. MainActivity, with no files stored, opens LoginScreen, and picking a
 * class there writes myClass.txt and opens orarendFrissites.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheClassAndStoresIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = started(LoginScreen.class);

        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class, login).setup().get();
        Spinner spinner = screen.findViewById(R.id.spinner1);
        // The assertion below relies on position 5 of the spinner's list holding 9.A.
        spinner.setSelection(5);
        press(screen, "Tovább");

        assertEquals("9.A", read("myClass.txt"));
        started(orarendFrissites.class);
    }
}
