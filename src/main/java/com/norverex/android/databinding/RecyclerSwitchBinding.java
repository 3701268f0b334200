/*
 * Wraps the inflated account list layout for the data binding runtime. The constructor maps the
 * four views into an array, passes the list, the switch and its text to the superclass, and clears
 * the root's tag. Nothing is bound, so each rebind only resets the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;

/**
 * Binding of the view_login_multi_account layout, which the mapper builds: the views are only
 * looked up, no variables.
 */
public class RecyclerSwitchBinding extends EmptyStateIncludeBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids fill slots 1 to 3 of the array that mapBindings fills, in the order the
        // superclass constructor takes them. Slot 0 is the root.
        sViewsWithIds.put(R.id.accountList, 1);
        sViewsWithIds.put(R.id.onlineStatusSwitch, 2);
        sViewsWithIds.put(R.id.onlineStatusText, 3);
    }
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so a binding is reported pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public RecyclerSwitchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RecyclerSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1], (Switch) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag the layout gave the root for binding lookup.
        this.rootLayout.setTag(null);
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
        // Reports every variable as handled without keeping it, since there are none to bind.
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
