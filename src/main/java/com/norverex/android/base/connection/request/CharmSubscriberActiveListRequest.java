/*
 * Request for a page of active entries for one subscriber, sent as JSON with the subscriber id,
 * offset and limit. Equality and hashing cover all three fields, so two requests for the same page
 * compare equal.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class CharmSubscriberActiveListRequest extends JsonRequest {

    private final long subscriberId;
    /**
     * Nullable, unlike subscriberId; a null offset or limit is passed straight to the JSON body.
     */
    private final Integer offset;
    private final Integer limit;

    public CharmSubscriberActiveListRequest(long subscriberId, Integer offset, Integer limit) {
        super("charm subscriber active list");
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
        CharmSubscriberActiveListRequest that = (CharmSubscriberActiveListRequest) o;
        // The primitive id is compared with ==, while the Integer fields use Objects.equals so two
        // nulls count as equal.
        return subscriberId == that.subscriberId &&
                Objects.equals(offset, that.offset) &&
                Objects.equals(limit, that.limit);
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", subscriberId);
        // org.json drops the key when put gets a null value, so a null offset or limit leaves that
        // key out of the body instead of sending a JSON null.
        payload.put("offset", offset);
        payload.put("limit", limit);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId, offset, limit);
    }
}
