/*
 * Holds the three views of the personal_lineup_activity layout and builds the binding by inflating
 * that layout. Both inflate overloads end in inflateInternal with the default binding component.
 * What comes back is the binding the app's mapper registers for the layout, typed as this class,
 * with its views already found and stored by that binding's constructor.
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
 * Views of the personal_lineup_activity layout, named from its ids.
 */
public abstract class AppBarContentBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final View toolbar;

    /**
     * The views arrive already found, and each is stored once in a final field. localFieldCount
     * goes to the base class, which uses it to size its tracking of observed fields.
     */
    protected AppBarContentBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, FrameLayout contentFrame, View toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    public static AppBarContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout parameters
        // from a parent until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.personal_lineup_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
