package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.e_2;
import androidx.databinding.n_2;

import com.norverex.android.ViewIds;

/**
 * Wraps a progress bar in a FrameLayout, with no variables or observed fields.
 */
public class ProgressFrameBinding3 extends ProgressBarBinding3 {

    private static final n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.progressBar, 1);
    }
    // views
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public ProgressFrameBinding3(@Nullable e_2 bindingComponent, @NonNull View root) {
        // There are 2 slots: slot 0 is the FrameLayout and slot 1 is the progressBar ID.
        this(bindingComponent, root, C(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProgressFrameBinding3(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ProgressBar) bindings[1]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        P(root);
        z();
    }

    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change.
        return false;
    }

    @Override
    public boolean R(int variableId, Object variable) {
        // Accepts every variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void l() {
        // There is nothing to bind, so flags are only cleared.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean x() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void z() {
        synchronized (this) {
            // Any nonzero value marks a pass as pending.
            dirtyFlags = 1;
        }
        I();
    }
}
