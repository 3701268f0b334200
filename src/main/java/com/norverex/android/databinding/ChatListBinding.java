/*
 * Holds the views of the chat list layout as public final fields: the RecyclerView, an optional
 * header with avatar, status, online and mute icons, title, subtitle and time texts, and pin,
 * arrow and count views. A subclass passes every view to the protected constructor, which stores
 * each in its field and holds no other state. The inflate overloads inflate that layout through
 * ViewDataBinding and cast the result to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class ChatListBinding extends ViewDataBinding {

  @Nullable
  public final AvatarViewCharmed avatar;
  @Nullable
  public final ImageView badgeImage;
  @Nullable
  public final TextView countText;
  @Nullable
  public final View divider;
  @Nullable
  public final LinearLayout headerLayout;
  /**
   * The only field declared non-null. Every other view is nullable and needs a check before use.
   */
  @NonNull
  public final RecyclerView chatList;
  @Nullable
  public final ImageView arrowImage;
  @Nullable
  public final ImageView muteImage;
  @Nullable
  public final ConstraintLayout rootLayout;
  @Nullable
  public final ImageView onlineImage;
  @Nullable
  public final TextView subtitleText;
  @Nullable
  public final TextView timeText;
  @Nullable
  public final TextView titleText;
  @Nullable
  public final ImageView pinImage;
  @Nullable
  public final ImageView statusImage;

  /**
   * Parameters arrive in a different order from the field declarations, so a subclass must pass
   * each view in this parameter order.
   */
  protected ChatListBinding(final Object bindingComponent, @NonNull final View root,
          final int localFieldCount, @Nullable final ConstraintLayout rootLayout,
          @NonNull final RecyclerView chatList, @Nullable final LinearLayout headerLayout,
          @Nullable final AvatarViewCharmed avatar, @Nullable final ImageView badgeImage,
          @Nullable final ImageView statusImage, @Nullable final ImageView onlineImage,
          @Nullable final ImageView muteImage, @Nullable final View divider,
          @Nullable final TextView titleText, @Nullable final TextView subtitleText,
          @Nullable final ImageView arrowImage, @Nullable final TextView timeText,
          @Nullable final ImageView pinImage, @Nullable final TextView countText) {

    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.chatList = chatList;
    this.headerLayout = headerLayout;
    this.avatar = avatar;
    this.badgeImage = badgeImage;
    this.statusImage = statusImage;
    this.onlineImage = onlineImage;
    this.muteImage = muteImage;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.arrowImage = arrowImage;
    this.timeText = timeText;
    this.pinImage = pinImage;
    this.countText = countText;
  }

  @NonNull
  public static ChatListBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent) {

    // Uses the default binding component; the four-argument overload lets the caller supply one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatListBinding inflate(@NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent, final boolean attachToParent,
          @Nullable final Object bindingComponent) {

    // With attachToParent false the caller adds the returned root to a container itself.
    return (ChatListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.chat_list, parent, attachToParent, bindingComponent);
  }

}
