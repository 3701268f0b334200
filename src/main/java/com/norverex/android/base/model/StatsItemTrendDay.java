/*
 * Holds a line count for one day, parsed from JSON by the static factory and read back through
 * getters.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsItemTrendDay {

    private static final String TAG = "o";

    private int mDay;
    private int mLineCount;

    /**
     * Both keys are required. getInt throws when either is missing or cannot be coerced to an int,
     * and the caller then gets null after a logged error. Callers parsing a list must therefore
     * null-check each item.
     */
    public static StatsItemTrendDay createFromJson(JSONObject json) {
        try {
            int day = json.getInt("day");
            int lineCount = json.getInt("lineCount");
            StatsItemTrendDay t = new StatsItemTrendDay();
            t.mDay = day;
            t.mLineCount = lineCount;
            return t;
        } catch(JSONException e) {
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            return null;
        }
    }

    public int getDay() {
        return mDay;
    }

    public int getLineCount() {
        return mLineCount;
    }

    @Override
    public String toString() {
        return "StatsItemTrendDay{" +
                "mDay=" + mDay +
                ", mLineCount=" + mLineCount +
                '}';
    }
}
