/*
 * Declares the typed view holder for an avatar list item: one AvatarViewCharmed and two TextViews,
 * passed in by a subclass constructor and exposed as final fields. Callers use the static inflate
 * methods. The three-argument form supplies DataBindingUtil's default component and forwards to
 * the four-argument form, which inflates the avatar charmed item layout resource through
 * ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class AvatarCharmedItemBinding extends ViewDataBinding {
  @NonNull
  public final AvatarViewCharmed avatar;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  protected AvatarCharmedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarViewCharmed avatar, TextView firstText, TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public static AvatarCharmedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AvatarCharmedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource must yield a binding of this type, because inflateInternal's result is
    // returned as AvatarCharmedItemBinding; root and attachToRoot are forwarded as given.
    return ViewDataBinding.<AvatarCharmedItemBinding>inflateInternal(inflater, ResourceIds3.layoutAvatarCharmedItem, root, attachToRoot, component);
  }
}
