/*
 * Declares the nine views of the tipping_item layout: a root ConstraintLayout, a ComposeView, two
 * text views and five images. It also inflates that layout into a binding of this type.
 * DualPanelBinding holds two of these as its panels. The short inflate passes the default
 * component to the four-argument form, which calls inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class TippingItemBinding extends ViewDataBinding {

    /**
     * Every view field is public and final, so callers write to the views directly rather than
     * through binding variables.
     */
    public final ConstraintLayout rootLayout;
    public final ImageView avatarImage;
    public final TextView titleText;
    /**
     * A Compose host placed inside a view-based row; its content is set by callers.
     */
    public final ComposeView composeView;
    public final ImageView badgeImage;
    public final TextView subtitleText;
    public final ImageView iconImage;
    /**
     * leftIcon and rightIcon are separate from iconImage, and each is set on its own by the
     * constructor.
     */
    public final ImageView leftIcon;
    public final ImageView rightIcon;

    protected TippingItemBinding(final Object component, final View view,
                                 final int localFieldCount, final ConstraintLayout rootLayout,
                                 final ImageView avatarImage, final TextView titleText,
                                 final ComposeView composeView, final ImageView badgeImage,
                                 final TextView subtitleText, final ImageView iconImage,
                                 final ImageView leftIcon, final ImageView rightIcon) {
        // localFieldCount tells the base class how many observable fields this item tracks.
        super(component, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.composeView = composeView;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    @NonNull
    public static TippingItemBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static TippingItemBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates tipping_item and casts the result; the view is added to root only when
        // attachToRoot is true.
        return (TippingItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.tipping_item,
                root, attachToRoot, component);
    }
}
