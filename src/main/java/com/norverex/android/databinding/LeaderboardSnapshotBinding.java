/*
 * Wraps the inflated snapshot layout for the data binding runtime. The constructor maps the two
 * tagged views into an array, keeps the column, clears the root's tag and marks itself dirty. The
 * layout binds nothing, so each rebind the runtime runs only resets the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

/**
 * Binding of the view_leaderboard_snapshot layout, which the mapper builds and the leaderboards
 * screen includes: a scroll view whose {@link #sections} column the screen fills with a title and
 * a list per leaderboard section. No variables.
 */
public class LeaderboardSnapshotBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the column's view id to slot 1 of the array that mapBindings fills. Slot 0 is the root,
     * which is found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sections, 1);
    }

    @NonNull
    public final LinearLayout sections;
    private final ScrollView scrollRoot;
    /**
     * All bits start set, so hasPendingBindings reports true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public LeaderboardSnapshotBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LeaderboardSnapshotBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.sections = (LinearLayout) bindings[1];
        this.scrollRoot = (ScrollView) bindings[0];
        // Clears the tag the layout gave the root for lookup, which leaves the view's tag free.
        this.scrollRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Takes any variable as handled without storing it, because the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
