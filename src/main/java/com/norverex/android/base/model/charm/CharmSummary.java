/*
 * Holds one charm's totals and expiry, deserialised by Gson with a fixed date pattern. The Date is
 * kept private and exposed only as a copy, so callers cannot mutate the stored instance.
 */
package com.norverex.android.base.model.charm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.norverex.common.Logger;

import org.json.JSONObject;

import java.util.Date;
import java.util.Objects;

public class CharmSummary {

    public static final String TAG = "c";

    @SerializedName("charmId")
    public final int charmId;

    @SerializedName("total")
    public final int total;

    /**
     * Private because Date is mutable; all reads go through getExpireTime.
     */
    @SerializedName("expireTime")
    private final Date expireTime;

    @SerializedName("giftCount")
    public final int giftCount;

    /**
     * Unused by the factory; Gson sets the final fields reflectively, leaving missing keys at 0 or
     * null.
     */
    CharmSummary(final int charmId,
                 final int total,
                 final Date expireTime,
                 final int giftCount) {
        this.charmId = charmId;
        this.total = total;
        this.expireTime = expireTime;
        this.giftCount = giftCount;
    }

    /**
     * No field is required here: an empty object yields charmId 0 and a null expireTime. Only
     * malformed JSON, a date that does not fit the pattern, or a null json produce the logged null
     * result.
     */
    public static CharmSummary createFromJson(final JSONObject json) {
        try {
            // The trailing Z in this SimpleDateFormat-style pattern expects a numeric offset such
            // as +0100 and milliseconds exactly as three digits. A value written with a literal Z
            // or without fraction digits fails to parse, and the whole object is lost.
            final Gson g = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            final String source = json.toString();
            return g.fromJson(source, CharmSummary.class);
        } catch (final Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
            return null;
        }
    }

    /**
     * Returns a new Date holding the same millisecond time, so changes by the caller never reach
     * the stored field. A missing expiry stays null.
     */
    public Date getExpireTime() {
        return expireTime != null ? new Date(expireTime.getTime()) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmSummary that = (CharmSummary) o;
        return charmId == that.charmId &&
                total == that.total &&
                giftCount == that.giftCount &&
                Objects.equals(expireTime, that.expireTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(charmId, total, expireTime, giftCount);
    }

    @Override
    public String toString() {
        return "CharmSummary{" +
                "charmId=" + charmId +
                ", total=" + total +
                ", expireTime=" + expireTime +
                ", giftCount=" + giftCount +
                '}';
    }
}
