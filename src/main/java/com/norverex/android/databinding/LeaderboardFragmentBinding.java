/*
 * Binds a leaderboard screen made of a root FrameLayout and three included layouts, each with its
 * own child binding. The static block registers the includes under the root view, and the
 * constructor links each child with setContainedBinding. When a child's DATA property changes,
 * onFieldChange sets a dirty bit for that child. executeBindings, hasPendingBindings,
 * invalidateAll and setLifecycleOwner each forward to all three children, so the screen counts as
 * pending while any child is.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norverex.android.ResourceIds3;
import com.norverex.android.BindingVariables;

public class LeaderboardFragmentBinding extends ContainerBinding2 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        // Three includes are registered under the view at index 0 and placed in slots 1, 2 and 3,
        // each with its matching layout resource.
        includedLayouts.setIncludes(0, new String[]{"view_image_leaderboard", "view_empty_leaderboard", "view_wolf_progress"}, new int[]{1, 2, 3}, new int[]{ResourceIds3.LAYOUT_VIEW_IMAGE_LEADERBOARD, ResourceIds3.LAYOUT_VIEW_EMPTY_LEADERBOARD, ResourceIds3.LAYOUT_VIEW_WOLF_PROGRESS});
        viewsWithIds = null;
    }

    public LeaderboardFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private LeaderboardFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 gives one observed field per child. Slot 0 is the container,
        // and slots 2, 1 and 3 go to the superclass as the three child bindings.
        super(bindingComponent, root, 3, (FrameLayout) bindings[0], (TextImageBaseBinding) bindings[2], (ProfileDetailBindingBase) bindings[1], (LoadingBinding) bindings[3]);
        this.container.setTag(null);
        // After this link, a child's rebind requests run inside this binding's pass rather than
        // being scheduled on their own.
        setContainedBinding(topSection);
        setContainedBinding(bottomSection);
        setContainedBinding(footerSection);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 goes to onChangeImageLeaderboard, 1 to onChangeWolfProgress and 2 to
        // onChangeEmptyLeaderboard; any other id returns false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                return onChangeEmptyLeaderboard((TextImageBaseBinding) object, fieldId);
            }
            return onChangeWolfProgress((ProfileDetailBindingBase) object, fieldId);
        }
        return onChangeImageLeaderboard((LoadingBinding) object, fieldId);
    }

    @Override
    protected void executeBindings() {
        // Only this binding's own flags are cleared; each child then runs its pending bindings, in
        // the order bottom, top, footer.
        synchronized(this) {
            dirtyFlags = 0L;
        }
        executeBindingsOn(bottomSection);
        executeBindingsOn(topSection);
        executeBindingsOn(footerSection);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flags are checked under the lock, and the children are queried only after
            // the lock is released.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (bottomSection.hasPendingBindings()) {
            return true;
        }
        if (topSection.hasPendingBindings()) {
            return true;
        }
        if (footerSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 marks a full invalidation, apart from bits 1, 2 and 4 used for the three child
            // changes; the children are invalidated too, so one call refreshes the whole screen.
            dirtyFlags = 8L;
        }
        bottomSection.invalidateAll();
        topSection.invalidateAll();
        footerSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same owner, so any lifecycle-aware observation inside it follows
        // this screen's lifecycle.
        this.bottomSection.setLifecycleOwner(lifecycleOwner);
        this.topSection.setLifecycleOwner(lifecycleOwner);
        this.footerSection.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onChangeImageLeaderboard(LoadingBinding viewModel, int fieldId) {
        // Only DATA changes mark the dirty bit and return true; every other property id is
        // ignored.
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                // Example: a DATA change on local field 0 leaves bit 1 set until the next
                // executeBindings clears the flags.
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeWolfProgress(ProfileDetailBindingBase viewModel, int fieldId) {
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeEmptyLeaderboard(TextImageBaseBinding viewModel, int fieldId) {
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }
}
