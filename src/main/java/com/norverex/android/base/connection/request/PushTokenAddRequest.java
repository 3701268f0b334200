/*
 * Request that registers a push token together with its type, sending both strings as the JSON
 * body. Equality uses instanceof and compares both fields with Objects.equals, and hashing covers
 * the same two fields.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class PushTokenAddRequest extends JsonRequest {

    private final String token;
    private final String type;

    public PushTokenAddRequest(String token, String type) {
        super("push token add");
        this.token = token;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushTokenAddRequest)) return false;
        PushTokenAddRequest that = (PushTokenAddRequest) o;
        return Objects.equals(token, that.token) &&
                Objects.equals(type, that.type);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject body = new JSONObject();
        // A null token or type is dropped from the body, as org.json removes keys put with a null
        // value.
        body.put("token", token);
        body.put("type", type);
        return body;
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, type);
    }
}
