/*
 * Identifies a contact or a group by a numeric id plus a group flag. It can be built from a
 * Profile, a JSON object or raw values, and it is passed between components as a Parcelable.
 * Equality and hashing use both values, so the same id as a group and as a non-group are different
 * identifiers. writeToParcel writes the flag first, as a one-element boolean array, and then the
 * id; the CREATOR reads them back in that order.
 */
package com.norverex.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norverex.android.base.profiles.Profile;

import org.json.JSONObject;

import java.util.Objects;

public class ContactableIdentifier implements Parcelable {

    private long id = -1;
    private boolean group;

    public static final Parcelable.Creator<ContactableIdentifier> CREATOR = new Creator<ContactableIdentifier>() {
        @Override
        public ContactableIdentifier createFromParcel(Parcel parcel) {
            // The one-element array matches what writeToParcel writes, and reading the array
            // before the long keeps the Parcel position aligned with the write order.
            boolean[] booleanArray = new boolean[1];
            parcel.readBooleanArray(booleanArray);
            return new ContactableIdentifier(parcel.readLong(), booleanArray[0]);
        }

        @Override
        public ContactableIdentifier[] newArray(int i) {
            return new ContactableIdentifier[i];
        }
    };

    /**
     * Returns null for a null profile, whereas the Profile constructor would dereference it.
     */
    public static ContactableIdentifier fromProfile(Profile profile) {
        return profile != null ? new ContactableIdentifier(profile) : null;
    }

    public ContactableIdentifier(Profile profile) {
        this.id = profile.getId();
        this.group = profile.isGroup();
    }

    public ContactableIdentifier(long id, boolean isGroup) {
        this.id = id;
        this.group = isGroup;
    }

    public ContactableIdentifier(JSONObject object) {
        // When the JSON keys are missing, the org.json defaults apply: id 0 and group false, not
        // the field's initial -1.
        this.id = object.optLong("id");
        this.group = object.optBoolean("is group");
    }

    public long getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ContactableIdentifier) {
            ContactableIdentifier other = (ContactableIdentifier) o;
            return other.getId() == getId() && other.isGroup() == isGroup();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, group);
    }

    @Override
    public String toString() {
        // Example: id 42 as a group gives " (42) group", with the leading space included; a
        // non-group gives " (42)".
        return " (" + id + ")" +
                (group ? " group" : "");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeBooleanArray(new boolean[] {
                isGroup()
        });
        parcel.writeLong(getId());
    }
}
