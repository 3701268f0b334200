/*
 * Abstract binding for a card that wraps one text view, created through the static inflate
 * methods.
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

public abstract class CardTextViewBinding extends ViewDataBinding { 

    @NonNull
    public final CardView card;

    @NonNull
    public final TextView text;

    /**
     * Stores the card and text views that a subclass passes up once the runtime has resolved them.
     */
    protected CardTextViewBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final CardView card,
            final TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.card = card;
        this.text = text;
    }

    /**
     * Uses DataBindingUtil's default component; attachToRoot decides whether the inflated card is
     * added to root.
     */
    @NonNull
    public static CardTextViewBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return CardTextViewBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates card_text_view and returns its binding, cast to this abstract type.
     */
    @NonNull
    public static CardTextViewBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((CardTextViewBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.card_text_view, root, attachToRoot, bindingComponent));
    }
}
