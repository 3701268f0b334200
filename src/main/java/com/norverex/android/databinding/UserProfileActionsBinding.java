/*
 * Abstract base holding a profile sheet's views: six BottomSheetActionWidget actions, the avatar,
 * the name, status and bio text, a TabLayout and a FragmentContainerView. A subclass passes them
 * once through the constructor and implements setUserProfile. The UserProfileViewModel field is
 * left for the subclass to use.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiTextView;

public abstract class UserProfileActionsBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The six action widgets and the two TextViews share types and are mixed in with other views,
     * so only the order maps them. action5 and action6 come after nameView and tabLayout, not
     * after action4.
     */
    protected UserProfileActionsBinding(Object _bindingComponent, View _root, int _localFieldCount
, com.norverex.android.gui.widget.BottomSheetActionWidget action1
, com.norverex.android.gui.widget.BottomSheetActionWidget action2
, com.norverex.android.gui.widget.BottomSheetActionWidget action3
, com.norverex.android.gui.widget.BottomSheetActionWidget action4
, ImageView avatarView
, TextView nameView
, com.norverex.android.gui.widget.BottomSheetActionWidget action5
, TextView statusView
, com.google.android.material.tabs.TabLayout tabLayout
, com.norverex.android.gui.widget.BottomSheetActionWidget action6
, androidx.fragment.app.FragmentContainerView fragmentContainer
, EmojiTextView bioView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.action1 = action1;
        this.action2 = action2;
        this.action3 = action3;
        this.action4 = action4;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.action5 = action5;
        this.statusView = statusView;
        this.tabLayout = tabLayout;
        this.action6 = action6;
        this.fragmentContainer = fragmentContainer;
        this.bioView = bioView;
    }

    /**
     * Abstract; the annotation allows null.
     */
    public abstract void setUserProfile(@Nullable com.norverex.android.gui.userprofile.UserProfileViewModel userProfile);

    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action1;
    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action2;
    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action3;
    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action4;
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action5;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final com.norverex.android.gui.widget.BottomSheetActionWidget action6;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView fragmentContainer;
    /**
     * bioView is an EmojiTextView, unlike the plain TextViews used for the name and status.
     */
    @NonNull
    public final EmojiTextView bioView;
    /**
     * Starts null; this class never assigns it.
     */
    @Nullable
    protected com.norverex.android.gui.userprofile.UserProfileViewModel mUserProfile;
}
