/*
 * Holds six final references to a profile summary layout's views: four TextViews, an ImageView and
 * the ConstraintLayout root, each assigned once by a subclass constructor. Callers get an instance
 * through the static inflate methods; the shorter one fills in DataBindingUtil's default component
 * before delegating to the longer one.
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

public abstract class ProfileSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * A subclass must pass the views in exactly this parameter order; swapping two TextViews would
   * still compile but would bind the wrong views.
   */
  protected ProfileSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView badgeText, TextView captionText, ImageView icon, TextView subtitleText,
      ConstraintLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeText = badgeText;
    this.captionText = captionText;
    this.icon = icon;
    this.subtitleText = subtitleText;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @NonNull
  public static ProfileSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the profile summary layout resource and returns the result typed as this class.
    return ViewDataBinding.<ProfileSummaryBinding>inflateInternal(inflater, ResourceIds3.layoutProfileSummary, root, attachToRoot, component);
  }
}
