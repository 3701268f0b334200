/*
 * Request for a summary list of one subscriber, identified only by a long id that forms both the
 * JSON body and the whole basis of equality and hashing.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class CharmSubscriberSummaryListRequest extends JsonRequest {
    private final long subscriberId;

    public CharmSubscriberSummaryListRequest(long subscriberId) {
        super("charm subscriber summary list");
        this.subscriberId = subscriberId;
    }

    public long getSubscriberId() {
        return subscriberId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmSubscriberSummaryListRequest that = (CharmSubscriberSummaryListRequest) o;
        return subscriberId == that.subscriberId;
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        final JSONObject payload = new JSONObject();
        // The body is just {"id": subscriberId}, for example {"id":42} for subscriber 42.
        payload.put("id", subscriberId);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId);
    }
}
