package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.c_2;

import java.util.Objects;

public class MessageConversationListRequest extends JsonRequest {

    private final Long timestamp;
    private final Integer limit;

    /**
     * timestamp and limit may each be null; both are sent as passed.
     */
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
        // instanceof, so a subclass with the same timestamp and limit compares equal.
        if (!(o instanceof MessageConversationListRequest)) return false;
        MessageConversationListRequest that = (MessageConversationListRequest) o;
        return Objects.equals(timestamp, that.timestamp) &&
                Objects.equals(limit, that.limit);
    }

    @Override
    public c_2 getRequestBody() {
        c_2 body = new c_2();
        // Both keys are written even when the value is null.
        body.Q("timestamp", timestamp);
        body.Q("limit", limit);
        return body;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timestamp, limit);
    }
}
