/*
 * Holds the three views of the activity_achievement_detail layout and builds the binding by
 * inflating that layout. Both inflate overloads reach inflateInternal with the default binding
 * component. The binding that the app's mapper registers for the layout comes back as this type,
 * its constructor having already stored the app bar, the fragment container and the divider below
 * the toolbar.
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
import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.R;

/**
 * Views of the activity_achievement_detail layout, named from its ids.
 */
public abstract class AppBarSimpleBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final View toolbarDivider;

    /**
     * Stores the views found for the layout, once each, in final fields. localFieldCount is passed
     * on to the base class, which sizes its observed-field tracking by it.
     */
    protected AppBarSimpleBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, FrameLayout fragmentContainer, View toolbarDivider) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.fragmentContainer = fragmentContainer;
        this.toolbarDivider = toolbarDivider;
    }

    @NonNull
    public static AppBarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the caller to add the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.activity_achievement_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
