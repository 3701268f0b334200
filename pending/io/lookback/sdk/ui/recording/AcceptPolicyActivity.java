/*
 * Shows a consent screen before recording: it fills in the explanatory text for the current mode,
 * then wires the continue, cancel and privacy-policy views to listener objects that each receive
 * this activity. The team token arrives as the "token" intent extra and goes to the continue
 * listener along with the mode flag.
 */
package io.lookback.sdk.ui.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.lookback.sdk.Lookback;
import io.lookback.sdk.R;

public class AcceptPolicyActivity extends Activity {

    /**
     * Opens the given URI with an ACTION_VIEW intent started from the supplied context, so
     * whichever installed app handles that URI shows it.
     */
    final void showWebPage(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Reads the host application's label through its string resource id rather than a fixed name.
     */
    public String getAppName() {
        return getString(getApplicationInfo().labelRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookback_activity_accept_policy);

        TextView appWantsToUse = (TextView) findViewById(R.id.appWantsToUse);
        TextView toRecord = (TextView) findViewById(R.id.toRecord);
        TextView lookbackPrivacyPolicy = (TextView) findViewById(R.id.lookbackPrivacyPolicy);
        Button lookbackCancel = (Button) findViewById(R.id.lookback_cancel);
        Button lookbackContinue = (Button) findViewById(R.id.lookback_continue);

        // The same flag is passed to the continue listener, so the text shown here and the action
        // taken on continue follow one mode.
        boolean useAwesomeMode = Lookback.isAwesomeMode(this);
        if (useAwesomeMode) {
            // hide the "[appname] would like to use:"
            appWantsToUse.setVisibility(View.GONE);
            toRecord.setText("Lookback will record your:");
        } else {
            // just add the app name to "would like to use in the short description"
            appWantsToUse.setText(getAppName() + " " + getString(R.string.lookback_app_wants_to_use));
        }

        String lookbackToken = getIntent().getStringExtra("token");

        lookbackContinue.setOnClickListener(new ContinueListener(this, useAwesomeMode, lookbackToken));
        lookbackCancel.setOnClickListener(new CancelListener(this));
        lookbackPrivacyPolicy.setOnClickListener(new PolicyLinkListener(this));
    }
}
