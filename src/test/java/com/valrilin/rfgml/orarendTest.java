/*
 * Opens orarend with an optional dayNumber extra and reads back the selected tab and each table
 * row's button text. Rows come only from the selected day's ld_<day>_<period>.txt files, in period
 * order, and periods with no file get no row. A split lesson shows the group picked in
 * group_<type>.txt, or all its groups when nothing is stored, and pressing it opens groupSelector.
 */
package com.valrilin.rfgml;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The week's timetable, a tab per weekday. */
@RunWith(RobolectricTestRunner.class)
public class orarendTest extends AppTestBase {
    /**
     * A split lesson whose second group has no lesson.
     */
    static final String NYELV = "3&2&Angol nyelv/-&Nagy Éva/-&n/-&203/-&nyelv";

    static orarend week(String dayNumber) {
        Intent intent = new Intent(app(), orarend.class);
        if (dayNumber != null) {
            intent.putExtra("dayNumber", dayNumber);
        }
        return Robolectric.buildActivity(orarend.class, intent).setup().get();
    }

    static List<String> rows(orarend week) {
        List<String> rows = new ArrayList<>();
        TableLayout table = week.findViewById(R.id.tableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            // The first child of each row is the button that carries the whole row text.
            rows.add(((Button) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    static int tab(orarend week) {
        return ((TabLayout) week.findViewById(R.id.tabLayout)).getSelectedTabPosition();
    }

    @Test
    public void showsARowPerStoredLessonOfTheChosenDay() throws Exception {
        write("ld_3_1.txt", "3&1&Kémia&Szabó Márta&n&110&none");
        write("ld_3_2.txt", NYELV);
        write("ld_3_4.txt", "3&4&Matematika&Kőszegi Anna&n&101&none");
        write("ld_1_1.txt", "1&1&Fizika&Tóth Gábor&f&216&none");

        orarend week = week("3");
        // Day 3 maps to tab 2 because tabs count from 0, starting with day 1.
        assertEquals(2, tab(week));
        // With no group file both groups are joined by ' / ', and the empty one reads LYUKASÓRA.
        // Period 3 has no file and gets no row, and the day 1 file does not appear.
        assertEquals(asList("1. KÉMIA\nSzabó Márta, 110", "2. ANGOL NYELV / LYUKASÓRA\nNagy Éva, 203 / -",
                "4. MATEMATIKA\nKőszegi Anna, 101"), rows(week));

        ((TabLayout) week.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Selecting another tab rebuilds the table from that day's files.
        assertEquals(asList("1. FIZIKA\nTóth Gábor, 216"), rows(week));
    }

    @Test
    public void groupLessonShowsTheChosenGroupAndOpensTheSelector() throws Exception {
        write("ld_3_2.txt", NYELV);
        // Index 0 shows only the first group. Index 1, the - group, shows LYUKASÓRA with an empty
        // second line.
        write("group_nyelv.txt", "0");
        assertEquals(asList("2. ANGOL NYELV\nNagy Éva, 203"), rows(week("3")));

        write("group_nyelv.txt", "1");
        orarend week = week("3");
        assertEquals(asList("2. LYUKASÓRA\n"), rows(week));

        // Pressing a split lesson's row opens the selector with day_period, the group type and the
        // orarend referrer.
        press(week, "2. LYUKASÓRA\n");
        Intent selector = started(groupSelector.class);
        assertEquals("3_2", selector.getStringExtra("lessonNumber"));
        assertEquals("nyelv", selector.getStringExtra("groupType"));
        assertEquals("orarend", selector.getStringExtra("referrer"));
    }

    @Test
    public void withoutADayTheTabFollowsTheClock() {
        // Each case is weekday, hour, expected tab. Wednesday 10:00 gives Wednesday's tab 2 and
        // Monday 16:00 gives tab 1, while Friday 16:00, Saturday and Sunday all give tab 0.
        int[][] cases = {{Calendar.WEDNESDAY, 10, 2}, {Calendar.MONDAY, 16, 1}, {Calendar.FRIDAY, 16, 0},
                {Calendar.SATURDAY, 10, 0}, {Calendar.SUNDAY, 16, 0}};
        for (int[] c : cases) {
            at(c[0], c[1], 0, 0);
            assertEquals("day " + c[0] + " " + c[1] + ":00", c[2], tab(week(null)));
        }
    }
}
