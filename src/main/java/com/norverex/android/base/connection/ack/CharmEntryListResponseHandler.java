/*
 * Parses the JSON array in the reply to an active-charm list request into SubscriberCharm objects.
 * It does this only for code 200 and otherwise yields null.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.CharmSubscriberActiveListRequest;
import com.norverex.android.base.model.charm.SubscriberCharm;
import com.norverex.common.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CharmEntryListResponseHandler extends ResponseAck<List<SubscriberCharm>, CharmSubscriberActiveListRequest> {

    public static final String TAG = "q";

    public CharmEntryListResponseHandler(
            CharmSubscriberActiveListRequest request,
            ResponseCallback<List<SubscriberCharm>, CharmSubscriberActiveListRequest> callback) {
        super(request, callback);
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw, which aborts the parse. An
     * entry that createFromJson turns into null is skipped, so the list can be shorter than the
     * array; for example, 5 elements with 2 unparseable ones give 3.
     */
    private List parseCharmEntries(JSONArray jsonArray) throws JSONException {
        Logger.debug(TAG, "  -- parseResultData() body-jsonArray : " + jsonArray.toString());

        List list = new ArrayList<SubscriberCharm>();
        int n = jsonArray.length();
        JSONObject jsonObj;
        for (int i = 0; i < n; i++) {
            jsonObj = jsonArray.getJSONObject(i);
            // The doubled semicolon is an empty statement.
            SubscriberCharm subscriberCharm = SubscriberCharm.createFromJson(jsonObj);;
            if (subscriberCharm != null) {
                list.add(subscriberCharm);
            }
        }
        return list;
    }

    @Override
    protected List parseBody(int code, Integer subCode, String message, Object body) throws JSONException {
        List charms = null;

        // A non-200 code leaves the result null rather than empty. For 200, the body is checked as
        // a JSONArray before the cast.
        if (code == 200) {
            requireInstance(body, JSONArray.class);
            charms = parseCharmEntries((JSONArray) body);
        }

        return charms;
    }
}
