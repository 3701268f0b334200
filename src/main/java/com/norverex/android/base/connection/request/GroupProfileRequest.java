/*
 * Request for a group profile, looked up by numeric id, by name, or both, with an optional
 * extended flag. The constructor rejects the case where both id and name are null, and the
 * name-only form fills in the rest. All three fields go into the body and into equality.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class GroupProfileRequest extends JsonRequest {

    private final Long groupId;
    private final String name;
    private final Boolean extended;

    public GroupProfileRequest(final Long groupId,
                               final String name,
                               final Boolean extended
    ) {
        super("group profile", 2);
        // Guards the lookup key: with id and name both null, no request object is created at all.
        if( groupId == null && name == null ) {
            throw new IllegalArgumentException("id and name cannot be both null");
        }
        this.groupId = groupId;
        this.name = name;
        this.extended = extended;
    }

    public GroupProfileRequest(final String name) {
        // Name-only lookup with an explicit false flag, so the body carries "extended": false
        // rather than omitting it.
        this(null, name, Boolean.FALSE);
    }

    @Override
    public boolean equals(Object o) {
        if( this == o ) {
            return true;
        }
        // Uses instanceof rather than comparing classes, so a subclass instance with the same
        // field values also compares equal.
        if( !(o instanceof GroupProfileRequest) ) {
            return false;
        }
        GroupProfileRequest other = (GroupProfileRequest) o;
        return Objects.equals(groupId, other.groupId) &&
               Objects.equals(name, other.name) &&
               Objects.equals(extended, other.extended);
    }

    @Override
    public JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject body = new JSONObject();
        // A null id or name is left out of the body, as org.json removes keys put with null.
        body.put("id", groupId);
        body.put("name", name);
        body.put("extended", extended);
        return body;

    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, name, extended);
    }
}
