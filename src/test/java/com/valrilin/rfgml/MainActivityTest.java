/*
 * Drives MainActivity from stored files and the pinned clock, and checks the texts it derives.
 * now() writes the class, the bell schedule and one Monday lesson, then opens the screen with
 * belulrolKuldve=igen, the extra a finished download sends. Without that extra the screen goes to
 * orarendFrissites instead. Tests move the clock with at() and call mpFrissites() or loadScreen()
 * by hand rather than waiting for a timer tick, so every step is deterministic.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/** The lesson on now or next, and the countdown to the bell. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
    /**
     * Each period is start hour&start minute&end hour&end minute, and periods are separated by %%.
     * There are eleven periods, starting 8:00-8:45 and ending 16:55-17:40.
     */
    static final String CSENGETES = "8&0&8&45%%8&55&9&40%%9&50&10&35%%10&50&11&35%%11&45&12&30%%12&40&13&25%%"
            + "13&35&14&20%%14&25&15&10%%15&15&16&0%%16&5&16&50%%16&55&17&40%%\n";
    /**
     * Lesson format: day&period&subject&teacher&teacher form flag (n, f or ?)&room&group type,
     * where none marks a whole-class lesson.
     */
    static final String MATEK = "1&1&Matematika&Kőszegi Anna&n&101&none";
    /**
     * A split lesson lists its groups with / in every field, in the same order, and - marks a
     * group with no lesson. The last field names group_<type>.txt, which holds the chosen index.
     */
    static final String NYELV = "1&1&Angol nyelv/Német nyelv/-&Nagy Éva/Fekete Ödön/-&n/f/-&203/214/-&nyelv";
    static final String NINCS = "Jelenleg nem lesz órád.\n\nTekintsd meg az Órarendem menüpontot!";

    /** The main screen as the app opens it after a download, with the given Monday first lesson stored. */
    static MainActivity now(String lesson) throws IOException {
        // Every call rewrites these files, so calling now() again in a test replaces the previous
        // setup.
        write("myClass.txt", "9.A");
        write("csengetesiRend.txt", CSENGETES);
        write("ld_1_1.txt", lesson);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("belulrolKuldve", "igen");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLessonOnNow() throws Exception {
        MainActivity main = now(MATEK);

        assertEquals("Matematika", text(main, R.id.lName));
        assertEquals("órád lesz", text(main, R.id.oradLesz));
        assertEquals("Kőszegi Anna", text(main, R.id.lTeacher));
        assertEquals("tanárnővel", text(main, R.id.tanarNem));
        assertEquals("a 101-es teremben", text(main, R.id.lClassroom));
        // At the default Monday 8:10 the first period is on. Minutes are not padded, so 8:00
        // prints as 8:0.
        assertEquals("Az 1. órában (8:0 - 8:45)", text(main, R.id.melyikOraban));
        nothingStarted();
    }

    @Test
    public void startFromOutsideRefreshesFirst() throws Exception {
        now(MATEK);
        Robolectric.buildActivity(MainActivity.class).setup();
        started(orarendFrissites.class);
    }

    @Test
    public void roomSuffixes() throws Exception {
        for (String room : new String[] {"101-es", "102-es", "103-as", "104-es", "105-ös", "106-os", "107-es",
                "108-as", "109-es", "110-es", "120-as", "130-as", "140-es", "150-es"}) {
            // Only the number before the dash is stored, and the screen must pick the suffix
            // itself, e.g. 105 gets -ös and 120 gets -as.
            MainActivity main = now("1&1&Rajz&Erdős Kata&n&" + room.split("-")[0] + "&none");
            assertEquals("a " + room + " teremben", text(main, R.id.lClassroom));
        }
        assertEquals("a tornateremben", text(now("1&1&Testnevelés&Bárány Zoltán&f&Tornaterem&none"), R.id.lClassroom));
    }

    @Test
    public void teacherFormsAndLessonArticle() throws Exception {
        MainActivity main = now("1&2&Fizika&Tóth Gábor&f&216&none");
        assertEquals("tanár úrral", text(main, R.id.tanarNem));
        // The bracketed times come from the period the clock is in (8:10 is the first), not from
        // the file's period number. The article follows the number: A for 2, Az for 1 and 5.
        assertEquals("A 2. órában (8:0 - 8:45)", text(main, R.id.melyikOraban));

        main = now("1&5&Ének-zene&Varga Ida&?&107&none");
        assertEquals("tanárnővel / tanár úrral", text(main, R.id.tanarNem));
        assertEquals("Az 5. órában (8:0 - 8:45)", text(main, R.id.melyikOraban));
    }

    @Test
    public void noLessonOnWeekendsAfterTheLastLessonAndInAnEmptySlot() throws Exception {
        // The cases are Saturday 10:00, Monday 18:00 (after the last bell at 17:40) and Monday
        // 9:00 (the second period, for which no ld_1_2.txt exists).
        int[][] times = {{Calendar.SATURDAY, 10}, {Calendar.MONDAY, 18}, {Calendar.MONDAY, 9}};
        for (int[] time : times) {
            at(time[0], time[1], 0, 0);
            MainActivity main = now(MATEK);
            assertEquals(NINCS, text(main, R.id.oradLesz));
            assertEquals("", text(main, R.id.lName));
            assertEquals(View.INVISIBLE, main.findViewById(R.id.hatraIdo).getVisibility());
        }
    }

    @Test
    public void groupLessonAsksForTheGroupThenShowsItsEntry() throws Exception {
        // A missing group file and an empty one must both open groupSelector and finish the main
        // screen. The missing case runs first because the second round writes the file.
        for (String stored : new String[] {null, ""}) {
            if (stored != null) {
                write("group_nyelv.txt", stored);
            }
            MainActivity main = now(NYELV);
            Intent selector = started(groupSelector.class);
            // The key is day_period of the stored lesson.
            assertEquals("1_1", selector.getStringExtra("lessonNumber"));
            assertEquals("nyelv", selector.getStringExtra("groupType"));
            assertEquals("main", selector.getStringExtra("referrer"));
            assertTrue(main.isFinishing());
        }

        // Index 1 picks the second entry of every /-list. Index 2 picks the third, which is - in
        // every field, so that slot shows NINCS.
        write("group_nyelv.txt", "1");
        MainActivity main = now(NYELV);
        assertEquals("NÉMET NYELV", text(main, R.id.lName));
        assertEquals("Fekete Ödön", text(main, R.id.lTeacher));
        assertEquals("tanár úrral", text(main, R.id.tanarNem));
        assertEquals("a 214-es teremben", text(main, R.id.lClassroom));

        write("group_nyelv.txt", "2");
        assertEquals(NINCS, text(now(NYELV), R.id.oradLesz));
    }

    @Test
    public void withoutTheBellScheduleItDownloadsAgain() throws Exception {
        // Only the class is stored, so even with the extra the missing csengetesiRend.txt must
        // send the screen to orarendFrissites.
        write("myClass.txt", "9.A");
        Intent intent = new Intent(app(), MainActivity.class).putExtra("belulrolKuldve", "igen");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        started(orarendFrissites.class);
    }

    @Test
    public void countdownToTheBell() throws Exception {
        at(Calendar.MONDAY, 7, 50, 0);
        MainActivity main = now(MATEK);
        TextView hatraIdo = main.findViewById(R.id.hatraIdo);
        // Called directly, so the countdown is computed at the pinned time.
        main.mpFrissites();
        assertEquals("10:11", hatraIdo.getText().toString());
        assertEquals(Color.parseColor("#1866A6"), hatraIdo.getCurrentTextColor());
        assertEquals("a becsengetésig\n", text(main, R.id.hatraIdo_meddig));

        // Close to the bell the colour changes to the second value and a second line is added.
        at(Calendar.MONDAY, 7, 58, 30);
        main.mpFrissites();
        assertEquals("01:41", hatraIdo.getText().toString());
        assertEquals(Color.parseColor("#B53030"), hatraIdo.getCurrentTextColor());
        assertEquals("a becsengetésig\nA jelzőcsengetés elhangzott!", text(main, R.id.hatraIdo_meddig));
        assertEquals(View.VISIBLE, hatraIdo.getVisibility());

        // At 8:05 the lesson has begun, so the countdown hides and oradLesz changes wording.
        at(Calendar.MONDAY, 8, 5, 0);
        main.mpFrissites();
        assertEquals(View.INVISIBLE, hatraIdo.getVisibility());
        assertEquals("órád van", text(main, R.id.oradLesz));
    }

    @Test
    public void aShortOrMissingBellScheduleShowsNoLessonWithoutCrashing() throws Exception {
        at(Calendar.MONDAY, 10, 0, 0);
        MainActivity main = now(MATEK);
        // With only two periods, 10:00 falls outside every listed period. loadScreen() is called
        // after the rewrite so the screen is built from the shortened schedule.
        write("csengetesiRend.txt", "8&0&8&45%%8&55&9&40%%\n");
        main.loadScreen();
        main.mpFrissites();
        assertEquals(NINCS, text(main, R.id.oradLesz));

        at(Calendar.MONDAY, 8, 10, 0);
        main.loadScreen();
        // Deleting the schedule between loadScreen() and mpFrissites() makes the tick itself find
        // the file missing. It must start orarendFrissites rather than throw.
        new File(app().getFilesDir(), "csengetesiRend.txt").delete();
        main.mpFrissites();
        started(orarendFrissites.class);

        // Building the screen with no schedule shows NINCS and starts orarendFrissites again.
        main.loadScreen();
        assertEquals(NINCS, text(main, R.id.oradLesz));
        started(orarendFrissites.class);
    }

    /**
     * Counts live threads whose names start with Timer-, the default name a java.util.Timer gives
     * its thread.
     */
    static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNewLessonRebuildsTheScreenWithOneTimerStill() throws Exception {
        MainActivity main = now(MATEK);
        // The baseline is taken after the first screen is up, so its own timer is included.
        int running = timerThreads();
        // Each of the two lesson changes, at 9:00 and 10:00, rebuilds the screen, and the thread
        // count must not grow.
        at(Calendar.MONDAY, 9, 0, 0);
        main.mpFrissites();
        at(Calendar.MONDAY, 10, 0, 0);
        main.mpFrissites();
        // A cancelled timer's thread ends asynchronously, so the count is polled for up to two
        // seconds before the assertion.
        for (long end = System.currentTimeMillis() + 2000; timerThreads() > running && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue("timers left ticking: " + (timerThreads() - running), timerThreads() <= running);
    }

    @Test
    public void countdownGoesOnWhenTheLogoutDialogIsLeftWithBack() throws Exception {
        at(Calendar.MONDAY, 7, 50, 0);
        MainActivity main = now(MATEK);
        menu(main, R.id.kilepes);
        // Back dismisses the dialog without pressing a button. The countdown must keep updating
        // and the class file must survive.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        main.mpFrissites();
        assertEquals("10:11", text(main, R.id.hatraIdo));
        assertEquals("9.A", read("myClass.txt"));
    }
}
