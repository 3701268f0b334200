/*
 * Concrete binding for a video layout: a FrameLayout root holding a PlayerView from the ExoPlayer
 * UI library, found by view id. There are no variables or observed fields, so a binding pass only
 * clears dirtyFlags. Nothing here attaches a player to the view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.norverex.android.ViewIds;

public class VideoPlayerBinding extends PlayerBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = new SparseIntArray();
        // The player view's id maps to slot 1; slot 0 is the container.
        viewsWithIds.put(ViewIds.PLAYER_VIEW, 1);
    }

    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private VideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Both mapped views go to the superclass, but only the container's tag is cleared, since
        // the player view was found by id.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0], (PlayerView) bindings[1]);
        container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 1 keeps hasPendingBindings true until the requested pass resets the flags to
            // 0.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
