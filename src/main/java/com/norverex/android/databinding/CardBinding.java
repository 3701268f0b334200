/*
 * Binds the card item layout, which has no variables and no observed fields, so binding work
 * reduces to setting and clearing one dirty flag. The public constructor lets mapBindings walk the
 * view tree into a seven-slot array, slot 0 being the root CardView and slots 1 to 6 the views
 * listed in sViewsWithIds, and the private constructor casts those slots for the superclass.
 * invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class CardBinding extends CardItemBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Every slot number stored here must stay below the count 7 passed to mapBindings, or the array
    * has no room for that view.
    */
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(ViewIds.card_content, 1);
      sViewsWithIds.put(ViewIds.card_title, 2);
      sViewsWithIds.put(ViewIds.card_row, 3);
      sViewsWithIds.put(ViewIds.card_icon, 4);
      sViewsWithIds.put(ViewIds.card_image, 5);
      sViewsWithIds.put(ViewIds.card_badge, 6);
   }

   public CardBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
   }

   private CardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (ConstraintLayout)bindings[1], (ImageView)bindings[5], (TextView)bindings[2], (LinearLayout)bindings[3], (ImageView)bindings[4], (ImageView)bindings[6], (CardView)bindings[0]);
      this.mDirtyFlags = -1L;
      // Clears the tag the data binding library used to locate the root view; setRootTag then tags
      // the root with this binding so it can be found from the view later.
      this.cardView.setTag(null);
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
