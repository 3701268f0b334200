/*
 * Holds typed references to a ComposeView and a divider view from the fragment_chats layout. Both
 * are set once in the constructor by the concrete binding that inflateInternal returns. The two
 * inflate methods differ only in whether the caller chooses the binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

public abstract class ComposeFrameBinding extends androidx.databinding.ViewDataBinding {
  public final ComposeView composeView;

  public final View dividerView;

  protected ComposeFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.dividerView = dividerView;
  }

  public static ComposeFrameBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, so the parent and attachToRoot flags pass through
    // unchanged.
    return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static ComposeFrameBinding inflateWithComponent(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is true, the inflated views are added to root; when false, root only
    // supplies layout params.
    return (ComposeFrameBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.fragment_chats, root, attachToRoot, component);
  }
}
