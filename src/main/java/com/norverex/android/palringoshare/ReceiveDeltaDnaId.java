/*
 * Answers an ordered broadcast that either stores or reports an id kept in this app's private
 * shared preferences. When the intent carries the id extra, that value is saved. Otherwise the
 * saved value is read back and put into the broadcast's result, so the sender's final receiver can
 * see it.
 */
package com.norverex.android.palringoshare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class ReceiveDeltaDnaId extends BroadcastReceiver {
    private static final String logTag = ReceiveDeltaDnaId.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        Log.d(logTag, "On Receive: " + action);

        // Any other action is logged and ignored.
        if ("com.norverex.android.palringoshare.ACTION_GET_ID".equals(action)) {

            Log.d(logTag, "Receiver Active for Package; " + context.getPackageName());

            SharedPreferences deltaDnaSharedPrefs = context.getApplicationContext().getSharedPreferences("NORVEREX_DELTA_DNA_PREFS", Context.MODE_PRIVATE);

            if (intent.hasExtra("DELTA_DNA_ID")) {

                final String newId = intent.getExtras().getString("DELTA_DNA_ID");

                Log.d(logTag, "Updating DNA ID to " + newId);
                // commit writes synchronously, so the new id is stored before onReceive returns.
                deltaDnaSharedPrefs.edit()
                        .putString("DELTA_DNA_ID", newId)
                        .commit();
            }
            else {

                // "-1" is reported when no id has ever been saved.
                final String deltaDnaId = deltaDnaSharedPrefs.getString("DELTA_DNA_ID", "-1");

                Log.d(logTag, "Package: " + context.getPackageName() + " Found Id: " + deltaDnaId);

                // Passing true creates an empty result bundle if none exists yet, so the put below
                // has a bundle to write into.
                final Bundle extras = getResultExtras(true);
                extras.putString("DELTA_DNA_ID", deltaDnaId);
                // The id goes out twice, as the result data string and as an extra in the result
                // bundle.
                setResult(Activity.RESULT_OK, deltaDnaId, extras);
            }
        }
    }
}
