/*
 * Parses the JSON array in the reply to a starred-charm list request into TipCharm objects. It
 * does so only for code 200 and otherwise yields null.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.RequestCharmStarredList;
import com.norverex.android.base.model.tip.TipCharm;
import com.norverex.common.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TipCharmListResponseHandler extends ResponseAck<List<TipCharm>, RequestCharmStarredList> {

    public static final String TAG = "p";

    public TipCharmListResponseHandler(RequestCharmStarredList request, ResponseCallback<List<TipCharm>, RequestCharmStarredList> callback) {
        super(request, callback);
    }

    /**
     * A non-object element makes getJSONObject throw and abandons the list. A null from
     * TipCharm.fromJSON drops just that entry, so 6 elements with 2 unparseable give 4.
     */
    private List parseTipCharms(JSONArray jsonArray) throws JSONException {
        Logger.debug(TAG, "  -- parseResultData() body-jsonArray : " +jsonArray.toString());

        List list = new ArrayList<TipCharm>();
        int n = jsonArray.length();
        JSONObject jsonObj;
        for (int i = 0; i < n; i++) {
            jsonObj = jsonArray.getJSONObject(i);
            TipCharm charm = TipCharm.fromJSON(jsonObj);
            if (charm != null) {
                list.add(charm);
            }
        }
        return list;
    }

    @Override
    protected List parseBody(int code, Integer subCode, String message, Object body) throws JSONException {
        List tipList = null;
        // A non-200 code returns null, not an empty list. A 200 body is checked as a JSONArray
        // before the cast.
        if (code == 200) {
            requireInstance(body, JSONArray.class);
            tipList = parseTipCharms((JSONArray) body);
        }
        return tipList;
    }
}
