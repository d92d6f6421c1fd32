/*
 * Screen with two actions, bound from its layout: closeApp ends the app's task, and
 * osztalyValtoztatasa empties the stored class label in myClass.txt and reopens LoginScreen so
 * that a class can be chosen again. A failed write shows an error toast and closes this screen.
 * The back button goes to the launcher instead of returning to an earlier screen.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class nincsBetoltveOrarend extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nincs_betoltve_orarend);
        final TextView textView = (TextView) findViewById(R.id.textView);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    public void closeApp(View view) {
        // finishAffinity closes this activity and the ones below it with the same affinity, and
        // finishAndRemoveTask then also removes the task from the recent-apps list.
        finishAffinity();
        finishAndRemoveTask();
    }
    public void osztalyValtoztatasa(View view) {
        // Takarítás
        try {
            // Writing an empty string in MODE_PRIVATE truncates the file to zero bytes, which
            // clears the saved class until LoginScreen writes a new one.
            FileOutputStream osztaly = openFileOutput("myClass.txt", MODE_PRIVATE);
            osztaly.write("".getBytes());
            osztaly.close();
            Intent myIntent = new Intent(nincsBetoltveOrarend.this, LoginScreen.class);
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
        // Starting the home intent sends the app to the background without finishing this screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

}
