/*
 * Holds the frame text layout's FrameLayout and TextView as nullable public final fields, set once
 * by a subclass through the protected constructor. The inflate overloads inflate that layout
 * through ViewDataBinding and cast the result, with the three-argument form using the default
 * binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class FrameTextBinding2 extends ViewDataBinding {

  @Nullable
  public final FrameLayout frame;
  @Nullable
  public final TextView text;

  protected FrameTextBinding2(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final FrameLayout frame,
          @Nullable final TextView text) {

    // localFieldCount is passed up unchanged; the other two arguments are stored as given.
    super(bindingComponent, root, localFieldCount);
    this.frame = frame;
    this.text = text;
  }

  @NonNull
  public static FrameTextBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FrameTextBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // The cast holds only if the frame text layout's binding is a subclass of this type.
    return (FrameTextBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.frame_text, parent, attachToParent, bindingComponent);
  }

}
