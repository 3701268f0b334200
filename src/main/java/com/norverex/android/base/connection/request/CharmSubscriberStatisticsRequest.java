/*
 * Request for one subscriber's statistics, with a flag asking for an extended form. The body holds
 * the id and the flag, equality and hashing use both fields, and toString adds a short marker
 * showing whether the extended form was asked for.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class CharmSubscriberStatisticsRequest extends JsonRequest {

    private final long subscriberId;
    private final boolean extended;

    public CharmSubscriberStatisticsRequest(long subscriberId, boolean extended) {
        super("charm subscriber statistics");
        this.subscriberId = subscriberId;
        this.extended = extended;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmSubscriberStatisticsRequest that = (CharmSubscriberStatisticsRequest) o;
        return subscriberId == that.subscriberId && extended == that.extended;
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        final JSONObject payload = new JSONObject();
        payload.put("id", subscriberId);
        // Always written, as a primitive boolean cannot be null, so the server sees an explicit
        // true or false.
        payload.put("extended", extended);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberId, extended);
    }

    @Override
    public String toString() {
        // For subscriber 7 with extended true this yields the base string followed by
        // "{mSubscriberId=7 extended}"; with false it ends in "{mSubscriberId=7 .}".
        final StringBuilder str = new StringBuilder(super.toString());
        str.append("{");
        str.append("mSubscriberId=").append(subscriberId).append(" ");
        str.append(extended ? "extended" : ".");
        str.append('}');
        return str.toString();
    }
}
