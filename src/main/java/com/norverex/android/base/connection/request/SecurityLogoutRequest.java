/*
 * Logout request whose body can also ask the server to remove a push token. When the token is null
 * or empty the body is an empty JSON object; otherwise the token sits inside a nested
 * "removePushToken" object.
 */
package com.norverex.android.base.connection.request;

import android.text.TextUtils;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class SecurityLogoutRequest extends JsonRequest {

    private final String token;

    public SecurityLogoutRequest(String token) {
        super("security logout");
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if( this == o ) {
            return true;
        }
        if( !(o instanceof SecurityLogoutRequest) ) {
            return false;
        }
        final SecurityLogoutRequest other = (SecurityLogoutRequest) o;
        return Objects.equals(token, other.token);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        final JSONObject payload = new JSONObject();
        // TextUtils.isEmpty is true for both null and "", so either case sends {} and no token
        // removal.
        if( !TextUtils.isEmpty(token) ) {
            final JSONObject subPayload = new JSONObject();
            subPayload.put("token", token);
            payload.put("removePushToken", subPayload);
        }
        return payload;
    }

    @Override
    public int hashCode() {
        // Hashing uses only the request name, so every logout request has the same hash; this
        // stays consistent with equals, since equal requests always hash alike.
        return getName().hashCode();
    }
}
