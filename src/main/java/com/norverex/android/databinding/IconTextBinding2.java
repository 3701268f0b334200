/*
 * Holds the icon, subtitle and title views of the icon-and-text item layout and inflates that
 * layout. The three-argument inflate adds DataBindingUtil.getDefaultComponent() and delegates to
 * the four-argument one, which calls ViewDataBinding.inflateInternal with
 * ResourceIds3.item_icon_text. A subclass finds the views and passes them to the constructor,
 * which stores them unchanged.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.android.widget.TintDisableableImageView;

public abstract class IconTextBinding2 extends ViewDataBinding {
   public final TintDisableableImageView icon;
   public final TextView subtitleText;
   public final TextView titleText;

   /**
    * subtitleText and titleText are both TextViews, so passing them in swapped order compiles but
    * binds the wrong views.
    */
   protected IconTextBinding2(Object bindingComponent, View root, int localFieldCount, TintDisableableImageView icon, TextView subtitleText, TextView titleText) {
      super(bindingComponent, root, localFieldCount);
      this.icon = icon;
      this.subtitleText = subtitleText;
      this.titleText = titleText;
   }

   public static IconTextBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   public static IconTextBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      return (IconTextBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.item_icon_text, root, attachToRoot, component);
   }
}
