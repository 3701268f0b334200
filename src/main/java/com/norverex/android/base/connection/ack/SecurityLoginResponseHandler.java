/*
 * Turns a successful login reply into a LoginResult.Success and applies the returned Cognito token
 * to the session manager as a side effect. onHeadersParsed captures offlineMessageTimestamp from
 * the headers, and parseBody copies the field's current value into the result. The result carries
 * the header value only if the headers callback ran before parseBody.
 */
package com.norverex.android.base.connection.ack;

import app.auth.cognito.CognitoSessionManager;
import app.auth.cognito.CognitoToken;
import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.login.SecurityLoginRequest;
import com.norverex.common.Logger;
import org.json.JSONObject;

public class SecurityLoginResponseHandler extends ResponseAck<LoginResult, SecurityLoginRequest> {

    private static final String TAG = "s2";
    private final CognitoSessionManager tokenStore;

    /**
     * Stays -1 unless the headers carry offlineMessageTimestamp. It is instance state, so reusing
     * the handler would carry over an earlier value.
     */
    private long offlineMessageTimestamp = -1L;

    public SecurityLoginResponseHandler(SecurityLoginRequest request, ResponseCallback<LoginResult, SecurityLoginRequest> callback, CognitoSessionManager tokenStore) {
        super(request, callback);
        this.tokenStore = tokenStore;
    }

    @Override
    protected void onHeadersParsed(JSONObject headers) {
        Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Response: SecurityLogin headers: " + headers);
        if (headers != null) {
            if (headers.has("offlineMessageTimestamp")) {
                // optLong falls back to -1 when the value is not a number.
                offlineMessageTimestamp = headers.optLong("offlineMessageTimestamp", -1);
            }
        }
    }

    @Override
    protected LoginResult parseBody(int code, Integer subCode, String message, Object body) throws org.json.JSONException {
        LoginResult.Success loginResult = null;
        if (ServerResponse.isSuccessCode(code)) {
            requireInstance(body, JSONObject.class);
            JSONObject json = (JSONObject) body;
            // Extract Cognito Token details and set it in the cache.
            Logger.debug(TAG, "update cognito token");
            // A missing "cognito" object throws JSONException before anything is applied.
            JSONObject jsonCognitoToken = json.getJSONObject("cognito");
            CognitoToken token = new CognitoToken(jsonCognitoToken);
            // The token is applied before "subscriber" is read. If reading the subscriber then
            // fails, the new token remains set even though no login result is returned.
            tokenStore.applyToken(token);
            // A missing isNew is treated as false.
            boolean isNew = json.optBoolean("isNew", false);


            LoginResult.Success res = LoginResult.Success.fromJson(json.getJSONObject("subscriber").toString());
            // Keeps id, hash, username and nickname from the subscriber JSON. It overrides isNew
            // from the body, the login type from the request, and the offline timestamp captured
            // from the headers.
            loginResult = res.copy(
              res.getId(),
              res.getHash(),
              res.getUsername(),
              res.getNickname(),
              isNew,
              (getRequest()).getLoginType(),
              offlineMessageTimestamp
            );
        } else {
            // Any code that isSuccessCode rejects is logged and yields a null result.
            Logger.info(TAG, String.format("Code: %s, Subcode: %s, Message: %s", code, subCode, message));
        }
        return loginResult;
    }
}
