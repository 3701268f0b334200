/*
 * Abstract binding holding a CardView and an ImageView, which the protected constructor stores for
 * subclasses. It has no inflate helpers, so instances come from a concrete subclass.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ImageCardBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.ImageView imageView;

    protected ImageCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardView
        , android.widget.ImageView imageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.imageView = imageView;
    }
}
