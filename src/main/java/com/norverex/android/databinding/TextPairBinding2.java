/*
 * Binds a LinearLayout holding two text views, found by id, and hands them to the TwoTextBinding
 * base, keeping the root in a private field. With no variables, a bind only clears the single
 * pending flag that the constructor sets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextPairBinding2 extends TwoTextBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // pair_first_text goes to slot 1 and pair_second_text to slot 2; slot 0 is the root, so 3
        // slots are mapped.
        sViewsWithIds.put(com.norverex.android.ViewIds.pair_first_text, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.pair_second_text, 2);
    }

    private long dirtyFlags = -1L;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    public TextPairBinding2(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextPairBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The second text (slot 2) is passed before the first (slot 1); reordering these casts
        // would swap the base's two text fields.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's mapping tag is cleared once it is held, and setRootTag ties this binding to
        // the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used here; it means a bind is still owed.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
