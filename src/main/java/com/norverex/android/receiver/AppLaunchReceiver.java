/*
 * Handles VIEW broadcasts whose data path starts with one of two prefixes read from string
 * resources. A Play Store prefix opens the store details page for the package id that follows it.
 * A launcher prefix starts that package's launch activity and forwards the broadcast's extras to
 * it. Every extra is logged before any handling. Any exception thrown during handling is logged at
 * info level and swallowed, so a malformed intent ends quietly.
 */
package com.norverex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import com.norverex.android.StringResources;
import com.norverex.common.Logger;

public class AppLaunchReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AppLaunchReceiver";

    public AppLaunchReceiver() {
        super();
        Logger.debug(LOG_TAG, "constructor");
    }

    /**
     * Logs each extra as key=value; values go through string concatenation, so null values print
     * as "null".
     */
    private void logExtras(final Intent intent) {
        Logger.debug(LOG_TAG, "logExtras: " + intent);
        if (intent != null) {
            final BaseBundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    final Object value = extras.get(key);
                    Logger.info(LOG_TAG, "--- " + key + "=" + value);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(LOG_TAG, "onReceive()");

        logExtras(intent);

        if (intent != null) {
            try {
                // A broadcast with no action throws here and lands in the catch below.
                if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    final Uri uri = intent.getData();
                    Logger.debug(LOG_TAG, "onReceive(): " + uri);
                    if (uri != null) {
                        final String path = uri.getPath();
                        if (path != null) {
                            final String playStorePrefix = context.getString(StringResources.playStorePathPrefix);
                            final String launcherPrefix = context.getString(StringResources.launcherPathPrefix);
                            // The Play Store prefix is checked first, so when a path matches both
                            // prefixes the store branch is taken.
                            if (path.startsWith(playStorePrefix)) { // launch Play Store

                                final Uri playStoreUri = Uri.parse("market://details?id=" + path.substring(playStorePrefix.length()));
                                final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                                // A receiver's context is not an activity, so starting an activity
                                // from it needs NEW_TASK.
                                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(playStoreIntent);

                            } else if (path.startsWith(launcherPrefix)) { // launch app

                                final String packageName = path.substring(launcherPrefix.length());
                                // This is null when the package is not installed or has no
                                // launcher activity, which the else branch logs.
                                final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                if (launchIntent != null) {
                                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // putExtras(Intent) copies all extras of the received
                                    // broadcast into the launch intent.
                                    launchIntent.putExtras(intent);
                                    context.startActivity(launchIntent);
                                } else {
                                    Logger.info(LOG_TAG, "Could not launch app " + packageName);
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.info(LOG_TAG, "onReceive(): " + e.getClass().getName() + ": " + e.getMessage());
            }
        }
    }
}
