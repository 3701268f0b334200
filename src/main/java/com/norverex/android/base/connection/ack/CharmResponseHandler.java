/*
 * Turns the reply to a charm statistics request into a CharmStatistics object when the code is
 * 200.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.CharmSubscriberStatisticsRequest;
import com.norverex.android.base.model.charm.CharmStatistics;
import org.json.JSONObject;

public class CharmResponseHandler extends ResponseAck<CharmStatistics, CharmSubscriberStatisticsRequest> {

    public CharmResponseHandler(CharmSubscriberStatisticsRequest request, ResponseCallback<CharmStatistics, CharmSubscriberStatisticsRequest> callback) {
        super(request, callback);
    }

    @Override
    protected CharmStatistics parseBody(int code, Integer subCode, String message, Object body) {
        CharmStatistics stats = null;
        // For any code other than 200 the result is null. For 200, the body is checked as a
        // JSONObject and passed to createFromJson.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            JSONObject json = (JSONObject) body;
            stats = CharmStatistics.createFromJson(json);
        }
        return stats;
    }
}
