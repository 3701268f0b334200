/*
 * Holds one FragmentContainerView for a layout binding; the constructor only stores it, leaving
 * lookup, inflation and binding to a subclass.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentContainerBinding extends ViewDataBinding {
   public final FragmentContainerView fragmentContainer;

   protected FragmentContainerBinding(Object bindingComponent, View root, int localFieldCount, FragmentContainerView fragmentContainer) {
      super(bindingComponent, root, localFieldCount);
      this.fragmentContainer = fragmentContainer;
   }
}
