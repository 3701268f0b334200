/*
 * Abstract binding that holds the badge, avatar, status and action images, the title widget and
 * the card of a home title layout. It has no inflate methods, so instances come only from
 * subclasses through the protected constructor.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.widget.home.HomeTitleWidget;

public abstract class HomeTitleBinding extends ViewDataBinding { 

    @NonNull
    public final ImageView actionImage;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView statusImage;

    @NonNull
    public final HomeTitleWidget titleWidget;

    /**
     * Views are taken in the order badge, avatar, status, action, title widget, card, which
     * differs from the field order.
     */
    protected HomeTitleBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final ImageView badgeImage,
            final ImageView avatarImage,
            final ImageView statusImage,
            final ImageView actionImage,
            final HomeTitleWidget titleWidget,
            final CardView card
    ) {
        super(bindingComponent, root, localFieldCount);
        this.badgeImage = badgeImage;
        this.avatarImage = avatarImage;
        this.statusImage = statusImage;
        this.actionImage = actionImage;
        this.titleWidget = titleWidget;
        this.card = card;
    }
}
