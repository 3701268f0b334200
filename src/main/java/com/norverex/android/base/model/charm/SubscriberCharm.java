/*
 * Holds one charm owned by a subscriber, optionally gifted by another subscriber and optionally
 * expiring. The static factory reads org.json fields by hand and maps JSON null to Java null for
 * the two optional values.
 */
package com.norverex.android.base.model.charm;

import com.norverex.common.Logger;
import com.norverex.core.util.TimeUtils;

import org.json.JSONObject;

import java.util.Date;

public class SubscriberCharm {

    public static final String TAG = "e";

    public final int id;
    public final int charmId;
    public final long subscriberId;
    /**
     * Boxed so that null can mean the source subscriber is absent or JSON null, distinct from any
     * numeric id.
     */
    public final Long sourceSubscriberId;
    public final Date expireTime;

    /**
     * Public, unlike the Gson-built charm models, because the factory here calls it directly.
     */
    public SubscriberCharm(final int id,
                    final int charmId,
                    final long subscriberId,
                    final Long sourceSubscriberId,
                    final Date expireTime) {
        this.id = id;
        this.charmId = charmId;
        this.subscriberId = subscriberId;
        this.sourceSubscriberId = sourceSubscriberId;
        this.expireTime = expireTime;
    }

    /**
     * id, charmId and subscriberId are required: getInt and getLong throw when they are missing or
     * not numeric. Any exception, including one from date parsing, is logged and turned into a
     * null result.
     */
    public static SubscriberCharm createFromJson(final JSONObject json) {
        try {
            final int id;
            final int charmId;
            final long subscriberId;
            final Long sourceSubscriberId;
            final Date expireTime;

            id = json.getInt("id");
            charmId = json.getInt("charmId");
            subscriberId = json.getLong("subscriberId");
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // gives null instead of a thrown exception.
            sourceSubscriberId = json.isNull("sourceSubscriberId") ? null : json.getLong("sourceSubscriberId");
            // The same isNull guard keeps optString from turning a JSON null into text. Only a
            // present, non-null value reaches TimeUtils.parseIsoDate.
            final String expTime = json.isNull("expireTime") ? null : json.optString("expireTime");
            expireTime = expTime == null ? null : TimeUtils.parseIsoDate(expTime);

            return new SubscriberCharm(id, charmId, subscriberId, sourceSubscriberId, expireTime);

        } catch (final Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
            return null;
        }
    }
}
