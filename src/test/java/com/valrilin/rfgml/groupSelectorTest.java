/*
 * Opens groupSelector with the lesson key, group type and referrer extras, as MainActivity and
 * orarend send them. It checks that the screen builds a header and one button per group from
 * ld_<key>.txt, stores the pressed group's index in group_nyelv.txt and returns to the screen
 * named by the referrer.
 */
package com.valrilin.rfgml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The choice of group for a group-split lesson. */
@RunWith(RobolectricTestRunner.class)
public class groupSelectorTest extends AppTestBase {

    static groupSelector select(String lessonNumber, String referrer) {
        Intent intent = new Intent(app(), groupSelector.class).putExtra("lessonNumber", lessonNumber)
                .putExtra("groupType", "nyelv").putExtra("referrer", referrer);
        return Robolectric.buildActivity(groupSelector.class, intent).setup().get();
    }

    @Test
    public void aButtonPerGroupStoresTheChoiceAndGoesBack() throws Exception {
        // There are four groups, and the last is - in every field; that group still gets its own
        // button, with index 3.
        write("ld_1_3.txt", "1&3&Angol nyelv/Német nyelv/Rajz/-&Nagy Éva/Fekete Ödön/Erdős Kata/-&n/f/?/-&203/214/109/-&nyelv");

        groupSelector selector = select("1_3", "orarend");
        find(selector, "\nHétfő 3. óra\nKérjük, válaszd ki a rád vonatkozó órát!\n");
        find(selector, "ANGOL NYELV órám lesz\nNagy Éva tanárnővel");
        find(selector, "RAJZ órám lesz\nErdős Kata tanárnővel/tanár úrral");
        // The stored index is the group's position in the file, so the second entry stores 1.
        press(selector, "NÉMET NYELV órám lesz\nFekete Ödön tanár úrral");
        assertEquals("1", read("group_nyelv.txt"));
        // For the orarend referrer the day part of 1_3 is passed on, so the timetable reopens on
        // that day.
        assertEquals("1", started(orarend.class).getStringExtra("dayNumber"));
        assertTrue(selector.isFinishing());

        // For the main referrer MainActivity gets belulrolKuldve=igen, so it shows the lesson
        // instead of downloading again.
        press(select("1_3", "main"), "Ebben az időpontban nem lesz órám");
        assertEquals("3", read("group_nyelv.txt"));
        assertEquals("igen", started(MainActivity.class).getStringExtra("belulrolKuldve"));
    }

    @Test
    public void aLessonWithNoStoredFileClosesTheSelector() {
        // No ld_1_9.txt exists, so the selector finishes during setup instead of showing no
        // buttons.
        assertTrue(select("1_9", "main").isFinishing());
    }
}
