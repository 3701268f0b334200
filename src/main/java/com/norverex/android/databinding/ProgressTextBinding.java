/*
 * Concrete binding for a linear layout with a progress bar and a text view. mapBindings fills
 * three slots, and the private constructor passes the bar, text and container to the parent.
 * Nothing is observed and no variable is stored, so dirtyFlags only records whether
 * executeBindings is due.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProgressTextBinding extends LoadingBinding { 

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = null;
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(ViewIds.progress_bar_view, 1);
        VIEW_INDEX_MAP.put(ViewIds.progress_text_view, 2);
    }

    private long dirtyFlags = -1L;

    public ProgressTextBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        // Three slots: the container at 0, the bar at 1 and the text at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private ProgressTextBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // Zero local fields; the container from slot 0 is passed last to match the parent's
        // parameter order.
        super(bindingComponent,
                root,
                0,
                (ProgressBar) bindings[1],
                (TextView) bindings[2],
                (LinearLayout) bindings[0]
        );
        // Clears the container's tag, then setRootTag stores this binding on the root view.
        this.container.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    /**
     * Keeps nothing and reports every variable id as handled.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Sets one bit and requests a rebind; executeBindings resets the flags to zero.
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
