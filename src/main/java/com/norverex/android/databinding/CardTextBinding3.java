/*
 * Abstract binding for a layout with one CardView and two TextViews, exposed as final fields that
 * the generated subclass fills once through the constructor. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with the card_text layout resource. The three-argument form
 * fills in DataBindingUtil's default component, so callers only pass one when they need custom
 * binding adapters.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class CardTextBinding3 extends ViewDataBinding {
    @NonNull
    public final TextView text;
    @NonNull
    public final CardView card;
    @NonNull
    public final TextView caption;

    protected CardTextBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , TextView text
        , CardView card
        , TextView caption
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
        this.card = card;
        this.caption = caption;
    }

    @NonNull
    public static CardTextBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default component, which is null unless one was set on
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CardTextBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only while the binding registered for card_text is a subclass of this
        // type.
        return (CardTextBinding3) ViewDataBinding.inflateInternal(inflater, ResourceIds3.card_text, root, attachToRoot, component);
    }
}
