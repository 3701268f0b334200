/*
 * Holds two nested bindings for the leaderboard container layout, set once by a subclass. Unlike
 * the other inflate helpers, both overloads take no parent and always inflate without attaching.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ContainerBinding extends ViewDataBinding {

  @Nullable
  public final LoadingBinding container;
  /**
   * Both fields are bindings of included layouts, not plain views.
   */
  @Nullable
  public final LeaderboardSnapshotBinding content;

  protected ContainerBinding(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final LoadingBinding container,
          @Nullable final LeaderboardSnapshotBinding content) {

    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.content = content;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final Object bindingComponent) {

    // With parent null and attachToParent false, the root gets no container layout params and the
    // caller must add it to the hierarchy.
    return (ContainerBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.leaderboard_container, null, false, bindingComponent);
  }

}
