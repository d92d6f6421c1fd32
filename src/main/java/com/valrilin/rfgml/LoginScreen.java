/*
 * Lets the user pick a class from a fixed list, saves that label to the private file myClass.txt
 * and then opens orarendFrissites. onCreate fills the spinner, and ButtonPressed, which the layout
 * binds to a button, reads the current selection, overwrites the file and starts the next screen.
 * A failed write shows an error toast and closes this screen instead. The back button goes to the
 * home screen rather than to any earlier screen.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoginScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        TextView textView = (TextView)findViewById(R.id.nemVallalunk);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Spinner elemek feltöltése
        Spinner my_spinner = (Spinner)findViewById(R.id.spinner1);
        // The spinner shows these labels in this order, and the selected label is written to the
        // file exactly as it appears here.
        String[] osztalyok = {"7.HR","7.NY","7.T","8.HR","8.T","9.A","9.B","9.NY","9.C","9.HR","9.T","10.A","10.B","10.C","10.HR","10.T","11.A","11.B","11.C","11.HR","11.T","12.A","12.B","12.C","12.HR"};
        my_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, osztalyok));
    }

    public void ButtonPressed(View view) {
        Spinner my_spinner = (Spinner)findViewById(R.id.spinner1);
        String result = my_spinner.getSelectedItem().toString();
        try {
            // MODE_PRIVATE replaces any earlier content, so the file holds only the latest label,
            // for example "9.B".
            FileOutputStream osztaly = openFileOutput("myClass.txt", MODE_PRIVATE);
            osztaly.write(result.getBytes());
            osztaly.close();
            // The next screen starts only after the write and close succeed; if either fails, a
            // catch runs instead and nothing is started.
            Intent myIntent = new Intent(LoginScreen.this, orarendFrissites.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(myIntent, options.toBundle());
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.",Toast.LENGTH_SHORT).show(); finish();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.",Toast.LENGTH_SHORT).show(); finish();
        }
    }

    // Vissza gombra ne jöjjön vissza
    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of finishing, so this screen stays in place
        // behind it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
