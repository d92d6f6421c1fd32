package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

// A program ezen része a WebViewen belül éri el az emberkereso.php oldalt.

public class emberkereso extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emberkereso);           // WebView layout megjelenítése
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Vissza nyilacska bekapcsolása
        // When offline, this screen finishes so Back does not return to an empty WebView.
        if (!DetectConnection.checkInternetConnection(emberkereso.this)) {
            Intent myIntent = new Intent(emberkereso.this, noInternet.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(myIntent, options.toBundle());
            finish();
        } else {
            WebView myWebView = (WebView) findViewById(R.id.emberkereso_web);   // WebView felprogramozása
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);                             // Hogy a JavaScript futtatható legyen
            // This replaces the whole user agent string rather than adding to it.
            webSettings.setUserAgentString("RFG-MOL-APP-Android");                         // Megmondjuk a HTTP kéréshez, hogy a kérés az alkalmazásból érkezik
            myWebView.setWebViewClient(new MyWebViewClient());                  // Itt történik az URL kezelése
            myWebView.setLongClickable(false);                                  // Hosszú kattintás (a szöveg kijelölése miatt) letiltása
            myWebView.setOnLongClickListener(new View.OnLongClickListener() {   // Itt történik ténylegesen:
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The page reaches this object as window.Android. Calling Android.backButton() closes
            // this screen.
            myWebView.addJavascriptInterface(new WebAppInterface(this), "Android"); // JavaScript interface létrehozása, mely által a weboldal androidról hívhatja meg mondjuk a vissza gombot
            myWebView.loadUrl("https://www.school.example/app/emberkereso.php");     // WebView betöltése
        }
    }

    // Vissza gombra a weboldalon belül lépjen vissza, ne ugorjon ki a programból
    @Override
    public void onBackPressed() {
        // Back never finishes the activity here. Leaving depends on the page calling backButton or
        // on the up arrow.
        WebView myWebView = (WebView) findViewById(R.id.emberkereso_web);       // WebView felprogramozása
        myWebView.loadUrl("javascript:visszalepes()");                          // A weboldal visszalepes() függvényének meghívása
    }
    public boolean onOptionsItemSelected(MenuItem item) {                       // Bal felső sarokba lévő nyilacska logika
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();                                                       // Activity befejezése
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Saját JavaScript interface a backButton függvényhez
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void backButton(){
            // Runs when the page's JavaScript calls it, on a WebView thread rather than the main
            // thread.
            finish();
        }
    }
}
