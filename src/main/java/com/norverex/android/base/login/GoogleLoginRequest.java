/*
 * Login payload for the google type. It stores a username and a password and serializes both
 * unchanged into a JSON object along with the type string and md5Password set to false.
 */
package com.norverex.android.base.login;

import org.json.JSONObject;

class GoogleLoginRequest implements LoginRequest {

    private final String username;
    private final String password;

    GoogleLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public JSONObject toJson() throws org.json.JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", getType());
        json.put("username", username);
        json.put("password", password);
        json.put("md5Password", false);
        return json;
    }

    @Override
    public String getType() {
        return  LoginConstants.TYPE_GOOGLE;
    }
}
