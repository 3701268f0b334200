package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.c_2;

import java.util.Objects;

public class PushTokenAddRequest extends JsonRequest {

    private final String token;
    private final String type;

    /**
     * Neither token nor type is checked; a null is stored and sent as is.
     */
    public PushTokenAddRequest(String token, String type) {
        super("push token add");
        this.token = token;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Both token and type must match, and hashCode uses the same pair.
        if (!(o instanceof PushTokenAddRequest)) return false;
        PushTokenAddRequest that = (PushTokenAddRequest) o;
        return Objects.equals(token, that.token) &&
                Objects.equals(type, that.type);
    }

    @Override
    public c_2 getRequestBody() {
        c_2 body = new c_2();
        body.Q("token", token);
        body.Q("type", type);
        return body;
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, type);
    }
}
