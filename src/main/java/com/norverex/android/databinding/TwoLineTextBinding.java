/*
 * Concrete binding for a LinearLayout holding two TextViews, a first and a second line, with no
 * bound data. The constructor locates the views via mapBindings and hands the two lines to
 * TextPairBinding3. The only state is a dirty flag that the scheduled pass resets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class TwoLineTextBinding extends TextPairBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The two lines take slots 1 and 2; slot 0 is the root LinearLayout, located by its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.first_line, 1);
        sViewsWithIds.put(ViewIds.second_line, 2);
    }

    private long mDirtyFlags = -1L;

    public TwoLineTextBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Three slots: the root plus the two lines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TwoLineTextBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]
            , (TextView) bindings[2]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Stores nothing and returns true for any variable id.
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (this.mDirtyFlags != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();

    }

    /**
     * Root layout from slot 0, kept here rather than in TextPairBinding3; its tag is cleared in
     * the constructor.
     */
    private LinearLayout mRootLayout;

}
