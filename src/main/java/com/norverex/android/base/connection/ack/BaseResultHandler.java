/*
 * Turns a raw JSON server reply into a ServerResponse. handleResults2 returns code -100 for a null
 * reply; otherwise parseResult reads the numeric code, the optional headers (subCode and message)
 * and the body. It passes a non-null body to the subclass's parseBody for typed conversion. Any
 * JSONException raised along the way, including one from parseBody, becomes a ServerResponse with
 * code -102 and the exception message.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.VersionedRequest2;
import com.norverex.common.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResultHandler<T> {

    private static final String TAG = "j2";

    protected VersionedRequest2 request;

    public BaseResultHandler(VersionedRequest2 request) {
        this.request = request;
    }

    /**
     * "code" is mandatory: getInt throws JSONException when it is absent or not numeric, and
     * handleResults2 maps that to -102.
     */
    private ServerResponse<T> parseResult(JSONObject jsonResponse) throws JSONException {
        T result = null;

        int responseCode = jsonResponse.getInt("code");

        // Extract headers
        JSONObject headers = jsonResponse.optJSONObject("headers");
        Integer subCode = null;
        String serverMessage = null;
        if (headers != null) {
            // subCode stays null unless the headers object carries it; optString does not throw
            // when "message" is missing.
            if (headers.has("subCode")) {
                subCode = headers.getInt("subCode");
            }
            serverMessage = headers.optString("message");
        }

        // Extract data
        if (!jsonResponse.isNull("body")) {
            Object body = jsonResponse.get("body");
            if (body != null) {
                result = parseBody(responseCode, subCode, serverMessage, body);
            }
        }

        return new ServerResponse<T>(responseCode, subCode, serverMessage, headers, result);
    }

    /**
     * Throws ClassCastException, which is not a JSONException, so handleResults2 does not catch it
     * and it reaches the caller.
     */
    void checkType(Object expectedObject, Class c) {
        if (!c.isInstance(expectedObject)) {
            throw new ClassCastException(String.format("Expecting %s, found: %s", c.getSimpleName(), expectedObject.getClass().getName()));
        }
    }

    public ServerResponse handleResults2(JSONObject jsonResponse) {
        ServerResponse response;
        if (jsonResponse == null)
            return new ServerResponse(-100, null);
        try {
            response = parseResult(jsonResponse);
        } catch (JSONException ex) {
            Logger.error(TAG, "handleResults() Error: " + jsonResponse, ex);
            response = new ServerResponse(-102, null, ex.getMessage());
        }
        return response;
    }

    protected abstract T parseBody(int code, Integer subCode, String message, Object body) throws JSONException;
}
