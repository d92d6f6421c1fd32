/*
 * Shows the saved timetable-changes page in a WebView, with a bottom navigation bar to the other
 * screens and an options menu. onCreate reads rfgmol_valtozasok.txt, which orarendFrissites
 * writes. It shows a placeholder asking for a refresh when that file is missing, then loads the
 * HTML as Base64 data. The menu can start a refresh, open the about screen, or log out. Logging
 * out empties myClass.txt, deletes every file in the app's files directory and opens LoginScreen.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

//Jobb alsó ikonra kattintás után betöltő javapage
public class valtozasok extends AppCompatActivity {

    private TextView mTextMessage;

    //Jobb alsó menü állapotváltoztatás____________________________________________________________
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // The other tabs start their activities without finishing this one. This tab returns true
        // without navigating, so reselecting it does nothing.
        @Override
        public boolean onNavigationItemSelected(@NonNull android.view.MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_most: //MOST fül

                    Intent intent = new Intent(valtozasok.this, MainActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("belulrolKuldve", "igen");
                    intent.putExtras(extras);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(valtozasok.this).toBundle());

                    return true;
                case R.id.navigation_orarend: //ÓRÁD fül
                    Intent intent2 = new Intent(valtozasok.this, orarend.class);
                    startActivity(intent2, ActivityOptions.makeSceneTransitionAnimation(valtozasok.this).toBundle());
                    return true;
                case R.id.navigation_valtozasok: //VÁLTOZÁSOK fül
                    return true;
            }
            return false;
        }
    };


    /**
     * Added to the WebView under the name "Android", so page JavaScript can call backButton() to
     * finish this activity.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void backButton() {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_valtozasok);

        //Jobb alsó nav menübe változtatás lefuttatása
        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the item calls the listener, and because this tab's case does nothing, the tab
        // is highlighted without starting any activity.
        navView.setSelectedItemId(R.id.navigation_valtozasok);
        //Fájlhívás
        int vali;
        String changelogs ="";
        try {
                FileInputStream fis = openFileInput("rfgmol_valtozasok.txt"); //fájl beolvasása a szövegbe
                while( (vali=fis.read()) != -1)
                {
                    changelogs= changelogs + Character.toString((char)vali);
                }
                fis.close();
                // Every char is below 256, so ISO-8859-1 gives back the exact file bytes, and the
                // platform default charset then decodes them into proper characters.
                changelogs = new String(changelogs.getBytes("ISO-8859-1"));
            } catch (FileNotFoundException e) {
                // A missing file means no refresh has stored the changes yet, so an inline HTML
                // message asking for a timetable refresh is shown instead.
                changelogs = "<div style=\" width: 98%; left: 1%; text-align: center; font-family: Open Sans; font-size: 12px; color:#1866A6; font-weight: 400; \"><br><br>A változások letöltéséhez frissítsd az órarendet!</div>";
            } catch (IOException e) {
                changelogs = "";
                Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                // finish() does not end onCreate, so the WebView below is still set up, with an
                // empty page.
                finish();
            }

        WebView webView = (WebView) findViewById(R.id.valtozasWebView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for page scripts to reach the "Android" interface added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("RFG-MOL-APP-Android");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setLongClickable(false);
        // Returning true consumes every long click, so the WebView shows no selection or context
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Base64, so a '#' or '%' in the page is not read as part of a URL
        webView.loadData(Base64.encodeToString(changelogs.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),  "text/html; charset=UTF-8", "base64");

    }

    //Options menu
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    //Options menu listener

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.kilepes:
                // The message warns that group settings are lost, because confirming deletes all
                // stored files.
                showAlertDialog("Biztosan kilépsz?", "Kilépés esetén a csoportbeosztási beállításaid elvesznek. Biztosan folytatod?", valtozasok.this);
                return true;
            case R.id.about:
                startActivity(new Intent(valtozasok.this, aboutApp.class));
                return true;
            case R.id.frissit:
                // orarendFrissites rewrites rfgmol_valtozasok.txt and ends in MainActivity, not
                // here.
                startActivity(new Intent(valtozasok.this, orarendFrissites.class), ActivityOptions.makeSceneTransitionAnimation(valtozasok.this).toBundle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Kilépés megerősítése, majd az elmentett fájlok törlése
    public void showAlertDialog(String title, String message, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // OK/Cancel gombok beállítása
        builder.setPositiveButton("Kilépek", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // myClass.txt is emptied first, then every listed file, myClass.txt included, is
                // deleted. orarendFrissites treats a missing myClass.txt as a reason to open
                // LoginScreen.
                try {
                    //osztály szövegfile kiürítése
                    FileOutputStream fos = openFileOutput("myClass.txt", Context.MODE_PRIVATE);
                    fos.write(("").getBytes());
                    fos.close();
                    String path = getFilesDir().toString();
                    Log.d("Files", "Path: " + path);
                    File directory = new File(path);
                    File[] files = directory.listFiles();
                    Log.d("Files", "Size: "+ files.length);
                    for (int i = 0; i < files.length; i++)
                    {
                        File mydir = getFilesDir();
                        // Each file is rebuilt from its name inside getFilesDir(), the same
                        // directory that was listed.
                        File fileWithinMyDir = new File(mydir, files[i].getName());
                        fileWithinMyDir.delete();
                    }

                    Intent intent = new Intent(valtozasok.this, LoginScreen.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(valtozasok.this).toBundle());
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
        // A null listener means "Mégse" only dismisses the dialog and keeps all files.
        builder.setNegativeButton("Mégse", null);
        builder.show();

    }

}
