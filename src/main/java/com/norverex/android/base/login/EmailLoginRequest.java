/*
 * Login payload for the email type. It writes the username, the password and the integer online
 * state to a JSON object, together with the type string and md5Password set to false. Unlike the
 * Apple, Facebook and Google payloads, it also carries the onlineState field.
 */
package com.norverex.android.base.login;

import org.json.JSONObject;

class EmailLoginRequest implements LoginRequest {

    private final String username;
    private final String password;
    private final int onlineState;

    EmailLoginRequest(String username, String password, int onlineState) {
        this.username = username;
        this.password = password;
        this.onlineState = onlineState;
    }

    @Override
    public JSONObject toJson() throws org.json.JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", getType());
        json.put("username", username);
        json.put("password", password);
        json.put("md5Password", false);
        json.put("onlineState", onlineState);
        return json;
    }

    @Override
    public String getType() {
        return  LoginConstants.TYPE_EMAIL;
    }
}
