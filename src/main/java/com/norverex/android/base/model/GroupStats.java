/*
 * Parses a group's statistics response into one object. The object holds the required group
 * details, the top 25 subscribers, further subscribers keyed by line count, three trend series and
 * nine top-item lists. parse is the only place the fields are filled; a GroupStats made with the
 * default constructor has all of them null. After parsing, getCategoryMap groups the non-empty top
 * lists under fixed numeric keys. getDailyCounts turns the day trend into a gap-free 14-day series
 * ending today, and getDetailCounts pulls four totals out of the details.
 */
package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class GroupStats {

    private static final String TAG = "f";

    /**
     * A boxed Long; the division in toDayIndex unboxes it, so the result is whole days since the
     * Unix epoch, with days changing at UTC midnight.
     */
    private static final Long MILLIS_PER_DAY = 86400000L;

    private long groupId;
    private GroupDetails details;
    private List top25;
    /**
     * Keyed by line count, so entries are ordered by that count, lowest first.
     */
    private TreeMap next30;
    /**
     * Maps a day number to a line count and is read by buildDailyCounts.
     */
    private TreeMap trends;
    private TreeMap trendsHour;
    private TreeMap trendsDay;
    private List topActions;
    private List topEmoticons;
    private List topHappy;
    private List topImages;
    private List topQuestions;
    private List topWords;
    private List topSwears;
    private List topTexts;
    private List topSad;

    /**
     * Builds a map from day index to count for the numberOfTicks days ending today, today
     * included. Days missing from trends get 0, so a positive numberOfTicks always gives exactly
     * that many entries, which the TreeMap orders oldest first. Zero or a negative value gives an
     * empty map, and the result is null only when trends is null. A lookup matches only if the day
     * values parsed into trends use the same days-since-epoch numbering as toDayIndex.
     */
    private TreeMap buildDailyCounts(int numberOfTicks) {
        if (trends == null) {
            return null;
        }

        TreeMap<Integer, Integer> dayValues = new TreeMap<>();
        final int startDay = toDayIndex(System.currentTimeMillis());

        // Example: with startDay 19000 and 14 ticks, i runs from 19000 down to 18987, so keys
        // 18987 through 19000 are filled.
        for (int i = startDay; i > startDay - numberOfTicks; --i) {
            // The cast relies on trends holding Integer values, which parse ensures.
            final Integer data = (Integer) trends.get(i);
            final int dataValue = (data == null)
                    ? 0
                    : data;
            dayValues.put(i, dataValue);
        }

        return dayValues;
    }

    /**
     * Integer division truncates, so every moment within one UTC day maps to the same index; for
     * example, 172,800,000 ms gives 2.
     */
    private static int toDayIndex(long timeStamp) {
        return (int)(timeStamp / MILLIS_PER_DAY);
    }

    /**
     * Logs and returns null when details is missing or cannot be parsed, or when any array element
     * is not a JSON object. A missing array is not an error and leaves an empty list or map.
     */
    public static GroupStats parse(JSONObject json) {

        try {
            // getJSONObject throws when details is missing, so a response without details never
            // yields a GroupStats.
            GroupDetails dtl = GroupDetails.fromJson(json.getJSONObject("details"));

            // GroupDetails.fromJson reports its own failures as null, and throwing here sends that
            // case down the same single failure path as a missing key.
            if (dtl == null) {
                throw new JSONException("Could not parse the required GroupDetails");
            }

            JSONArray jsonArray = json.optJSONArray("top25");
            List<SubscriberDetails> details25 = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that SubscriberDetails.fromJson cannot parse are dropped, so top25
                    // may hold fewer entries than the array has.
                    SubscriberDetails sd = SubscriberDetails.fromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        details25.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("next30");

            TreeMap<Integer, SubscriberLineCount> details30 = new TreeMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SubscriberLineCount slc = SubscriberLineCount.fromJson(jsonArray.getJSONObject(i));
                    if (slc != null) {
                        // Keying by line count means two subscribers with the same count collide,
                        // and the later array element replaces the earlier one; for example,
                        // counts 12, 7, 12 leave two entries.
                        details30.put(slc.getLineCount(), slc);
                    }
                }
            }
            jsonArray = json.optJSONArray("trends");

            TreeMap<Integer, Integer> trends = new TreeMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTrendLastDays sd = StatsItemTrendLastDays.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        // A repeated day replaces the earlier value; the two are not added
                        // together.
                        trends.put(sd.getDay(), sd.getLineCount());
                    }
                }
            }
            // This key and the next one carry an m prefix, unlike the other array names, so the
            // response must use exactly these names for the hour and day series to be filled.
            jsonArray = json.optJSONArray("mTrendsHour");

            TreeMap<Integer, Integer> trendsByHour = new TreeMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTrendHour sd = StatsItemTrendHour.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        // Keyed by hour; when an hour repeats, the last value is kept.
                        trendsByHour.put(sd.getHour(), sd.getLineCount());
                    }
                }
            }
            jsonArray = json.optJSONArray("mTrendsDay");

            TreeMap<Integer, Integer> trendsByDay = new TreeMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTrendDay sd = StatsItemTrendDay.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        trendsByDay.put(sd.getDay(), sd.getLineCount());
                    }
                }
            }

            // The nine top lists below follow one pattern. Their JSON keys are singular
            // (topAction, topEmoticon and so on), each element goes through
            // StatsItemTop.createFromJson, and null results are skipped.
            jsonArray = json.optJSONArray("topAction");

            List<StatsItemTop> topActions = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topActions.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topEmoticon");

            List<StatsItemTop> topEmoticons = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topEmoticons.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topHappy");

            List<StatsItemTop> topHappy = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topHappy.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topImage");

            List<StatsItemTop> topImages = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topImages.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topQuestion");

            List<StatsItemTop> topQuestion = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topQuestion.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topWord");

            List<StatsItemTop> topWord = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topWord.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topSwear");

            List<StatsItemTop> topSwear = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topSwear.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topText");

            List<StatsItemTop> topText = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topText.add(sd);
                    }
                }
            }
            jsonArray = json.optJSONArray("topSad");

            List<StatsItemTop> topSad = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StatsItemTop sd = StatsItemTop.createFromJson(jsonArray.getJSONObject(i));
                    if (sd != null) {
                        topSad.add(sd);
                    }
                }
            }

            // The object is built only after every section has parsed, so callers get either a
            // full result or null. groupId is copied from the details, not read from the top level
            // of the response.
            GroupStats s = new GroupStats();
            s.groupId = dtl.getId();
            s.details = dtl;
            s.top25 = details25;
            s.next30 = details30;
            s.trends = trends;
            s.trendsHour = trendsByHour;
            s.trendsDay = trendsByDay;
            s.topActions = topActions;
            s.topEmoticons = topEmoticons;
            s.topHappy = topHappy;
            s.topImages = topImages;
            s.topQuestions = topQuestion;
            s.topWords = topWord;
            s.topSwears = topSwear;
            s.topTexts = topText;
            s.topSad = topSad;

            return s;
        } catch (JSONException e) {
            //TODO: what to do if we get an error when parsing the json object?
            Logger.error(TAG, "Failed to parse Group Stats JSON.", e);
            return null;
        }
    }

    /**
     * Collects the non-empty top lists under fixed keys 0 to 8: actions, emoticons, happy,
     * questions, images, words, swears, texts, sad. Keys of empty lists are left out rather than
     * renumbered; if only emoticons is empty, the keys are 0 and 2 through 8. Iteration follows
     * insertion order, which is also key order. Every list must be non-null, which parse ensures.
     */
    public LinkedHashMap<Integer, List<StatsItemTop>> getCategoryMap() {
        LinkedHashMap map = new LinkedHashMap<>();

        List list = getTopActions();
        if (list.size() > 0) {
            map.put( 0, list);
        }
        list = getTopEmoticons();
        if (list.size() > 0) {
            map.put( 1, list);
        }
        list = getTopHappy();
        if (list.size() > 0) {
            map.put( 2, list);
        }
        // Questions take key 3, ahead of images at 4, which differs from the order in which the
        // fields are declared.
        list = getTopQuestions();
        if (list.size() > 0) {
            map.put( 3, list);
        }
        list = getTopImages();
        if (list.size() > 0) {
            map.put( 4, list);
        }
        list = getTopWords();
        if (list.size() > 0) {
            map.put( 5, list);
        }
        list = getTopSwears();
        if (list.size() > 0) {
            map.put( 6, list);
        }
        list = getTopTexts();
        if (list.size() > 0) {
            map.put( 7, list);
        }
        list = getTopSad();
        if (list.size() > 0) {
            map.put( 8, list);
        }

        return map;
    }

    /**
     * A fixed 14-day window; buildDailyCounts describes how it is filled and when it is null.
     */
    public TreeMap<Integer, Integer> getDailyCounts() {
        return buildDailyCounts(14);
    }
    /**
     * The index order is text 0, image 1, pack 2, voice 3. The assignments are not written in that
     * order, so keep the indexes when editing. Without details, all four values are 0.
     */
    public int[] getDetailCounts() {
        int[] counts = new int[4];
        if (details != null) {
            counts[0] = details.getTextCount();
            counts[3] = details.getVoiceCount();
            counts[1] = details.getImageCount();
            counts[2] = details.getPackCount();
        }
        else {
            Arrays.fill(counts, 0);
        }
        return counts;
    }
    public List<SubscriberDetails> getTop25() {
        return top25;
    }

    public List getTopActions() {
        return topActions;
    }

    public List getTopEmoticons() {
        return topEmoticons;
    }

    public List getTopHappy() {
        return topHappy;
    }

    public List getTopImages() {
        return topImages;
    }

    public List getTopQuestions() {
        return topQuestions;
    }

    public List getTopSad() {
        return topSad;
    }

    public List getTopSwears() {
        return topSwears;
    }

    public List getTopTexts() {
        return topTexts;
    }

    public List getTopWords() {
        return topWords;
    }
}
