/*
 * Adapts a LoginRequest into a JsonRequest. The body sent is whatever the wrapped request's toJson
 * builds, and equality and hashing are handed to the wrapped request, so two instances wrapping
 * equal requests behave as the same key in maps and sets.
 */
package com.norverex.android.base.login;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

public class SecurityLoginRequest extends JsonRequest {

    private final LoginRequest request;

    SecurityLoginRequest(final LoginRequest request) {
        super("security login", 2);
        this.request = request;
    }

    public String getLoginType() {
        return request.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SecurityLoginRequest that = (SecurityLoginRequest) o;

        return request.equals(that.request);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        return request.toJson();
    }

    @Override
    public int hashCode() {
        return request.hashCode();
    }
}
