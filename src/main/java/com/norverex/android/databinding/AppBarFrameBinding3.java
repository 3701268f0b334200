/*
 * Abstract binding for a layout with an app bar, a divider view and a frame container. Its static
 * inflate methods build the concrete subclass through the data-binding library. The one-argument
 * form supplies the default binding component and delegates to the two-argument form. Both forms
 * inflate with no parent and do not attach the result.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;

public abstract class AppBarFrameBinding3 extends ViewDataBinding {
    public final AppBarLayout appBarLayout;

    public final View divider;

    public final FrameLayout frameContainer;

    protected AppBarFrameBinding3(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        AppBarLayout appBarLayout,
        FrameLayout frameContainer,
        View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.frameContainer = frameContainer;
        this.divider = divider;
    }

    public static AppBarFrameBinding3 inflate(LayoutInflater inflater) {
        return AppBarFrameBinding3.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AppBarFrameBinding3 inflate(LayoutInflater inflater,
        Object _bindingComponent) {
        // A null parent with attachToRoot false means the caller must add the returned root view
        // to a hierarchy itself.
        return ((AppBarFrameBinding3)ViewDataBinding.inflateInternal(inflater, ResourceIds3.LAYOUT_APP_BAR_FRAME,
            null, false, _bindingComponent));
    }
}
