/*
 * A one-screen notice that recording is under way, whose single button gets a listener that is
 * given this activity.
 */
package io.lookback.sdk.ui.recording;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import io.lookback.sdk.R;

public class WeAreRecordingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookback_activity_we_are_recording);
        Button perfectButton = (Button) findViewById(R.id.lookback_perfect_button);
        perfectButton.setOnClickListener(new PerfectButtonListener(this));
    }
}
