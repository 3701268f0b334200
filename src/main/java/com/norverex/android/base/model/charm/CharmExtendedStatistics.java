/*
 * Carries two charm ids. It is built either from a JSON object by createFromJSONV3 or by Gson
 * through the SerializedName keys when nested in CharmStatistics. @Keep stops shrinking from
 * removing or renaming the fields Gson finds by reflection.
 */
package com.norverex.android.base.model.charm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.norverex.common.Logger;

import org.json.JSONObject;

import java.util.Objects;

@Keep
public class CharmExtendedStatistics {

    public static final String TAG = CharmExtendedStatistics.class.getSimpleName();

    private static final String JSON_KEY_MOST_GIFTED_SENT_CHARM_ID = "mostGiftedSentCharmId";
    private static final String JSON_KEY_MOST_GIFTED_RECEIVED_CHARM_ID = "mostGiftedReceivedCharmId";

    /**
     * The key constants are shared by the annotations and the manual parser, so both paths read
     * the same JSON names.
     */
    @SerializedName(JSON_KEY_MOST_GIFTED_SENT_CHARM_ID)
    public final int mostGiftedSentCharmId;

    @SerializedName(JSON_KEY_MOST_GIFTED_RECEIVED_CHARM_ID)
    public final int mostGiftedReceivedCharmId;

    CharmExtendedStatistics(final int mostGiftedSentCharmId, final int mostGiftedReceivedCharmId) {
        this.mostGiftedSentCharmId = mostGiftedSentCharmId;
        this.mostGiftedReceivedCharmId = mostGiftedReceivedCharmId;
    }

    /**
     * optInt never throws on a missing or non-numeric key and yields 0 instead. The catch
     * therefore mainly covers a null json, whose NullPointerException is logged and turned into a
     * null result.
     */
    public static CharmExtendedStatistics createFromJSONV3(final JSONObject json) {
        try {
            final int mostGiftedSentCharmId = json.optInt(JSON_KEY_MOST_GIFTED_SENT_CHARM_ID, 0);
            final int mostGiftedReceivedCharmId = json.optInt(JSON_KEY_MOST_GIFTED_RECEIVED_CHARM_ID, 0);
            return new CharmExtendedStatistics(mostGiftedSentCharmId, mostGiftedReceivedCharmId);
        } catch (final Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
            return null;
        }
    }

    /**
     * Value equality on both ids, so CharmStatistics.equals can compare its nested extended field
     * meaningfully.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmExtendedStatistics that = (CharmExtendedStatistics) o;
        return mostGiftedSentCharmId == that.mostGiftedSentCharmId &&
                mostGiftedReceivedCharmId == that.mostGiftedReceivedCharmId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mostGiftedSentCharmId, mostGiftedReceivedCharmId);
    }
}
