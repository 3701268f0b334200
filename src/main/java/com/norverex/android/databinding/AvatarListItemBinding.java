/*
 * Holds the views of an avatar list row as final fields and turns the layout into a typed binding.
 * The inflate overloads are the entry point. The three-argument overload passes the library's
 * default binding component to the four-argument one. That overload asks
 * ViewDataBinding.inflateInternal to inflate the layout named by ResourceIds3.avatarListItem and
 * casts the result. The protected constructor only stores the views it is handed, so each field is
 * exactly what the subclass passed in.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class AvatarListItemBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final AvatarViewCharmed firstAvatar;
    public final ImageView badgeImage;
    public final TextView nameText;
    public final ConstraintLayout secondaryLayout;
    public final AvatarViewCharmed secondAvatar;
    public final AvatarViewCharmed thirdAvatar;

    protected AvatarListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , AvatarViewCharmed firstAvatar
        , ImageView badgeImage
        , TextView nameText
        , ConstraintLayout secondaryLayout
        , AvatarViewCharmed secondAvatar
        , AvatarViewCharmed thirdAvatar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.firstAvatar = firstAvatar;
        this.badgeImage = badgeImage;
        this.nameText = nameText;
        this.secondaryLayout = secondaryLayout;
        this.secondAvatar = secondAvatar;
        this.thirdAvatar = thirdAvatar;
    }

    public static AvatarListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent() returns whatever was set with setDefaultComponent
        // and may be null; both overloads still end on the same inflate path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AvatarListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AvatarListItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.avatarListItem, root, attachToRoot, bindingComponent);
    }
}
