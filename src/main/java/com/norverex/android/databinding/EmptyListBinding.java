/*
 * Holds the empty-state, RecyclerView, total-count and divider views of the empty_list layout,
 * plus a protected GroupsViewModelContract slot that the abstract setViewModel is meant to fill.
 * Both inflate overloads reach ViewDataBinding.inflateInternal with ResourceIds3.empty_list, and
 * the three-argument one supplies the default component. The constructor stores views only, so a
 * subclass must locate them and decide what setViewModel updates.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.groups.GroupsViewModelContract;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;

public abstract class EmptyListBinding extends ViewDataBinding {
   public final EmptyStateView emptyState;
   public final RecyclerView recyclerView;
   public final TotalCountView totalCount;
   public final View divider;
   protected GroupsViewModelContract mViewModel;

   protected EmptyListBinding(Object bindingComponent, View root, int localFieldCount, EmptyStateView emptyState, RecyclerView recyclerView, TotalCountView totalCount, View divider) {
      super(bindingComponent, root, localFieldCount);
      this.emptyState = emptyState;
      this.recyclerView = recyclerView;
      this.totalCount = totalCount;
      this.divider = divider;
   }

   public static EmptyListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   /**
    * With attachToRoot true the inflated layout is added to root; in either case root supplies the
    * layout parameters for the inflated root view.
    */
   public static EmptyListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (EmptyListBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.empty_list, root, attachToRoot, component);
   }

   public abstract void setViewModel(GroupsViewModelContract viewmodel);
}
