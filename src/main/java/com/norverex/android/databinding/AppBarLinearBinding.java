/*
 * Connects a layout rooted in a LinearLayout to the app bar, divider and fragment container that
 * AppBarSimpleBinding holds. Nothing is bound beyond the views themselves. A four-slot array is
 * filled from the view tree, slots 1 to 3 go to the parent constructor, and slot 0 is kept as the
 * root. A pass is scheduled before the constructor returns. executeBindings only resets the dirty
 * flags, which is all hasPendingBindings checks.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ViewIds;

public class AppBarLinearBinding extends AppBarSimpleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * The divider takes slot 2 and the fragment container slot 3 by view id. The app bar in slot 1
   * is found through its binding tag, so its tag is cleared afterwards.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ViewIds.toolbar_divider, 2);
    sViewsWithIds.put(ViewIds.fragment_container, 3);
  }
  @NonNull
  private final LinearLayout mRootLayout;

  /**
   * The all-ones start value is overwritten with 0x1 by invalidateAll at the end of the
   * constructor.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public AppBarLinearBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AppBarLinearBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
      , (AppBarLayout) bindings[1]
      , (FrameLayout) bindings[3]
      , (View) bindings[2]
    );
    this.appBar.setTag(null);
    this.mRootLayout = (LinearLayout) bindings[0];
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
    // Returns true for every id without keeping the value.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }

}
