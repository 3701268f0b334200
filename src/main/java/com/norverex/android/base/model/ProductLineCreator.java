package com.norverex.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link ProductLine} back from the parcel that its writeToParcel filled.
 */
class ProductLineCreator implements Parcelable.Creator<ProductLine> {

    @Override
    public ProductLine createFromParcel(Parcel in) {
        return new ProductLine(in);
    }

    @Override
    public ProductLine[] newArray(int size) {
        return new ProductLine[size];
    }
}
