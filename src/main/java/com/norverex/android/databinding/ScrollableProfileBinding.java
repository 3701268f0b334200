/*
 * Concrete binding for a scrollable profile section with media thumbnails, text labels, link
 * thumbnails and an actions list. It declares no variables and observes nothing, so it only
 * locates views. mapBindings resolves twenty ids into slots 1 to 20, and slot 0 is the root
 * NestedScrollView. The constructor passes all twenty-one views to the ProfileDetailBindingBase
 * constructor in that class's parameter order, and executeBindings only clears the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ViewIds;

public class ScrollableProfileBinding extends ProfileDetailBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Slot numbers are independent of the order the superclass constructor expects; the
        // constructor below picks views by index, so changing a slot here means changing the
        // matching cast there.
        VIEW_IDS.put(ViewIds.media_count_layout, 1);
        VIEW_IDS.put(ViewIds.stream_content, 2);
        VIEW_IDS.put(ViewIds.stream_thumbnail_layout, 3);
        VIEW_IDS.put(ViewIds.media_thumb_1, 4);
        VIEW_IDS.put(ViewIds.media_text_1, 5);
        VIEW_IDS.put(ViewIds.media_thumb_2, 6);
        VIEW_IDS.put(ViewIds.media_thumb_2_overlay, 7);
        VIEW_IDS.put(ViewIds.media_thumb_1_layout, 8);
        VIEW_IDS.put(ViewIds.media_text_2, 9);
        VIEW_IDS.put(ViewIds.media_text_1_layout, 10);
        VIEW_IDS.put(ViewIds.media_thumb_3, 11);
        VIEW_IDS.put(ViewIds.links_thumbnail_1, 12);
        VIEW_IDS.put(ViewIds.media_thumb_3_overlay, 13);
        VIEW_IDS.put(ViewIds.links_thumb_layout, 14);
        VIEW_IDS.put(ViewIds.links_thumbnail_2, 15);
        VIEW_IDS.put(ViewIds.media_text_3_layout, 16);
        VIEW_IDS.put(ViewIds.links_thumbnail_3, 17);
        VIEW_IDS.put(ViewIds.media_text_2_layout, 18);
        VIEW_IDS.put(ViewIds.links_thumbnail_3_overlay, 19);
        VIEW_IDS.put(ViewIds.actions, 20);
    }
    private long mDirtyFlags = -1L;

    public ScrollableProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots: the root plus the twenty entries in VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, INCLUDES, VIEW_IDS));
    }
    private ScrollableProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index from 0 to 20 appears exactly once. The argument position, not the index,
        // decides which superclass field receives a view, and each cast must match the view's real
        // class or this constructor throws ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[16]
            , (TextView) bindings[17]
            , (ImageView) bindings[4]
            , (TextView) bindings[9]
            , (TextView) bindings[12]
            , (RecyclerView) bindings[20]
            , (NestedScrollView) bindings[0]
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[2]
            , (View) bindings[7]
            , (ImageView) bindings[14]
            , (TextView) bindings[15]
            , (ImageView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (ImageView) bindings[18]
            , (TextView) bindings[19]
            , (ImageView) bindings[5]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
                );
        // Only the root has its tag cleared, because the other views are located by id.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
