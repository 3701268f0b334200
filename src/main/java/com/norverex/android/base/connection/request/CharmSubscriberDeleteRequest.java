/*
 * Request to delete several entries by id, sent as a JSON object whose "idList" array holds every
 * id from the collection in iteration order. Equality and hashing delegate to the collection
 * itself, and toString appends the ids to the base description.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Objects;

public class CharmSubscriberDeleteRequest extends JsonRequest {

    /**
     * Declared as a raw Collection but filled only by the constructor with a Collection of
     * Integer, which the cast in getRequestBody relies on.
     */
    private Collection ids;

    public CharmSubscriberDeleteRequest(Collection<Integer> ids) {
        super("charm subscriber delete");
        this.ids = ids;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CharmSubscriberDeleteRequest that = (CharmSubscriberDeleteRequest) o;
        return Objects.equals(ids, that.ids);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        JSONArray ids = new JSONArray();
        // An empty collection yields {"idList":[]}; ids are copied one by one, so later changes to
        // the collection still show in bodies built afterward.
        for (Integer id : (Collection<Integer>) this.ids) {
            ids.put(id);
        }
        payload.put("idList", ids);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ids);
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "mIds=" + ids +
                '}';
    }
}
