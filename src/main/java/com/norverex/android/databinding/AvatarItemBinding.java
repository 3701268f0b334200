/*
 * Holds typed references to the views of the avatar item layout and inflates that layout. Both
 * inflate overloads end in ViewDataBinding.inflateInternal with the ResourceIds3.item_avatar
 * layout, and the three-argument one supplies DataBindingUtil.getDefaultComponent() as the
 * component. The constructor only stores the views it is handed, so a concrete subclass must find
 * them and pass them in its parameter order, which differs from the field order.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public abstract class AvatarItemBinding extends ViewDataBinding {
   public final AvatarViewCharmed avatar;
   public final ImageView badgeImage;
   public final ConstraintLayout container;
   public final TextView countText;
   public final TextView nameText;
   public final TextView statusText;
   public final ComposeView composeView;

   /**
    * Arguments are positional: avatar, container, badge, name, compose view, status, count.
    * Swapping two views of the same type, such as the three TextViews, still compiles but wires
    * the wrong fields.
    */
   protected AvatarItemBinding(Object bindingComponent, View root, int localFieldCount, AvatarViewCharmed avatar, ConstraintLayout container, ImageView badgeImage, TextView nameText, ComposeView composeView, TextView statusText, TextView countText) {
      super(bindingComponent, root, localFieldCount);
      this.avatar = avatar;
      this.container = container;
      this.badgeImage = badgeImage;
      this.nameText = nameText;
      this.composeView = composeView;
      this.statusText = statusText;
      this.countText = countText;
   }

   public static AvatarItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   public static AvatarItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (AvatarItemBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.item_avatar, root, attachToRoot, component);
   }
}
