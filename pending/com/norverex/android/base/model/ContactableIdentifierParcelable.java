/*
 * Makes a ContactableIdentifier parcelable by writing its group flag and then its id. The CREATOR
 * reads both back in that order and rebuilds the object through the id and group constructor.
 */
package com.norverex.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.norverex.core.model.ChangeEvent;
import com.norverex.core.model.identifier.ContactableIdentifier;

/**
 * A ContactableIdentifier that can be written to a Parcel.
 */
public class ContactableIdentifierParcelable extends ContactableIdentifier implements Parcelable {

    public ContactableIdentifierParcelable(ChangeEvent changeEvent) {
        super(changeEvent);
    }

    public ContactableIdentifierParcelable(long newId, boolean newIsGroup) {
        super(newId, newIsGroup);
    }

    /**
     * createFromParcel and newArray delegate to the two helper methods below.
     */
    public static final Parcelable.Creator<ContactableIdentifierParcelable> CREATOR = new Parcelable.Creator<ContactableIdentifierParcelable>()
    {
        public ContactableIdentifierParcelable createFromParcel(Parcel in)
        {
            return readFromParcel(in);
        }

        public ContactableIdentifierParcelable[] newArray(int size)
        {
            return createArray(size);
        }

        public ContactableIdentifierParcelable readFromParcel(Parcel in)
        {
            // The flag travels as a one-element array, so the read needs an array of the same
            // length, preallocated, for Parcel to fill.
            boolean[] data = new boolean[1];
            in.readBooleanArray(data);
            // The long is read after the array, matching the order writeToParcel uses.
            return new ContactableIdentifierParcelable(in.readLong(), data[0]);
        }

        public ContactableIdentifierParcelable[] createArray(int size)
        {
            return new ContactableIdentifierParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // written in the order the creator reads them back
        dest.writeBooleanArray(new boolean[] { isGroup() });
        dest.writeLong(getId());
    }
}
