/*
 * Binds the header-and-details item layout, which declares no variables, so its only state is a
 * dirty flag telling the data binding library whether a pass is pending. mapBindings fills a
 * six-slot array: slot 0 is the root ConstraintLayout and slots 1 to 5 are the views named in
 * sViewsWithIds. The private constructor casts each slot to its view type and passes them in the
 * superclass constructor's order, not slot order.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ChatListItemBinding2 extends HeaderDetailsBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;

   static {
      sViewsWithIds.put(ViewIds.header_image, 1);
      sViewsWithIds.put(ViewIds.details_container, 2);
      sViewsWithIds.put(ViewIds.details_title, 3);
      sViewsWithIds.put(ViewIds.header_title, 4);
      sViewsWithIds.put(ViewIds.header_subtitle, 5);
   }

   public ChatListItemBinding2(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
   }

   private ChatListItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (TextView)bindings[5], (TextView)bindings[4], (ImageView)bindings[1], (ConstraintLayout)bindings[0], (TextView)bindings[3], (LinearLayout)bindings[2]);
      // The -1 is replaced by 1 in invalidateAll a few lines below, which also schedules the first
      // binding pass.
      this.mDirtyFlags = -1L;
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
      // Reads the flag under the same lock that invalidateAll and executeBindings use, so a pass
      // that has just cleared it is seen as finished.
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
