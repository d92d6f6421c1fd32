/*
 * Builds the choices for one lesson slot from the stored file ld_<lessonNumber>.txt and saves the
 * user's pick as the setting for one group type. onCreate reads the extras lessonNumber, groupType
 * and referrer, decodes the file, and fills the table with a header row, one button per
 * alternative and a blank footer row. Each button calls setGroupOption, which writes the chosen
 * index to group_<groupType>.txt and then opens orarend or MainActivity, depending on the
 * referrer. The referrer is also kept in kuldo so that the back button can decide whether to leave
 * the app.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class groupSelector extends AppCompatActivity {
    /**
     * Holds a copy of the referrer extra, which onBackPressed compares with "main".
     */
    public String kuldo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_selector);
        getSupportActionBar().setTitle("Csoportbeosztás beállítása");
        final Bundle extras = getIntent().getExtras();
        // lessonNumber is expected in the form day_lesson, for example "3_4". It names the file
        // read below, and the later split needs both parts.
        String lessonNumber = extras.getString("lessonNumber");
        final String csoportTipus = extras.getString("groupType");
        final String meghivo=extras.getString("referrer");
        kuldo=meghivo;
        String contents="";
        FileInputStream ld_fileInputStream=null;
        int read;
        try {
            // If the file is missing, FileNotFoundException is thrown, and its empty catch falls
            // through to the error toast and finish at the end of onCreate.
            ld_fileInputStream = openFileInput("ld_" + lessonNumber + ".txt");
            // InputStream olvasása és adatok egybe fassolása
            while ((read = ld_fileInputStream.read()) != -1)
                contents += Character.toString((char)read);
            // Each byte was appended as the char with the same value (0-255), so contents is a
            // byte-for-byte Latin-1 view of the file, which is undone further down.
            ld_fileInputStream.close();
            //Adatok kezelése
            TableLayout tableLayout = (TableLayout)findViewById(R.id.tableLayout_selector);
            tableLayout.removeAllViews();
            TableRow.LayoutParams paramsTableRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT,1.0f);
            TableRow.LayoutParams paramsButton = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            String[] lessonNumberParts = lessonNumber.split("_");
            String dateString = "";
            // Day digits 1 to 5 map to Monday through Friday. Any other value leaves dateString
            // empty, so "3_4" gives the header "Szerda 4. óra" but "7_4" gives only " 4. óra".
            if (lessonNumberParts[0].equals("1")) { dateString = "Hétfő"; }
            else if (lessonNumberParts[0].equals("2")) { dateString = "Kedd"; }
            else if (lessonNumberParts[0].equals("3")) { dateString = "Szerda"; }
            else if (lessonNumberParts[0].equals("4")) { dateString = "Csütörtök"; }
            else if (lessonNumberParts[0].equals("5")) { dateString = "Péntek"; }
            TableRow tableRowDate = new TableRow(this);          //Az első sor létrehozása
            TextView textView = new TextView(this);                             //(TextView segítségével)
            textView.setText("\n" +  dateString + " " + lessonNumberParts[1] + ". óra\nKérjük, válaszd ki a rád vonatkozó órát!\n");         //Szöveg hozzáadása
            textView.setLayoutParams(paramsTableRow);          //Sor paraméterei
            textView.setAllCaps(false);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTextColor(Color.parseColor("#1866A6")); //Szöveg színének változtatása(A terv színe)
            tableRowDate.addView(textView);                            //TextView hozzáadása a táblázat első sorához
            tableRowDate.setLayoutParams(paramsButton);        //Sor paraméterei
            tableLayout.addView(tableRowDate);                             //Első sor hozzáadása a TableLayouthoz
            // Encoding as ISO-8859-1 turns each char back into its original byte, and new String
            // decodes those bytes with the platform default charset (UTF-8 on Android), so
            // multi-byte accented letters come out whole.
            String fileContent_new = new String((contents).getBytes("ISO-8859-1"));
            // Fields are separated by "&": index 2 holds the rooms, 3 the teacher names and 4 the
            // teacher types. Each is a "/"-separated list in which position i describes
            // alternative i, so the file needs at least five fields, and the name and type lists
            // need at least as many entries as the room list.
            String[] lessonDataParts = fileContent_new.split("&"); //Órádata tárolása tömbben
            String[] lessonDataRoomNumbers = lessonDataParts[2].toUpperCase().split("/");
            String[] lessonDataTeacherNames = lessonDataParts[3].split("/");
            String[] lessonDataTeacherTypes = lessonDataParts[4].split("/");
            // Makes one button per room entry. The counter lives in a one-element array because
            // the loop variable is declared final, and the array's element can still be
            // incremented.
            for (final int[] valasztas = {0}; valasztas[0] < lessonDataRoomNumbers.length; valasztas[0]++) { // Tömb elemein mehet
                TableRow tableRow = new TableRow(this);  // Sor létrehozása
                Button button = new Button(this);        // Button létrehozása minden órán belül
                // For rooms "12/-", names "T1/T2" and types "f/n", index 0 gives "12 órám lesz\nT1
                // tanár úrral" and index 1 gives "Ebben az időpontban nem lesz órám", because "-"
                // means no lesson. Type "n" gives "tanárnővel", and any type other than "f" or "n"
                // uses both forms of address.
                String buttonText = lessonDataRoomNumbers[valasztas[0]] + " órám lesz";       //Gomb szövegének megadása
                //Ha nincs óránk az adott óra helyén
                if (lessonDataRoomNumbers[valasztas[0]].equals("-"))
                    buttonText = "Ebben az időpontban nem lesz órám";
                else {
                    // Tanár megszólítása a típusa alapján
                    if (lessonDataTeacherTypes[valasztas[0]].equals("f"))
                        buttonText = buttonText + "\n" + lessonDataTeacherNames[valasztas[0]] + " tanár úrral";
                    else if (lessonDataTeacherTypes[valasztas[0]].equals("n"))
                        buttonText = buttonText + "\n" + lessonDataTeacherNames[valasztas[0]] + " tanárnővel";
                    else buttonText = buttonText + "\n" + lessonDataTeacherNames[valasztas[0]] + " tanárnővel/tanár úrral";
                }
                button.setText(buttonText);
                button.setLayoutParams(paramsTableRow);
                button.setAllCaps(false);
                // The day digit is passed to setGroupOption, which forwards it as dayNumber when
                // returning to orarend.
                final String elozoNap = lessonNumberParts[0];
                // Az aktuális választás rögzítése a kattintáskezelőhöz
                final int kivalasztott = valasztas[0];
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setGroupOption(csoportTipus, kivalasztott, elozoNap, meghivo);
                    }
                });
                tableRow.addView(button);                //Button felvétele a táblázatba
                tableRow.setLayoutParams(paramsButton);                       //Sor paraméterei
                tableLayout.addView(tableRow);                                          //Sor hozzáadása a TableLayouthoz
            }
            TableRow tableRowEmpty = new TableRow(this);                         //Legalsó üres sor létrehozása
            TextView textViewEmpty = new TextView(this);                                        //(TextView segítségével)
            textViewEmpty.setText("\n");                                         //Szöveg hozzáadása (üres sor)
            textViewEmpty.setLayoutParams(paramsTableRow);                         //Sor pozicionálására
            textViewEmpty.setAllCaps(false);
            textViewEmpty.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textViewEmpty.setTextColor(Color.parseColor("#1866A6")); //Szöveg színének változtatása(A terv színe)
            tableRowEmpty.addView(textViewEmpty);                                       //TextView hozzáadása a táblázat legalsó üres sorához
            tableRowEmpty.setLayoutParams(paramsButton);                                //Sor paraméterei
            tableLayout.addView(tableRowEmpty);                                                   //Legalsó üres sor hozzáadása a TableLayouthoz
            // Returning here skips the error toast below, which is reached only after
            // FileNotFoundException.
            return;
        } catch (FileNotFoundException e) {                                // Ha nem létezik még az adott fájl
        } catch (IOException e) {                                           // Ha bármilyen mondjuk olvasás közben technikai probléma lépne fel
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.",Toast.LENGTH_SHORT).show();
        finish();
    }
    // Vissza gombra ne jöjjön vissza (innen) a MainActivityből, ha az előző Activity attól indult
    @Override
    public void onBackPressed() {
        // A referrer of "main" sends the user to the launcher and leaves this activity in place;
        // any other referrer just closes it.
        if (kuldo.equals("main")){                                              // Ha a MainActivityből indult az applikáció -> vissza gombra vonuljon ki
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else finish();                                                        // Maradhat ami van...
    }
    public void setGroupOption(String csoportTipus, int valasztas, String elozoNap, String referrer)
    {
        String fileName = "group_" + csoportTipus + ".txt";
        FileOutputStream group_file;                                             // Ezzel a változóval próbál hozzáférni a fájlhoz
        String valaszt="";
        // -1 leaves valaszt empty, so the file is truncated to zero bytes. Any other index is
        // stored as decimal text, for example 2 becomes "2".
        if (valasztas != (-1)) valaszt = valaszt + valasztas;
        try {
            // MODE_PRIVATE overwrites the previous choice, so each group file holds only the
            // latest pick.
            group_file = openFileOutput(fileName, MODE_PRIVATE);  // Hozzáférés kérése a fájl létrehozására
            group_file.write(valaszt.getBytes());    // A választás számát a fájlba írja
            group_file.close();                                       // Zárja fájlt
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.",Toast.LENGTH_SHORT).show(); finish();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.",Toast.LENGTH_SHORT).show(); finish();
        }
        // The navigation below runs whether or not the write succeeded, because the catches do not
        // return.
        if (referrer.equals("orarend"))
        {
            Intent myIntent = new Intent(groupSelector.this, orarend.class);
            Bundle myDayNumberBundle = new Bundle();
            myDayNumberBundle.putString("dayNumber", elozoNap); //Passing dayNumber to Activity orarend
            myIntent.putExtras(myDayNumberBundle);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(myIntent, options.toBundle());
        } else if (referrer.equals("main"))
        {
            // For "main", MainActivity gets the extra belulrolKuldve set to "igen". A referrer
            // other than "orarend" or "main" opens nothing.
            Intent myIntent = new Intent(groupSelector.this, MainActivity.class);
            Bundle myBundle = new Bundle();
            myBundle.putString("belulrolKuldve", "igen");
            myIntent.putExtras(myBundle);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(myIntent, options.toBundle());
        }
        // The selector always finishes here, even after a failed write where the catch already
        // called finish.
        finish();
    }
}
