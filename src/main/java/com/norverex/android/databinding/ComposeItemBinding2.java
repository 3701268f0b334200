/*
 * Connects a list item layout to the nine views ComposeListItemBinding holds: the ConstraintLayout
 * root, icons, title, subtitle and a ComposeView. There are no variables or observed fields. A
 * nine-slot array is filled by view id for slots 1 to 8, with the root in slot 0. Only the root's
 * tag is cleared, then a first pass is requested. Each pass just zeroes the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ComposeItemBinding2 extends ComposeListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Icon, action icon, compose view, title, badge, subtitle, status and end icon take slots 1 to 8
   * in that order.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ViewIds.item_icon, 1);
    sViewsWithIds.put(ViewIds.item_action_icon, 2);
    sViewsWithIds.put(ViewIds.item_compose_view, 3);
    sViewsWithIds.put(ViewIds.item_title, 4);
    sViewsWithIds.put(ViewIds.item_badge_icon, 5);
    sViewsWithIds.put(ViewIds.item_subtitle, 6);
    sViewsWithIds.put(ViewIds.item_status_icon, 7);
    sViewsWithIds.put(ViewIds.item_end_icon, 8);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ComposeItemBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ComposeItemBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order. The title is slot 4, the
    // compose view slot 3, and the action icon, slot 2, is passed last.
    super(bindingComponent, root, 0
      , (ConstraintLayout) bindings[0]
      , (ImageView) bindings[1]
      , (TextView) bindings[4]
      , (ComposeView) bindings[3]
      , (ImageView) bindings[5]
      , (TextView) bindings[6]
      , (ImageView) bindings[7]
      , (ImageView) bindings[8]
      , (ImageView) bindings[2]
    );
    // contentLayout is slot 0, the root, which is the only view here to carry a binding tag.
    this.contentLayout.setTag(null);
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
    // Returns true for any id and stores nothing.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }

}
