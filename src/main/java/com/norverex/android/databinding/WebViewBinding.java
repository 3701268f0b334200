/*
 * Abstract binding for the web_view layout, holding a FrameLayout and a WebView that a subclass
 * passes to the constructor after the base records the root. The inflate methods build the tree
 * and the binding together.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebViewBinding extends androidx.databinding.ViewDataBinding {


    @androidx.annotation.NonNull
    public final FrameLayout container;
    @androidx.annotation.NonNull
    public final WebView webView;

    protected WebViewBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout container
        , WebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.webView = webView;
    }

    @androidx.annotation.NonNull
    public static WebViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    public static WebViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // root supplies the layout params and is attached to only when attachToRoot is true; the
        // returned binding is cast to this type.
        return (WebViewBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.web_view, root, attachToRoot, bindingComponent);
    }
}
