/*
 * Connects a layout rooted in a CardView to the frame and label text that FrameLabelBinding holds,
 * with no variables to apply. A three-slot array is filled by view id: the label text in slot 1,
 * the frame in slot 2 and the card root in slot 0. The frame and text are handed to the parent
 * constructor. The card's tag is cleared and a first pass is requested. Passes only clear the
 * dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class CardTextBinding2 extends FrameLabelBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ViewIds.label_text, 1);
    sViewsWithIds.put(ViewIds.label_frame, 2);
  }
  @NonNull
  private final CardView mCardView;

  /**
   * Reset to 0x1 by invalidateAll in the constructor, then to zero by each executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public CardTextBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CardTextBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    super(bindingComponent, root, 0
      , (FrameLayout) bindings[2]
      , (TextView) bindings[1]
    );
    this.mCardView = (CardView) bindings[0];
    this.mCardView.setTag(null);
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
    // Accepts any variable id and keeps nothing.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }

}
