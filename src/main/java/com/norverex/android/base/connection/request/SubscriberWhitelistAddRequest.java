/*
 * Request that adds one subscriber to a whitelist, sending {"id": subscriberId}. Equality, hashing
 * and the toString suffix all use that id alone.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class SubscriberWhitelistAddRequest extends JsonRequest {

    private final long subscriberId;

    public SubscriberWhitelistAddRequest(long subscriberId) {
        super("subscriber whitelist add");
        this.subscriberId = subscriberId;
    }

    public long getSubscriberId() {
        return subscriberId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscriberWhitelistAddRequest that = (SubscriberWhitelistAddRequest) o;
        return subscriberId == that.subscriberId;
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", subscriberId);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId);
    }

    @Override
    public String toString() {
        // Subscriber 9 gives the base string followed by "{id=9}", matching the key name used in
        // the body.
        return super.toString() + "{" +
                "id=" + subscriberId +
                '}';
    }
}
