/*
 * Gives typed access to the views of the home screen layout: toolbar, app bar, scroll container,
 * cards, widgets, icons and a spacer, each held in a final field. Four of the fields hold other
 * binding objects instead of plain views, so nested layouts are reached through them. The class is
 * abstract, so each instance is a subclass instance that passes every reference to the protected
 * constructor. The two static inflate methods are how callers obtain one. The shorter overload
 * supplies the default binding component and delegates to the longer one, which inflates through
 * ViewDataBinding.inflateInternal and casts the result.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.ComposeTextButton;
import com.norverex.android.gui.widget.UserReputationWidget;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileView;
import com.norverex.android.gui.widget.home.BalanceWidget;
import com.norverex.android.gui.widget.home.NewsFeedWidget;
import com.norverex.android.gui.widget.home.StoreWidget;

/**
 * Because this type is abstract, callers get instances through inflate rather than by constructing
 * one.
 */
public abstract class HomeBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    /**
     * headerSection, footerSection, profileSwitcher and includedLayout are typed as binding
     * classes, not views. Their own view fields are reached through them, for example
     * headerSection followed by one of its fields.
     */
    @NonNull
    public final CardItemBinding headerSection;

    @NonNull
    public final AvatarCardBinding footerSection;

    @NonNull
    public final ComposeTextButton actionButton;

    @NonNull
    public final CardView balanceCard;

    @NonNull
    public final BalanceWidget balanceWidget;

    @NonNull
    public final NewsFeedWidget newsFeedWidget;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final StoreWidget storeWidget;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final CardProfileBinding profileSwitcher;

    @NonNull
    public final ChatSwitchProfileView chatSwitchProfile;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * This field is the platform android.widget.Toolbar, not the AppCompat or Material one. Code
     * that hands it to an API expecting the AppCompat type will not compile.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final UserReputationWidget reputationWidget;

    @NonNull
    public final Space spacer;

    @NonNull
    public final ImageView topIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ImageView thirdIcon;

    @NonNull
    public final ImageView fourthIcon;

    @NonNull
    public final ComposeHostBinding4 includedLayout;

    /**
     * Parameters are assigned to fields in the same order. Several share a type, such as the five
     * ImageViews and the two TextViews, so a swap at the call site compiles silently and binds the
     * wrong view.
     */
    protected HomeBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleText, CardItemBinding headerSection,
            AvatarCardBinding footerSection, ComposeTextButton actionButton,
            CardView balanceCard, BalanceWidget balanceWidget,
            NewsFeedWidget newsFeedWidget, NestedScrollView scrollContainer,
            StoreWidget storeWidget, ImageView avatarImage,
            TextView subtitleText, CardProfileBinding profileSwitcher,
            ChatSwitchProfileView chatSwitchProfile, AppBarLayout appBar,
            ConstraintLayout contentLayout, Toolbar toolbar,
            LinearLayout rowLayout, UserReputationWidget reputationWidget,
            Space spacer, ImageView topIcon,
            ImageView secondIcon, ImageView thirdIcon,
            ImageView fourthIcon, ComposeHostBinding4 includedLayout) {
        // The base class receives the binding component, the root view and the number of
        // observable local fields before any field here is set, as Java requires.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.headerSection = headerSection;
        this.footerSection = footerSection;
        this.actionButton = actionButton;
        this.balanceCard = balanceCard;
        this.balanceWidget = balanceWidget;
        this.newsFeedWidget = newsFeedWidget;
        this.scrollContainer = scrollContainer;
        this.storeWidget = storeWidget;
        this.avatarImage = avatarImage;
        this.subtitleText = subtitleText;
        this.profileSwitcher = profileSwitcher;
        this.chatSwitchProfile = chatSwitchProfile;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.rowLayout = rowLayout;
        this.reputationWidget = reputationWidget;
        this.spacer = spacer;
        this.topIcon = topIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.includedLayout = includedLayout;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent returns the app-wide component, which may be null if
        // none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on ResourceIds3.homeLayout being the layout bound to this class. When
        // attachToRoot is true and root is non-null, the layout is added to root.
        return (HomeBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.homeLayout, root, attachToRoot, bindingComponent);
    }
}
