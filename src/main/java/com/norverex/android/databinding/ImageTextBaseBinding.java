/*
 * Abstract base binding that holds an image view and a text view as public final fields;
 * subclasses set them once through the constructor, which passes the local field count on to
 * ViewDataBinding.
 */
package com.norverex.android.databinding;

import android.view.View;

public abstract class ImageTextBaseBinding extends androidx.databinding.ViewDataBinding {
    // views
    public final android.widget.ImageView imageView;
    public final android.widget.TextView textView;

    protected ImageTextBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imageView
        , android.widget.TextView textView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }
}
