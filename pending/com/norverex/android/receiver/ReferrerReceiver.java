package com.norverex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norverex.android.NorverexApplication;
import com.norverex.android.util.AttributionHelper;
import com.norverex.android.util.ReferrerHelper;

import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = ReferrerReceiver.class.getSimpleName();

    public ReferrerReceiver() {
        Log.d(TAG, "constructor");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        // Every failure, including from the helpers, is logged and swallowed, so a bad referrer
        // ends the broadcast without crashing the app.
        try {
            if (intent == null || !intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                return;
            }

            String referrer = intent.getStringExtra("referrer");
            Log.d(TAG, "onReceive() referrer:  " + referrer);
            if (referrer == null) {
                return;
            }

            // Referrers starting with "clientId" skip parameter parsing and go to their own
            // handler.
            if (referrer.startsWith("clientId")) {
                ReferrerHelper.handleClientIdReferrer(context, referrer);
            } else {
                Map<String, String> referrerParams = ReferrerHelper.parseReferrer(referrer);
                Log.d(TAG, "--- " + referrerParams.toString());

                if (referrerParams.containsKey("media_source")) {
                    AttributionHelper.handleAttribution(context, referrerParams);

                    // 'af_dp' may carry a deep link url
                    if (referrerParams.containsKey("af_dp")) {
                        String deepLink = referrerParams.get("af_dp");
                        Log.d(TAG, "----- deepLink: " + deepLink);
                        Uri deepLinkUri = Uri.parse(deepLink);
                        String scheme = deepLinkUri.getScheme();
                        Log.d(TAG, "----- scheme: " + scheme);

                        // Only deep links with the norverex scheme are followed; any other af_dp
                        // value is ignored after attribution.
                        if ("norverex".equals(scheme)) {
                            AttributionHelper.handleDeepLink(context, deepLink);
                        }
                    }
                } else {
                    // Without media_source, the raw referrer is read as a URI; one with the
                    // norverex scheme falls through and is not handled at all.
                    Uri referrerUri = Uri.parse(referrer);
                    String scheme = referrerUri.getScheme();

                    // referrers that are not norverex deep links are treated as invite centre urls
                    if (!"norverex".equals(scheme)) {
                        Log.d(TAG, "is invite centre referrer url");
                        // The cast expects the application object to be NorverexApplication;
                        // otherwise the exception is caught below.
                        NorverexApplication app = (NorverexApplication) context.getApplicationContext();
                        app.getInviteCentreManager().handleReferrer(referrer);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onReceive(): " + e.getClass().getName() + ": " + e.getMessage());
        }
    }
}
