/*
 * Holds the contact item layout's views as public final fields. These are a ConstraintLayout,
 * avatar and icon images, name, detail and time texts, and the binding of an included status
 * layout. A subclass supplies them through the protected constructor, and nothing else is stored.
 * The inflate overloads inflate that layout through ViewDataBinding and cast the result.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ContactItemBinding extends ViewDataBinding {

  @Nullable
  public final TextView detailText;
  @Nullable
  public final TextView nameText;
  @Nullable
  public final TextView timeText;
  @Nullable
  public final ImageView avatarImage;
  @Nullable
  public final ImageView iconImage;
  /**
   * The root field is the ConstraintLayout passed in. The binding's own root view is the separate
   * view argument given to the constructor.
   */
  @Nullable
  public final ConstraintLayout root;
  /**
   * A nested binding rather than a view; its fields give access to the included layout's views.
   */
  @Nullable
  public final ProgressBarBinding10 statusView;

  protected ContactItemBinding(final Object bindingComponent, @NonNull final View view,
          final int localFieldCount, @Nullable final ConstraintLayout root,
          @Nullable final ImageView avatarImage, @Nullable final ProgressBarBinding10 statusView,
          @Nullable final ImageView iconImage, @Nullable final TextView nameText,
          @Nullable final TextView detailText, @Nullable final TextView timeText) {

    // view is the binding root handed to ViewDataBinding, which is distinct from the root field
    // set below.
    super(bindingComponent, view, localFieldCount);
    this.root = root;
    this.avatarImage = avatarImage;
    this.statusView = statusView;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.detailText = detailText;
    this.timeText = timeText;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // A null parent leaves the root without container layout params.
    return (ContactItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.contact_item, parent, attachToParent, bindingComponent);
  }

}
