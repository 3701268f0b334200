/*
 * Binds a FrameLayout holding a ProgressBar, where the superclass receives only the ProgressBar,
 * so this class keeps the root FrameLayout itself in mboundView0. mapBindings fills two slots: the
 * root at 0 and the bar found by ViewIds.progress_bar at 1. With no variables, binding state is
 * one dirty flag that invalidateAll sets, executeBindings clears and hasPendingBindings reports.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProgressFrameBinding2 extends ProgressBarBinding2 {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;
   /**
    * Kept so that its lookup tag can be cleared in the constructor; no other code in this class
    * reads it.
    */
   private final FrameLayout mboundView0;

   static {
      sViewsWithIds.put(ViewIds.progress_bar, 1);
   }

   public ProgressFrameBinding2(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
   }

   private ProgressFrameBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Only the bar is passed up; slot 0 is cast and stored separately just below.
      super(bindingComponent, root, 0, (ProgressBar)bindings[1]);
      this.mDirtyFlags = -1L;
      this.mboundView0 = (FrameLayout)bindings[0];
      this.mboundView0.setTag(null);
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
