/*
 * Binds an item layout with an icon, a compose view, a title, a badge and three action images.
 * None of these take variables, so binding state is a single dirty flag. mapBindings fills a
 * nine-slot array in which slot 0 is the root ConstraintLayout and slots 1 to 8 follow
 * sViewsWithIds. The private constructor casts each slot and passes them in the superclass
 * parameter order, which is not slot order. invalidateAll marks a pass as pending and requests it,
 * and executeBindings only clears the mark.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProfileCardBinding extends ComposeItemBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(ViewIds.item_icon, 1);
      sViewsWithIds.put(ViewIds.item_compose, 2);
      sViewsWithIds.put(ViewIds.item_title, 3);
      sViewsWithIds.put(ViewIds.item_badge_icon, 4);
      sViewsWithIds.put(ViewIds.item_badge_text, 5);
      sViewsWithIds.put(ViewIds.action_image_one, 6);
      sViewsWithIds.put(ViewIds.action_image_two, 7);
      sViewsWithIds.put(ViewIds.action_image_three, 8);
   }

   public ProfileCardBinding(DataBindingComponent bindingComponent, View root) {
      // The count 9 must exceed the highest slot in sViewsWithIds, which is 8, or mapBindings has
      // nowhere to put that view.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
   }

   private ProfileCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (ConstraintLayout)bindings[0], (ImageView)bindings[1], (TextView)bindings[3], (ComposeView)bindings[2], (ImageView)bindings[4], (TextView)bindings[5], (ImageView)bindings[8], (ImageView)bindings[7], (ImageView)bindings[6]);
      this.mDirtyFlags = -1L;
      // Removes the lookup tag from the root before setRootTag ties the root to this binding.
      this.constraintLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
         return;
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 1L;
      }
      this.requestRebind();
   }
}
