/*
 * Abstract binding type for the layout it inflates, exposing six views as final fields that the
 * subclass fills through the protected constructor. Callers create an instance through the static
 * inflate methods. The three-argument form passes the process-wide default binding component to
 * the four-argument form, which asks ViewDataBinding to inflate the layout and return the binding
 * mapped to it.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class CardItemBinding2 extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.view.View background;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.cardview.widget.CardView cardView;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;

    protected CardItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View background
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.cardview.widget.CardView cardView
        , android.widget.ImageView imageView
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
    /**
     * The default component is whatever DataBindingUtil.setDefaultComponent last stored, and it
     * may be null.
     */
    @NonNull
    public static com.norverex.android.databinding.CardItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.norverex.android.databinding.CardItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true the inflated view is added to root. When root is non-null but
        // not attached to, root still supplies the layout params. The cast throws
        // ClassCastException if the binding mapped to this layout is not a CardItemBinding2.
        return (com.norverex.android.databinding.CardItemBinding2) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_push_to_talk_button, root, attachToRoot, bindingComponent);
    }
}
