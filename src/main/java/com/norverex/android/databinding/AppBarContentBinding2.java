/*
 * Abstract data binding for the app_bar_content layout, exposing its app bar, frame, constraint
 * layout and divider as public final fields. Both static inflate methods end in
 * ViewDataBinding.inflateInternal, which creates the concrete binding subclass; that subclass
 * calls the protected constructor with the views it located.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;

public abstract class AppBarContentBinding2 extends ViewDataBinding {

    // views
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final FrameLayout frameContent;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final View divider;
    
    /**
     * Only a concrete binding class calls this, passing views already found in the inflated
     * layout; the local field count is passed to the base class unchanged.
     */
    protected AppBarContentBinding2(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, FrameLayout frameContent, ConstraintLayout contentLayout, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.frameContent = frameContent;
        this.contentLayout = contentLayout;
        this.divider = divider;
    }

    @NonNull
    public static AppBarContentBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AppBarContentBinding2 inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and attachToRoot false inflate the layout detached, so the caller must add
        // the returned root view to a container itself.
        return (AppBarContentBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.app_bar_content, null, false, bindingComponent);
    }

}
