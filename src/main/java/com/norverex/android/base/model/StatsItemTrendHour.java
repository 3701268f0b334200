/*
 * Holds a line count for one hour, parsed from JSON by the static factory and read back through
 * getters.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsItemTrendHour {

    private static final String TAG = "p";

    private int mHour;
    private int mLineCount;

    /**
     * Both keys are required. getInt throws when either is missing or not coercible to an int, and
     * the failure is logged and turned into a null result. Callers must null-check what they get
     * back.
     */
    public static StatsItemTrendHour createFromJson(JSONObject json) {
        try {
            int hour = json.getInt("hour");
            int lineCount = json.getInt("lineCount");
            StatsItemTrendHour t = new StatsItemTrendHour();
            t.mHour = hour;
            t.mLineCount = lineCount;
            return t;
        } catch(JSONException e) {
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            return null;
        }
    }

    public int getHour() {
        return mHour;
    }

    public int getLineCount() {
        return mLineCount;
    }

    @Override
    public String toString() {
        return "StatsItemTrendDay{" +
                "mHour=" + mHour +
                ", mLineCount=" + mLineCount +
                '}';
    }
}
