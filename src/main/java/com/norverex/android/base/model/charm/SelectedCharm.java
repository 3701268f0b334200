/*
 * Pairs a charm id with a slot position. It can be written out as an org.json object by
 * serialising through Gson and reparsing the result, with value equality on both fields.
 */
package com.norverex.android.base.model.charm;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class SelectedCharm {
    @SerializedName("charmId")
    public final int charmId;
    @SerializedName("position")
    public final int position;

    public SelectedCharm(int charmId, int position) {
        this.charmId = charmId;
        this.position = position;
    }

    /**
     * Gson writes the fields under their SerializedName keys, giving {"charmId":5,"position":2}
     * for charm 5 at position 2. JSONObject then reparses that text, which is the source of the
     * declared JSONException.
     */
    public JSONObject toJson() throws JSONException {
        final Gson g = new Gson();
        return new JSONObject(g.toJson(this));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelectedCharm that = (SelectedCharm) o;
        return charmId == that.charmId &&
                position == that.position;
    }

    @Override
    public int hashCode() {
        return Objects.hash(charmId, position);
    }

    /**
     * Prints the position after an @ sign, so charm 5 at position 2 reads
     * SelectedCharm{charmId=5@2}.
     */
    @Override
    public String toString() {
        return "SelectedCharm{" +
                "charmId=" + charmId +
                '@' + position +
                '}';
    }
}
