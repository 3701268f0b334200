/*
 * Holds a subscriber's charm counters plus an optional extended block. Gson fills it from the JSON
 * text of an org.json object. The factory rejects results without a positive subscriberId, and
 * equals, hashCode and toString cover every field, including extended.
 */
package com.norverex.android.base.model.charm;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norverex.common.Logger;

import org.json.JSONObject;

import java.util.Objects;

public class CharmStatistics {

    public static final String TAG = "b";

    @SerializedName("subscriberId")
    public final long subscriberId;

    @SerializedName("totalLifetime")
    public final int totalLifetime;

    @SerializedName("totalGiftedReceived")
    public final int totalGiftedReceived;

    @SerializedName("totalGiftedSent")
    public final int totalGiftedSent;

    @SerializedName("totalActive")
    public final int totalActive;

    @SerializedName("totalExpired")
    public final int totalExpired;

    @SerializedName("extended")
    public final CharmExtendedStatistics extended;

    /**
     * Package-private and not called by the factory. Gson populates the final fields reflectively,
     * so keys missing from the JSON leave ints at 0 and extended at null.
     */
    CharmStatistics(final long subscriberId,
                           final int totalLifetime,
                           final int totalGiftedReceived,
                           final int totalGiftedSent,
                           final int totalActive,
                           final int totalExpired,
                           final CharmExtendedStatistics extended) {
        this.subscriberId = subscriberId;
        this.totalLifetime = totalLifetime;
        this.totalGiftedReceived = totalGiftedReceived;
        this.totalGiftedSent = totalGiftedSent;
        this.totalActive = totalActive;
        this.totalExpired = totalExpired;
        this.extended = extended;
    }

    /**
     * Round-trips through json.toString() so Gson can map it by the SerializedName keys. Type
     * mismatches or a null json throw inside the try and become a logged null. A null result can
     * mean either a parse failure or a missing or non-positive subscriberId.
     */
    public static CharmStatistics createFromJson(final JSONObject json) {
        try {
            // A fresh default Gson is created on every call; no instance is shared between calls.
            final Gson g = new Gson();
            final String source = json.toString();
            final CharmStatistics charmStats;
            charmStats = g.fromJson(source, CharmStatistics.class);
            // An absent subscriberId stays 0 after Gson, so this check also rejects JSON that
            // lacks the key, not just negative values.
            if (charmStats.subscriberId <= 0) {
                return null;
            }
            return charmStats;
        } catch (final Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
            return null;
        }
    }

    /**
     * Compares all counters and delegates extended to CharmExtendedStatistics.equals through
     * Objects.equals, which treats two null blocks as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmStatistics that = (CharmStatistics) o;
        return subscriberId == that.subscriberId &&
                totalLifetime == that.totalLifetime &&
                totalGiftedReceived == that.totalGiftedReceived &&
                totalGiftedSent == that.totalGiftedSent &&
                totalActive == that.totalActive &&
                totalExpired == that.totalExpired &&
                Objects.equals(extended, that.extended);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId, totalLifetime, totalGiftedReceived, totalGiftedSent, totalActive, totalExpired, extended);
    }

    @Override
    public String toString() {
        return "CharmStatistics{" +
                "subscriberId=" + subscriberId +
                ", totalLifetime=" + totalLifetime +
                ", totalGiftedReceived=" + totalGiftedReceived +
                ", totalGiftedSent=" + totalGiftedSent +
                ", totalActive=" + totalActive +
                ", totalExpired=" + totalExpired +
                ", extended=" + extended +
                '}';
    }
}
