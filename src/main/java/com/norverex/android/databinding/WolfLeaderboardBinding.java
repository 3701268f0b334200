/*
 * Concrete binding for a FrameLayout that holds two included layouts, passed to ContainerBinding
 * as container and content. view_wolf_progress is bound as LoadingBinding and
 * view_leaderboard_snapshot as LeaderboardSnapshotBinding. mapBindings fills three slots: the root
 * at 0 and the includes at 1 and 2. The includes are observable fields 0 and 1, setting bits 0x1
 * and 0x2 on a whole-object change, and invalidateAll uses 0x4. Invalidation, pending checks and
 * execution each handle this binding first, then both children, container before content.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;

public class WolfLeaderboardBinding extends ContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Both includes sit under slot 0. The name, slot and layout arrays are read by position,
        // so the first entries of all three arrays belong together, and so do the second.
        sIncludes.setIncludes(0,
                new String[] {"view_wolf_progress", "view_leaderboard_snapshot"},
                new int[] {1, 2},
                new int[] {ResourceIds3.view_wolf_progress, ResourceIds3.view_leaderboard_snapshot});
        sViewsWithIds = null;
    }
    // views
    private final FrameLayout frameRoot;
    // runtime
    private long mDirtyFlags = -1L;

    public WolfLeaderboardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WolfLeaderboardBinding(DataBindingComponent bindingComponent,
                                   View root,
                                   Object[] bindings) {
        // Field count 2 matches the two includes. The field ids are 0 for the progress binding and
        // 1 for the snapshot binding, as onFieldChange expects.
        super(bindingComponent,
                root,
                2,
                (LoadingBinding) bindings[1],
                (LeaderboardSnapshotBinding) bindings[2]);
        // Each include is linked as a child, so its rebind requests go through this binding.
        setContainedBinding(this.container);
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        setContainedBinding(this.content);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the bit above the two field bits 0x1 and 0x2. It is assigned, so any field
            // bits already set are dropped.
            mDirtyFlags = 0x4L;
        }
        container.invalidateAll();
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked in order, and the first one with pending work ends the check.
        if (container.hasPendingBindings()) {
            return true;
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unknown local field ids fall through and return false.
        switch (localFieldId) {
            case 0 :
                return onChangeWolfProgress((LoadingBinding) object, fieldId);
            case 1 :
                return onChangeLeaderboardSnapshot((LeaderboardSnapshotBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWolfProgress(LoadingBinding binding, int fieldId) {
        // Only a change to all properties marks the progress include dirty.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLeaderboardSnapshot(LeaderboardSnapshotBinding binding, int fieldId) {
        // The snapshot include follows the same rule, with its own bit 0x2.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The container's bindings run before the content's, and both run after this binding's
        // flags are cleared.
        executeBindingsOn(container);
        executeBindingsOn(content);
    }
}
