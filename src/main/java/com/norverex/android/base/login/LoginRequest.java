/*
 * Contract for a login payload: the JSON body to send and its type string.
 */
package com.norverex.android.base.login;

import org.json.JSONObject;

public interface LoginRequest {

    JSONObject toJson() throws org.json.JSONException;
    String getType();
}
