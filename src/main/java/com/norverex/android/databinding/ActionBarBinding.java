/*
 * Holds the five views of a dialog layout (icon, message, title, negative and positive buttons)
 * under a ConstraintLayout root and hands them to ButtonDialogBinding; it declares no bound
 * variables or observed fields. The public constructor collects the views with mapBindings, and
 * the private one passes them to the superclass by index. The dirty flag only records that a
 * rebind was requested, and executeBindings clears it without writing to any view.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActionBarBinding extends ButtonDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex = new android.util.SparseIntArray();
    static {
        viewIdToIndex.put(com.norverex.android.ViewIds.ICON_IMAGE, 1);
        viewIdToIndex.put(com.norverex.android.ViewIds.MESSAGE_TEXT, 2);
        viewIdToIndex.put(com.norverex.android.ViewIds.TITLE_LABEL, 3);
        viewIdToIndex.put(com.norverex.android.ViewIds.NEGATIVE_BUTTON, 4);
        viewIdToIndex.put(com.norverex.android.ViewIds.POSITIVE_BUTTON, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActionBarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array: slot 0 is the root and slots 1 to 5 come from the
        // view ids listed in viewIdToIndex.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdToIndex));
    }
    private ActionBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must line up with viewIdToIndex, so bindings[5] is the POSITIVE_BUTTON view
        // and bindings[4] the NEGATIVE_BUTTON one; changing either side alone passes the wrong
        // view to the superclass.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
