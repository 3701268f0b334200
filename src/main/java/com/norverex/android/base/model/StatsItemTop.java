/*
 * Holds one top-statistics entry. The static factory builds it from a JSON object, the getters
 * expose it read-only, and toString prints every field, including mWpl, for logging.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsItemTop {

    private static final String TAG = "n";

    private long mSubId;
    private int mValue;
    private float mPercentage;
    private String mRandomQuote;
    private float mWpl;

    /**
     * Only subId is required. getLong throws JSONException when it is missing or not numeric, and
     * the method then logs and returns null. The other keys fall back to 0, or null for
     * randomQuote, so {"subId":7} alone still yields an object.
     */
    public static StatsItemTop createFromJson(JSONObject json) {
        try {
            long subId = json.getLong("subId");
            int value = json.optInt("value", 0);
            // optDouble gives a double that is narrowed to float here, so digits beyond float
            // precision are rounded away.
            float percentage = (float)json.optDouble("percentage", 0);
            String randomQuote = json.optString("randomQuote", null);
            float wpl = (float)json.optDouble("wpl", 0);
            StatsItemTop t = new StatsItemTop();
            t.mSubId = subId;
            t.mValue = value;
            t.mPercentage = percentage;
            t.mRandomQuote = randomQuote;
            t.mWpl = wpl;
            return t;
        } catch(JSONException e) {
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            return null;
        }
    }

    public float getPercentage() {
        return mPercentage;
    }

    public String getRandomQuote() {
        return mRandomQuote;
    }

    public long getSubId() {
        return mSubId;
    }

    public int getValue() {
        return mValue;
    }



    @Override
    public String toString() {
        return "StatsItemTop{" +
                "mSubId=" + mSubId +
                ", mValue=" + mValue +
                ", mPercentage=" + mPercentage +
                ", mRandomQuote='" + mRandomQuote + '\'' +
                ", mWpl=" + mWpl +
                '}';
    }
}
