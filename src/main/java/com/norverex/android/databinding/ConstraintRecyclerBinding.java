/*
 * Concrete binding for a constraint layout holding a title, a frame and a recycler view.
 * mapBindings fills four slots, the parent receives slots 1 to 3, and this class keeps the root
 * layout from slot 0 itself. There are no variables or observed fields, so executeBindings only
 * clears the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ViewIds;

public class ConstraintRecyclerBinding extends DjSoundConfigListBinding { 

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = null;
    /**
     * Slot 0 is the root; the title, frame and recycler take slots 1, 2 and 3.
     */
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(ViewIds.list_title_text, 1);
        VIEW_INDEX_MAP.put(ViewIds.list_content_frame, 2);
        VIEW_INDEX_MAP.put(ViewIds.list_recycler, 3);
    }

    private long dirtyFlags = -1L;

    /**
     * Kept here because the parent constructor takes no root layout argument.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    public ConstraintRecyclerBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private ConstraintRecyclerBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // The recycler (slot 3) is passed before the frame (slot 2) to match the parent's
        // parameter order.
        super(bindingComponent,
                root,
                0,
                (TextView) bindings[1],
                (RecyclerView) bindings[3],
                (FrameLayout) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The tag is cleared before setRootTag records this binding on the root view, and
        // invalidateAll then queues the first pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets one dirty bit and asks the runtime to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
