/*
 * Request for a page of expired entries for one subscriber, built from the subscriber id plus
 * optional offset and limit. It matches the active list request in shape, differing only in the
 * name passed to the base class.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class CharmSubscriberExpiredListRequest extends JsonRequest {

    private final long subscriberId;
    private final Integer offset;
    private final Integer limit;

    /**
     * Offset and limit may be null; those keys are then missing from the body, as org.json removes
     * a key put with a null value.
     */
    public CharmSubscriberExpiredListRequest(long subscriberId, Integer offset, Integer limit) {
        super("charm subscriber expired list");
        this.subscriberId = subscriberId;
        this.offset = offset;
        this.limit = limit;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmSubscriberExpiredListRequest that = (CharmSubscriberExpiredListRequest) o;
        // All three fields decide equality, so requests for different pages of the same subscriber
        // are distinct.
        return subscriberId == that.subscriberId &&
                Objects.equals(offset, that.offset) &&
                Objects.equals(limit, that.limit);
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", subscriberId);
        payload.put("offset", offset);
        payload.put("limit", limit);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId, offset, limit);
    }
}
