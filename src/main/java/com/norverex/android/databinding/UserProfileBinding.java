/*
 * Declares the view references for the user profile layout, including the binding of an included
 * header, and inflates that layout through ViewDataBinding.inflateInternal. The constructor stores
 * eighteen values in final public fields. A UserProfileViewModel is declared in mUserProfile, and
 * setUserProfile is left abstract for the concrete subclass.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class UserProfileBinding extends ViewDataBinding {


    public final TintDisableableImageView avatarIcon;

    public final LinearLayout contentContainer;

    public final TextView titleLabel;

    /**
     * A nested binding rather than a view: it owns the included header's views, which are reached
     * through its own fields.
     */
    public final UserProfileActionsBinding headerInclude;

    public final ImageView coverImage;

    public final ImageView backgroundImage;

    public final TextView nameLabel;

    public final AppBarLayout appBar;

    public final AvatarViewCharmed avatarView;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final CoordinatorLayout coordinator;

    public final ImageView shareIcon;

    public final ConstraintLayout infoLayout;

    public final EmojiTextView bioText;

    public final TextView statusText;

    public final RelativeLayout headerLayout;
    /**
     * Protected and mutable; nothing in this class assigns it.
     */
    protected UserProfileViewModel mUserProfile;
    public final TextView subtitleLabel;
    public final Toolbar toolbar;

    /**
     * Arguments are positional: the included header binding is the fourth, among plain views.
     * Three ImageView and four TextView arguments share types, so their order alone decides which
     * field gets which view.
     */
    protected UserProfileBinding(Object obj, View view, int i, TintDisableableImageView tintDisableableImageView, LinearLayout linearLayout, TextView textView, UserProfileActionsBinding userProfileActionsBinding, ImageView imageView, ImageView imageView2, TextView textView2, AppBarLayout appBarLayout, AvatarViewCharmed avatarViewCharmed, CollapsingToolbarLayout collapsingToolbarLayout, CoordinatorLayout coordinatorLayout, ImageView imageView3, ConstraintLayout constraintLayout, EmojiTextView emojiTextView, TextView textView3, RelativeLayout relativeLayout, TextView textView4, Toolbar toolbar2) {
        super(obj, view, i);
        this.avatarIcon = tintDisableableImageView;
        this.contentContainer = linearLayout;
        this.titleLabel = textView;
        this.headerInclude = userProfileActionsBinding;
        this.coverImage = imageView;
        this.backgroundImage = imageView2;
        this.nameLabel = textView2;
        this.appBar = appBarLayout;
        this.avatarView = avatarViewCharmed;
        this.collapsingToolbar = collapsingToolbarLayout;
        this.coordinator = coordinatorLayout;
        this.shareIcon = imageView3;
        this.infoLayout = constraintLayout;
        this.bioText = emojiTextView;
        this.statusText = textView3;
        this.headerLayout = relativeLayout;
        this.subtitleLabel = textView4;
        this.toolbar = toolbar2;
    }

    public static UserProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses DataBindingUtil's default component; z is the attach-to-parent flag.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    public static UserProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // The cast holds only if inflateInternal returns a UserProfileBinding for
        // ResourceIds3.user_profile; otherwise it throws ClassCastException.
        return (UserProfileBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.user_profile, viewGroup, z, obj);
    }

    /**
     * Abstract; the concrete binding decides how the view model is stored and applied.
     */
    public abstract void setUserProfile(UserProfileViewModel userProfileViewModel);
}
