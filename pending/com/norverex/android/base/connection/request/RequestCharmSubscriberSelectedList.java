/*
 * Builds a request for up to 50 ids, copying the caller's list when it is constructed. It
 * serializes the copy as a single "id" field when it holds one id, and as an "idList" array
 * otherwise. Equality and hashing depend on the id list alone, so two requests with the same ids
 * in the same order are equal.
 */
package com.norverex.android.base.connection.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norverex.android.base.connection.Request;

public class RequestCharmSubscriberSelectedList extends Request {

    private List<Long> ids;

    public RequestCharmSubscriberSelectedList(List<Long> ids) {
        // More than 50 ids throws at construction, and a null list fails on size() with a
        // NullPointerException.
        if (ids.size() > 50) {
            throw new TooManyIdsException();
        }

        // The copy keeps later changes to the caller's list out of this request, its hash and its
        // payload.
        this.ids = new ArrayList<>(ids);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RequestCharmSubscriberSelectedList.class != o.getClass()) return false;
        RequestCharmSubscriberSelectedList that = (RequestCharmSubscriberSelectedList) o;
        return Objects.equals(ids, that.ids);
    }

    @Override
    protected JSONObject toPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        // An empty list goes to the else branch and is sent as an empty idList array.
        if (ids.size() == 1) {
            payload.put("id", ids.get(0));
        } else {
            payload.put("idList", new JSONArray(ids));
        }

        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ids);
    }

    public List<Long> getIds() {
        return Collections.unmodifiableList(ids);
    }

    @Override
    public String getCommand() {
        return "charm subscriber selected list";
    }

    private class TooManyIdsException extends RuntimeException {
        public TooManyIdsException() {
            super("Each request can only handle up to 50 IDs");
        }
    }
}
