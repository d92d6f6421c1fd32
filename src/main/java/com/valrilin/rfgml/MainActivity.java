/*
 * Shows the student's current or next lesson on the home screen and counts down to its bell,
 * working from files in app-private storage. loadScreen reads myClass.txt (empty or missing means
 * LoginScreen), the bell schedule, the lesson file for today and the lesson number, and any saved
 * group choice. It then fills the views and starts a one-second Timer. Each tick posts mpFrissites
 * to the main thread, which recomputes the lesson and countdown and calls loadScreen again when
 * the lesson number changes. The string flag futhat, the Timer and legutobbiOra are the state
 * shared by the screen builder, the tick and the logout dialog.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private TextView mTextMessage;

    /**
     * Gate for the per-second updates: only the exact value "igen" lets a tick run mpFrissites.
     * The starting value "ja" and the value "nem" set during logout both leave ticks idle, so
     * nothing updates until loadScreen has read the bell schedule.
     */
    public String futhat = "ja";

    /**
     * Handles the bottom navigation bar. Returning true marks the tapped item as selected; an
     * unknown id returns false, so the selection stays where it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // Already on this screen, so the item is only accepted.
                case R.id.navigation_most:
                    return true;
                case R.id.navigation_orarend:
                    // The timetable and changes screens open with a scene transition on top of
                    // this one; finish() is not called, so this activity stays in the back stack.
                    Intent myOrarend = new Intent(MainActivity.this,orarend.class);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                    startActivity(myOrarend, options.toBundle());
                    // The countdown stops once another screen covers this one, so ticks no longer
                    // rebuild views that are not shown.
                    stopTimer();
                    return true;
                case R.id.navigation_valtozasok:
                    Intent myValtozasok = new Intent(MainActivity.this,valtozasok.class);
                    ActivityOptions options1 = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                    startActivity(myValtozasok, options1.toBundle());
                    stopTimer();
                    return true;
            }
            return false;
        }
    };

    /**
     * Lesson number (1-based) that loadScreen last laid out. mpFrissites compares it with the
     * lesson it computes each second and calls loadScreen when they differ, e.g. it holds 2 and
     * the tick finds 3 once the second lesson's end minute is reached.
     */
    public int legutobbiOra = 1;

    /**
     * Application context, not this activity, saved in onCreate and handed out by getAppContext;
     * it is null until the first onCreate runs.
     */
    private static Context context;

    /**
     * The Timer driving the one-second ticks; startTimer replaces it, and stopTimer cancels it but
     * leaves the reference in place.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the Timer's background thread uses it to reach the views.
     */
    private Handler handler = new Handler();



    @Override
    public void onBackPressed() {
        // Back sends the user to the home launcher instead of finishing, so this activity stays
        // alive in its task; the timer stops because the screen is no longer shown.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
        stopTimer();
    }


    /**
     * Needed because ActivityOptions.makeSceneTransitionAnimation, used for the animated screen
     * changes here, exists only from API 21 (Lollipop).
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Stored before any screen change, so getAppContext returns a value from this point on.
        MainActivity.context = getApplicationContext();

        // A launch carrying the extra belulrolKuldve skips the automatic refresh. Any other
        // launch, with or without extras, opens orarendFrissites when DetectConnection reports a
        // connection; offline, nothing extra opens.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("belulrolKuldve")) {
                String msg = extras.getString("belulrolKuldve");
            } else {
                if(DetectConnection.checkInternetConnection(MainActivity.this)){
                    Intent loadingPage = new Intent(MainActivity.this, orarendFrissites.class);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                    startActivity(loadingPage, options.toBundle());
                }
            }
        } else {
            if(DetectConnection.checkInternetConnection(MainActivity.this)) {
                Intent loadingPage = new Intent(MainActivity.this, orarendFrissites.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                startActivity(loadingPage, options.toBundle());
            }
        }
        // Runs in every case, also when the refresh screen was just started on top, so this screen
        // is filled from whatever files already exist.
        loadScreen();
    }



    /**
     * Builds the whole screen from app-private files in this order: myClass.txt, a weekend check,
     * the bell schedule csengetesiRend.txt, the search for the lesson whose end has not passed,
     * that day's lesson file ld_<day>_<lesson>.txt, then the group file for the lesson's group
     * type. It is called from onCreate and from mpFrissites when the lesson number changes. It
     * restarts the timer each time the bell file is read.
     */
    public void loadScreen(){
        // Stays -1 unless a non-empty group file supplies the chosen group index; -1 selects the
        // single-value display below.
        int groupNum = -1;
        try {
            FileInputStream faile = openFileInput("myClass.txt");
            String kilepett = "";
            int read = -1;
            StringBuffer buffer = new StringBuffer();
            // Reads one byte at a time and stores each as a char in the range 0–255; for
            // myClass.txt only whether it is empty matters.
            while ((read = faile.read()) != -1) {
                buffer.append((char) read);
            }
            kilepett = buffer.toString();
            faile.close();
            // An empty file counts the same as a missing one: LoginScreen opens and this activity
            // is finished.
            if(kilepett.equals("")) {
                Intent loadingPage = new Intent(MainActivity.this, LoginScreen.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                startActivity(loadingPage, options.toBundle());
                stopTimer();
                finish();
            }else{
                getSupportActionBar().setTitle("RFG MilyenÓrámLesz");
                final Calendar c = Calendar.getInstance();
                int myNap = c.get(Calendar.DAY_OF_WEEK);
                // Saturday and Sunday show the no-lesson message without reading any other file
                // and without starting the timer.
                if(myNap == Calendar.SUNDAY || myNap == Calendar.SATURDAY){
                    TextView lName = (TextView) findViewById(R.id.lName);
                    TextView lWill = (TextView) findViewById(R.id.oradLesz);
                    TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                    TextView lClassroom = (TextView) findViewById(R.id.lClassroom);
                    TextView timeUntilBreak = (TextView) findViewById(R.id.hatraIdo);
                    TextView untilBreak = (TextView) findViewById(R.id.hatraIdo_meddig);
                    lName.setText("");
                    TextView melyikOraban = (TextView) findViewById(R.id.melyikOraban);
                    melyikOraban.setText("");
                    lWill.setText("Jelenleg nem lesz órád.\n\nTekintsd meg az Órarendem menüpontot!");
                    lWill.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    lTeacher.setText("");
                    TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                    tanarNem.setText("");
                    lClassroom.setText("");
                    timeUntilBreak.setVisibility(View.INVISIBLE);
                    untilBreak.setVisibility(View.INVISIBLE);
                }else {
                    // Calendar counts Sunday as 1, so this maps Monday 2 → 1 through Friday 6 → 5,
                    // the day number used in the lesson file names.
                    myNap -= 1;
                    String csengetesiRendSzoveg = "";
                    String sGroupType = "";
                    try {
                        FileInputStream inputStream_0 = openFileInput("csengetesiRend.txt");
                        int read_0 = -1;
                        StringBuffer buffer_0 = new StringBuffer();
                        while ((read_0 = inputStream_0.read()) != -1) {
                            buffer_0.append((char) read_0);
                        }
                        csengetesiRendSzoveg = buffer_0.toString();
                        inputStream_0.close();
                        // Ticks are enabled only after the bell schedule is read; startTimer
                        // cancels any running Timer first, so repeated loadScreen calls keep a
                        // single one ticking.
                        futhat = "igen";
                        startTimer();
                    } catch (FileNotFoundException e) {
                        Intent loadingPage = new Intent(MainActivity.this, orarendFrissites.class);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                        startActivity(loadingPage, options.toBundle());
                        stopTimer();
                    } catch (IOException e) {
                        // A read error shows a system-error toast and finishes the activity, while
                        // the rest of this method still runs with an empty schedule.
                        Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Records are separated by %% and their fields by &, in the order start hour,
                    // start minute, end hour, end minute, e.g. 8&0&8&45 becomes 8, 0, 8, 45. Index
                    // i of the four lists belongs to lesson i + 1.
                    String[] dataList_0 = csengetesiRendSzoveg.split("\\%\\%");
                    ArrayList<Integer> startHours = new ArrayList<>();
                    ArrayList<Integer> startMins = new ArrayList<>();
                    ArrayList<Integer> endHours = new ArrayList<>();
                    ArrayList<Integer> endMins = new ArrayList<>();
                    // The bound stops one short of the number of segments, so the last segment
                    // produced by split is never parsed; an empty schedule yields a single segment
                    // and so no records.
                    for (int index = 0; index < dataList_0.length - 1; index++) {
                        String[] csengetesiRend = dataList_0[index].split("&");
                        startHours.add(Integer.parseInt(csengetesiRend[0]));
                        startMins.add(Integer.parseInt(csengetesiRend[1]));
                        endHours.add(Integer.parseInt(csengetesiRend[2]));
                        endMins.add(Integer.parseInt(csengetesiRend[3]));
                    }
                    String pattern = "HH";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    // HH gives the 24-hour hour, so 2 pm compares as 14 against the stored end
                    // hours.
                    int integerFormatOfCurrentHour = Integer.parseInt("" + simpleDateFormat.format(c.getTime()));
                    String pattern2 = "mm";
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(pattern2);
                    int integerFormatOfCurrentMinute = Integer.parseInt("" + simpleDateFormat2.format(c.getTime()));
                    // find the first lesson that has not ended yet
                    boolean bSearchDone = false;
                    // Trace with ends 8:45 and 9:40 at 9:10: record 1 ends in hour 8 < 9, so
                    // lesson becomes 2; record 2 ends in hour 9 with 40 > 10, so the search stops
                    // at 2. At exactly 8:45 lesson 1 already counts as over, because 45 > 45
                    // fails. Past every record, lesson ends at the record count plus one.
                    int lesson = 1;
                    while (bSearchDone == false) {
                        if (lesson - 1 < endHours.size()) {
                            if (endHours.get(lesson - 1) < integerFormatOfCurrentHour) {
                                lesson += 1;
                            } else {
                                if (endHours.get(lesson - 1) == integerFormatOfCurrentHour) {
                                    if (endMins.get(lesson - 1) > integerFormatOfCurrentMinute) {
                                        bSearchDone = true;
                                    } else {
                                        lesson += 1;
                                    }
                                } else {
                                    bSearchDone = true;
                                }
                            }
                        } else {
                            bSearchDone = true;
                        }
                        // Caps the search whatever the schedule holds, so only lessons 1 to 11 can
                        // ever be displayed.
                        if (lesson >= 12) {
                            bSearchDone = true;
                        }
                    }
                    // Recorded so the tick can detect when the search lands on a different lesson.
                    legutobbiOra = lesson;
                    // Lesson 12 or higher, or all lessons over for today (past the last bell
                    // record, or no bell file read), shows the no-lesson message.
                    if(lesson>=12 || lesson > startHours.size()){
                        TextView lName = (TextView) findViewById(R.id.lName);
                        TextView lWill = (TextView) findViewById(R.id.oradLesz);
                        TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                        TextView lClassroom = (TextView) findViewById(R.id.lClassroom);
                        TextView timeUntilBreak = (TextView) findViewById(R.id.hatraIdo);
                        TextView untilBreak = (TextView) findViewById(R.id.hatraIdo_meddig);
                        lName.setText("");
                        TextView melyikOraban = (TextView) findViewById(R.id.melyikOraban);
                        melyikOraban.setText("");
                        lWill.setText("Jelenleg nem lesz órád.\n\nTekintsd meg az Órarendem menüpontot!");
                        lWill.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        lTeacher.setText("");
                        TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                        tanarNem.setText("");
                        lClassroom.setText("");
                        timeUntilBreak.setVisibility(View.INVISIBLE);
                        untilBreak.setVisibility(View.INVISIBLE);
                    }else {
                        try {
                            // The file name is built from the weekday and lesson, e.g. Tuesday,
                            // lesson 3 opens ld_2_3.txt; if it is absent, the outer catch below
                            // shows the no-lesson message.
                            FileInputStream inputStream = openFileInput("ld_" + myNap + "_" + lesson + ".txt");
                            String szoveg = "";
                            int read_1 = -1;
                            StringBuffer buffer_1 = new StringBuffer();
                            while ((read_1 = inputStream.read()) != -1) {
                                buffer_1.append((char) read_1);
                            }
                            szoveg = buffer_1.toString();
                            inputStream.close();
                            // Undoes the byte-per-char read: ISO-8859-1 maps each char 0–255 back
                            // to the same byte, and new String decodes those bytes with the
                            // platform default charset (UTF-8 on Android), so multi-byte letters
                            // are rebuilt.
                            byte[] bytes = szoveg.getBytes("ISO-8859-1");
                            String szoveg_1 = new String(bytes);
                            // Fields used below: 0 and 1 go together to the group selector and 1
                            // is shown as the lesson number; 2 is the name shown in lName, 3 the
                            // teacher, 4 a code for the teacher phrasing, 5 the room, and 6 the
                            // group type, where none marks a lesson without groups. Grouped
                            // lessons hold /-separated alternatives in fields 2 to 5.
                            String[] dataList = szoveg_1.split("&");
                            try {
                                // Looks up the saved choice for this group type, e.g. type X opens
                                // group_X.txt.
                                FileInputStream inputStream_1 = openFileInput("group_" + dataList[6] + ".txt");
                                String szoveg_2 = "";
                                int read_2 = -1;
                                StringBuffer buffer_2 = new StringBuffer();
                                while ((read_2 = inputStream_1.read()) != -1) {
                                    buffer_2.append((char) read_2);
                                }
                                szoveg_2 = buffer_2.toString();
                                inputStream_1.close();
                                // A non-empty file holds the chosen group's index into the
                                // /-separated alternatives; text that is not a number makes
                                // parseInt throw NumberFormatException, which no catch here
                                // handles.
                                if (!szoveg_2.equals("")) {
                                    sGroupType = dataList[6];
                                    groupNum = Integer.parseInt(szoveg_2);
                                } else {
                                    sGroupType = dataList[6];
                                    String dataToSend = dataList[0] + "_" + dataList[1];
                                    Intent sGroup = new Intent(MainActivity.this, groupSelector.class);
                                    Bundle b = new Bundle();
                                    b.putString("lessonNumber", dataToSend);
                                    b.putString("groupType", sGroupType);
                                    b.putString("referrer","main");
                                    sGroup.putExtras(b);
                                    startActivity(sGroup);
                                    stopTimer();
                                    finish();
                                }
                            } catch (FileNotFoundException e) {
                                if (!dataList[6].equals("none")) {
                                    sGroupType = dataList[6];
                                    String dataToSend = dataList[0] + "_" + dataList[1];
                                    Intent sGroup = new Intent(MainActivity.this, groupSelector.class);
                                    Bundle b = new Bundle();
                                    b.putString("lessonNumber", dataToSend);
                                    b.putString("groupType", sGroupType);
                                    b.putString("referrer","main");
                                    sGroup.putExtras(b);
                                    startActivity(sGroup);
                                    stopTimer();
                                    finish();
                                }
                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            // Countdown views are made visible here and hidden again by the
                            // no-lesson branches; mpFrissites fills their text.
                            TextView timeUntilBreak = (TextView) findViewById(R.id.hatraIdo);
                            timeUntilBreak.setVisibility(View.VISIBLE);
                            TextView untilBreak = (TextView) findViewById(R.id.hatraIdo_meddig);
                            untilBreak.setVisibility(View.VISIBLE);
                            TextView melyikOraban = (TextView) findViewById(R.id.melyikOraban);
                            // List index of the found lesson, e.g. lesson 2 reads the second bell
                            // record.
                            int lessonNum = lesson - 1;
                            String melyik = "";
                            // Hungarian uses az before a vowel sound; of the single digits only 1
                            // and 5 are read starting with a vowel, so only the exact strings 1
                            // and 5 get Az.
                            if (dataList[1].equals("1") || dataList[1].equals("5")) {
                                melyik = "Az " + dataList[1] + ". órában ";
                            } else {
                                melyik = "A " + dataList[1] + ". órában ";
                            }
                            // Shows the lesson number from the file with the bell times from the
                            // schedule; minutes are printed without padding, e.g. 8, 0, 8, 45
                            // shows (8:0 - 8:45).
                            melyikOraban.setText(melyik + "(" + startHours.get(lessonNum) + ":" + startMins.get(lessonNum) + " - " + endHours.get(lessonNum) + ":" + endMins.get(lessonNum) + ")");
                            // Single-value display when no group was chosen or the lesson has no
                            // groups; otherwise field values are picked by groupNum.
                            if (groupNum == -1 || dataList[6].equals("none")) {
                                if (groupNum == -1) {
                                    TextView lName = (TextView) findViewById(R.id.lName);
                                    TextView lWill = (TextView) findViewById(R.id.oradLesz);
                                    TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                                    lName.setText(dataList[2]);
                                    lWill.setText("órád lesz");
                                    lTeacher.setText(dataList[3]);
                                    // Code f picks tanár úrral, n picks tanárnővel, and any other
                                    // value shows both phrasings.
                                    if (dataList[4].equals("f")) {
                                        TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                        tanarNem.setText("tanár úrral");
                                    } else {
                                        if (dataList[4].equals("n")) {
                                            TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                            tanarNem.setText("tanárnővel");
                                        } else {
                                            TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                            tanarNem.setText("tanárnővel / tanár úrral");
                                        }
                                    }
                                    // suffix matching the last digits of the room number
                                    String szamjegy = "" + dataList[5].charAt(dataList[5].length() - 1);
                                    String hogyhivjakemegafele = "";
                                    // Trace: room 214 ends in 4 and gets -es, giving a 214-es
                                    // teremben; room 103 gets -as. A final 0 defers to the tens
                                    // digit below.
                                    if (szamjegy.equals("1") || szamjegy.equals("2") || szamjegy.equals("4") || szamjegy.equals("7") || szamjegy.equals("9")) {
                                        hogyhivjakemegafele = "-es";
                                    } else {
                                        if (szamjegy.equals("3") || szamjegy.equals("8")) {
                                            hogyhivjakemegafele = "-as";
                                        } else {
                                            if (szamjegy.equals("5")) {
                                                hogyhivjakemegafele = "-ös";
                                            } else {
                                                if (szamjegy.equals("6")) {
                                                    hogyhivjakemegafele = "-os";
                                                } else {
                                                    if (szamjegy.equals("0")) {
                                                        // Tens digit: 1, 4 and 5 give -es, 2 and 3 give -as,
                                                        // e.g. 120 gives a 120-as teremben; other tens
                                                        // digits leave no suffix.
                                                        szamjegy = "" + dataList[5].charAt(dataList[5].length() - 2);
                                                        if (szamjegy.equals("1") || szamjegy.equals("4") || szamjegy.equals("5")) {
                                                            hogyhivjakemegafele = "-es";
                                                        } else {
                                                            if (szamjegy.equals("2") || szamjegy.equals("3")) {
                                                                hogyhivjakemegafele = "-as";
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    TextView lClassroom_1 = (TextView) findViewById(R.id.lClassroom);
                                    lClassroom_1.setText("a " + dataList[5] + hogyhivjakemegafele + " teremben");
                                    // Overrides the built text for the gym, whose name ends in a
                                    // letter and so got no suffix.
                                    if (dataList[5].equals("Tornaterem")) {
                                        lClassroom_1.setText("a tornateremben");
                                    }
                                } else {
                                    // Reached when a group index was read but the lesson type is
                                    // none; it shows the single values the same way as above.
                                    if (dataList[6].equals("none")) {
                                        TextView lName = (TextView) findViewById(R.id.lName);
                                        TextView lWill = (TextView) findViewById(R.id.oradLesz);
                                        TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                                        lName.setText(dataList[2]);
                                        lWill.setText("órád lesz");
                                        lTeacher.setText(dataList[3]);
                                        if (dataList[4].equals("f")) {
                                            TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                            tanarNem.setText("tanár úrral");
                                        } else {
                                            if (dataList[4].equals("n")) {
                                                TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                                tanarNem.setText("tanárnővel");
                                            } else {
                                                TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                                tanarNem.setText("tanárnővel / tanár úrral");
                                            }
                                        }
                                        String szamjegy = "" + dataList[5].charAt(dataList[5].length() - 1);
                                        String hogyhivjakemegafele = "";
                                        if (szamjegy.equals("1") || szamjegy.equals("2") || szamjegy.equals("4") || szamjegy.equals("7") || szamjegy.equals("9")) {
                                            hogyhivjakemegafele = "-es";
                                        } else {
                                            if (szamjegy.equals("3") || szamjegy.equals("8")) {
                                                hogyhivjakemegafele = "-as";
                                            } else {
                                                if (szamjegy.equals("5")) {
                                                    hogyhivjakemegafele = "-ös";
                                                } else {
                                                    if (szamjegy.equals("6")) {
                                                        hogyhivjakemegafele = "-os";
                                                    } else {
                                                        if (szamjegy.equals("0")) {
                                                            szamjegy = "" + dataList[5].charAt(dataList[5].length() - 2);
                                                            if (szamjegy.equals("1") || szamjegy.equals("4") || szamjegy.equals("5")) {
                                                                hogyhivjakemegafele = "-es";
                                                            } else {
                                                                if (szamjegy.equals("2") || szamjegy.equals("3")) {
                                                                    hogyhivjakemegafele = "-as";
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        TextView lClassroom_1 = (TextView) findViewById(R.id.lClassroom);
                                        lClassroom_1.setText("a " + dataList[5] + hogyhivjakemegafele + " teremben");
                                        if (dataList[5].equals("Tornaterem")) {
                                            lClassroom_1.setText("a tornateremben");
                                        }
                                    }
                                }
                            } else {
                                // Each field holds one value per group separated by /, and the
                                // saved index picks one, e.g. name A/B with groupNum 1 shows B;
                                // the name is upper-cased. An index past the split length throws
                                // ArrayIndexOutOfBoundsException.
                                String[] dataList_2 = dataList[2].toUpperCase().split("/");
                                String[] dataList_3 = dataList[3].split("/");
                                String[] dataList_4 = dataList[4].split("/");
                                String[] dataList_5 = dataList[5].split("/");
                                TextView lName = (TextView) findViewById(R.id.lName);
                                lName.setText(dataList_2[groupNum]);
                                TextView lWill = (TextView) findViewById(R.id.oradLesz);
                                lWill.setText("órád lesz");
                                TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                                lTeacher.setText(dataList_3[groupNum]);
                                if (dataList_4[groupNum].equals("f")) {
                                    TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                    tanarNem.setText("tanár úrral");
                                } else {
                                    if (dataList_4[groupNum].equals("n")) {
                                        TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                        tanarNem.setText("tanárnővel");
                                    } else {
                                        TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                        tanarNem.setText("tanárnővel / tanár úrral");
                                    }
                                }
                                String szamjegy = "" + dataList_5[groupNum].charAt(dataList_5[groupNum].length() - 1);
                                String hogyhivjakemegafele = "";
                                if (szamjegy.equals("1") || szamjegy.equals("2") || szamjegy.equals("4") || szamjegy.equals("7") || szamjegy.equals("9")) {
                                    hogyhivjakemegafele = "-es";
                                } else {
                                    if (szamjegy.equals("3") || szamjegy.equals("8")) {
                                        hogyhivjakemegafele = "-as";
                                    } else {
                                        if (szamjegy.equals("5")) {
                                            hogyhivjakemegafele = "-ös";
                                        } else {
                                            if (szamjegy.equals("6")) {
                                                hogyhivjakemegafele = "-os";
                                            } else {
                                                if (szamjegy.equals("0")) {
                                                    szamjegy = "" + dataList_5[groupNum].charAt(dataList_5[groupNum].length() - 2);
                                                    if (szamjegy.equals("1") || szamjegy.equals("4") || szamjegy.equals("5")) {
                                                        hogyhivjakemegafele = "-es";
                                                    } else {
                                                        if (szamjegy.equals("2") || szamjegy.equals("3")) {
                                                            hogyhivjakemegafele = "-as";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                TextView lClassroom = (TextView) findViewById(R.id.lClassroom);
                                lClassroom.setText("a " + dataList_5[groupNum] + hogyhivjakemegafele + " teremben");
                                if (dataList_5[groupNum].equals("Tornaterem")) {
                                    lClassroom.setText("a tornateremben");


                                }
                                // A name of - for the chosen group is treated as no lesson now, so
                                // the no-lesson message replaces what was just filled in.
                                if (dataList_2[groupNum].equals("-")) {
                                    TextView lName_1 = (TextView) findViewById(R.id.lName);
                                    lName_1.setText("");
                                    TextView melyikOraban_1 = (TextView) findViewById(R.id.melyikOraban);
                                    melyikOraban_1.setText("");
                                    TextView lWill_1 = (TextView) findViewById(R.id.oradLesz);
                                    lWill_1.setText("Jelenleg nem lesz órád.\n\nTekintsd meg az Órarendem menüpontot!");
                                    lWill_1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    TextView lTeacher_1 = (TextView) findViewById(R.id.lTeacher);
                                    lTeacher_1.setText("");
                                    TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                                    tanarNem.setText("");
                                    TextView lClassroom_1 = (TextView) findViewById(R.id.lClassroom);
                                    lClassroom_1.setText("");
                                    TextView timeUntilBreak_1 = (TextView) findViewById(R.id.hatraIdo);
                                    timeUntilBreak_1.setVisibility(View.INVISIBLE);
                                    TextView untilBreak_1 = (TextView) findViewById(R.id.hatraIdo_meddig);
                                    untilBreak_1.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (FileNotFoundException e) {
                            TextView lName = (TextView) findViewById(R.id.lName);
                            TextView lWill = (TextView) findViewById(R.id.oradLesz);
                            TextView lTeacher = (TextView) findViewById(R.id.lTeacher);
                            TextView lClassroom = (TextView) findViewById(R.id.lClassroom);
                            TextView timeUntilBreak = (TextView) findViewById(R.id.hatraIdo);
                            TextView untilBreak = (TextView) findViewById(R.id.hatraIdo_meddig);
                            lName.setText("");
                            TextView melyikOraban = (TextView) findViewById(R.id.melyikOraban);
                            melyikOraban.setText("");
                            lWill.setText("Jelenleg nem lesz órád.\n\nTekintsd meg az Órarendem menüpontot!");
                            lWill.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            lTeacher.setText("");
                            TextView tanarNem = (TextView) findViewById(R.id.tanarNem);
                            tanarNem.setText("");
                            lClassroom.setText("");
                            timeUntilBreak.setVisibility(View.INVISIBLE);
                            untilBreak.setVisibility(View.INVISIBLE);
                        } catch (IOException e) {
                            // A read error shows a system-error toast and closes the activity.
                            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // No myClass.txt at all behaves like an empty one: LoginScreen opens and this activity
            // finishes.
            Intent loadingPage = new Intent(MainActivity.this, LoginScreen.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
            startActivity(loadingPage, options.toBundle());
            stopTimer();
            finish();
        }catch (IOException e){
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Static access to the application context saved in onCreate; null before any MainActivity has
     * been created in this process.
     */
    public static Context getAppContext()
    {
        return MainActivity.context;
    }

    /**
     * Fills the action bar menu from options_menu; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.about:
                // The about screen opens without a transition and without stopTimer, so ticks keep
                // running behind it.
                Intent intent = new Intent(this, aboutApp.class);
                startActivity(intent);
                return true;
            case R.id.frissit:
                // Manual refresh of the timetable data; stopping the timer keeps ticks from
                // rebuilding this screen meanwhile.
                Intent loadingPage = new Intent(MainActivity.this, orarendFrissites.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                startActivity(loadingPage, options.toBundle());
                stopTimer();
                return true;
            case R.id.kilepes:
                // Updates are turned off before the logout dialog opens, so a tick cannot rebuild
                // the screen while the dialog is up. "Mégse", Back or a tap outside turns them back
                // on.
                futhat = "nem";
                stopTimer();
                showAlertDialog("Biztosan kilépsz?","Kilépés esetén a csoportbeosztási beállításaid elvesznek. Biztosan folytatod?", MainActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Logout confirmation. The positive button erases local data and opens LoginScreen; the
     * negative button and cancelling set futhat back to igen and restart the timer. The context
     * parameter is only used to build the dialog.
     */
    public void showAlertDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Kilépek",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set again so no tick touches the screen while files are being deleted.
                futhat = "nem";
                stopTimer();
                try {
                    // myClass.txt is emptied first, which on its own makes loadScreen send the
                    // user to login.
                    FileOutputStream outputStream = openFileOutput("myClass.txt", Context.MODE_PRIVATE);
                    outputStream.write("".getBytes());
                    outputStream.close();
                    String filesPath = getFilesDir().toString();
                    Log.d("Files", "Path: " + filesPath);
                    File directory = new File(filesPath);
                    // Delete is attempted on every file in the app's files directory: myClass.txt,
                    // the bell schedule, lesson files and group choices alike. The result of
                    // delete is not checked.
                    File[] files = directory.listFiles();
                    Log.d("Files", "Size: "+ files.length);
                    for (int i = 0; i < files.length; i++)
                    {
                        File dir = getFilesDir();
                        File file = new File(dir, files[i].getName());
                        boolean deleted = file.delete();

                    }

                    // This activity is not finished here, so it stays in the back stack beneath
                    // LoginScreen.
                    Intent loadingPage = new Intent(MainActivity.this, LoginScreen.class);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                    startActivity(loadingPage, options.toBundle());
                    stopTimer();
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        // Ticks resume because futhat is igen again and startTimer builds a fresh Timer.
        builder.setNegativeButton("Mégse",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                futhat = "igen";
                startTimer();
            }
        });
        // Without this listener, dismissing the dialog by Back or an outside tap would leave the
        // timer stopped and futhat at nem.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                futhat = "igen";
                startTimer();
            }
        });
        AlertDialog alertDialog = builder.show();
    }

    /**
     * Starts the emberkereso screen; the View parameter is not read.
     */
    public void openEmberkereso(View view){
        Intent intent = new Intent(this,emberkereso.class);
        startActivity(intent);
    }

    /**
     * cancel stops the Timer after any task that is running, and purge drops cancelled tasks from
     * its queue. With no Timer created yet nothing happens, and cancelling the same Timer twice is
     * allowed.
     */
    private void stopTimer(){
        if(timer != null){
            timer.cancel();
            timer.purge();
        }
    }
    /**
     * Builds a new Timer each time, because a Timer cannot be reused after cancel(). The old one is
     * cancelled first, so only one ticks. The first tick comes after 1000 ms and then one every
     * 1000 ms.
     */
    private void startTimer(){
        stopTimer();
        //set a new Timer
        timer = new Timer();

        //refresh the countdown on the UI thread through the handler
        timerTask = new TimerTask() {
            // Runs on the Timer's own thread, where views must not be touched, so the work is
            // posted to the main thread.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Checked when the posted task runs, not when it was queued, so a tick
                        // already queued when logout sets nem does nothing.
                        if(futhat.equals("igen")) {
                            mpFrissites();
                        }
                    }
                });
            }
        };

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Runs once per second on the main thread. It repeats loadScreen's schedule parsing and lesson
     * search, adds the current second, and counts down to the found lesson's start. Near the bell
     * it recolours and rewords the countdown, and it calls loadScreen when the lesson differs from
     * legutobbiOra. csengetesiRend.txt is reread on every call.
     */
    public void mpFrissites(){
            if(futhat.equals("igen")) {
                final Calendar c = Calendar.getInstance();
                String csengetesiRendSzoveg = "";
                try {
                    FileInputStream inputStream_0 = openFileInput("csengetesiRend.txt");
                    int read_0 = -1;
                    StringBuffer buffer_0 = new StringBuffer();
                    while ((read_0 = inputStream_0.read()) != -1) {
                        buffer_0.append((char) read_0);
                    }
                    csengetesiRendSzoveg = buffer_0.toString();
                    inputStream_0.close();
                } catch (FileNotFoundException e) {
                    // A missing schedule opens the refresh screen and stops the timer; parsing
                    // then continues on an empty string and no countdown is shown.
                    if(futhat.equals("igen")) {
                        Intent loadingPage = new Intent(MainActivity.this, orarendFrissites.class);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
                        startActivity(loadingPage, options.toBundle());
                        stopTimer();
                    }
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                String[] dataList_0 = csengetesiRendSzoveg.split("\\%\\%");
                ArrayList<Integer> startHours = new ArrayList<Integer>();
                ArrayList<Integer> startMins = new ArrayList<Integer>();
                ArrayList<Integer> endHours = new ArrayList<Integer>();
                ArrayList<Integer> endMins = new ArrayList<Integer>();
                // Same record layout and the same loop bound as in loadScreen.
                for (int index = 0; index < dataList_0.length - 1; index++) {
                    String[] csengetesiRend = dataList_0[index].split("&");
                    startHours.add(Integer.parseInt(csengetesiRend[0]));
                    startMins.add(Integer.parseInt(csengetesiRend[1]));
                    endHours.add(Integer.parseInt(csengetesiRend[2]));
                    endMins.add(Integer.parseInt(csengetesiRend[3]));
                }
                String pattern = "HH";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                int integerFormatOfCurrentHour = Integer.parseInt("" + simpleDateFormat.format(c.getTime()));
                String pattern2 = "mm";
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(pattern2);
                int integerFormatOfCurrentMinute = Integer.parseInt("" + simpleDateFormat2.format(c.getTime()));
                String pattern3 = "ss";
                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(pattern3);
                int integerFormatOfCurrentSecond = Integer.parseInt("" + simpleDateFormat3.format(c.getTime()));
                // Same search as in loadScreen, so both agree on which lesson is current.
                boolean bSearchDone = false;
                int lesson = 1;
                while (bSearchDone == false) {
                    if (lesson - 1 < endHours.size()) {
                        if (endHours.get(lesson - 1) < integerFormatOfCurrentHour) {
                            lesson += 1;
                        } else {
                            if (endHours.get(lesson - 1) == integerFormatOfCurrentHour) {
                                if (endMins.get(lesson - 1) > integerFormatOfCurrentMinute) {
                                    bSearchDone = true;
                                } else {
                                    lesson += 1;
                                }
                            } else {
                                bSearchDone = true;
                            }
                        }
                    } else {
                        bSearchDone = true;
                    }
                    if (lesson >= 12) {
                        bSearchDone = true;
                    }
                }
                // Past the last bell record (or with no bell file) there is no start to count down to.
                if (lesson < 12 && lesson <= startHours.size()) {
                    TextView timeUntilBreak = (TextView) findViewById(R.id.hatraIdo);
                    TextView untilBreak = (TextView) findViewById(R.id.hatraIdo_meddig);
                    // The target is 11 seconds after the lesson's start minute. Trace: start 9:55,
                    // now 9:52:30 gives 35711 - 35550 = 161 seconds, shown as 02:41 below.
                    int becsengetesMp = (startHours.get(lesson - 1) * 60 * 60) + (startMins.get(lesson - 1) * 60 + 11);
                    int jelenlegiMp = (integerFormatOfCurrentHour * 60 * 60) + (integerFormatOfCurrentMinute * 60 + integerFormatOfCurrentSecond);
                    int eddigvanhatra = becsengetesMp - jelenlegiMp;
                    int perc = 0;
                    int mp = eddigvanhatra;
                    // Splits seconds into minutes and seconds; minutes are not capped at 60, so
                    // 3700 seconds shows as 61:40.
                    perc = mp / 60;
                    mp = mp % 60;
                    String addPerc = "" + perc;
                    // Zero-pads single digits, so 2 and 41 read 02:41.
                    if (perc < 10) {
                        addPerc = "0" + perc;
                    }
                    String addMp = "" + mp;
                    if (mp < 10) {
                        addMp = "0" + mp;
                    }
                    timeUntilBreak.setTextColor(Color.parseColor("#1866A6"));
                    untilBreak.setText("a becsengetésig\n");
                    untilBreak.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    untilBreak.setTextColor(Color.parseColor("#1866A6"));
                    TextView lName = (TextView) findViewById(R.id.lName);
                    // The countdown is only made visible while a lesson name is shown, so the
                    // no-lesson screens keep it hidden.
                    if (!lName.getText().toString().equals("")) {
                        timeUntilBreak.setVisibility(View.VISIBLE);
                        untilBreak.setVisibility(View.VISIBLE);
                    }
                    timeUntilBreak.setText(addPerc + ":" + addMp);
                    // Under two minutes both texts turn red and the second line is added, e.g. 161
                    // seconds stays blue and 119 turns red.
                    if (eddigvanhatra < 120) {
                        timeUntilBreak.setTextColor(Color.parseColor("#B53030"));
                        untilBreak.setTextColor(Color.parseColor("#B53030"));
                        untilBreak.setText("a becsengetésig\nA jelzőcsengetés elhangzott!");
                    }
                    // A negative value means the start has passed: the countdown is hidden, and
                    // órád lesz becomes órád van. The text changes only while it still reads órád
                    // lesz, so the no-lesson message is left alone.
                    if (eddigvanhatra < 0) {
                        timeUntilBreak.setVisibility(View.INVISIBLE);
                        untilBreak.setVisibility(View.INVISIBLE);
                        TextView oradLesz = (TextView) findViewById(R.id.oradLesz);
                        if (oradLesz.getText().toString().equals("órád lesz")) {
                            oradLesz.setText("órád van");
                        }
                    }
                    // Triggers a full rebuild when the lesson number moves, e.g. once lesson 2's
                    // end minute arrives the search returns 3 while legutobbiOra is still 2;
                    // loadScreen then stores 3, so the rebuild happens once per change.
                    if (legutobbiOra < lesson || legutobbiOra > lesson) {
                        loadScreen();
                    }
                }
            }
    }
}
