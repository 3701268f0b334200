/*
 * Parses the reply to a group statistics request into GroupStats when the code is 200.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.GroupStatsRequest;
import com.norverex.android.base.model.GroupStats;
import org.json.JSONObject;

public class ModelParseResponseHandler extends ResponseAck<GroupStats, GroupStatsRequest> {

    public ModelParseResponseHandler(GroupStatsRequest request, ResponseCallback<GroupStats, GroupStatsRequest> callback) {
        super(request, callback);
    }

    @Override
    protected GroupStats parseBody(int code, Integer subCode, String message, Object body) {
        GroupStats result = null;
        // For any code other than 200 the result is null. For 200, the body is checked as a
        // JSONObject and handed to GroupStats.parse.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            result = GroupStats.parse((JSONObject) body);
        }
        return result;
    }
}
