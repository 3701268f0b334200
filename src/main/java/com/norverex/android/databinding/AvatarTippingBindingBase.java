/*
 * Holds the views of the avatar tipping layout and the tipping item they display, as an abstract
 * data-binding class whose concrete subclass supplies the binding logic. The static inflate
 * methods load that layout and return its binding, whose public fields give direct access to the
 * seven views, and setTippingViewModel is how callers hand over the item to show.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.tipping.TipDetailDisplayItem;
import com.norverex.android.gui.widget.EllipsizingTextView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class AvatarTippingBindingBase extends ViewDataBinding {
    /**
     * Set by subclasses through setTippingViewModel and read when they bind; it stays null until
     * that call.
     */
    protected TipDetailDisplayItem mTippingViewModel;

    @NonNull
    public final AvatarViewCharmed avatarView;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final EllipsizingTextView messageText;
    @NonNull
    public final TextView nameText;

    /**
     * Subclasses pass the views in exactly this positional order, which differs from the field
     * order; both ImageViews share a type, as do two of the TextViews, so swapping them compiles
     * but wires the wrong view.
     */
    protected AvatarTippingBindingBase(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AvatarViewCharmed avatarView, @NonNull ImageView badgeImage
        , @NonNull ImageView iconImage, @NonNull TextView nameText
        , @NonNull EllipsizingTextView messageText, @NonNull FrameLayout contentFrame
        , @NonNull TextView amountText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.badgeImage = badgeImage;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.messageText = messageText;
        this.contentFrame = contentFrame;
        this.amountText = amountText;
    }
    @NonNull
    public static AvatarTippingBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one was
        // installed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AvatarTippingBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast throws ClassCastException if the layout resource produces a binding of another
        // type.
        return (AvatarTippingBindingBase)inflateInternal(inflater, ResourceIds3.avatarTippingLayout, root, attachToRoot, component);
    }
    public abstract void setTippingViewModel(@Nullable TipDetailDisplayItem tippingViewModel);
}
