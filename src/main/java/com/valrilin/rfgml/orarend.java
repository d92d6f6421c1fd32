/*
 * Shows the timetable for one school day, one button per lesson, built from private files named
 * ld_<day>_<slot>.txt whose fields are separated by "&". onCreate picks the day from a "dayNumber"
 * extra or from the current day and hour, selects the matching tab and calls daySelector; the tab
 * listener calls daySelector again whenever the user switches day. Lessons with a group type read
 * the stored group index from group_<type>.txt to show just that group's entry, and their buttons
 * open groupSelector for that lesson. The bottom bar and options menu move to other screens, and
 * the exit option deletes the app's private files before opening LoginScreen.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class orarend extends AppCompatActivity {

    private TextView mTextMessage;

    /**
     * Returning true tells the bottom bar to show the item as selected; the timetable item does
     * nothing because this screen is already showing, and an unknown id returns false so the
     * selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_most:

                    Intent i1 = new Intent(orarend.this, MainActivity.class);
                    Bundle bundle1 = new Bundle();
                    // MainActivity is started with the extra "belulrolKuldve" set to "igen", which
                    // it can read from its intent.
                    bundle1.putString("belulrolKuldve","igen");
                    i1.putExtras(bundle1);
                    startActivity(i1, ActivityOptions.makeSceneTransitionAnimation(orarend.this).toBundle());


                    return true;

                case R.id.navigation_valtozasok:

                    Intent i2 = new Intent(orarend.this, valtozasok.class);
                    startActivity(i2,ActivityOptions.makeSceneTransitionAnimation(orarend.this).toBundle());

                    return true;

                case R.id.navigation_orarend:
                    return true;

            }
            return false;
        }
    };

    /**
     * super is not called, so this activity is not finished; the home screen is brought to front
     * and this task stays in the background.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orarend);

        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Setting the selected item calls the listener above, which returns true for
        // navigation_orarend without starting anything.
        navigationView.setSelectedItemId(R.id.navigation_orarend);

        Intent i = getIntent();

        Bundle extras = i.getExtras();

        // Holds the school day as text, "1" for Monday up to "5" for Friday; an empty string means
        // no day was passed in and one is derived from the clock.
        String dayNumber="";

        if (extras != null) {
            if (extras.containsKey("dayNumber")) {
                dayNumber = extras.getString("dayNumber");
            }
        }

        Calendar calendar= Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");//hour
        String hh = sdf.format(calendar.getTime());


        // Calendar numbers days SUNDAY=1 through SATURDAY=7, so Monday is 2 and Friday is 6.
        int dayNumberForTabs=calendar.get(Calendar.DAY_OF_WEEK);

        if(dayNumber.equals("")) {

            // Weekends show Monday
            if (dayNumberForTabs == Calendar.SUNDAY || dayNumberForTabs == Calendar.SATURDAY) {
                dayNumberForTabs = Calendar.MONDAY;
            }


            // From 15:00 on a school day, the next school day is shown (a weekend already shows Monday)
            if (Integer.parseInt(hh) >= 15 && dayNumberForTabs == calendar.get(Calendar.DAY_OF_WEEK)) {
                // Example: Tuesday (3) at 15:30 becomes Wednesday (4); Friday (6) at 16:00 becomes
                // 7, SATURDAY, and is moved to Monday (2). The equality test above fails on
                // weekends because the value was already changed to Monday, so a weekend never
                // advances.
                dayNumberForTabs = dayNumberForTabs + 1;
                if (dayNumberForTabs == Calendar.SATURDAY) {
                    dayNumberForTabs = Calendar.MONDAY;
                }

            }

            // Shifts to the one-based school day used in file names: Monday 2 gives "1", Friday 6
            // gives "5".
            dayNumber = (dayNumberForTabs - 1) + "";
        }
        else

        {
            // Inverse of the shift above: "3" gives 4, Wednesday; the extra must be a decimal
            // number or parseInt throws NumberFormatException.
            dayNumberForTabs=Integer.parseInt(dayNumber)+1;
        }

        daySelector(dayNumber);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Tab index is the Calendar day minus 2, so Monday is tab 0 and Friday tab 4; the layout
        // must hold a tab at that index. The tab is selected before the listener is added, so this
        // does not call daySelector a second time.
        tabLayout.getTabAt(dayNumberForTabs-2).select();



        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 maps to day "1", matching the day part of the ld_ file names.
                String dayNumber = (tabLayout.getSelectedTabPosition() + 1) + "";

                daySelector(dayNumber);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Rebuilds the table for one day by trying lesson slots 1 to 12 in order; a slot with no file
     * adds no row, so the table lists only stored lessons in slot order.
     */
    public void daySelector(String dayNumber)
    {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        TableLayout tL = (TableLayout) findViewById(R.id.tableLayout);

        // Clearing first keeps rows from the previously shown day from staying under the new ones.
        tL.removeAllViews();

        for (int i = 1; i <=12; i++) {
            FileInputStream fis;
            String lectureString;
            try {
                fis = openFileInput("ld_" + dayNumber + "_" + i +".txt");
                lectureString = "";
                int d;
                // read returns one byte at a time (0 to 255), and each is stored as one char, so
                // the string holds the raw bytes unchanged.
                while ((d = fis.read()) != -1) { lectureString = lectureString + Character.toString((char) d); }
                fis.close();

                // Since every char is below 256, ISO-8859-1 turns them back into the exact bytes,
                // and new String decodes those with the platform default charset, rebuilding
                // multi-byte characters such as accented letters.
                lectureString = new String(lectureString.getBytes("ISO-8859-1"));

                // Fields used are 1 lesson number, 2 subject, 3 teacher, 5 room and 6 class type;
                // the line needs at least seven fields, and fields 0 and 4 are not read here.
                String lectureParts[] = lectureString.split("&");
                String lectureNums = lectureParts[1];
                String subject = lectureParts[2].toUpperCase();
                String teacher = lectureParts[3];
                String roomLetters = lectureParts[5];
                String classType = lectureParts[6];

                TableRow tr = new TableRow(this);
                Button btn = new Button(this);

                String row1str = lectureNums + ". ";
                String row2str = "";

                // Single-slot placeholders; they are replaced by the split results whenever the
                // class type is not "none".
                String[] teachers=new String[1];
                String[] subjects=new String[1];
                String[] roomLetters2=new String [1];


                // Any class type other than "none" means subject, teacher and room each hold one
                // entry per group separated by "/", matched by position: subjects "MAT/FIZ" with
                // teachers "A/B" give group 0 MAT with A.
                if(!classType.equals("none")) {
                    subjects=subject.split("/");
                    teachers = teacher.split("/");
                    roomLetters2 = roomLetters.split("/");

                    String groupText="";

                    //beolvasás


                        int groupID=-1;

                        try {
                            FileInputStream fis2;

                        // The file holds the chosen group index as decimal text; a missing file or
                        // empty text leaves groupID at -1, which lists every group.
                        fis2 = openFileInput("group_"+classType+".txt");

                        int c;
                        while ((c = fis2.read()) != -1) { groupText = groupText + Character.toString((char) c); }
                        fis2.close();

                        if(!groupText.equals(""))
                        {
                            groupID=Integer.parseInt(groupText);
                        }


                    } catch (FileNotFoundException e) {
                            groupID=-1;
                        }
                    catch (IOException e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT);
                        toast.show();
                        finish();
                    }


                    if(groupID==-1) {
                        // No group chosen: list every group's lesson
                        for (int z = 0; z < teachers.length - 1; z++) {
                            if (!teachers[z].equals("-")) {
                                row1str = row1str + subjects[z] + " / ";
                                row2str = row2str + teachers[z] + ", " + roomLetters2[z] + " / ";
                            } else {
                                row1str = row1str + "LYUKASÓRA / ";
                                row2str = row2str + "- / ";
                            }
                        }

                        if (!teachers[teachers.length - 1].equals("-")) {
                            row1str = row1str + subjects[teachers.length - 1];
                            row2str = row2str + teachers[teachers.length - 1] + ", " + roomLetters2[teachers.length - 1];
                        } else {
                            row1str = row1str + "LYUKASÓRA";
                            row2str = row2str + "-";
                        }

                    }
                    else
                    {
                        row1str=lectureNums+". ";
                        row2str="";

                        // groupID indexes the split arrays, so it must be below their lengths.
                        // Here a free period is detected from the subject being "-", and the
                        // second line is then left empty.
                        row1str+=subjects[groupID];
                        row2str=teachers[groupID] + ", " + roomLetters2[groupID];

                        if(subjects[groupID].equals("-"))
                        {
                            row1str=lectureNums+". ";
                            row1str+="LYUKASÓRA";
                            row2str="";
                        }

                    }

                    // Each row gets its own copies, so its button opens the selector for that
                    // lesson, for example "2_3" for Tuesday slot 3.
                    final String lessonNumber=dayNumber+"_"+i;
                    final String groupType=classType;

                    btn.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGroupSelector(lessonNumber,groupType);
                        }
                    });

                }
                else
                {
                    // Whole-class lessons get no click listener, so their button does nothing when
                    // pressed.
                    row1str+=subject;
                    row2str+=teacher+", "+roomLetters;
                }

                // Weight 1 with fill width makes the single button stretch across the row.
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                btn.setText(row1str + "\n" + row2str);
                btn.setLayoutParams(lp2);
                // Keeps teacher and room text in its own case; the subject was already upper-cased
                // when read.
                btn.setAllCaps(false);


                tr.addView(btn);

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);

                tL.addView(tr);


            } catch (FileNotFoundException e) {

                // No lesson stored for this slot
                continue;

            } catch (IOException e) {


                Toast toast = Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT);
                toast.show();
                finish();




            }


        }

    }

    /**
     * The extras tell groupSelector which lesson and group type to set, and "referrer" names this
     * screen as the one that opened it.
     */
    public void openGroupSelector(String lessonNumber, String groupType)
    {
        Intent i = new Intent(this, groupSelector.class);
        Bundle bundle = new Bundle();
        bundle.putString("lessonNumber",lessonNumber);
        bundle.putString("groupType",groupType);
        bundle.putString("referrer","orarend");
        i.putExtras(bundle);

        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.frissit:
                Intent intent2 = new Intent(orarend.this, orarendFrissites.class);
                startActivity(intent2,ActivityOptions.makeSceneTransitionAnimation(orarend.this).toBundle());
                return true;


            case R.id.about:

                Intent intent3 = new Intent(orarend.this, aboutApp.class);
                startActivity(intent3);
                return true;

            case R.id.kilepes:

                // Confirmation is asked first because the positive button deletes every stored
                // file, including the group choices.
                showAlertDialog("Biztosan kilépsz?","Kilépés esetén a csoportbeosztási beállításaid elvesznek. Biztosan folytatod?",this);
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * Builds a two-button dialog: "Mégse" has a null listener and only closes the dialog, while
     * "Kilépek" clears stored data and opens LoginScreen.
     */
    public void showAlertDialog(String title, String message, Context context)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Kilépek", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int whichButton) {


                try {
                    FileOutputStream fos4 = openFileOutput("myClass.txt", MODE_PRIVATE);
                    String myClass="";
                    fos4.write(myClass.getBytes());
                    fos4.close();

                    // Delete every stored file before returning to login
                    String path = getFilesDir().toString();
                    Log.d("Files", "Path: " + path);
                    File f = new File(path);
                    // Lists the app's private files directory, which holds the ld_ lesson files
                    // and group_ choice files read by daySelector.
                    File file[] = f.listFiles();
                    Log.d("Files", "Size: "+ file.length);
                    for (int i=0; i < file.length; i++)
                    {

                        File dir = getFilesDir();
                        File file2 = new File(dir, file[i].getName());
                        file2.delete();



                    }

                    // LoginScreen is started without finishing this activity, and the lesson files
                    // it read are now deleted.
                    Intent intent4 = new Intent(orarend.this, LoginScreen.class);
                    startActivity(intent4,ActivityOptions.makeSceneTransitionAnimation(orarend.this).toBundle());

                }
                catch (FileNotFoundException e) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT);
                    toast.show();
                    finish();




                } catch (IOException e) {


                    Toast toast = Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT);
                    toast.show();
                    finish();



                }
            }
        });



        builder.setNegativeButton("Mégse", null);

        builder.show();
    }


}
