/*
 * Abstract binding for the group_profile layout. It holds a coordinator with a collapsing app bar,
 * cover and logo images, a toolbar, a ComposeView, a content area and a nested
 * GroupProfileBinding4, plus a GroupProfileViewModel that the subclass receives through
 * setViewModel. Both inflate variants build the tree with no parent, so the caller must add the
 * returned root to a container itself.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ToolbarBinding extends androidx.databinding.ViewDataBinding {

    /**
     * This field is typed as a binding rather than a view, so the nested layout's views are
     * reached through it.
     */
    @androidx.annotation.NonNull
    public final GroupProfileBinding4 headerViewModel;
    @androidx.annotation.NonNull
    public final AppBarLayout appBar;
    @androidx.annotation.NonNull
    public final ImageView coverImage;
    @androidx.annotation.NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @androidx.annotation.NonNull
    public final CoordinatorLayout coordinatorLayout;
    @androidx.annotation.NonNull
    public final ImageView logoImage;
    @androidx.annotation.NonNull
    public final ConstraintLayout contentLayout;
    @androidx.annotation.NonNull
    public final ComposeView composeView;
    @androidx.annotation.NonNull
    public final RelativeLayout toolbarLayout;
    @androidx.annotation.NonNull
    public final Toolbar toolbar;
    /**
     * Holds the model set through the subclass's setViewModel; it is protected so that subclass
     * can read it while binding.
     */
    protected com.norverex.android.gui.group.profile.GroupProfileViewModel mViewModel;

    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount
        , GroupProfileBinding4 headerViewModel
        , AppBarLayout appBar
        , ImageView coverImage
        , CollapsingToolbarLayout collapsingToolbar
        , CoordinatorLayout coordinatorLayout
        , ImageView logoImage
        , ConstraintLayout contentLayout
        , ComposeView composeView
        , RelativeLayout toolbarLayout
        , Toolbar toolbar
    ) {
        // The base records the root and local field count before the views are stored.
        super(bindingComponent, root, localFieldCount);
        this.headerViewModel = headerViewModel;
        this.appBar = appBar;
        this.coverImage = coverImage;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.logoImage = logoImage;
        this.contentLayout = contentLayout;
        this.composeView = composeView;
        this.toolbarLayout = toolbarLayout;
        this.toolbar = toolbar;
    }
    public abstract void setViewModel(@androidx.annotation.Nullable com.norverex.android.gui.group.profile.GroupProfileViewModel ViewModel);

    @androidx.annotation.NonNull
    public static ToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Same as the two-argument form with the default DataBindingComponent, which is null
        // unless one has been set.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    public static ToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the root's layout params from the XML are not
        // applied and the root is returned detached.
        return (ToolbarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.group_profile, null, false, bindingComponent);
    }
}
