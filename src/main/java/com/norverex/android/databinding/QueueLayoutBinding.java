/*
 * Binds the dialog queue screen, which embeds two included layouts whose bindings it owns. The
 * constructor maps ten view slots, passes the views and the two nested bindings to
 * DialogQueueBinding, and registers the nested ones as contained. Invalidation, pending checks,
 * the lifecycle owner and binding passes are all forwarded to both nested bindings, so one call on
 * this binding drives the whole tree. The binding has no variables; its own dirty flags only
 * record invalidation and changes reported by the nested bindings.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;
import com.norverex.android.BindingVariables;
import com.norverex.android.gui.widget.DialogQueueLayout;

public class QueueLayoutBinding extends DialogQueueBinding {

    /**
     * There are two local fields, ids 0 and 1, which are the ids onFieldChange handles.
     */
    private static final int LOCAL_FIELD_COUNT = 2;

    /**
     * Sized 10, the same slot count passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(10);

    private static final SparseIntArray viewIdMap;

    private final FrameLayout rootFrame;

    private final ConstraintLayout contentLayout;

    private long dirtyFlags = -1L;

    static {
        // The two includes sit inside the view in slot 2 and fill slots 4 and 5. The layout names
        // and resource ids must stay in the same order as those slot numbers.
        includedLayouts.setIncludes(2, new String[]{"view_failed_to_load_page", "view_wolf_progress"}, new int[]{4, 5}, new int[]{ResourceIds3.view_failed_to_load_page, ResourceIds3.view_wolf_progress});
        viewIdMap = new SparseIntArray();

        // These ids fill slots 3 and 6 to 9. Slots 0 to 2 are located by binding tags, and slots 4
        // and 5 by the includes.
        viewIdMap.put(ViewIds.queue_divider, 3);
        viewIdMap.put(ViewIds.queue_list_container, 6);
        viewIdMap.put(ViewIds.queue_compose_view, 7);
        viewIdMap.put(ViewIds.queue_recycler_view, 8);
        viewIdMap.put(ViewIds.dialog_queue_layout, 9);
    }

    public QueueLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    private QueueLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, LOCAL_FIELD_COUNT, (DialogQueueLayout) bindings[9], (DialogQueueItemBinding) bindings[4], (LoadingBinding) bindings[5], (AppBarLayout) bindings[1], (RecyclerView) bindings[8], (View) bindings[3], (LinearLayout) bindings[6], (ComposeView) bindings[7]);
        // Marks each included binding as contained by this one, so they are driven through this
        // binding rather than on their own.
        this.setContainedBinding(this.queueItem);
        this.setContainedBinding(this.loading);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.appBarLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.queueItem.hasPendingBindings()) {
            return true;
        }
        if (this.loading.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is full invalidation; bits 0x1 and 0x2 come from the nested-binding change
            // handlers.
            this.dirtyFlags = 4L;
        }
        // The nested bindings are invalidated too, so a full refresh reaches their views as well.
        this.queueItem.invalidateAll();
        this.loading.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the loading binding and 1 is the queue item binding. Only a
                // change reported as BindingVariables.all raises a flag and returns true.
                return this.onWolfProgressChanged((LoadingBinding) object, fieldId);
            case 1:
                return this.onFailedPageChanged((DialogQueueItemBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onWolfProgressChanged(LoadingBinding object, int fieldId) {
        // Any narrower property id is ignored and reported as unhandled.
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFailedPageChanged(DialogQueueItemBinding object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The nested bindings get the same owner, so any LiveData they observe follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.queueItem.setLifecycleOwner(lifecycleOwner);
        this.loading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing in this layout is bound directly, so a pass clears the flags and then runs
            // the queue item and loading bindings in that order.
            this.dirtyFlags = 0L;
        }
        executeBindingsOn(this.queueItem);
        executeBindingsOn(this.loading);
    }
}
