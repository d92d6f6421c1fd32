/*
 * Offline notice for the timetable update path: bezar closes it, and ujra starts orarendFrissites
 * again. Both TextViews are centered in onCreate.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class noInternet_update extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_update);
        TextView textView70 = (TextView)findViewById(R.id.textView70);
        textView70.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        TextView textView40 = (TextView)findViewById(R.id.textView40);
        textView40.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    public void bezar(View view) {
        finish();
    }

    public void ujra(View view) {
        Intent myIntent = new Intent(noInternet_update.this, orarendFrissites.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        // This screen is not finished, so it stays in the back stack under the newly started
        // orarendFrissites.
        startActivity(myIntent, options.toBundle());
    }
}
