/*
 * Holds a spam filter setting, made of an enabled flag and an optional Tier, and converts it to
 * and from JSON. createFromJson requires "enabled", and a null or missing "tier" gives a null
 * tier. toJson leaves "tier" out when it is null, so a parsed filter written back keeps the same
 * shape.
 */
package com.norverex.android.base.model.setting;

import android.util.SparseArray;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.norverex.common.Logger;

public class SpamFilter {
    public static final String TAG = SpamFilter.class.getSimpleName();

    public final boolean enabled;

    public final Tier tier;

    public SpamFilter(boolean enabled, Tier tier) {
        this.enabled = enabled;
        this.tier = tier;
    }

    public static SpamFilter createFromJson(final JSONObject json) {
        try {
            final boolean inEnabled = json.getBoolean("enabled");
            // Tier numbers map through the SparseArray. For example, 2 gives ADMIN, while 7
            // matches no constant and also gives null instead of failing.
            final Tier inTier = json.isNull("tier") ? null : Tier.fromValue(json.getInt("tier"));
            return new SpamFilter(inEnabled, inTier);
        } catch (Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SpamFilter.class != o.getClass()) return false;
        SpamFilter that = (SpamFilter) o;
        // Tiers are enum constants, so == compares them correctly, including when both are null.
        return (enabled == that.enabled && tier == that.tier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, tier);
    }

    @Override
    public String toString() {
        return "SpamFilter{" +
                "enabled=" + enabled +
                ", tier=" + tier +
                '}';
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("enabled", this.enabled);
        if (this.tier != null) {
            json.put("tier", this.tier.getValue());
        }
        return json;
    }

    public enum Tier {
        OFFICIAL(1),
        ADMIN(2),
        HIGH_REP(3);

        public static Tier defaultTier = ADMIN;

        /**
         * Filled once by the static block below. Each constant's value must be unique, or a later
         * constant overwrites an earlier one in the lookup.
         */
        private static final SparseArray<Tier> byValue = new SparseArray();

        static {
            Tier[] values = Tier.values();
            for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
                Tier type = values[i];
                byValue.put(type.getValue(), type);
            }
        }

        private final int value;

        Tier(int value) {
            this.value = value;
        }

        private static Tier fromValue(int value) {
            return byValue.get(value);
        }

        public int getValue() {
            return value;
        }
    }
}
