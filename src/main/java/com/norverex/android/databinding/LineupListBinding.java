/*
 * Holds the empty-state view, the total-count view and the RecyclerView of the
 * fragment_personal_lineup layout, together with a PersonalLineupViewModel. It inflates that
 * layout and leaves setViewModel to subclasses.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupViewModel;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;

public abstract class LineupListBinding extends ViewDataBinding {
  /**
   * Set through setViewModel; it is protected so that the subclass implementing setViewModel can
   * store and read it.
   */
  protected PersonalLineupViewModel mViewModel;

  public final EmptyStateView emptyStateView;

  public final TotalCountView totalCountView;

  public final RecyclerView recyclerView;

  /**
   * The three views come in already located and are kept as public final fields; localFieldCount
   * goes straight to ViewDataBinding.
   */
  protected LineupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyStateView emptyStateView, TotalCountView totalCountView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyStateView = emptyStateView;
    this.totalCountView = totalCountView;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(PersonalLineupViewModel viewModel);

  public static LineupListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LineupListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The cast throws ClassCastException if the layout is bound to a class that does not extend
    // this one.
    return (LineupListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.fragment_personal_lineup, root, attachToRoot, component);
  }
}
