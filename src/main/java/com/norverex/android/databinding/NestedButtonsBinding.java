/*
 * Holds typed references to a NestedScrollView layout with four buttons, a button bar and a
 * message text, and offers static methods that inflate the layoutNestedButtons resource and return
 * its binding. The shorter inflate uses DataBindingUtil's default component; both cast the result
 * of inflateInternal to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class NestedButtonsBinding extends ViewDataBinding {

    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final LinearLayout buttonBar;
    @NonNull
    public final Button thirdButton;
    @NonNull
    public final Button fourthButton;
    @NonNull
    public final TextView messageText;

    protected NestedButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, NestedScrollView scrollView, Button firstButton, Button secondButton, LinearLayout buttonBar, Button thirdButton, Button fourthButton, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.buttonBar = buttonBar;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.messageText = messageText;
    }

    @NonNull
    public static NestedButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NestedButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it. The cast holds only if the binding built for this resource is this
        // class or a subclass of it.
        return (NestedButtonsBinding)ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.layoutNestedButtons, root, attachToRoot, component);
    }
}
