/*
 * Holds final, non-null references to the seven views of an avatar card, three of them avatar
 * widgets, so callers reach them as fields instead of looking them up. The class is abstract: a
 * subclass constructor supplies every view, and the ViewDataBinding base keeps the binding
 * component, the root and the count of observed fields.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class AvatarCardBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AvatarViewCharmed primaryAvatar;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final LinearLayout detailsLayout;
    @NonNull
    public final AvatarViewCharmed secondaryAvatar;
    @NonNull
    public final AvatarViewCharmed tertiaryAvatar;
    @NonNull
    public final CardView cardView;

    /**
     * Passes the first three arguments up to ViewDataBinding and stores each view as given, with
     * no check here, so the caller must pass views that exist in the inflated card.
     */
    protected AvatarCardBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, AvatarViewCharmed primaryAvatar, TextView nameView
            , LinearLayout detailsLayout, AvatarViewCharmed secondaryAvatar
            , AvatarViewCharmed tertiaryAvatar, CardView cardView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.primaryAvatar = primaryAvatar;
        this.nameView = nameView;
        this.detailsLayout = detailsLayout;
        this.secondaryAvatar = secondaryAvatar;
        this.tertiaryAvatar = tertiaryAvatar;
        this.cardView = cardView;
    }
}
