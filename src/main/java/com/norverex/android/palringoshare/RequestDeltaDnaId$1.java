/*
 * Receives the final result of an ordered broadcast and passes the id read from its result extras
 * to the callback given at construction.
 */
package com.norverex.android.palringoshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class RequestDeltaDnaId$1 extends BroadcastReceiver {
    final DeltaDnaIdCallback callback;

    RequestDeltaDnaId$1(DeltaDnaIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If no receiver set the extra, getString returns null and the callback receives null.
        String deltaDnaId = getResultExtras(true).getString("DELTA_DNA_ID");
        Log.d(DeltaDnaLogTags.logTag, "Received ordered broadcast back with result " + deltaDnaId);
        callback.onIdReceived(deltaDnaId);
    }
}
