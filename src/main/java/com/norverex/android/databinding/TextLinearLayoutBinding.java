/*
 * Holds typed references to a text view and a linear layout from the
 * server_selection_service_select layout. A concrete subclass supplies them through the protected
 * constructor. inflate uses the default binding component, while inflateWithComponent takes the
 * component from the caller.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TextLinearLayoutBinding extends androidx.databinding.ViewDataBinding {
  public final TextView textView;

  public final LinearLayout linearLayout;

  protected TextLinearLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView, LinearLayout linearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.linearLayout = linearLayout;
  }

  public static TextLinearLayoutBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Forwards the parent and attach flag unchanged together with the default component.
    return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static TextLinearLayoutBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // When attachToRoot is false, root only supplies layout params and the caller adds the view
    // itself.
    return (TextLinearLayoutBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.server_selection_service_select, root, attachToRoot, component);
  }
}
