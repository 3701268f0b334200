/*
 * Holds typed references to a card overlay layout's views: a ConstraintLayout root, a
 * RelativeLayout overlay, four AppCompat image views and a title text. The constructor stores the
 * views it is given and passes the component, root and local field count to ViewDataBinding. It
 * declares no variables or inflate methods, so any binding behaviour lives in concrete subclasses.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CardOverlayBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RelativeLayout overlayLayout;
    @NonNull
    public final AppCompatImageView imageView1;
    @NonNull
    public final AppCompatImageView imageView2;
    @NonNull
    public final AppCompatImageView imageView3;
    @NonNull
    public final AppCompatImageView imageView4;
    @NonNull
    public final AppCompatTextView titleText;

    protected CardOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, RelativeLayout overlayLayout, AppCompatImageView imageView1, AppCompatImageView imageView2, AppCompatImageView imageView3, AppCompatImageView imageView4, AppCompatTextView titleText) {
        // The local field count sizes the base class's table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.overlayLayout = overlayLayout;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.titleText = titleText;
    }

}
