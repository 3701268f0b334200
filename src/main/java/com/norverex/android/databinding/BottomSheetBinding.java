/*
 * Exposes the bottom sheet action layout's five action widgets and their LinearLayout as public
 * final fields, set once by a subclass through the protected constructor. The inflate overloads
 * inflate that layout through ViewDataBinding and cast the result to this type. The three-argument
 * form fills in the default binding component.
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
import com.norverex.android.gui.widget.BottomSheetActionWidget;

public abstract class BottomSheetBinding extends ViewDataBinding {

  /**
   * Every view field is annotated nullable, so callers check a widget before using it.
   */
  @Nullable
  public final BottomSheetActionWidget actionFive;
  @Nullable
  public final BottomSheetActionWidget actionFour;
  @Nullable
  public final BottomSheetActionWidget actionOne;
  @Nullable
  public final BottomSheetActionWidget actionThree;
  @Nullable
  public final BottomSheetActionWidget actionTwo;
  @Nullable
  public final LinearLayout actionContainer;

  /**
   * localFieldCount goes to ViewDataBinding unchanged and sizes the set of observed fields a
   * subclass may register.
   */
  protected BottomSheetBinding(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final BottomSheetActionWidget actionOne,
          @Nullable final BottomSheetActionWidget actionTwo,
          @Nullable final BottomSheetActionWidget actionThree,
          @Nullable final BottomSheetActionWidget actionFour,
          @Nullable final BottomSheetActionWidget actionFive,
          @Nullable final LinearLayout actionContainer) {

    super(bindingComponent, root, localFieldCount);
    this.actionOne = actionOne;
    this.actionTwo = actionTwo;
    this.actionThree = actionThree;
    this.actionFour = actionFour;
    this.actionFive = actionFive;
    this.actionContainer = actionContainer;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // With attachToParent true the inflated root is added to parent. A null parent gives the root
    // no layout params from a container. The cast succeeds only if the layout's binding is a
    // subclass of this type.
    return (BottomSheetBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.bottom_sheet_actions, parent, attachToParent, bindingComponent);
  }

}
