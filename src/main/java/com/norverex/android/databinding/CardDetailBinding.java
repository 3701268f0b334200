/*
 * Abstract binding exposing the background, card, container, image and two text views of the card
 * detail layout. Its static inflate methods build it through the data-binding runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class CardDetailBinding extends ViewDataBinding { 

    @NonNull
    public final View background;

    @NonNull
    public final CardView card;

    @NonNull
    public final ConstraintLayout container;

    /**
     * The only nullable view here, so callers must null-check it before use.
     */
    @Nullable
    public final ImageView image;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Arguments arrive as background, container, card, image, title, subtitle, which is not the
     * field declaration order.
     */
    protected CardDetailBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final View background,
            final ConstraintLayout container,
            final CardView card,
            final ImageView image,
            final TextView title,
            final TextView subtitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.background = background;
        this.container = container;
        this.card = card;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Delegates with the default binding component; with attachToRoot false, the parent only
     * supplies layout params.
     */
    @NonNull
    public static CardDetailBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return CardDetailBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the runtime's result to this type; if the layout's binding is of another type, the
     * cast throws ClassCastException here.
     */
    @NonNull
    public static CardDetailBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((CardDetailBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.card_detail, root, attachToRoot, bindingComponent));
    }
}
