/*
 * Holds typed references to a FrameLayout root, a ScrollView, a title text, a platform Toolbar and
 * four included layouts given as their own bindings (form, loading, action buttons, empty state).
 * Both inflate methods inflate layoutToolbarScroll with no parent and without attaching, so the
 * caller must add the root view to a hierarchy itself.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarScrollBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameLayout;
    /**
     * The included layouts are held as binding objects rather than views; their views are reached
     * through these bindings.
     */
    @NonNull
    public final FormBinding toolbarContent;
    @NonNull
    public final LoadingBinding toolbarInclude;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ActionButtonsBinding swipeInclude;
    @NonNull
    public final EmptyStateIncludeBinding emptyStateInclude;
    @NonNull
    public final TextView titleText;
    /**
     * This is android.widget.Toolbar, the platform class.
     */
    @NonNull
    public final Toolbar toolbar;

    protected ToolbarScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, FormBinding toolbarContent, LoadingBinding toolbarInclude, ScrollView scrollView, ActionButtonsBinding swipeInclude, EmptyStateIncludeBinding emptyStateInclude, TextView titleText, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.toolbarContent = toolbarContent;
        this.toolbarInclude = toolbarInclude;
        this.scrollView = scrollView;
        this.swipeInclude = swipeInclude;
        this.emptyStateInclude = emptyStateInclude;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form, with DataBindingUtil's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the root's layout parameters have no parent to be resolved against
        // until the caller attaches the view.
        return (ToolbarScrollBinding)ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.layoutToolbarScroll, null, false, component);
    }
}
