/*
 * Abstract base binding for a profile layout that exposes twenty-one views as public final fields:
 * a container, a scroll view, a recycler view, a thumbnail, a content layout and a divider, plus
 * three repeated groups of icon, title, avatar, subtitle and ComposeView. Subclasses pass the
 * resolved views to the constructor, which stores each one once and passes the local field count
 * on to ViewDataBinding.
 */
package com.norverex.android.databinding;

import android.view.View;

public abstract class ProfileBaseBinding extends androidx.databinding.ViewDataBinding {
    // views
    public final com.norverex.android.gui.widget.avatar.AvatarViewCharmed avatar;
    public final androidx.compose.ui.platform.ComposeView composeView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.LinearLayout container;
    public final android.view.View divider;
    public final android.widget.ImageView icon;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final com.norverex.android.gui.widget.avatar.AvatarViewCharmed secondAvatar;
    public final androidx.compose.ui.platform.ComposeView secondComposeView;
    public final android.widget.ImageView secondIcon;
    public final android.widget.TextView secondSubtitle;
    public final android.widget.TextView secondTitle;
    public final androidx.core.widget.NestedScrollView scrollView;
    public final com.norverex.android.gui.widget.avatar.AvatarViewCharmed thirdAvatar;
    public final androidx.compose.ui.platform.ComposeView thirdComposeView;
    public final android.widget.ImageView thirdIcon;
    public final android.widget.TextView thirdSubtitle;
    public final android.widget.TextView thirdTitle;
    public final android.widget.ImageView thumbnail;
    public final android.widget.TextView subtitle;
    public final android.widget.TextView title;

    /**
     * Parameters run: container, the first icon/title/avatar/subtitle/ComposeView group, then the
     * recycler, scroll view, thumbnail, content layout and divider, then the second and third
     * groups. Many share a type, such as the six TextViews and the three ComposeViews, so a
     * subclass that swaps two of them still compiles and silently binds the wrong view to a field.
     */
    protected ProfileBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout container
        , android.widget.ImageView icon
        , android.widget.TextView title
        , com.norverex.android.gui.widget.avatar.AvatarViewCharmed avatar
        , android.widget.TextView subtitle
        , androidx.compose.ui.platform.ComposeView composeView
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.core.widget.NestedScrollView scrollView
        , android.widget.ImageView thumbnail
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.view.View divider
        , android.widget.ImageView secondIcon
        , android.widget.TextView secondTitle
        , com.norverex.android.gui.widget.avatar.AvatarViewCharmed secondAvatar
        , android.widget.TextView secondSubtitle
        , androidx.compose.ui.platform.ComposeView secondComposeView
        , android.widget.ImageView thirdIcon
        , android.widget.TextView thirdTitle
        , com.norverex.android.gui.widget.avatar.AvatarViewCharmed thirdAvatar
        , android.widget.TextView thirdSubtitle
        , androidx.compose.ui.platform.ComposeView thirdComposeView
        ) {
        // The superclass is built before any field is set, so the final view fields are still null
        // while its constructor runs.
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.composeView = composeView;
        this.contentLayout = contentLayout;
        this.container = container;
        this.divider = divider;
        this.icon = icon;
        this.recyclerView = recyclerView;
        this.secondAvatar = secondAvatar;
        this.secondComposeView = secondComposeView;
        this.secondIcon = secondIcon;
        this.secondSubtitle = secondSubtitle;
        this.secondTitle = secondTitle;
        this.scrollView = scrollView;
        this.thirdAvatar = thirdAvatar;
        this.thirdComposeView = thirdComposeView;
        this.thirdIcon = thirdIcon;
        this.thirdSubtitle = thirdSubtitle;
        this.thirdTitle = thirdTitle;
        this.thumbnail = thumbnail;
        this.subtitle = subtitle;
        this.title = title;
    }
}
