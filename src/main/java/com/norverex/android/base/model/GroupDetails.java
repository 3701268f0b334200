/*
 * Parses a group's statistics object from JSON. Only id and name are required; every other value
 * falls back to a default. On a JSONException the error is logged and fromJson returns null, so
 * callers must check for null. Only the id and four of the counts have getters; the other values
 * appear only in toString.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetails {

    private static final String TAG = "l";

    private long id;
    private String name;
    private String description;
    private long timestamp;
    private int memberCount;
    private int actionCount;
    private int emoticonCount;
    private int happyCount;
    private int imageCount;
    private int lineCount;
    private int packCount;
    private int questionCount;
    private int sadCount;
    private int spokenCount;
    private int swearCount;
    private int textCount;
    private int voiceCount;
    private int wordCount;

    /**
     * Reports failure by returning null, not by throwing, when a required key is missing or cannot
     * be converted.
     */
    public static GroupDetails fromJson(JSONObject jsonObject) {

        try {


            // getLong and getString throw JSONException when the key is missing or cannot be
            // converted, which sends control to the catch block, so a missing id or name makes the
            // whole result null.
            long id = jsonObject.getLong("id");
            String name = jsonObject.getString("name");
            // The null fallback keeps an absent description distinct from an empty string.
            String description = jsonObject.optString("description", null); // Description is optional
            // -1 marks an absent timestamp, so readers can tell a missing value from zero.
            long timestamp = jsonObject.optLong("timestamp", -1);
            // Each count defaults to 0 when absent, so after parsing a missing count looks the
            // same as a real zero.
            int memberCount = jsonObject.optInt("memberCount", 0);
            int actionCount = jsonObject.optInt("actionCount", 0);
            int emoticonCount = jsonObject.optInt("emoticonCount", 0);
            int happyCount = jsonObject.optInt("happyCount", 0);
            int imageCount = jsonObject.optInt("imageCount", 0);
            int lineCount = jsonObject.optInt("lineCount", 0);
            int packCount = jsonObject.optInt("packCount", 0);
            int questionCount = jsonObject.optInt("questionCount", 0);
            int sadCount = jsonObject.optInt("sadCount", 0);
            int spokenCount = jsonObject.optInt("spokenCount", 0);

            int swearCount = jsonObject.optInt("swearCount", 0);
            int textCount = jsonObject.optInt("textCount", 0);
            int voiceCount = jsonObject.optInt("voiceCount", 0);
            int wordCount = jsonObject.optInt("wordCount", 0);

            // Fields are assigned only after every read has succeeded, so a failure never returns
            // a half-filled object.
            GroupDetails groupDetails = new GroupDetails();
            groupDetails.id = id;
            groupDetails.name = name;
            groupDetails.description = description;
            groupDetails.timestamp = timestamp;
            groupDetails.memberCount = memberCount;
            groupDetails.actionCount = actionCount;
            groupDetails.emoticonCount = emoticonCount;
            groupDetails.happyCount = happyCount;
            groupDetails.imageCount = imageCount;
            groupDetails.lineCount = lineCount;
            groupDetails.packCount = packCount;
            groupDetails.questionCount = questionCount;
            groupDetails.sadCount = sadCount;
            groupDetails.spokenCount = spokenCount;
            groupDetails.swearCount = swearCount;
            groupDetails.textCount = textCount;
            groupDetails.voiceCount = voiceCount;
            groupDetails.wordCount = wordCount;

            return groupDetails;

        } catch (JSONException e) {
            //TODO: what to do if we get an error when parsing the json object?
            Logger.error(TAG, "Failed to parse JSONObject.", e);
            // Null is the only failure signal; the exception is logged and not rethrown.
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getPackCount() {
        return packCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    @Override
    public String toString() {
        // The labels use an m prefix and the name StatsGroupDetails, which differ from the field
        // and class names, so log output shows those labels.
        return "StatsGroupDetails{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mDescription='" + description + '\'' +
                ", mActionCount=" + actionCount +
                ", mMemberCount=" + memberCount +
                ", mSpokenCount=" + spokenCount +
                ", mTimestamp=" + timestamp +
                ", mHappyCount=" + happyCount +
                ", mImageCount=" + imageCount +
                ", mLineCount=" + lineCount +
                ", mPackCount=" + packCount +
                ", mQuestionCount=" + questionCount +
                ", mSadCount=" + sadCount +
                ", mSwearCount=" + swearCount +
                ", mTextCount=" + textCount +
                ", mVoiceCount=" + voiceCount +
                ", mWordCount=" + wordCount +
                ", mEmoticonCount=" + emoticonCount +
                '}';
    }
}
