/*
 * Holds the typed view references for a profile card with three avatar views, a name label, a
 * container and the card itself, all filled in by a concrete subclass. There is no inflate method,
 * so instances come only through a subclass constructor.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class CardProfileBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AvatarViewCharmed avatar;
    @NonNull
    public final CardView card;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final AvatarViewCharmed secondAvatar;
    @NonNull
    public final AvatarViewCharmed thirdAvatar;

    protected CardProfileBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout rootLayout
        , AvatarViewCharmed avatar
        , TextView nameView
        , LinearLayout container
        , AvatarViewCharmed secondAvatar
        , AvatarViewCharmed thirdAvatar
        , CardView card
        ) {
        // The field named root stores the rootLayout argument, not the root parameter. getRoot()
        // from ViewDataBinding still returns the view passed here to super.
        super(bindingComponent, root, localFieldCount);
        this.root = rootLayout;
        this.avatar = avatar;
        this.nameView = nameView;
        this.container = container;
        this.secondAvatar = secondAvatar;
        this.thirdAvatar = thirdAvatar;
        this.card = card;
    }
}
