/*
 * Exposes the progress bar layout's single ProgressBar as a nullable public final field, set once
 * through the protected constructor. The inflate overloads inflate that layout through
 * ViewDataBinding and cast the result, with the three-argument form using the default binding
 * component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressBarBinding4 extends ViewDataBinding {

  @Nullable
  public final ProgressBar progressBar;

  protected ProgressBarBinding4(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final ProgressBar progressBar) {

    // localFieldCount is passed to ViewDataBinding unchanged to size its observed-field registry.
    super(bindingComponent, root, localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static ProgressBarBinding4 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressBarBinding4 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // With attachToParent true and a non-null parent the bar is added to parent; otherwise the
    // caller adds it.
    return (ProgressBarBinding4) ViewDataBinding.inflateInternal(inflater, ResourceIds3.progress_bar, parent, attachToParent, bindingComponent);
  }

}
