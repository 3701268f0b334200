/*
 * Holds the linear container layout's LinearLayout and an included toolbar binding as public final
 * fields, both set once through the protected constructor. The inflate overloads inflate that
 * layout through ViewDataBinding and cast the result, with the shorter form using the default
 * binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class LinearContainerBinding2 extends ViewDataBinding {

  @Nullable
  public final LinearLayout container;
  /**
   * A nested binding for the included toolbar layout, not a view; it may be null.
   */
  @Nullable
  public final ProfileHeaderBinding3 toolbarItem;

  /**
   * The toolbar binding comes before the container here, the reverse of the field declarations.
   */
  protected LinearContainerBinding2(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final ProfileHeaderBinding3 toolbarItem,
          @Nullable final LinearLayout container) {

    super(bindingComponent, root, localFieldCount);
    this.toolbarItem = toolbarItem;
    this.container = container;
  }

  @NonNull
  public static LinearContainerBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LinearContainerBinding2 inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // attachToParent decides whether the inflated root is added to parent right away.
    return (LinearContainerBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.linear_container, parent, attachToParent, bindingComponent);
  }

}
