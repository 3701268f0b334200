package com.belrorix.corekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Activity that forwards the deep link it was started with to the deep link handler
 * and then finishes.
 */
public class SnapKitActivity extends Activity {
    /**
     * Handles the deep link this activity was started with
     */
    DeepLinkHandler deepLinkHandler;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once if there is no intent to read a link from.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Without a kit instance there is nothing to bind or handle, so the activity just closes.
        SnapKitInstance instance = SnapKit.getInstance(this);
        if (instance == null) {
            finish();
            return;
        }
        instance.bindActivity(this);

        Uri data = intent.getData();
        // A missing URI and a URI the handler refuses both go to handleEmpty.
        if (data != null && deepLinkHandler.canHandle(data)) {
            deepLinkHandler.handle(data);
        } else {
            deepLinkHandler.handleEmpty();
        }

        // Reached on every path, so the activity never stays on screen.
        finish();
    }
}
