/*
 * Immutable product line record, parsed from JSON and passed between Android components as a
 * Parcelable. createFromJson requires "id" and "name" and turns a null or missing "description"
 * into an empty string. On any failure it logs and returns null. Equality and hashing use id
 * alone, so two lines with the same id but different names compare equal.
 */
package com.norverex.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONObject;

import com.norverex.common.Logger;

public class ProductLine implements Parcelable {
    private static final String TAG = ProductLine.class.getSimpleName();

    public static ProductLine createFromJson(final JSONObject json) {
        try {
            final int inId = json.getInt("id");
            final String inName = json.getString("name");
            // For example, {"id":3,"name":"A"} gives description "", never null. Only the parcel
            // path below can produce a null description.
            final String inDescription = json.isNull("description") ? "" : json.optString("description");
            return new ProductLine(inId, inName, inDescription);
        } catch (Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
        }
        return null;
    }

    /**
     * Android finds this field by name when it recreates a ProductLine from a parcel.
     */
    public static final Creator<ProductLine> CREATOR = new ProductLineCreator();

    public final int id;

    public final String name;

    public final String description;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ProductLine.class != o.getClass()) return false;
        ProductLine that = (ProductLine) o;
        return (id == that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "ProductLine{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each string is preceded by a presence byte so that a null survives the round trip. The field
     * order must match ProductLine(Parcel): id, then flag and name, then flag and description.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((name != null ? (byte) 1 : (byte) 0));
        if (name != null) {
            dest.writeString(name);
        }
        dest.writeByte((description == null ? (byte) 0 : (byte) 1));
        if (description != null) {
            dest.writeString(description);
        }
    }

    private ProductLine(int inId, String inName, String inDescription) {
        id = inId;
        name = inName;
        description = inDescription;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change there must be
     * mirrored here.
     */
    ProductLine(Parcel in) {
        id = in.readInt();
        if (in.readByte() == 1) {
            name = in.readString();
        } else {
            name = null;
        }
        if (in.readByte() == 1) {
            description = in.readString();
        } else {
            description = null;
        }
    }
}
