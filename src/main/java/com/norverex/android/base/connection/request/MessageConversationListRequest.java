/*
 * Request for a list of message conversations, limited by an optional timestamp and an optional
 * count. Both values are nullable and go into the body as given, with null ones dropped by
 * org.json. Equality and hashing cover both fields.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class MessageConversationListRequest extends JsonRequest {

    private final Long timestamp;
    private final Integer limit;

    public MessageConversationListRequest(Long timestamp, Integer limit) {
        super("message conversation list", 4);
        this.timestamp = timestamp;
        this.limit = limit;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality accepts subclasses because of instanceof, and compares the nullable fields with
        // Objects.equals so matching nulls are equal.
        if (!(o instanceof MessageConversationListRequest)) return false;
        MessageConversationListRequest that = (MessageConversationListRequest) o;
        return Objects.equals(timestamp, that.timestamp) &&
                Objects.equals(limit, that.limit);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject body = new JSONObject();
        // A null timestamp or limit removes that key, so for example (null, 20) sends only
        // {"limit":20}.
        body.put("timestamp", timestamp);
        body.put("limit", limit);
        return body;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp, limit);
    }
}
