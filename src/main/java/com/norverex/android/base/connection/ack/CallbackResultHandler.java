/*
 * Reduces a reply to a success/failure notification. It ignores the body and reports the outcome
 * through a ResultCallback.
 */
package com.norverex.android.base.connection.ack;

import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.request.VersionedRequest2;
import org.json.JSONObject;

public class CallbackResultHandler extends BaseResultHandler<Void> {

    public interface ResultCallback {
        void onSuccess();
        void onFailure(int errorCode, Integer subCode);
    }

    private final ResultCallback callback;

    public CallbackResultHandler(VersionedRequest2 request, ResultCallback callback) {
        super(request);
        this.callback = callback;
    }

    @Override
    public ServerResponse handleResults2(JSONObject jsonResponse) {
        ServerResponse response = super.handleResults2(jsonResponse);

        if (response.isSuccess()) {
            callback.onSuccess();
        } else {
            callback.onFailure(response.getCode(), response.getSubCode());
        }

        return response;
    }

    @Override
    protected Void parseBody(int code, Integer subCode, String message, Object body) {
        return null;
    }
}
