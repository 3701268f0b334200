/*
 * Request for statistics of one group, sent as {"id": groupId}, with equality and hashing based
 * only on that id.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

public class GroupStatsRequest extends JsonRequest {

    private final long groupId;

    public GroupStatsRequest(long groupId) {
        super("group stats", 2);
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupStatsRequest that = (GroupStatsRequest) o;
        return groupId == that.groupId;
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", groupId);
        return payload;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same value Long.hashCode gives; groupId 5
        // gives 5, and 1L<<32 gives 1.
        return (int) (groupId ^ (groupId >>> 32));
    }
}
