/*
 * Declares the seven views of the chats display item and a protected ChatsDisplayItem slot for its
 * view model, leaving view lookup and binding to a subclass. The constructor only stores the views
 * it is given, and setViewModel is abstract, so what happens when a view model is set depends on
 * the implementing class.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem;

public abstract class ChatsDisplayBinding extends ViewDataBinding {
   public final ComposeView composeBottom;
   public final ComposeView composeTop;
   public final TintDisableableImageView iconImage;
   public final ImageView avatarImage;
   public final TextView subtitleText;
   public final TextView timeText;
   public final TextView titleText;
   /**
    * Null until a value is assigned to it.
    */
   protected ChatsDisplayItem mViewModel;

   /**
    * Arguments are positional and several share a type, so their order must match this signature
    * exactly.
    */
   protected ChatsDisplayBinding(Object bindingComponent, View root, int localFieldCount, ComposeView composeTop, TextView titleText, TintDisableableImageView iconImage, ComposeView composeBottom, TextView subtitleText, TextView timeText, ImageView avatarImage) {
      super(bindingComponent, root, localFieldCount);
      this.composeTop = composeTop;
      this.titleText = titleText;
      this.iconImage = iconImage;
      this.composeBottom = composeBottom;
      this.subtitleText = subtitleText;
      this.timeText = timeText;
      this.avatarImage = avatarImage;
   }

   public abstract void setViewModel(ChatsDisplayItem viewmodel);
}
