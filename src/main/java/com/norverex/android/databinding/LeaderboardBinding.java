/*
 * Binds a FrameLayout that contains three included layouts, each with its own child binding, and
 * coordinates those children with this parent. The constructor links each child through
 * setContainedBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * all forward to the three children, so callers can treat the four bindings as one. The parent has
 * no variables of its own; its bits only record that a child changed or that everything was
 * invalidated.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class LeaderboardBinding extends FrameContainerBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots: slot 0 is the root that holds the includes, and slots 1 to 3 receive the
        // included layouts named here, in that order, each inflated with its own binding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"view_avatar_leaderboard", "view_empty_leaderboard", "view_wolf_progress"},
            new int[] {1, 2, 3},
            new int[] {com.norverex.android.ResourceIds3.view_avatar_leaderboard,
                                com.norverex.android.ResourceIds3.view_empty_leaderboard,
                                com.norverex.android.ResourceIds3.view_wolf_progress});
        // No view is looked up by id; everything comes from the root and the includes.
        sViewsWithIds = null;
    }

    private long dirtyFlags = -1L;

    public LeaderboardBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LeaderboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3, one per child binding, matching the three cases in onFieldChange;
        // the casts must agree with the include slots above.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[0]
            , (com.norverex.android.databinding.TextImageBaseBinding) bindings[2]
            , (com.norverex.android.databinding.ProfileBaseBinding) bindings[1]
            , (com.norverex.android.databinding.LoadingBinding) bindings[3]
            );
        this.frameLayout.setTag(null);
        // Linking each child to this parent routes a child's rebind request to the parent, so one
        // pass handles all of them.
        setContainedBinding(this.includedHeader);
        setContainedBinding(this.includedContent);
        setContainedBinding(this.includedFooter);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                if (dirtyFlags != 0) {
                    return true;
                }
        }
        // A pending child counts as pending for the whole binding; the checks stop at the first
        // pending one found.
        if (includedContent.hasPendingBindings()) {
            return true;
        }
        if (includedHeader.hasPendingBindings()) {
            return true;
        }
        if (includedFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // The children are invalidated before the parent asks for its own rebind, so the single
        // pass that follows finds all of them dirty.
        includedContent.invalidateAll();
        includedHeader.invalidateAll();
        includedFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner lets LiveData inside each included layout observe the same
        // lifecycle as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        includedContent.setLifecycleOwner(lifecycleOwner);
        includedHeader.setLifecycleOwner(lifecycleOwner);
        includedFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case numbers are local field slots. Each handler sets its own bit (0x1, 0x2 or 0x4) and
        // returns true only for the _all field id.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarLeaderboard((com.norverex.android.databinding.LoadingBinding) object, fieldId);
            case 1 :
                return onChangeEmptyLeaderboard((com.norverex.android.databinding.ProfileBaseBinding) object, fieldId);
            case 2 :
                return onChangeWolfProgress((com.norverex.android.databinding.TextImageBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAvatarLeaderboard(com.norverex.android.databinding.LoadingBinding AvatarLeaderboard, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmptyLeaderboard(com.norverex.android.databinding.ProfileBaseBinding EmptyLeaderboard, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWolfProgress(com.norverex.android.databinding.TextImageBaseBinding WolfProgress, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, because every pass rebinds all three children
        // whatever changed.
        synchronized(this) {
            dirtyFlags = 0;
        }
        // executeBindingsOn runs a child's pending bindings now, inside the parent's pass, instead
        // of waiting for the child's own scheduled pass.
        androidx.databinding.ViewDataBinding.executeBindingsOn(includedContent);
        androidx.databinding.ViewDataBinding.executeBindingsOn(includedHeader);
        androidx.databinding.ViewDataBinding.executeBindingsOn(includedFooter);
    }
}
