/*
 * Downloads the timetable for the class saved in myClass.txt and stores it in app-private files,
 * then opens MainActivity. onCreate first checks the connection and reads the class name, then
 * queues one HTTP GET. Each later GET is queued only inside the previous one's success listener,
 * so three downloads run in a fixed order: timetable entries (one file each), the bell schedule,
 * then the changes page. Any request failure, or a reply without the expected separator, sends the
 * user to noInternet_update. Write failures show a toast and finish the activity.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class orarendFrissites extends AppCompatActivity {
    /**
     * Created only when onCreate reaches the download step, and shared by all three chained
     * requests; it stays null if the activity leaves earlier, which is why onDestroy checks it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orarend_frissites);

        //ha nincs internet
        if(!DetectConnection.checkInternetConnection(orarendFrissites.this))
        {
            // With no connection, nothing is read or requested, and requestQueue stays null.
            startActivity(new Intent(orarendFrissites.this, noInternet_update.class), ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
            finish();
        }
        else
        {
            //Custom action bar
            String stuclass= "";

            // The stored class name picks which timetable the server returns. A missing file means
            // no class was ever chosen, so the user goes to LoginScreen, and the return skips
            // creating the queue.
            try {
                //openFileInput kiíratás függve az osztály szövegfile tartalmától
                FileInputStream fis = openFileInput("myClass.txt");
                int vali;
                while( (vali=fis.read()) != -1)
                {
                    // Each byte becomes one char and nothing is trimmed, so the whole file
                    // content, including any trailing newline, ends up in the query string.
                    stuclass= stuclass + Character.toString((char)vali);
                }
                fis.close();
                getSupportActionBar().setTitle("RFG MilyenÓrámLesz");
            } catch (FileNotFoundException e) {
                startActivity(new Intent(orarendFrissites.this, LoginScreen.class), ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                finish();
                return;
            } catch (IOException e) {
                stuclass = "";
                Toast.makeText(getApplicationContext(), "Rendszerhiba történt, próbáld újra.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            requestQueue = Volley.newRequestQueue(this);
            // The class name is appended exactly as read, without URL encoding.
            String url = "http://www.timetable.example/app/getLatestTimetableForNewApp.php?class=" + stuclass;
            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the part after the first separator (index 1) is used, and any
                            // text before it is ignored. If the separator is absent, length is 1
                            // and the else branch treats the reply as a failed download.
                            String[] output = response.split("\u00c2\u00a7\u00c2\u00a7");
                            if (output.length > 1) {
                                String[] unsplitOrarendszovegek = output[1].split("%%");
                                // Example: if output[1] is "9A&1&x%%9A&2&y%% ", the split gives
                                // ["9A&1&x", "9A&2&y", " "], and the loop writes only the first
                                // two. With no "%%" at all, length is 1 and the no-timetable
                                // screen opens instead.
                                if(unsplitOrarendszovegek.length > 1){ //az utolsó karaktere egy % jel és utána egy üres karakter van, ezért itt nem 0-hát lett a lenullázás
                                    //Csökkentett tömb szükséges, mert az utolsó eleme mindig definiálatlan
                                    for(int ii=0; ii<unsplitOrarendszovegek.length - 1; ii++){
                                        // The first two "&" fields name the file. An entry with
                                        // fewer than two fields cannot be named, so it is skipped.
                                        String[] infok = unsplitOrarendszovegek[ii].split("&");
                                        if (infok.length < 2) {
                                            continue;
                                        }
                                        // The placeholder tokens are swapped for the Hungarian
                                        // letters before URL decoding, so the stored text holds
                                        // the real characters.
                                        String vegsoKimenet = unsplitOrarendszovegek[ii].replace("|u0150|", "Ő").replace("|u0151|", "ő").replace("|u0170|", "Ű").replace("|u0171|", "ű");

                                    // Example: the entry "9A&3&..." is stored as ld_9A_3.txt.
                                    // MODE_PRIVATE overwrites, so a later refresh replaces old
                                    // contents, and a repeated name in one reply keeps the last
                                    // entry.
                                    String FILENAME = "ld_"+infok[0]+"_"+infok[1]+".txt";
                                    // openFileOutput throws IllegalArgumentException for a name
                                    // containing a path separator, so such an entry is skipped
                                    // rather than crashing the loop.
                                    if (FILENAME.indexOf(File.separatorChar) >= 0) {
                                        continue;
                                    }

                                   try {
                                        FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
                                        // The whole entry, including the two naming fields, is
                                        // URL-decoded as UTF-8 and stored.
                                        fos.write(URLDecoder.decode(vegsoKimenet, "UTF-8").getBytes());
                                        fos.close();
                                    } catch (FileNotFoundException e) {
                                        // A failed write abandons the remaining entries and both
                                        // later requests.
                                        Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    } catch (IOException e) {
                                        Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    }


                                    }

                                }
                                else{
                                    // The bell schedule and changes are not fetched in this case.
                                    startActivity(new Intent(orarendFrissites.this, nincsBetoltveOrarend.class), ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                                    finish();
                                    return;
                                }
                                //Csengetési rend
                                String url = "http://www.timetable.example/app/getCsengRend.php";
                                // Queued only after every timetable entry is written. The reply is
                                // stored unchanged.
                                final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    FileOutputStream fos = openFileOutput("csengetesiRend.txt", Context.MODE_PRIVATE);
                                                    fos.write(response.getBytes());
                                                    fos.close();
                                                } catch (FileNotFoundException e) {
                                                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                    return;
                                                } catch (IOException e) {
                                                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                    return;
                                                }
                                                //Előjegyzett változások

                                                String url = "http://www.timetable.example/elmarado_orak.php";
                                                // Third stage: the changes page, which valtozasok
                                                // later shows in its WebView.
                                                final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {

                                                                try {
                                                                    FileOutputStream fos = openFileOutput("rfgmol_valtozasok.txt", Context.MODE_PRIVATE);
                                                                    // Volley's StringRequest decodes with ISO-8859-1
                                                                    // when the reply names no charset. Turning the chars
                                                                    // back into those bytes and decoding with the
                                                                    // platform default rebuilds multi-byte characters.
                                                                    String modifiedResponse = new String(response.getBytes("ISO-8859-1"));
                                                                    fos.write(modifiedResponse.getBytes());
                                                                    fos.close();
                                                                } catch (FileNotFoundException e) {
                                                                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                                                    finish();
                                                                    return;
                                                                } catch (IOException e) {
                                                                    Toast.makeText(getApplicationContext(), "Rendszerhiba történt, kérjük, próbáld újra.", Toast.LENGTH_SHORT).show();
                                                                    finish();
                                                                    return;
                                                                }

                                                                //MainActivity
                                                                Intent intent = new Intent(orarendFrissites.this, MainActivity.class);
                                                                Bundle extras = new Bundle();
                                                                // Same extra that valtozasok sends when it opens
                                                                // MainActivity.
                                                                extras.putString("belulrolKuldve", "igen");
                                                                intent.putExtras(extras);
                                                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Intent intent = new Intent(orarendFrissites.this, noInternet_update.class);
                                                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                                                        finish();
                                                    }
                                                });
                                                // Volley calls listeners on the main thread, so the
                                                // queue can be used and the activity started from
                                                // here.
                                                requestQueue.add(stringRequest);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Intent intent = new Intent(orarendFrissites.this, noInternet_update.class);
                                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                                        finish();
                                    }
                                });
                                requestQueue.add(stringRequest);
                            }
                            else{
                                Intent intent = new Intent(orarendFrissites.this, noInternet_update.class);
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Intent intent = new Intent(orarendFrissites.this, noInternet_update.class);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(orarendFrissites.this).toBundle());
                    finish();
                }
            });
            // Only the first request is queued here. onCreate returns right away, and the rest of
            // the chain runs later from the callbacks.
            requestQueue.add(stringRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the activity is gone.
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so the download chain keeps
        // its activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
