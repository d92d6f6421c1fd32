/*
 * Offline notice with two buttons bound from its layout: bezar closes it, and ujra starts
 * emberkereso again. emberkereso checks the connection and comes back here if there is still none.
 */
package com.valrilin.rfgml;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class noInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        TextView textView = (TextView)findViewById(R.id.textView7);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        TextView textView4 = (TextView)findViewById(R.id.textView4);
        textView4.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    public void bezar(View view) {
        finish();
    }

    public void ujra(View view) {
        Intent myIntent = new Intent(noInternet.this, emberkereso.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        // This screen is not finished, so a later back press from emberkereso returns to it.
        startActivity(myIntent, options.toBundle());
    }
}
