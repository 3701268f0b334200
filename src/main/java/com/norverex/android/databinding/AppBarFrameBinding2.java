/*
 * Abstract view binding for the app bar frame layout. It exposes the app bar, the content frame
 * and the divider as public final fields. Its static inflate methods build the concrete subclass
 * from ResourceIds3.app_bar_frame through the library's inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;

public abstract class AppBarFrameBinding2 extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final FrameLayout contentFrame;
    public final View divider;

    protected AppBarFrameBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appBar, FrameLayout contentFrame, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.divider = divider;
    }

    /**
     * Uses the default binding component from DataBindingUtil, which is null unless one was
     * registered there.
     */
    public static AppBarFrameBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AppBarFrameBinding2 inflate(LayoutInflater inflater,
            Object component) {
        // Inflates with a null parent and attachToRoot false, so the view is never added to a
        // parent here. The cast throws if app_bar_frame is bound to another binding class.
        return (AppBarFrameBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.app_bar_frame, null, false, component);
    }
}
