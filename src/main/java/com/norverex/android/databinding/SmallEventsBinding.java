/*
 * Binds a LinearLayout that includes the view_small_event layout three times and keeps the three
 * child bindings in step with it. The static IncludedLayouts entry tells mapBindings that view 0
 * holds those includes at slots 1 to 3, so the array carries child bindings there rather than
 * plain views. Each child is registered as contained, and a change it reports reaches
 * onFieldChange and sets one dirty bit. executeBindings, hasPendingBindings and invalidateAll each
 * handle this binding's own flag and then pass through to all three children.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;

public class SmallEventsBinding extends TripleIncludeBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;

   static {
      sIncludes.setIncludes(0, new String[]{"view_small_event", "view_small_event", "view_small_event"}, new int[]{1, 2, 3}, new int[]{ResourceIds3.view_small_event, ResourceIds3.view_small_event, ResourceIds3.view_small_event});
      sViewsWithIds = null;
   }

   public SmallEventsBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
   }

   private SmallEventsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount is 3, one observed field per included row, which gives onFieldChange the
      // local ids 0 to 2.
      super(bindingComponent, root, 3, (IconTextRowBinding)bindings[1], (IconTextRowBinding)bindings[3], (IconTextRowBinding)bindings[2], (LinearLayout)bindings[0]);
      this.mDirtyFlags = -1L;
      // Registering each child as contained makes this binding its container, so the child's
      // rebind requests go through this binding.
      this.setContainedBinding(this.firstRow);
      this.setContainedBinding(this.secondRow);
      this.setContainedBinding(this.thirdRow);
      this.linearLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   private boolean onChangeEventOne(IconTextRowBinding binding, int fieldId) {
      // Only a whole-binding change counts; any other field id returns false and requests no
      // rebind.
      if (fieldId == BindingVariables._all) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeEventThree(IconTextRowBinding binding, int fieldId) {
      if (fieldId == BindingVariables._all) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeEventTwo(IconTextRowBinding binding, int fieldId) {
      if (fieldId == BindingVariables._all) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Each local id sets its own bit: 0 sets 1, 1 sets 2 and 2 sets 4. For example, flags at 0
      // become 2 when local id 1 reports a change, and returning true prompts the library to
      // schedule a pass.
      switch(localFieldId) {
      case 0:
         return this.onChangeEventOne((IconTextRowBinding)object, fieldId);
      case 1:
         return this.onChangeEventTwo((IconTextRowBinding)object, fieldId);
      case 2:
         return this.onChangeEventThree((IconTextRowBinding)object, fieldId);
      default:
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         // Cleared before the children run, so a change reported during their passes sets a fresh
         // bit and is picked up on the next pass.
         this.mDirtyFlags = 0L;
      }
      executeBindingsOn(this.firstRow);
      executeBindingsOn(this.thirdRow);
      executeBindingsOn(this.secondRow);
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
      }
      if (this.firstRow.hasPendingBindings()) {
         return true;
      }
      if (this.thirdRow.hasPendingBindings()) {
         return true;
      }
      if (this.secondRow.hasPendingBindings()) {
         return true;
      }
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // 8 is the bit above the three row bits and marks a full refresh, apart from any single
         // row change.
         this.mDirtyFlags = 8L;
      }
      this.firstRow.invalidateAll();
      this.thirdRow.invalidateAll();
      this.secondRow.invalidateAll();
      this.requestRebind();
   }
}
