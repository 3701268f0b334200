/*
 * Abstract binding for a screen with an app bar, a divider, a TabLayout and a ViewPager2.
 * Subclasses pass the views to the protected constructor. Callers inflate it through the two
 * static methods, and the one-argument form supplies the default binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MainTabsBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    protected MainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.view.View divider
        , com.google.android.material.tabs.TabLayout tabLayout
        , androidx.viewpager2.widget.ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.divider = divider;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
    /**
     * Takes no parent, so the layout is inflated with a null root and not attached. Its root view
     * has no parent until the caller adds it.
     */
    @NonNull
    public static com.norverex.android.databinding.MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.norverex.android.databinding.MainTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates the activity layout resource named here and casts the mapped binding to this
        // type.
        return (com.norverex.android.databinding.MainTabsBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.activity_leaderboard_drilldown, null, false, bindingComponent);
    }
}
