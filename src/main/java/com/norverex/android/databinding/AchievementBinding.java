/*
 * Gives typed access to the views of the achievement layout: each view the layout exposes is held
 * in a final field, so callers do not look views up by id. The class is abstract, so each instance
 * is a subclass instance whose constructor passes every view to the protected constructor here.
 * The two static inflate methods are how callers obtain one. The shorter overload fills in the
 * default binding component and delegates to the longer one. The longer one inflates the layout
 * through ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.achievements.views.StarburstView;

/**
 * Because this type is abstract, callers get instances through inflate rather than by constructing
 * one.
 */
public abstract class AchievementBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout profileCard;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final RecyclerView achievementList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView pointsText;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ImageView lockImage;

    @NonNull
    public final StarburstView starburstLarge;

    @NonNull
    public final ImageView ribbonImage;

    @NonNull
    public final StarburstView starburstSmall;

    @NonNull
    public final TextView rankText;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final ImageView checkImage;

    @NonNull
    public final TextView countText;

    /**
     * The argument order must line up with the field each value is stored in. Many parameters
     * share a type, for example eight TextViews and six ImageViews, so a swapped pair would still
     * compile but bind the wrong view.
     */
    protected AchievementBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout profileCard,
            ImageView avatarImage, RecyclerView achievementList,
            TextView titleText, ImageView badgeImage, LinearLayout progressLayout,
            TextView progressText, ImageView iconImage, TextView pointsText,
            View dividerTop, View dividerBottom, ConstraintLayout headerLayout,
            LinearLayout footerLayout, TextView descriptionText, TextView dateText,
            ImageView lockImage,
            StarburstView starburstLarge,
            ImageView ribbonImage,
            StarburstView starburstSmall,
            TextView rankText, TextView levelText,
            ImageView checkImage,
            TextView countText) {
        // Java requires the base constructor to run before the fields are set. localFieldCount
        // tells the base class how many observable local fields it will track.
        super(bindingComponent, root, localFieldCount);
        this.profileCard = profileCard;
        this.avatarImage = avatarImage;
        this.achievementList = achievementList;
        this.titleText = titleText;
        this.badgeImage = badgeImage;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.iconImage = iconImage;
        this.pointsText = pointsText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.descriptionText = descriptionText;
        this.dateText = dateText;
        this.lockImage = lockImage;
        this.starburstLarge = starburstLarge;
        this.ribbonImage = ribbonImage;
        this.starburstSmall = starburstSmall;
        this.rankText = rankText;
        this.levelText = levelText;
        this.checkImage = checkImage;
        this.countText = countText;
    }

    @NonNull
    public static AchievementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent returns whatever component was set app-wide, and
        // this may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AchievementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true and a non-null root, the inflated layout is added to root, as
        // with LayoutInflater. The cast relies on ResourceIds3.achievementLayout being the layout
        // bound to this class.
        return (AchievementBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.achievementLayout, root, attachToRoot, bindingComponent);
    }
}
