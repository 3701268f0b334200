/*
 * Parses a subscriber's id, an optional message and a line count from JSON. A missing or
 * unconvertible subId makes fromJson log the error and return null. GroupStats.parse keys these
 * objects by getLineCount and drops null results.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberLineCount {

    private static final String TAG = "k";

    private long subId;
    private String message;
    private int lineCount;

    public static SubscriberLineCount fromJson(JSONObject jsonObject) {

        try {
            long subId = jsonObject.getLong("subId");
            String message = jsonObject.optString("message", null);
            // Defaults to 0 when absent, and GroupStats then stores the entry under key 0.
            int lineCount = jsonObject.optInt("lineCount", 0);

            SubscriberLineCount c = new SubscriberLineCount();
            c.subId = subId;
            c.message = message;
            c.lineCount = lineCount;

            return c;

        } catch (JSONException e) {
            //TODO: what to do if we get an error when parsing the json object?
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            return null;
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    @Override
    public String toString() {
        // Uses the same StatsGroupSubscriberDetails label as SubscriberDetails, so in logs the two
        // differ only in their fields.
        return "StatsGroupSubscriberDetails{" +
                "mSubId=" + subId +
                ", mMessage='" + message + '\'' +
                ", mLineCount=" + lineCount +
                '}';
    }
}
