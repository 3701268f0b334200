/*
 * Abstract data-binding holder for a profile detail layout, exposing twenty-one of its views as
 * public final fields. Its only logic is the constructor, which copies the views handed in by a
 * concrete subclass; there are no inflate helpers or variables here, so any binding behaviour
 * lives in the subclass.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProfileDetailBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final TextView countLabel;
    @NonNull
    public final TextView countText;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView closeIcon;
    /**
     * Typed as a plain View, so any kind of view in the layout can back it.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView iconView;
    public final ImageView labelIcon;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final RecyclerView messagesList;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout statsContainer;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView thumbIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;

    /**
     * The parameter order is positional and differs from the field order; with seven ImageView and
     * nine TextView parameters, an argument in the wrong place still compiles and silently wires
     * the wrong view, so subclasses must follow this exact order.
     */
    protected ProfileDetailBindingBase(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull LinearLayout statsContainer, @NonNull ImageView arrowIcon
        , @NonNull TextView countLabel, @NonNull ImageView avatarImage
        , @NonNull TextView countText, @NonNull TextView labelText
        , @NonNull RecyclerView messagesList, @NonNull NestedScrollView scrollView
        , @NonNull ImageView badgeImage, @NonNull ConstraintLayout contentLayout
        , @NonNull View divider, @NonNull ImageView closeIcon
        , @NonNull TextView footerText, @NonNull ImageView iconView
        , @NonNull TextView hintText, @NonNull TextView nameText
        , @NonNull ImageView labelIcon, @NonNull TextView subtitleText
        , @NonNull ImageView thumbIcon, @NonNull TextView titleText
        , @NonNull TextView valueText
    ) {
        // localFieldCount goes to the base class unchanged; it sizes the slots a subclass can use
        // to observe fields.
        super(bindingComponent, root, localFieldCount);
        this.statsContainer = statsContainer;
        this.arrowIcon = arrowIcon;
        this.countLabel = countLabel;
        this.avatarImage = avatarImage;
        this.countText = countText;
        this.labelText = labelText;
        this.messagesList = messagesList;
        this.scrollView = scrollView;
        this.badgeImage = badgeImage;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.closeIcon = closeIcon;
        this.footerText = footerText;
        this.iconView = iconView;
        this.hintText = hintText;
        this.nameText = nameText;
        this.labelIcon = labelIcon;
        this.subtitleText = subtitleText;
        this.thumbIcon = thumbIcon;
        this.titleText = titleText;
        this.valueText = valueText;
    }
}
