/*
 * Concrete binding for a text input dialog: a ScrollView root holding a title widget, a message, a
 * TextInputLayout and its edit text, each found by view id. There are no variables or observed
 * fields, so binding passes only clear dirtyFlags, and setVariable accepts any id.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.DialogTitleWidget;

public class TextInputDialogBinding2 extends TextInputDialogBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = new SparseIntArray();
        // Title, message, input layout and edit text map to slots 1 to 4; the root is slot 0.
        viewsWithIds.put(ViewIds.TEXT_INPUT_TITLE, 1);
        viewsWithIds.put(ViewIds.TEXT_INPUT_MESSAGE, 2);
        viewsWithIds.put(ViewIds.TEXT_INPUT_LAYOUT, 3);
        viewsWithIds.put(ViewIds.TEXT_INPUT_EDIT_TEXT, 4);
    }

    public TextInputDialogBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private TextInputDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes slots 2, 4, 3, 0 and 1: message, edit text, input layout, scroll
        // root and title.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextInputEditText) bindings[4], (TextInputLayout) bindings[3], (ScrollView) bindings[0], (DialogTitleWidget) bindings[1]);
        // The root is the only mapped view whose binding tag is cleared here; the others were
        // found by id.
        scrollContainer.setTag(null);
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
            // Setting 1 makes hasPendingBindings return true until the scheduled pass clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
