/*
 * Shows the about screen by inflating its layout resource, with no state or other behaviour.
 */
package com.valrilin.rfgml;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// Névjegy: az alkalmazás neve és rövid leírása
public class aboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
    }
}
