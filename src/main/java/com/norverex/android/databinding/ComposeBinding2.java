/*
 * Wraps a layout that holds one ComposeView and exposes it as a nullable public final field. The
 * inflate overloads inflate that layout through ViewDataBinding and cast the result, with the
 * shorter form supplying the default binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ComposeBinding2 extends ViewDataBinding {

  @Nullable
  public final ComposeView composeView;

  protected ComposeBinding2(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final ComposeView composeView) {

    // localFieldCount is passed through unchanged to size the observed-field registry.
    super(bindingComponent, root, localFieldCount);
    this.composeView = composeView;
  }

  @NonNull
  public static ComposeBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ComposeBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // Fails with a cast error if the layout's binding is not a subclass of this type.
    return (ComposeBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.compose_view, parent, attachToParent, bindingComponent);
  }

}
