/*
 * Builds a CognitoToken from the reply to a security token refresh. It does so only when
 * ServerResponse.isSuccessCode accepts the code, and otherwise logs the failure.
 */
package com.norverex.android.base.connection.ack;

import app.auth.cognito.CognitoToken;
import callback.ResponseCallback;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.RequestSecurityTokenRefresh;
import com.norverex.common.Logger;
import org.json.JSONObject;

public class CognitoTokenResponseHandler extends ResponseAck<CognitoToken, RequestSecurityTokenRefresh> {

    private static final String TAG = "t2";

    public CognitoTokenResponseHandler(RequestSecurityTokenRefresh request, ResponseCallback<CognitoToken, RequestSecurityTokenRefresh> callback) {
        super(request, callback);
    }

    @Override
    protected CognitoToken parseBody(int code, Integer subCode, String message, Object body) {
        CognitoToken result = null;
        // Success is decided by isSuccessCode, not by code == 200. On any other code the token is
        // null and the code, subCode and message are logged at info level.
        if (ServerResponse.isSuccessCode(code)) {
            requireInstance(body, JSONObject.class);
            JSONObject json = (JSONObject) body;
            result = new CognitoToken(json);
        } else {
            Logger.info(TAG, String.format("Code: %s, Subcode: %s, Message: %s", String.valueOf(code), String.valueOf(subCode), message));
        }
        return result;
    }
}
