/*
 * Parses the JSON array in the reply to a charm summary list request into CharmSummary objects.
 * Unlike the other list handlers, it falls back to an empty list on a non-200 code.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.CharmSubscriberSummaryListRequest;
import com.norverex.android.base.model.charm.CharmSummary;
import com.norverex.common.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CharmListResponseHandler extends ResponseAck<List<CharmSummary>, CharmSubscriberSummaryListRequest> {

    public static final String TAG = "v";

    public CharmListResponseHandler(CharmSubscriberSummaryListRequest request, ResponseCallback<List<CharmSummary>, CharmSubscriberSummaryListRequest> callback) {
        super(request, callback);
    }

    /**
     * getJSONObject throws JSONException for a non-object element and so aborts the list. A null
     * from createFromJson skips that entry, so 4 elements with 1 unparseable give 3 summaries.
     */
    private List parseCharmSummaries(JSONArray jsonArray) throws JSONException {
        Logger.debug(TAG, "  -- parseResultData() body-jsonArray : " + jsonArray.toString());

        List list = new ArrayList<CharmSummary>();
        int n = jsonArray.length();
        JSONObject jsonObj;
        for (int i = 0; i < n; i++) {
            jsonObj = jsonArray.getJSONObject(i);
            // The doubled semicolon is an empty statement.
            CharmSummary subscriberCharm = CharmSummary.createFromJson(jsonObj);;
            if (subscriberCharm != null) {
                list.add(subscriberCharm);
            }
        }
        return list;
    }

    @Override
    protected List parseBody(int code, Integer subCode, String message, Object body) throws JSONException {
        // The default is Collections.emptyList(), which is immutable, so a caller adding to a
        // non-200 result gets UnsupportedOperationException.
        List charms = Collections.emptyList();

        if (code == 200) {
            requireInstance(body, JSONArray.class);
            charms = parseCharmSummaries((JSONArray) body);
        }

        return charms;
    }
}
