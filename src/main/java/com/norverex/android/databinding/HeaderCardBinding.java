/*
 * Declares the views of the header_card layout: an avatar, a badge, a title, a subtitle and an
 * included ProgressBarBinding10. It also inflates that layout into a binding of this type. The
 * three-argument inflate passes the default component to the four-argument form, which calls
 * inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class HeaderCardBinding extends ViewDataBinding {

    /**
     * The root layout is exposed with the other views, so callers can change the whole card
     * through it.
     */
    public final ConstraintLayout rootLayout;
    public final ImageView avatarImage;
    /**
     * An included layout's binding, not a view; its own views are reached through this object.
     */
    public final ProgressBarBinding10 headerBinding;
    public final ImageView badgeImage;
    public final TextView titleText;
    public final TextView subtitleText;

    protected HeaderCardBinding(final Object component, final View view,
                                final int localFieldCount, final ConstraintLayout rootLayout,
                                final ImageView avatarImage, final ProgressBarBinding10 headerBinding,
                                final ImageView badgeImage, final TextView titleText,
                                final TextView subtitleText) {
        // localFieldCount is the number of observable fields the base class tracks for the card.
        super(component, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.headerBinding = headerBinding;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static HeaderCardBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent() is used as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static HeaderCardBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates header_card and casts the result to this type; attachToRoot decides whether the
        // card is added to root.
        return (HeaderCardBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.header_card,
                root, attachToRoot, component);
    }
}
