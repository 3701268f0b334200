/*
 * Holds a username and password for the "twitter" login type and turns them into a JSON object
 * with the keys type, username, password and md5Password, the last one always false.
 */
package com.norverex.android.base.login;

import org.json.JSONObject;

class TwitterLoginMethod implements LoginRequest {

    private final String username;
    private final String password;

    TwitterLoginMethod(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public JSONObject toJson() throws org.json.JSONException {
        JSONObject request = new JSONObject();
        // The type value comes from getType, so it always matches what a wrapping
        // SecurityLoginRequest reports from getLoginType.
        request.put("type", getType());
        request.put("username", username);
        request.put("password", password);
        request.put("md5Password", Boolean.FALSE);
        return request;
    }

    @Override
    public String getType() {
        return "twitter";
    }
}
