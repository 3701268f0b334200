/*
 * Holds the title, subtitle and avatar views of the charmed_avatar layout and inflates that layout
 * into a binding of this type. It has no variables of its own and adds nothing beyond view access
 * and inflation to ViewDataBinding.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class CharmedAvatarBinding2 extends ViewDataBinding {

    /**
     * The three views come in already located and are kept in public final fields, so callers can
     * reach them without findViewById. localFieldCount is passed straight to ViewDataBinding.
     */
    protected CharmedAvatarBinding2(Object bindingComponent, View root, int localFieldCount, android.widget.TextView titleTextView, android.widget.TextView subtitleTextView, com.norverex.android.gui.widget.avatar.AvatarViewCharmed avatarView) {
        super(bindingComponent, root, localFieldCount);
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
        this.avatarView = avatarView;
    }

    // views
    @NonNull
    public final android.widget.TextView titleTextView;
    @NonNull
    public final android.widget.TextView subtitleTextView;
    @NonNull
    public final com.norverex.android.gui.widget.avatar.AvatarViewCharmed avatarView;

    public static CharmedAvatarBinding2 inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        // Uses the DataBindingComponent set as default through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CharmedAvatarBinding2 inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if this layout is bound to a binding class that does
        // not extend this one.
        return (CharmedAvatarBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.charmed_avatar, root, attachToRoot, component);
    }
}
