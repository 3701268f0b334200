/*
 * Exposes a FrameLayout and three nested bindings for the fragment_charm_leaderboard_drilldown
 * layout. The three sections are binding objects, not views, so each keeps its own views and its
 * own pending-bind state. The three-argument inflate supplies the default DataBindingComponent and
 * delegates to the four-argument form, which inflates through ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class ContainerBinding2 extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;

    /**
     * Holds a TextImageBaseBinding rather than a view; reach its views through this object.
     */
    @NonNull
    public final TextImageBaseBinding topSection;

    /**
     * A ProfileDetailBindingBase typed section; like topSection it is a binding, not a view.
     */
    @NonNull
    public final ProfileDetailBindingBase bottomSection;

    @NonNull
    public final LoadingBinding footerSection;

    /**
     * The sections are passed in already built, and this class only stores them in final fields.
     */
    protected ContainerBinding2(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, TextImageBaseBinding topSection, ProfileDetailBindingBase bottomSection, LoadingBinding footerSection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.topSection = topSection;
        this.bottomSection = bottomSection;
        this.footerSection = footerSection;
    }

    @NonNull
    public static ContainerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContainerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.fragment_charm_leaderboard_drilldown is bound to a ContainerBinding2 subclass.
        return (ContainerBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_charm_leaderboard_drilldown, root, attachToRoot, component);
    }

}
