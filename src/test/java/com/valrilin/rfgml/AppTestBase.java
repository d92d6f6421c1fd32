/*
 * Gives every Robolectric test one pinned clock and helpers that act on the app as a user would.
 * Before each test, Mockito redirects Calendar.getInstance, on the thread that set it up, to hand
 * out copies of one shared Calendar, which at() moves between calls. After each test the static
 * mock is closed. The file helpers work in the app's private files directory. The Intent helpers
 * drain the shadow application's queue of started activities. The view helpers search the window's
 * view tree and run the main looper after each click, so work the click posted finishes before the
 * test checks.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.mockito.MockedStatic;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** Shared set-up of the tests: the app's files, a pinned clock, the network state and the Intents started. */
public abstract class AppTestBase {
    /**
     * The shared time source. getInstance returns clones, so code under test cannot move it, while
     * at() changes it in place.
     */
    private final Calendar clock = Calendar.getInstance();
    private MockedStatic<Calendar> calendarMock;

    @Before
    public void pinClock() {
        // The default moment is Monday 8:10:00 unless a test calls at().
        at(Calendar.MONDAY, 8, 10, 0);
        // CALLS_REAL_METHODS keeps every other static Calendar method real, so only getInstance()
        // is redirected.
        calendarMock = mockStatic(Calendar.class, CALLS_REAL_METHODS);
        calendarMock.when(Calendar::getInstance).thenAnswer(i -> clock.clone());
    }

    @After
    public void releaseClock() {
        // Closing deregisters the static mock. Without it, the next test's mockStatic on this
        // thread would fail because a mock is still registered.
        calendarMock.close();
    }

    /** Sets the clock to the given weekday (Calendar.SUNDAY...SATURDAY) of 13-19 December 2026. */
    void at(int dayOfWeek, int hour, int minute, int second) {
        // clear() drops the milliseconds and other fields left from creation, so equal arguments
        // give equal times. The day of month is 12 plus the weekday constant: MONDAY is 2, which
        // gives day 14.
        clock.clear();
        clock.set(2026, Calendar.DECEMBER, 12 + dayOfWeek, hour, minute, second);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void write(String name, String content) throws IOException {
        // MODE_PRIVATE replaces any file of that name rather than appending to it.
        try (FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(String name) throws IOException {
        // Reads straight from the files directory and throws NoSuchFileException if the file was
        // never written.
        return new String(Files.readAllBytes(new File(app().getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    static boolean exists(String name) {
        return new File(app().getFilesDir(), name).exists();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // After this, getActiveNetworkInfo() returns null for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Pops the most recently started Intent that is still unread; null if there is none. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pops the Intents started so far and returns the one for the given screen; fails if none was. */
    static Intent started(Class<?> screen) {
        // Drains the whole queue, so later started() or nothingStarted() calls see only Intents
        // sent afterwards. The first match is kept and every other Intent is dropped.
        Intent found = null;
        for (Intent i; (i = nextStarted()) != null; ) {
            // Implicit Intents such as ACTION_VIEW have no component, so they are skipped rather
            // than dereferenced.
            if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return found;
    }

    static void nothingStarted() {
        assertNull(nextStarted());
    }

    /** Picks the item of the screen's options menu, inflated from its resource, as a user would. */
    static void menu(Activity a, int id) {
        RoboMenu menu = new RoboMenu(a);
        // Inflates the screen's real menu so findItem returns the item with that id, then delivers
        // it as a selection.
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(id));
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog on screen. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted to the main thread, such as starting activities, before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the button that shows the given text, as a user would. */
    static void press(Activity a, String label) {
        find(a, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view on screen that shows the given text; fails if there is none. */
    static View find(Activity a, String label) {
        // Starts at the decor view, so views outside the content layout are searched too.
        View view = find(a.getWindow().getDecorView(), label);
        assertNotNull("nothing shows " + label, view);
        return view;
    }

    static View find(View v, String label) {
        // Depth-first with children in order, so the first match wins. Buttons are TextViews, and
        // a label must match the whole text, newlines included.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        // The instanceof test ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
