package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norverex.android.R;

/**
 * The launcher: shown while the app starts, then goes on to the main screen, which opens in the
 * signed-in or signed-out state itself. It takes the app's links too, and hands them on.
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
        startActivity(new Intent(this, ActivityMain.class));
        // A norverex:// link goes on to the main screen, running by then, which opens it as a new intent
        if (getIntent().getData() != null) {
            startActivity(new Intent(getIntent()).setClass(this, ActivityMain.class));
        }
        finish();
    }
}
