package com.norverex.android.util;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.load.Key;

import app.signature.CompoundKey;

public final class RequestUtils {
    /**
     * The signature changes with the current millisecond, so requests built at different times do
     * not share a cache entry.
     */
    public static Key createTimestampSignature() {
        return signatureForTime(System.currentTimeMillis());
    }

    private static Key signatureForTime(final long time) {
        return new CompoundKey("", time, 0);
    }

    /**
     * Checks whether a specified context is still usable. <br/>
     * A context that is an activity must not be changing configurations, destroyed or finishing. <br/>
     *
     * @param context The context to check
     * @return {@code true} if valid, {@code false} if null or not valid
     * @see android.app.Activity#isDestroyed()
     * @see android.app.Activity#isFinishing()
     * @see android.app.Activity#isChangingConfigurations()
     */
    public static boolean isContextValid(final Context context) {
        // The final local must be assigned exactly once on every branch. A null context is
        // invalid. Any context that is not an Activity, such as the application context, always
        // counts as valid.
        final boolean valid;

        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                valid = !(activity.isChangingConfigurations() || activity.isDestroyed() || activity.isFinishing());
            } else {
                valid = true;
            }
        } else {
            valid = false;
        }

        return valid;
    }
}
