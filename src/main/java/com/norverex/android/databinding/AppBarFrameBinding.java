/*
 * Connects a layout rooted in a ConstraintLayout to the app bar, shadow and content frame views
 * that AppBarContentBinding holds. The layout has no variables or observed fields. The public
 * constructor collects the views into a four-slot array. The private constructor passes slots 1 to
 * 3 to the parent class, clears binding tags and schedules a first pass. Each pass only clears the
 * dirty flags, so hasPendingBindings turns false once executeBindings has run.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ViewIds;

public class AppBarFrameBinding extends AppBarContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to array slots: slot 2 is the shadow and slot 3 the content frame. Slot 0 is the
   * root, and slot 1 is filled from the app bar's binding tag, which the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ViewIds.toolbar_shadow, 2);
    sViewsWithIds.put(ViewIds.content_frame, 3);
  }
  @NonNull
  private final ConstraintLayout mRootLayout;

  /**
   * Starts with every bit set; the constructor's invalidateAll call replaces this with the single
   * bit 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public AppBarFrameBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AppBarFrameBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
      , (AppBarLayout) bindings[1]
      , (FrameLayout) bindings[3]
      , (View) bindings[2]
    );
    this.appBar.setTag(null);
    this.mRootLayout = (ConstraintLayout) bindings[0];
    this.mRootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    // Reports any variable id as accepted and stores nothing.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }

}
