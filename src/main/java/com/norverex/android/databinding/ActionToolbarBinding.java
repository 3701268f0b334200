/*
 * Connects the toolbar layout's views to the data-binding runtime: mapBindings fills a nine-slot
 * array, and the private constructor casts each slot into the parent's view fields. The binding of
 * the included compose layout is the one observed local field. Its changes set a dirty bit here,
 * and executeBindings and hasPendingBindings also pass through to it. dirtyFlags is guarded by
 * synchronizing on this instance.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BR;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

public class ActionToolbarBinding extends ActionButtonsBinding { 

    /**
     * Nine slots: 0 is the root layout, 1 is the included binding, and 2 to 8 are the views in
     * VIEW_INDEX_MAP.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = new ViewDataBinding.IncludedLayouts(9);
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP;

    static {
        // binding slot 1 holds the included compose_view_wrap_content layout
        INCLUDE_INFO.setIncludes(0, new String[] {
                "compose_view_wrap_content"
        }, new int[] {
                1
        }, new int[] {
                ResourceIds3.compose_view_wrap_content
        });
        VIEW_INDEX_MAP = new SparseIntArray();
        VIEW_INDEX_MAP.put(ViewIds.toolbar_primary_button, 2);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_secondary_button, 3);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_center_icon, 4);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_trailing_icon, 5);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_leading_icon, 6);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_compose, 7);
        VIEW_INDEX_MAP.put(ViewIds.toolbar_title, 8);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings.
     * Bit 0 marks a change in the included binding and bit 1 marks a full invalidation.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout rootLayout;

    public ActionToolbarBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private ActionToolbarBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // Local field count 1 reserves field id 0 for the included binding, which onFieldChange
        // routes to onComposeChanged.
        super(bindingComponent,
                root,
                1,
                (ImageButton) bindings[6],
                (Button) bindings[3],
                (Button) bindings[2],
                (ComposeHostBinding4) bindings[1],
                (ComposeView) bindings[7],
                (ImageButton) bindings[4],
                (TextView) bindings[8],
                (ImageButton) bindings[5]
        );
        // Links the included binding to this one. It runs after super, because super assigns
        // toolbarLayout.
        this.setContainedBinding(this.toolbarLayout);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Drops the root view's tag, then setRootTag records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Only the whole-object id BR._all sets bit 0 and returns true, which asks for a rebind; any
     * other id returns false.
     */
    private boolean onComposeChanged(final ComposeHostBinding4 view, final int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onComposeChanged((ComposeHostBinding4) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Stores nothing and reports every variable id as handled.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock, then flushes the included binding so its views update
        // in the same pass.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Overwrites the flags with bit 1 alone, so 1 becomes 2, and a later compose change makes
        // it 3 until executeBindings sets it to zero. The included binding is invalidated too.
        synchronized(this) {
            this.dirtyFlags = 2;
        }
        this.toolbarLayout.invalidateAll();
        this.requestRebind();
    }
}
