/*
 * Parses one subscriber's statistics entry from JSON. subId is required; every other value falls
 * back to a default, null for the two strings and 0 for each count. A missing or unconvertible
 * subId makes fromJson log the error and return null, and GroupStats.parse treats that as an entry
 * to skip. Only the line count, the subId and one string have getters; the other counts appear
 * only in toString.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberDetails {

    private static final String TAG = "m";

    private long subId;
    private String message;
    private String randomQuote;
    private int actionCount;
    private int happyCount;
    private int imageCount;
    private int lineCount;
    private int emoticonCount;
    private int packCount;
    private int questionCount;
    private int sadCount;
    private int swearCount;
    private int textCount;
    private int voiceCount;
    private int wordCount;

    public static SubscriberDetails fromJson(JSONObject jsonObject) {

        try {
            // The only required key. getLong throws JSONException when it is missing, and the
            // catch block turns that into a null result.
            long subId = jsonObject.getLong("subId");
            // The null fallbacks keep absent strings distinct from empty ones.
            String message = jsonObject.optString("message", null);
            String randomQuote = jsonObject.optString("randomQuote", null);
            // After parsing, a count that was absent from the JSON cannot be told apart from a
            // count of 0.
            int actionCount = jsonObject.optInt("actionCount", 0);
            int happyCount = jsonObject.optInt("happyCount", 0);
            int imageCount = jsonObject.optInt("imageCount", 0);
            int lineCount = jsonObject.optInt("lineCount", 0);
            int emoticonCount = jsonObject.optInt("emoticonCount", 0);
            int packCount = jsonObject.optInt("packCount", 0);
            int questionCount = jsonObject.optInt("questionCount", 0);
            int sadCount = jsonObject.optInt("sadCount", 0);
            int swearCount = jsonObject.optInt("swearCount", 0);
            int textCount = jsonObject.optInt("textCount", 0);
            int voiceCount = jsonObject.optInt("voiceCount", 0);
            int wordCount = jsonObject.optInt("wordCount", 0);

            // Fields are set only after every read has succeeded, so no partly filled object is
            // returned.
            SubscriberDetails sd = new SubscriberDetails();
            sd.subId = subId;
            sd.message = message;
            sd.randomQuote = randomQuote;
            sd.actionCount = actionCount;
            sd.happyCount = happyCount;
            sd.imageCount = imageCount;
            sd.lineCount = lineCount;
            sd.emoticonCount = emoticonCount;
            sd.packCount = packCount;
            sd.questionCount = questionCount;
            sd.sadCount = sadCount;
            sd.swearCount = swearCount;
            sd.textCount = textCount;
            sd.voiceCount = voiceCount;
            sd.wordCount = wordCount;

            return sd;

        } catch (JSONException e) {
            //TODO: what to do if we get an error when parsing the json object?
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            // Null is the only failure signal; the exception is logged and not rethrown.
            return null;
        }
    }

    public int getLineCount () {
        return lineCount;
    }

    public String getMessage () {
        return randomQuote;
    }

    public long getSubId() {
        return subId;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix and the name StatsGroupSubscriberDetails, so log output
        // does not match the field names.
        return "StatsGroupSubscriberDetails{" +
                "mSubId=" + subId +
                ", mMessage='" + message + '\'' +
                ", mRandomQuote='" + randomQuote + '\'' +
                ", mActionCount=" + actionCount +
                ", mHappyCount=" + happyCount +
                ", mImageCount=" + imageCount +
                ", mLineCount=" + lineCount +
                ", mEmoticonCount=" + emoticonCount +
                ", mPackCount=" + packCount +
                ", mQuestionCount=" + questionCount +
                ", mSadCount=" + sadCount +
                ", mSwearCount=" + swearCount +
                ", mTextCount=" + textCount +
                ", mVoiceCount=" + voiceCount +
                ", mWordCount=" + wordCount +
                '}';
    }
}
