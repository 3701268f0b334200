/*
 * Exposes the single ComposeView of the compose host layout and offers four ways to inflate it.
 * Every overload ends in ViewDataBinding.inflateInternal with ResourceIds3.compose_host. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(), and overloads without a parent
 * inflate with a null parent and attachToRoot false.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ComposeHostBinding2 extends ViewDataBinding {
   public final ComposeView composeView;

   protected ComposeHostBinding2(Object bindingComponent, View root, int localFieldCount, ComposeView composeView) {
      super(bindingComponent, root, localFieldCount);
      this.composeView = composeView;
   }

   public static ComposeHostBinding2 inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   public static ComposeHostBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   public static ComposeHostBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (ComposeHostBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.compose_host, root, attachToRoot, component);
   }

   public static ComposeHostBinding2 inflate(LayoutInflater inflater, Object component) {
      // With no parent, the layout_ attributes on the root are not turned into layout parameters,
      // so a container that adds the view later gives it its own defaults.
      return (ComposeHostBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.compose_host, null, false, component);
   }
}
