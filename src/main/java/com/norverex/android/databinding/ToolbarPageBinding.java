/*
 * Holds the app bar, an included ComposeHostBinding, a title and a divider for the toolbar_page
 * layout, together with a protected EditHistoryViewModel slot. Both inflate overloads inflate
 * ResourceIds3.toolbar_page with no parent and attachToRoot false, and the shorter one uses the
 * default binding component. setViewModel is abstract, and getViewModel returns whatever
 * mViewModel currently holds, which is null until it is assigned.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.chat.edithistory.EditHistoryViewModel;

public abstract class ToolbarPageBinding extends ViewDataBinding {
   public final AppBarLayout appBar;
   /**
    * A child binding rather than a view, so the toolbar's own views are reached through it.
    */
   public final ComposeHostBinding includedToolbar;
   public final View divider;
   public final TextView titleText;
   protected EditHistoryViewModel mViewModel;

   public EditHistoryViewModel getViewModel() {
      return mViewModel;
   }

   protected ToolbarPageBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ComposeHostBinding includedToolbar, TextView titleText, View divider) {
      super(bindingComponent, root, localFieldCount);
      this.appBar = appBar;
      this.includedToolbar = includedToolbar;
      this.titleText = titleText;
      this.divider = divider;
   }

   public static ToolbarPageBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   public static ToolbarPageBinding inflate(LayoutInflater inflater, Object component) {
      return (ToolbarPageBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.toolbar_page, null, false, component);
   }

   public abstract void setViewModel(EditHistoryViewModel viewmodel);
}
