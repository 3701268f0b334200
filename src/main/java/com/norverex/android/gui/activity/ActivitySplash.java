package com.norverex.android.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norverex.android.R;

/**
 * The launcher: shown while the app starts.
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
    }
}
